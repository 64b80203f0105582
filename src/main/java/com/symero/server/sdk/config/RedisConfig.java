/*
 * Holds Redis connection and pool settings in public volatile static fields, whose defaults point
 * to a local server on port 16379; volatile makes a value set by one thread visible to threads
 * that read it later.
 */
package com.symero.server.sdk.config;

public final class RedisConfig
{
	/** Redis服务主机地址 */
	public volatile static String Host = "127.0.0.1";
	
	/** Redis服务主机端口 */
	public volatile static int Port = 16379;
	
	/** Redis服务超时 */
	public volatile static int Timeout = 2000;
	
	/** Redis用户名 */
	public volatile static String User = null;
	
	/** Redis访问密码 */
	public volatile static String Password = null;
	
	/** Redis数据标识 */
	public volatile static int Database = 0;
	
	/** Redis连接池最大(空闲)连接数 */
	public volatile static int MaxIdle = 100;
	
	/** Redis连接池最大连接数 */
	public volatile static int MaxTotal = 1000;
	
	/** Redis是否在获取连接的时候检查是否可用 */
	public volatile static boolean TestOnBorrow = true;
	
	/** Redis是否在空闲资源检测时通过校验测试的资源是有效的 */
	public volatile static boolean TestWhileIdle = true;
}
