/*
 * Defines the string key/value cache contract that CacheRedis and CacheTable implement, with raw
 * store access and release.
 */
package com.symero.server.sdk.cache;

public interface Cacheable
{
	
	
	public abstract Object getStorageInstance() throws Exception;
	
	public abstract void set(String key, String value) throws Exception;
	
	public abstract void remove(String key) throws Exception;
	
	public abstract String get(String key) throws Exception;
	
	public abstract void release() throws Exception;
	
	
}
