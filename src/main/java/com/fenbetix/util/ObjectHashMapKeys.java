package com.fenbetix.util;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * This class implements the collection view of the keys
 * in an ObjectHashMap object.
 */
class ObjectHashMapKeys
    extends AbstractSet {
  final ObjectHashMap map;

  private ObjectHashMapKeys(ObjectHashMap map) {
    this.map = map;
  }

  /**
   * A live key view. Removing a key here removes its entry from the map, and clear empties the
   * whole map.
   */
  public Iterator iterator() {
    return map.keyIterator();
  }

  public int size() {
    return map.count;
  }

  public boolean contains(Object key) {
    return map.containsKey(key);
  }

  public boolean remove(Object key) {
    return map.removeEntryForKey(key)!=null;
  }
  
  public void clear() {
    map.clear();
  }
}
