/*
 * Calls methods of caller.TestModule over HTTP and checks how parameters are converted and which
 * error code each refused call returns. Each answer is JSON with a status and a content field, and
 * for refusals the content is the error code.
 */
package com.symero.server.sdk.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.symero.server.sdk.server.TestServer;

import java.net.http.HttpRequest;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class DispatcherTest
{
	private static final String MODULE = "/module/caller.TestModule/";
	
	@Test
	void getParametersArriveConvertedAndPostAnswers() throws Exception
	{
		// %20text%20 decodes to " text ", which is expected back as "text"; 9000000000 is above
		// the int range and 1.50 keeps its two decimals.
		JSONObject answer = TestServer.get(MODULE + "typed?s=%20text%20&i=-7&l=9000000000&b=1.50");
		assertEquals("SUCCESS", answer.getString("status"));
		JSONObject content = answer.getJSONObject("content");
		assertEquals("String:text", content.getString("s"));
		assertEquals("Integer:-7", content.getString("i"));
		assertEquals("Long:9000000000", content.getString("l"));
		assertEquals("BigDecimal:1.50", content.getString("b"));
		
		String posted = TestServer.send(HttpRequest.newBuilder().POST(HttpRequest.BodyPublishers.noBody()), MODULE + "post").body();
		assertEquals("posted", new JSONObject(posted).getString("content"));
	}
	
	@Test
	void refusedCallsGetTheirErrorCodes() throws Exception
	{
		assertEquals("NO_MODULE_METHOD", TestServer.get(MODULE + "missing").getString("content"));
		// typed is expected to be a GET method, so a POST to it is refused before its parameters
		// are looked at.
		String posted = TestServer.send(HttpRequest.newBuilder().POST(HttpRequest.BodyPublishers.noBody()), MODULE + "typed?s=a").body();
		assertEquals("REQUEST_TYPE_CHECK_ERROR", new JSONObject(posted).getString("content"));
		// Only s is left out here, and that alone gives PARAMETER_IS_NULL.
		assertEquals("PARAMETER_IS_NULL", TestServer.get(MODULE + "typed?i=1").getString("content"));
		// "one" is not a number at all, which gives a format error.
		assertEquals("PARAMETER_FORMAT_ERROR", TestServer.get(MODULE + "typed?s=a&i=one").getString("content"));
		// 99999999999 is a valid number but larger than 2147483647, the largest Integer, so
		// conversion fails with a different code than above.
		assertEquals("PARAMETER_TRANSFORM_ERROR", TestServer.get(MODULE + "typed?s=a&i=99999999999").getString("content"));
		// A method that throws gives the status EXCEPTION instead of the status used for refusals.
		JSONObject thrown = TestServer.get(MODULE + "fail");
		assertEquals("EXCEPTION", thrown.getString("status"));
		assertEquals("INVOKE_MODULE_EXCEPTION", thrown.getString("content"));
	}
}
