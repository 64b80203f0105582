/*
 * Writes each log level to standard output as one line with a bracketed level prefix. init always
 * reports success and release does nothing, so there is nothing to set up or free. Each level
 * method rejects a null message with IllegalArgumentException before printing.
 */
package com.symero.server.sdk.module.impl;

import com.symero.server.sdk.module.AbstractLog;

/**
 * 日志接口方法实现
 */
public final class Log extends AbstractLog
{
	/**
	 * 初始化
	 */
	public final boolean init() { return true; }
	
	/**
	 * 资源释放
	 */
	public final void release() { }
	
	/**
	 * 记录Debug日志
	 */
	@Override
	public final void debug(String msg)
	{
		// Only null is rejected, so an empty string still prints; debug("") prints just "[debug]".
		if(null==msg) throw new IllegalArgumentException("MESSAGE_IS_EMPTY");
		System.out.println("[debug]"+msg);
	}
	
	/**
	 * 记录Info日志
	 */
	@Override
	public final void info(String msg)
	{
		if(null==msg) throw new IllegalArgumentException("MESSAGE_IS_EMPTY");
		System.out.println("[info]"+msg);
	}
	
	/**
	 * 记录Warn日志
	 */
	@Override
	public final void warn(String msg)
	{
		if(null==msg) throw new IllegalArgumentException("MESSAGE_IS_EMPTY");
		System.out.println("[warn]"+msg);
	}
	
	/**
	* 记录Error日志
	*/
	@Override
	public final void error(String msg)
	{
		if(null==msg) throw new IllegalArgumentException("MESSAGE_IS_EMPTY");
		System.out.println("[error]"+msg);
	}
	
	/**
	* 记录Fatal日志
	*/
	@Override
	public final void fatal(String msg)
	{
		if(null==msg) throw new IllegalArgumentException("MESSAGE_IS_EMPTY");
		System.out.println("[fatal]"+msg);
	}
}
