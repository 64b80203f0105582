package com.symero.server.sdk.dispatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.symero.server.sdk.server.TestServer;

import org.junit.jupiter.api.Test;

class FrequencyTest
{
	@Test
	void ipLimitPassesCountCallsAndRefusesTheNext() throws Exception
	{
		for (int i = 0; i < 3; i++)
		{
			assertEquals("SUCCESS", TestServer.get("/module/caller.TestModule/limited").getString("status"));
		}
		assertEquals("FREQUENCY_CHECK_ERROR", TestServer.get("/module/caller.TestModule/limited").getString("content"));
	}
}
