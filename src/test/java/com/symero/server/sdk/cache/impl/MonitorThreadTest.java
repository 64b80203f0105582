/*
 * Checks that one MonitorThread sweep deletes a Redis entry holding any record with a datetime
 * more than a day old, and keeps an entry whose records are all recent.
 */
package com.symero.server.sdk.cache.impl;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.symero.server.sdk.cache.CacheInstance;
import com.symero.server.sdk.cache.Cacheable;

import org.junit.jupiter.api.Test;

class MonitorThreadTest
{
	@Test
	void redisSweepRemovesOnlyKeysWithEntriesOlderThanADay() throws Exception
	{
		Cacheable cache = CacheInstance.getInstance();
		// The test fails early if CacheInstance gives any store other than Redis.
		assertInstanceOf(CacheRedis.class, cache, "Redis must answer on RedisConfig.Port");
		long now = System.currentTimeMillis();
		// A.old is 25 × 3600 × 1000 = 90,000,000 ms back, past 24 hours. The whole key is expected
		// gone even though A.fresh inside it is current.
		cache.set("sweep-stale", "{\"A.fresh\":{\"count\":1,\"datetime\":" + now + "},\"A.old\":{\"count\":1,\"datetime\":" + (now - 25L * 3600 * 1000) + "}}");
		cache.set("sweep-fresh", "{\"A.fresh\":{\"count\":1,\"datetime\":" + now + "}}");
		
		MonitorThread thread = new MonitorThread();
		thread.start();
		// the sweep runs at once; the interrupt ends the sleep after it
		thread.interrupt();
		// Waits at most ten seconds for the thread to end.
		thread.join(10000);
		
		assertNull(cache.get("sweep-stale"));
		assertNotNull(cache.get("sweep-fresh"));
		// Deletes the key that survived, so it does not remain after the test.
		cache.remove("sweep-fresh");
	}
}
