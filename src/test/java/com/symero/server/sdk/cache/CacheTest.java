/*
 * Runs the same set, get and remove checks against both the CacheTable and CacheRedis singletons,
 * then checks that release empties the memory table.
 */
package com.symero.server.sdk.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.symero.server.sdk.cache.impl.CacheRedis;
import com.symero.server.sdk.cache.impl.CacheTable;

import org.junit.jupiter.api.Test;

class CacheTest
{
	@Test
	void memoryAndRedisSetGetRemoveAndRefuseEmptyKeyOrValue() throws Exception
	{
		for (Cacheable cache : new Cacheable[] { CacheTable.getInstance(), CacheRedis.getInstance() })
		{
			cache.set("cache-test", "{\"value\":1}");
			assertEquals("{\"value\":1}", cache.get("cache-test"));
			cache.remove("cache-test");
			// After remove, get gives null rather than throwing.
			assertNull(cache.get("cache-test"));
			// Both stores refuse an empty key and an empty value with IllegalArgumentException.
			assertThrows(IllegalArgumentException.class, () -> cache.set("", "{}"));
			assertThrows(IllegalArgumentException.class, () -> cache.set("cache-test", ""));
		}
	}
	
	@Test
	void memoryReleaseEmptiesTheTable() throws Exception
	{
		CacheTable.getInstance().set("cache-release", "{}");
		// The entry set just before must be gone after release.
		CacheTable.getInstance().release();
		assertNull(CacheTable.getInstance().get("cache-release"));
	}
}
