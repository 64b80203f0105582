/*
 * Checks the servlet filters. A configured header (TestServer.HEADER, value "on") is sent on
 * replies for a missing method, a rule path and a static page. A Chinese form value posted to post
 * comes back intact as attach. CharacterEncodeFilter and CrossDomainFilter pass a ServletException
 * from the chain on to the caller.
 */
package com.symero.server.sdk.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.symero.server.sdk.server.TestServer;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class FilterTest
{
	@Test
	void configuredHeaderIsOnEveryResponse() throws Exception
	{
		for (String path : new String[] { "/module/caller.TestModule/missing", "/rule/caller.TestModule", "/index.html" })
		{
			// The path is the assertion message, so a failure names the request that lacked the
			// header.
			assertEquals("on", TestServer.send(HttpRequest.newBuilder(), path).headers().firstValue(TestServer.HEADER).orElse(null), path);
		}
	}
	
	@Test
	void chineseParameterMakesTheRoundTripInUtf8() throws Exception
	{
		// The body carries the percent-encoded UTF-8 bytes of the text.
		HttpRequest.Builder form = HttpRequest.newBuilder().header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("text=" + URLEncoder.encode("中文", StandardCharsets.UTF_8)));
		assertEquals("中文", new JSONObject(TestServer.send(form, "/module/caller.TestModule/post").body()).getString("attach"));
	}
	
	/**
	 * A request or response whose methods do nothing.
	 */
	private static <T> T idle(Class<T> type)
	{
		// Every call on the proxy returns null. A method with a primitive return type would
		// therefore throw NullPointerException.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> null));
	}
	
	@Test
	void exceptionFromTheChainReachesTheContainer()
	{
		ServletRequest request = idle(ServletRequest.class);
		HttpServletResponse response = idle(HttpServletResponse.class);
		FilterChain failing = (req, res) -> { throw new ServletException("downstream"); };
		// Each filter is called directly with a chain that always throws, so no server is
		// involved.
		assertThrows(ServletException.class, () -> new CharacterEncodeFilter().doFilter(request, response, failing));
		assertThrows(ServletException.class, () -> new CrossDomainFilter().doFilter(request, response, failing));
	}
}
