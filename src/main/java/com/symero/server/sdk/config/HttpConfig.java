/*
 * Holds process-wide HTTP settings: UTF-8 charset names for request and response encoding, and one
 * shared header map that any code can fill.
 */
package com.symero.server.sdk.config;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public final class HttpConfig
{
	public final static String REQUEST_CHARACTER_ENCODING = StandardCharsets.UTF_8.toString();	// HTTP请求编码
	public final static String RESPONSE_CHARACTER_ENCODING = StandardCharsets.UTF_8.toString();	// HTTP响应编码
	
	public static HashMap<String, String> HttpHeaderMap = new HashMap<String, String>();	// HttpHeader参数
}
