/*
 * In-memory fallback cache that keeps strings in one static Hashtable behind a singleton. Its
 * checks match the Redis backend: set rejects an empty key or value, and get rejects an empty key.
 * Each Hashtable method locks the table, so one call runs at a time.
 */
package com.symero.server.sdk.cache.impl;

import com.symero.server.sdk.cache.Cacheable;

import java.util.Hashtable;

public class CacheTable implements Cacheable
{
	
	
	private CacheTable(){}
	
	private static volatile CacheTable INSTANCE = null;

	public static final CacheTable getInstance()
	{
		if (null == INSTANCE)
		{
			synchronized (CacheTable.class)
			{
				if (null == INSTANCE)
				{
					INSTANCE = new CacheTable();
				}
			}
		}

		return INSTANCE;
	}
	
	private static Hashtable<String, String> MEMORY_CACHE_TABLE = new Hashtable<>();
	
	
	@Override
	public Object getStorageInstance() throws Exception
	{
		// Hands out the live table, not a copy. MonitorThread locks it while sweeping, so set and
		// remove wait until the sweep ends.
		return MEMORY_CACHE_TABLE;
	}
	
	
	@Override
	public void set(String key, String value) throws Exception
	{
		if (null == key || 0 >= key.length())
		{
			throw new IllegalArgumentException("KEY_IS_EMPTY");
		}
		
		if (null == value || 0 >= value.length())
		{
			throw new IllegalArgumentException("VALUE_IS_EMPTY");
		}
		
		MEMORY_CACHE_TABLE.put(key, value);
	}
	
	@Override
	public void remove(String key) throws Exception
	{
		MEMORY_CACHE_TABLE.remove(key);
	}
	
	@Override
	public String get(String key) throws Exception
	{
		if (null == key || 0 >= key.length())
		{
			throw new IllegalArgumentException("KEY_IS_EMPTY");
		}
		
		return MEMORY_CACHE_TABLE.get(key);
	}
	
	@Override
	public void release() throws Exception
	{
		// Only empties the table. The singleton stays usable and can be filled again.
		MEMORY_CACHE_TABLE.clear();
	}
	
	
}
