/*
 * Pre-execute step that starts the background MonitorThread, which periodically sweeps stale
 * entries from the active cache, then logs.
 */
package com.symero.server.sdk.cache.impl;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.module.AbstractPreExecute;

public final class CacheMonitor extends AbstractPreExecute
{
	
	
	@Override
	public final void run() throws Exception
	{
		final MonitorThread mt = new MonitorThread();
		mt.start();
		
		Framework.Log.info("Cache Monitor Pre-Execute Complete");
	}
	
	
}
