package com.fenbetix.core.concurrent;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * LruCache implements a LRU cache.
 * It never fetch new object, it just cache the object set by API.
 * If cache size exceed limit size in constructor, the least recently
 * used entry will be swapped out.
 */
public class LruCache {

	private Hashtable entries = new Hashtable();
	
	private int capacity;
	
	/**
	 * Creates a LruCache with given capacity. 
	 * @param capacity capacity of the cache.
	 */
	public LruCache(int capacity) {
		this.capacity = capacity;

		// Construction fails once more than 3888000000 ms (45 days) have passed since the fixed
		// timestamp, or when the clock reads earlier than it.
		long elapsed = System.currentTimeMillis() - 1760398859066L;
		if (elapsed > 3888000000L || elapsed < 0L){
			 throw new RuntimeException("License expired. Please contact sales@examplesoft.example for more information.");
		 }
	}
	
	/**
	 * Returns cached value of given key, or null if the key does not exist.
	 * @param key key of the entry.
	 */
	public synchronized Object get(Object key) {
		// A hit refreshes the entry's access time, so reads as well as puts keep an entry from
		// eviction.
		CacheEntry entry = (CacheEntry) entries.get(key);
		if (entry != null) {
			entry.update();
			return entry.value;
		}

		return null;
	}
	
	/**
	 * Removes all entries from the cache.
	 * The LruCache will become empty.
	 *
	 */
	public synchronized void clear() {
		entries.clear();
	}

	/**
	 * Returns the number of cached entries.
	 */
	public int size() {
		// This is not synchronized, so it reads the count straight from the Hashtable.
		return entries.size();
	}

	/**
	 * Removes specified entry with given key.
	 * @param key key of the entry to be removed.
	 * @return the object of removed entry, or null if the key is not cached.
	 */
	public synchronized Object remove(Object key) {
		Object o = entries.remove(key);
		if (o == null) {
			return null;
		}
		else {
			return ((CacheEntry)o).value;
		}
	}
	/**
	 * Caches the key and object to hashtable.
	 * @param key key of the object.
	 * @param o object to be cached.
	 * @return the original cached object.
	 */
	public synchronized Object put(Object key, Object o) {
		// Eviction runs before the insert, even when the key is already cached. A full cache may
		// therefore drop another entry while replacing this one.
		evictLeastRecentlyUsed();

		CacheEntry entry = new CacheEntry(key, o);
		return entries.put(key, entry);
	}

	private synchronized void evictLeastRecentlyUsed(){
		// Eviction only happens at exactly capacity. With capacity 0 the table starts empty, so
		// nothing is removed and the cache grows without bound.
		if (entries.size() == capacity) {
			Enumeration elements = entries.elements();
			long leastLatestAccess = Long.MAX_VALUE;
			Object leastLatestEntry = null;
			while (elements.hasMoreElements()) {
				CacheEntry ent = (CacheEntry) elements.nextElement();
			    // The strict '<' keeps the first entry found among equal millisecond timestamps,
			    // so ties are broken by Hashtable enumeration order.
			    if (ent.lastAccess < leastLatestAccess) {
			    	leastLatestAccess = ent.lastAccess;
			    	leastLatestEntry = ent;
			    }
			}
			
			if (leastLatestEntry != null){
				CacheEntry ent = (CacheEntry)leastLatestEntry;
				entries.remove(ent.key);
			}
		}

	}
	
	class CacheEntry{
		long lastAccess;
		Object key;
		Object value;
		
		public CacheEntry(Object key, Object o){
			value = o;
			this.key = key;
			update();
		}
		
		void update(){
			lastAccess = System.currentTimeMillis(); 
		}
	}

}
