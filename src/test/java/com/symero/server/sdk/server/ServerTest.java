package com.symero.server.sdk.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ServerTest
{
	@Test
	void startedServerAnswersModulePing() throws Exception
	{
		JSONObject answer = TestServer.get("/module/caller.TestModule/ping");
		assertEquals("SUCCESS", answer.getString("status"));
		assertTrue(System.currentTimeMillis() >= answer.getJSONObject("content").getLong("pong"));
	}
	
	@Test
	void secondStartOnUsedPortIsRefused() throws Exception
	{
		TestServer.start();
		assertTrue(assertThrows(RuntimeException.class, Server::getTomcat).getMessage().contains("Was Used"));
	}
	
	@Test
	void requestWithThreeKilobyteHeaderIsAnswered() throws Exception
	{
		String body = TestServer.send(HttpRequest.newBuilder().header("X-Large", "x".repeat(3072)).POST(HttpRequest.BodyPublishers.noBody()), "/module/caller.TestModule/post").body();
		assertEquals("posted", new JSONObject(body).getString("content"));
	}
}
