/*
 * Picks once per process the cache backend that every caller shares. It borrows one pooled Redis
 * connection as a probe and keeps the Redis cache only if that connection reports connected. If it
 * is not connected, or the probe throws, it keeps the in-memory table instead. The probe
 * connection is closed in every case, and later calls return the stored choice.
 */
package com.symero.server.sdk.cache;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.cache.impl.CacheRedis;
import com.symero.server.sdk.cache.impl.CacheTable;
import com.symero.server.sdk.config.RedisConfig;

import redis.clients.jedis.Jedis;

public final class CacheInstance
{
	
	protected CacheInstance(){}
	
	
	/**
	 * Volatile so the double-checked lock in getInstance hands other threads a fully chosen
	 * backend.
	 */
	private static volatile Cacheable INSTANCE = null;
	
	// uses Redis when reachable, otherwise falls back to the in-memory table
	public static Cacheable getInstance()
	{
		if (null == INSTANCE)
		{
			synchronized (CacheInstance.class)
			{
				if (null == INSTANCE)
				{
					Jedis jedis = null;
					try
					{
						jedis = CacheRedis.getInstance().getJedis();
						if (!jedis.isConnected())
						{
							Framework.Log.info(String.format("Cache Redis On %s Not Connected Use Memory Cache Instead", RedisConfig.Port));
							INSTANCE = CacheTable.getInstance();
						}
						else
						{
							Framework.Log.info(String.format("Cache Redis On %s Connect Success", RedisConfig.Port));
							INSTANCE = CacheRedis.getInstance();
						}
					}
					catch (Exception e)
					{
						Framework.Log.info(String.format("Cache Redis On %s Not Connected Use Memory Cache Instead", RedisConfig.Port));
						INSTANCE = CacheTable.getInstance();
					}
					finally
					{
						if (null != jedis)
						{
							jedis.close();
						}
					}
				}
			}
		}
		
		
		return INSTANCE;
	}
	
	
	
}
