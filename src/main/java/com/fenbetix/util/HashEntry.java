package com.fenbetix.util;

import java.io.Serializable;

/**
 * <code>HashEntry</code> is a class for each entry in the Hash Table. Each
 * entry has a key, an data object and the next entry.
 */

class HashEntry
    implements Serializable {
  /**
   * The reference to the data object of this entry.
   */
  public Object data;

  /**
   * The reference to the next entry in the Hash Table. When more than one
   * entries have the same key, these entries are maintained in a list, with
   * each item in the list being an instance of this class.
   */
  public HashEntry next;

  /*
   * The key for this entry.
   */
  public int key;

  /**
   * The table this entry belongs to. It is final, so it never changes after construction.
   */
  final IntKeyMap owner;

  /**
   * Stores the given references as they are; next links to the following entry of the same chain.
   */
  HashEntry(IntKeyMap owner, int key, Object data, HashEntry next) {
    this.owner = owner;
    this.key = key;
    this.data = data;
    this.next = next;
  }
}
