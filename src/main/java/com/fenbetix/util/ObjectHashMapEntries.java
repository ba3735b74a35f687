/*
 * Offers the entries of an ObjectHashMap as a Set view. Iteration, removal, size and clear all
 * pass through to the map, so changes made through either show in both.
 */
package com.fenbetix.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * This class implements the collection view of the entries
 * in an ObjectHashMap object.
 */

class ObjectHashMapEntries
    extends AbstractSet {
  final ObjectHashMap map;

  private ObjectHashMapEntries(ObjectHashMap map) {
    this.map = map;
  }

  public Iterator iterator() {
    return map.entryIterator();
  }

  public boolean contains(Object o) {
    if (!(o instanceof Map.Entry))
      return false;
    Map.Entry entry = (Map.Entry) o;
    ObjectHashMapEntry entry2 = map.getEntry(entry.getKey());
    // Both the key lookup and full entry equality must succeed, so an entry whose key matches but
    // whose value differs is not contained.
    return entry2 != null && entry2.equals(entry);
  }

  public boolean remove(Object o) {
    return map.removeMapping(o)!=null;
  }

  public int size() {
    return map.count;
  }
  
  public void clear() {
    map.clear();
  }
}
