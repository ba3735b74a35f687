/*
 * Wraps an untyped ArrayList. get, remove and toArray cast each element back to SnmpVarBind, so
 * only SnmpVarBind objects may be added. Indices follow ArrayList rules: anything outside
 * 0..size()-1 throws IndexOutOfBoundsException.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An ordered list of variable bindings, indexed from 0.
 */
public class SnmpVarBindList implements Serializable
{
  ArrayList list;

  public SnmpVarBindList()
  {
    list = new ArrayList();
  }

  public SnmpVarBindList(int capacity)
  {
    list = new ArrayList(capacity);
  }

  public SnmpVarBind get(int index)
  {
    return (SnmpVarBind) list.get(index);
  }

  public void add(SnmpVarBind vb)
  {
    list.add(vb);
  }

  public int size()
  {
    return list.size();
  }

  public void clear()
  {
    list.clear();
  }

  /**
   * Removes the bindings from fromIndex to the end.
   */
  public void clear(int fromIndex)
  {
    // subList is a view, so clearing it removes those bindings from list itself. A fromIndex equal
    // to size() removes nothing; a larger one throws.
    list.subList(fromIndex, list.size()).clear();
  }

  public SnmpVarBind remove(int index)
  {
    return (SnmpVarBind) list.remove(index);
  }

  public SnmpVarBind[] toArray()
  {
    // The array is sized to the list, so toArray fills and returns that typed array, and the cast
    // holds.
    return (SnmpVarBind[]) list.toArray(new SnmpVarBind[list.size()]);
  }

  public void ensureCapacity(int capacity)
  {
    list.ensureCapacity(capacity);
  }
}
