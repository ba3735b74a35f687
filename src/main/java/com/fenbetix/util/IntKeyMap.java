/*
 * Maps int keys to values in a chained hash table whose slot count starts at 16 and doubles once
 * it holds three quarters as many entries as slots. Each public method locks the map, and put
 * calls rehash only while holding that lock.
 */
package com.fenbetix.util;

import java.io.Serializable;

/**
 * A hash table keyed by int, chained through HashEntry. Values may be any object, null included.
 */
public class IntKeyMap implements Serializable {
  private HashEntry[] table = new HashEntry[16];
  private int count;

  /**
   * Clearing the sign bit keeps the index non-negative, so key -1 goes to slot 0x7fffffff % 16 =
   * 15.
   */
  private int indexFor(int key) {
    return (key & 0x7fffffff) % table.length;
  }

  public synchronized Object get(int key) {
    for (HashEntry e = table[indexFor(key)]; e != null; e = e.next) {
      if (e.key == key) {
        return e.data;
      }
    }
    // This also covers a key stored with a null value, so null alone does not show whether the key
    // is present.
    return null;
  }

  /**
   * @return the value the key had before, or null
   */
  public synchronized Object put(int key, Object data) {
    int i = indexFor(key);
    for (HashEntry e = table[i]; e != null; e = e.next) {
      if (e.key == key) {
        Object old = e.data;
        e.data = data;
        return old;
      }
    }
    // The check runs before the new entry is added: with 16 slots, the 13th distinct key doubles
    // the table to 32.
    if (count >= table.length * 3 / 4) {
      rehash();
      // The slot is computed again because the table length has changed.
      i = indexFor(key);
    }
    table[i] = new HashEntry(this, key, data, table[i]);
    count++;
    return null;
  }

  /**
   * @return the value removed, or null
   */
  public synchronized Object remove(int key) {
    int i = indexFor(key);
    for (HashEntry e = table[i], prev = null; e != null; prev = e, e = e.next) {
      if (e.key == key) {
        if (prev == null) {
          table[i] = e.next;
        } else {
          prev.next = e.next;
        }
        count--;
        return e.data;
      }
    }
    return null;
  }

  public synchronized int size() {
    return count;
  }

  private void rehash() {
    HashEntry[] old = table;
    table = new HashEntry[old.length * 2];
    for (int i = 0; i < old.length; i++) {
      for (HashEntry e = old[i]; e != null; ) {
        HashEntry next = e.next;
        // The index uses the new, doubled length; chains come out in reverse order, which lookups
        // ignore.
        int j = indexFor(e.key);
        e.next = table[j];
        table[j] = e;
        e = next;
      }
    }
  }
}
