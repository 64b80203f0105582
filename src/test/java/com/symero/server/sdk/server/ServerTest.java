/*
 * Checks the embedded server that TestServer starts once per JVM: a module ping, refusal of a
 * second start on the same port, the order of pre-execute classes, the module map, the static
 * webapp with its error page, and a request with a large header. Every test goes through
 * TestServer, so all of them share the one running server and its settings.
 */
package com.symero.server.sdk.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import caller.AfterPreExecute;

import com.symero.server.sdk.Framework;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ServerTest
{
	@Test
	void startedServerAnswersModulePing() throws Exception
	{
		// TestServer.get starts the server on first use, so this test does not call start itself.
		JSONObject answer = TestServer.get("/module/caller.TestModule/ping");
		assertEquals("SUCCESS", answer.getString("status"));
		// The pong value must not be later than the clock read after the answer arrives.
		assertTrue(System.currentTimeMillis() >= answer.getJSONObject("content").getLong("pong"));
	}
	
	@Test
	void secondStartOnUsedPortIsRefused() throws Exception
	{
		TestServer.start();
		// The server is already bound to the configured port, so a further getTomcat call is
		// expected to throw a RuntimeException whose message contains "Was Used".
		assertTrue(assertThrows(RuntimeException.class, Server::getTomcat).getMessage().contains("Was Used"));
	}
	
	@Test
	void preExecuteClassesRanInTheirOrder() throws Exception
	{
		TestServer.start();
		assertEquals(List.of("BeforePreExecute", "AfterPreExecute"), AfterPreExecute.RUN);
	}
	
	@Test
	void moduleMapListsMethodsUnderThePackagesFirstName() throws Exception
	{
		TestServer.start();
		// Methods of caller.TestModule and caller.sub.SubModule are expected under the key
		// "caller"; the message supplier prints the whole map only when the check fails.
		assertTrue(Framework.MODULE_MAP.get("caller").containsAll(List.of("caller.TestModule.typed", "caller.sub.SubModule.ping")), Framework.MODULE_MAP::toString);
	}
	
	@Test
	void webappServesFilesAndErrorPage() throws Exception
	{
		assertEquals("webapp index", TestServer.send(HttpRequest.newBuilder(), "/web/index.html").body());
		// TestServer mapped 404 to /404.html inside the webapp, so the body of a missing file is
		// that page's text while the status stays 404.
		HttpResponse<String> missing = TestServer.send(HttpRequest.newBuilder(), "/web/missing.html");
		assertEquals(404, missing.statusCode());
		assertEquals("webapp error page", missing.body());
	}
	
	@Test
	void requestWithThreeKilobyteHeaderIsAnswered() throws Exception
	{
		// The header carries 3072 characters.
		String body = TestServer.send(HttpRequest.newBuilder().header("X-Large", "x".repeat(3072)).POST(HttpRequest.BodyPublishers.noBody()), "/module/caller.TestModule/post").body();
		assertEquals("posted", new JSONObject(body).getString("content"));
	}
}
