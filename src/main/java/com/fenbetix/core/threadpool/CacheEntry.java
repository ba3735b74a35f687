package com.fenbetix.core.threadpool;

/**
 * This class is a simple class that associates a key with a value
 * and the time it was last accessed.
 */

class CacheEntry
{
	long lastAccess;
	Object key, value;
	private final ObjectCache owner;
	
	public CacheEntry(ObjectCache owner, Object key, Object value)
	{
		this.owner = owner;
		this.key = key;
		this.value = value;	
		// A new entry counts as just accessed, so it is not the next one evicted.
		update();
	}
	
	public void update()
	{
		// Millisecond resolution, so entries touched within the same millisecond tie on age.
		lastAccess = System.currentTimeMillis();
	}
}
