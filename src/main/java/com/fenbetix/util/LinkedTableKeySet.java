/*
 * Presents the keys of a LinkedTable as a Set view that holds nothing itself: size and membership
 * go to the table, and iteration goes through LinkedTableKeyIterator.
 */
package com.fenbetix.util;

import java.util.AbstractSet;
import java.util.Iterator;

class LinkedTableKeySet
    extends AbstractSet {
  final LinkedTable map;

  LinkedTableKeySet(LinkedTable map) {
    this.map = map;
  }

  public Iterator iterator() {
    return new LinkedTableKeyIterator(this);
  }

  public int size() {
    return map.size();
  }

  public boolean contains(Object key) {
    return map.containsKey(key);
  }

}
