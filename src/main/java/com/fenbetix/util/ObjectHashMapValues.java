package com.fenbetix.util;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * This class implements the collection view of the values
 * in an ObjectHashMap object.
 */
class ObjectHashMapValues
    extends AbstractCollection {
  final ObjectHashMap map;

  /**
   * A live view: iteration, size, contains and clear all go straight to the backing map, so
   * changes show up in both.
   */
  private ObjectHashMapValues(ObjectHashMap map) {
    this.map = map;
  }

  public Iterator iterator() {
    return map.valueIterator();
  }

  public int size() {
    return map.count;
  }

  public boolean contains(Object value) {
    return map.containsValue(value);
  }

  public void clear() {
    map.clear();
  }
}
