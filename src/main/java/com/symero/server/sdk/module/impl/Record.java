/*
 * Writes one info line through Framework.Log for each HTTP or websocket request and response, each
 * tagged with its kind in brackets. HTTP lines carry the method, URI, remote address and
 * parameters. Websocket lines carry the session id and the message text.
 */
package com.symero.server.sdk.module.impl;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.module.AbstractRecord;

import javax.servlet.http.HttpServletRequest;
import javax.websocket.Session;

/**
 * 记录接口方法实现
 */
public final class Record extends AbstractRecord
{
	/**
	 * 记录http请求
	 */
	@Override
	public final void httpRequest(HttpServletRequest request)
	{
		StringBuilder parameters = new StringBuilder();
		// Each name becomes name=v1,v2 and ends in ';', so a=1 and b=x,y give "a=1;b=x,y;". A
		// request with no parameters adds an empty string.
		request.getParameterMap().forEach((name, values) -> parameters.append(name).append('=').append(String.join(",", values)).append(';'));
		Framework.Log.info(String.format("[http request]%s %s %s %s", request.getMethod(), request.getRequestURI(), request.getRemoteAddr(), parameters));
	}
	
	/**
	 * 记录http响应
	 */
	@Override
	public final void httpResponse(HttpServletRequest request, String responseMessage)
	{
		Framework.Log.info(String.format("[http response]%s %s", request.getRequestURI(), responseMessage));
	}
	
	/**
	 * 记录websocket请求
	 */
	@Override
	public final void websocketRequest(Session session, String requestMessage)
	{
		Framework.Log.info(String.format("[websocket request]%s %s", session.getId(), requestMessage));
	}
	
	/**
	 * 记录websocket响应
	 */
	@Override
	public final void websocketResponse(Session session, String responseMessage)
	{
		Framework.Log.info(String.format("[websocket response]%s %s", session.getId(), responseMessage));
	}
}
