package com.symero.server.sdk.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
}
