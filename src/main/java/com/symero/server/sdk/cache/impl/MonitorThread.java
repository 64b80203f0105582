package com.symero.server.sdk.cache.impl;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.cache.CacheInstance;
import com.symero.server.sdk.cache.Cacheable;
import com.symero.utils.string.StringKit;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

final class MonitorThread extends Thread
{
	
	/**
	 * Wakes every 5 minutes (300000 ms) but sweeps at most once per hour (3600000 ms).
	 */
	private static final int MONITOR_LOOP_SLEEP_TIME = 1000 * 60 * 5;
	private static final int CLEAR_FREQUENCY_GARBAGE_EXPIRE_TIME = 1000 * 60 * 60;

	/**
	 * Starting at 0 makes the first loop sweep at once.
	 */
	private long lastClearFrequencyGarbageExpireCheckTime = 0;
	
	
	private void clearFrequencyGarbage()
	{
		// Entries whose datetime is over 24 h (86400000 ms) old are removed; e.g. datetime 0
		// expires once now passes 86400000.
		final int frequencyExpireTime = 1000 * 60 * 60 * 24;
		try
		{
			final Cacheable cache = CacheInstance.getInstance();
			final Object storageInstance = cache.getStorageInstance();
			int removeCount = 0;
			if (storageInstance instanceof Hashtable)
			{
				final Hashtable<String, String> ht = (Hashtable<String, String>) storageInstance;
				Iterator<String> keyIter = null;
				Iterator<String> iter = null;
				String key = null;
				String value = null;
				String vKey = null;
				JSONObject obj = null;
				// Set and remove lock the table too, so they wait for the sweep and the iteration
				// stays valid.
				synchronized (ht)
				{
					keyIter = ht.keySet().iterator();
					while (keyIter.hasNext())
					{
						key = keyIter.next();
						value = ht.get(key);
						// Each value must be a JSON object of JSON objects; a value that fails to
						// parse aborts the whole sweep through the outer catch.
						obj = new JSONObject(value);
						iter = obj.keys();
						while (iter.hasNext())
						{
							vKey = iter.next();
							if (obj.getJSONObject(vKey).has("datetime") && obj.getJSONObject(vKey).getLong("datetime") + frequencyExpireTime < System.currentTimeMillis())
							{
								// remove through the iterator so the ongoing iteration stays valid
								keyIter.remove();
								removeCount++;
								// One stale field is enough to drop the key, so scanning stops at the
								// first one.
								break;
							}
						}
					}
				}
			}
			else if (storageInstance instanceof JedisPool)
			{
				Jedis jedis = null;
				try
				{
					final JedisPool jedisPool = (JedisPool) storageInstance;
					jedis = jedisPool.getResource();
					// KEYS * lists every key at once; each value is the string that CacheRedis.set
					// stored, so it is read with GET, as the memory branch reads its table.
					Set<String> keys = jedis.keys("*");
					Iterator<String> iter = null;
					String vKey = null;
					JSONObject obj = null;
					for (String key : keys)
					{
						obj = new JSONObject(jedis.get(key));
						iter = obj.keys();
						while (iter.hasNext())
						{
							vKey = iter.next();
							if (obj.getJSONObject(vKey).has("datetime") && obj.getJSONObject(vKey).getLong("datetime") + frequencyExpireTime < System.currentTimeMillis())
							{
								cache.remove(key);
								removeCount++;
								// One stale field is enough to drop the key, so it is counted once.
								break;
							}
						}
					}
				}
				finally
				{
					if (null != jedis)
					{
						jedis.close();
					}
				}
			}
			Framework.Log.info(String.format("Clear Frequency Garbage Count: %d", removeCount));
		}
		catch (Exception e)
		{
			Framework.Log.error(StringKit.getExceptionStackTrace(e));
		}
	}
	
	
	public void run()
	{
		while (true)
		{
			try
			{
				// clear frequency garbage expire
				if (lastClearFrequencyGarbageExpireCheckTime + CLEAR_FREQUENCY_GARBAGE_EXPIRE_TIME < System.currentTimeMillis())
				{
					// The time is recorded before the sweep, so a failing sweep is not retried
					// until the next hour.
					lastClearFrequencyGarbageExpireCheckTime = System.currentTimeMillis();
					this.clearFrequencyGarbage();
				}
				Thread.sleep(MONITOR_LOOP_SLEEP_TIME);
			}
			catch (InterruptedException e)
			{
				Framework.Log.error(StringKit.getExceptionStackTrace(e));
				// Interruption is the only way out of the loop; other errors are logged and the
				// loop goes on.
				break;
			}
			catch (Exception e)
			{
				Framework.Log.error(StringKit.getExceptionStackTrace(e));
			}
		}

		Framework.Log.info("Monitor Thread Finish");
	}

	
	
	
	
}
