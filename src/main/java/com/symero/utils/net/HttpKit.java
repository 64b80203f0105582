/*
 * Sends one HTTP request over HttpURLConnection and returns the decoded response body under
 * HttpRequestResult.ENTITY. Query parameters are URL-encoded in UTF-8 and appended to the URL.
 * Headers, timeouts and redirect handling are set only for arguments that are not null. The body
 * comes from the input stream when the status is below 400 and from the error stream otherwise.
 * The connection is disconnected in finally.
 */
package com.symero.utils.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class HttpKit
{
	
	
	/**
	 * The constant's name is passed to setRequestMethod as the HTTP method.
	 */
	public static enum HttpRequestType
	{
		GET;
	};
	
	public static enum ProxyType
	{
		NONE;
	};
	
	public static enum HttpRequestResult
	{
		ENTITY;
	};
	
	
	/**
	 * Makes the request and gives its result; ENTITY is the response body decoded with charset
	 * (UTF-8 when null). Each option is applied only when it is not null.
	 */
	public static final HashMap<HttpRequestResult, Object> getHttpRequestResult(HttpRequestType requestType, String url, ProxyType proxyType,
			HashMap<String, String> headerMap, HashMap<String, String> parameterMap, String charset, Integer connectTimeout, Integer readTimeout,
			String accept, String acceptLanguage, String userAgent, String cookie, String referer, String origin, String authorization,
			Boolean followRedirects) throws Exception
	{
		String requestUrl = url;
		if (null != parameterMap)
		{
			StringBuilder query = new StringBuilder();
			// Pairs follow the HashMap's iteration order, which is unspecified.
			for (Map.Entry<String, String> entry : parameterMap.entrySet())
			{
				query.append(0 < query.length() ? "&" : "").append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
			}
			requestUrl = url + (url.contains("?") ? "&" : "?") + query;
		}
		
		// ProxyType NONE is the only type, a direct connection
		HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection(Proxy.NO_PROXY);
		try
		{
			connection.setRequestMethod(requestType.toString());
			// headerMap is applied first, so a named argument below replaces a header of the same
			// name.
			if (null != headerMap) headerMap.forEach(connection::setRequestProperty);
			if (null != connectTimeout) connection.setConnectTimeout(connectTimeout);
			if (null != readTimeout) connection.setReadTimeout(readTimeout);
			if (null != accept) connection.setRequestProperty("Accept", accept);
			if (null != acceptLanguage) connection.setRequestProperty("Accept-Language", acceptLanguage);
			if (null != userAgent) connection.setRequestProperty("User-Agent", userAgent);
			if (null != cookie) connection.setRequestProperty("Cookie", cookie);
			if (null != referer) connection.setRequestProperty("Referer", referer);
			if (null != origin) connection.setRequestProperty("Origin", origin);
			if (null != authorization) connection.setRequestProperty("Authorization", authorization);
			if (null != followRedirects) connection.setInstanceFollowRedirects(followRedirects);
			
			// getResponseCode sends the request. getErrorStream can return null when there is no
			// error body, so the null check below is needed.
			InputStream in = 400 > connection.getResponseCode() ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (null != in)
			{
				// The stream is closed once it has been copied. With no stream, the body stays
				// empty.
				try (in)
				{
					in.transferTo(body);
				}
			}
			
			HashMap<HttpRequestResult, Object> result = new HashMap<>();
			// An unknown charset name makes toString throw UnsupportedEncodingException.
			result.put(HttpRequestResult.ENTITY, body.toString(null == charset ? StandardCharsets.UTF_8.name() : charset));
			return result;
		}
		finally
		{
			// This runs even when reading or decoding throws.
			connection.disconnect();
		}
	}
	
	
}
