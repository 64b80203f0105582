/*
 * Redis-backed cache built on one Jedis connection pool, configured from RedisConfig when the
 * singleton is first created. Each operation borrows a connection, runs one command and closes it
 * in finally, which returns it to the pool even when the command throws. release closes the whole
 * pool.
 */
package com.symero.server.sdk.cache.impl;

import com.symero.server.sdk.cache.Cacheable;
import com.symero.server.sdk.config.RedisConfig;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class CacheRedis implements Cacheable
{
	
	private CacheRedis()
	{
		this.jedisPoolConfig.setMaxIdle(RedisConfig.MaxIdle);
		this.jedisPoolConfig.setMaxTotal(RedisConfig.MaxTotal);
		this.jedisPoolConfig.setTestOnBorrow(RedisConfig.TestOnBorrow);
		this.jedisPoolConfig.setTestWhileIdle(RedisConfig.TestWhileIdle);
		
		// An empty or null user or password is passed as null, so the pool gets no credential in
		// place of an empty one.
		this.jedisPool = new JedisPool
		(
			this.jedisPoolConfig,
			RedisConfig.Host,
			RedisConfig.Port,
			RedisConfig.Timeout,
			null == RedisConfig.User || 0 >= RedisConfig.User.length() ? null : RedisConfig.User,
			null == RedisConfig.Password || 0 >= RedisConfig.Password.length() ? null : RedisConfig.Password,
			RedisConfig.Database
		);
	}
	
	
	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully constructed pool.
	 */
	private static volatile CacheRedis INSTANCE = null;

	public static final CacheRedis getInstance()
	{
		if (null == INSTANCE)
		{
			synchronized (CacheRedis.class)
			{
				if (null == INSTANCE)
				{
					INSTANCE = new CacheRedis();
				}
			}
		}

		return INSTANCE;
	}
	
	
	/**
	 * Field initializers run before the constructor body, so this config already exists when the
	 * constructor fills it in.
	 */
	private JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
	private JedisPool jedisPool;
	
	
	/**
	 * The caller owns the returned connection and must close it to give it back to the pool, as
	 * CacheInstance does with its probe.
	 */
	public final Jedis getJedis() throws Exception
	{
		return this.jedisPool.getResource();
	}
	
	
	@Override
	public Object getStorageInstance() throws Exception
	{
		return this.jedisPool;
	}

	@Override
	public void set(String key, String value) throws Exception
	{
		// Empty keys and values are rejected before a connection is borrowed, with the same
		// messages CacheTable uses.
		if (null == key || 0 >= key.length())
		{
			throw new IllegalArgumentException("KEY_IS_EMPTY");
		}
		
		if (null == value || 0 >= value.length())
		{
			throw new IllegalArgumentException("VALUE_IS_EMPTY");
		}
		
		Jedis jedis = null;
		try
		{
			jedis = this.jedisPool.getResource();
			jedis.set(key, value);
		}
		finally
		{
			if (null != jedis)
			{
				jedis.close();
			}
		}
	}
	

	@Override
	public void remove(String key) throws Exception
	{
		Jedis jedis = null;
		try
		{
			jedis = this.jedisPool.getResource();
			jedis.del(key);
		}
		finally
		{
			if (null != jedis)
			{
				jedis.close();
			}
		}
	}
	

	@Override
	public String get(String key) throws Exception
	{
		if (null == key || 0 >= key.length())
		{
			throw new IllegalArgumentException("KEY_IS_EMPTY");
		}
		
		Jedis jedis = null;
		try
		{
			jedis = this.jedisPool.getResource();
			// Returns null for an absent key. The finally block closes the connection only after
			// the value has been read.
			return jedis.get(key);
		}
		finally
		{
			if (null != jedis)
			{
				jedis.close();
			}
		}
	}
	

	@Override
	public void release() throws Exception
	{
		this.jedisPool.close();
	}
	
	
	
}
