/*
 * Holds process-wide shared state as static fields: the active log and record implementations,
 * fixed string keys for sessions and account tokens, token settings and a debug flag. The volatile
 * fields can be swapped at runtime and every thread sees the new value. releaseResource shuts down
 * the cache picked by CacheInstance and then the log.
 */
package com.symero.server.sdk;

import com.symero.server.sdk.cache.CacheInstance;
import com.symero.server.sdk.module.AbstractLog;
import com.symero.server.sdk.module.AbstractRecord;
import com.symero.server.sdk.module.impl.Log;
import com.symero.server.sdk.module.impl.Record;
import com.symero.utils.string.StringKit;

import java.util.ArrayList;
import java.util.HashMap;

public final class Framework
{
	
	public static final HashMap<String, ArrayList<String>> MODULE_MAP = new HashMap<>();
	
	
	
	
	public static volatile AbstractLog Log = new Log();
	
	public static volatile AbstractRecord record = new Record();
	
	
	public static final String WEBSOCKET_CLIENT_SESSION = "Websocket-Client-Session";
	
	public static final String ACCOUNT_TOKEN = "Account-Token";
	public static final String ACCOUNT_TOKEN_UUID = "account_token_uuid";
	public static final String ACCOUNT_TOKEN_PERMISSION = "account_token_permission";
	
	
	public static volatile String AccountTokenSubject = "symeRo";
	public static volatile String AccountTokenIssuer = "token-issuer";
	public static volatile String AccountTokenSecret = "CHANGE_ME_TOKEN_SECRET";
	
	
	
	public static volatile boolean DebugMode = false;

	
	
	public static final void releaseResource()
	{
		try
		{
			// The cache is released first, so if that fails the log is still open for the catch
			// below to report it.
			CacheInstance.getInstance().release();
			Framework.Log.release();
		}
		catch (Exception e)
		{
			Framework.Log.error(StringKit.getExceptionStackTrace(e));
		}
	}
	
	
	
	
}
