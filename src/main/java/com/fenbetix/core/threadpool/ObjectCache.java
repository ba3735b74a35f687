package com.fenbetix.core.threadpool;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class holds a set of objects (key-value pairs).  When the cache
 * is full, the least recently accessed entry is discarded to make room.
 */

public class ObjectCache
{
	/**
	 * Values are CacheEntry wrappers, so lookups unwrap .value and eviction can compare
	 * lastAccess.
	 */
	private Hashtable entries;
	private int maxSize;
	
	/**
	 * Constructor.
	 * @param maxSize max number of objects to cache
	 */
	
	public ObjectCache(int maxSize)
	{
		entries = new Hashtable();
		this.maxSize = maxSize;
	}
	
	/**
	 * query cache
	 * @param key the key associated with data
	 */
	
	public synchronized Object get(Object key)
	{
		CacheEntry entry = (CacheEntry)entries.get(key);

		if (entry != null)
		{
			// A hit refreshes the timestamp, so entries that are read keep surviving eviction.
			entry.update();
			return entry.value;
		}
		
		return null;
	}
	
	/**
	 * removes the object from cache 
	 */
	
	public synchronized Object remove(Object key)
	{
		Object oldEntry = entries.remove(key);
		
		// Hashtable cannot hold null values, so null here always means the key was absent.
		if (oldEntry == null)
			return null;
		else
			return ((CacheEntry)oldEntry).value;
	}
	
	/**
	 * Associate a key with data.
	 * @param key The key associated with the data.
	 * @param value The data to be inserted into the cache.
	 */	
	
	public synchronized Object put(Object key, Object value)
	{
		/* Make room for new item, if necessary */ 

		evictOldest();

		/* Insert new item into cache, update its timestamp */

		CacheEntry entry = new CacheEntry(this, key, value);
		// Returns the replaced CacheEntry wrapper, or null, not the caller's earlier value as
		// remove does.
		return entries.put(key, entry);	    	
	}
	
	/**
	 * Removes the least recently accessed entry when the cache is full.
	 */
		
	private synchronized void evictOldest()
	{
		// Eviction runs only when the size equals maxSize exactly, and it runs before every put,
		// even one that replaces an existing key.
		if (entries.size() == maxSize)
		{
			Object oldest = null;
			
			/* Find and Remove oldest entry */

			Enumeration en = entries.elements();
			// Starting at Long.MAX_VALUE makes the first entry a candidate; on equal timestamps
			// the first one enumerated is removed.
			long smallestTimeStamp = Long.MAX_VALUE;
			while (en.hasMoreElements())
			{
				CacheEntry next = (CacheEntry)en.nextElement();
				if (next.lastAccess < smallestTimeStamp)
				{
					smallestTimeStamp = next.lastAccess;
					oldest = next;
				}
			}
			
			if (oldest != null)
			{
				CacheEntry oldestEntry = (CacheEntry)oldest;
				entries.remove(oldestEntry.key);
			}					
		}
	}	
}
