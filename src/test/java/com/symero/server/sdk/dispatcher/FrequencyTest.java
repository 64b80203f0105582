/*
 * Calls TestModule's rate-limited methods through TestServer and checks on which call
 * FREQUENCY_CHECK_ERROR appears in the JSON content. IP rules count by caller address. Account
 * rules count by the uuid claim of the token from PermissionTest.token.
 */
package com.symero.server.sdk.dispatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.symero.server.sdk.server.TestServer;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class FrequencyTest
{
	private static final String MODULE = "/module/caller.TestModule/";
	
	@Test
	void ipLimitPassesCountCallsAndRefusesTheNext() throws Exception
	{
		for (int i = 0; i < 3; i++)
		{
			assertEquals("SUCCESS", TestServer.get(MODULE + "limited").getString("status"));
		}
		// The fourth call is one past the count of 3.
		assertEquals("FREQUENCY_CHECK_ERROR", TestServer.get(MODULE + "limited").getString("content"));
	}
	
	@Test
	void rulesOfOneSourceWithOtherUnitsCountApart() throws Exception
	{
		for (int i = 0; i < 2; i++)
		{
			assertEquals("twoLimits", TestServer.get(MODULE + "twoLimits").getString("content"));
		}
		// The third call is refused by the day limit of 2, although the minute limit of 10 is not
		// reached.
		assertEquals("FREQUENCY_CHECK_ERROR", TestServer.get(MODULE + "twoLimits").getString("content"));
	}
	
	@Test
	void accountLimitCountsPerAccountTokenUuid() throws Exception
	{
		// A random uuid gives the token its own count starting at zero; the token stays valid for
		// 60 seconds.
		String first = PermissionTest.token("*", UUID.randomUUID().toString(), 60000);
		for (int i = 0; i < 2; i++)
		{
			assertEquals("accountLimited", TestServer.get(MODULE + "accountLimited?Account-Token=" + first).getString("content"));
		}
		assertEquals("FREQUENCY_CHECK_ERROR", TestServer.get(MODULE + "accountLimited?Account-Token=" + first).getString("content"));
		String second = PermissionTest.token("*", UUID.randomUUID().toString(), 60000);
		// A second uuid is counted apart, so it passes while the first is refused.
		assertEquals("accountLimited", TestServer.get(MODULE + "accountLimited?Account-Token=" + second).getString("content"));
	}
	
	@Test
	void accountLimitIsRefusedOnAnonymousMethod() throws Exception
	{
		String token = PermissionTest.token("*", UUID.randomUUID().toString(), 60000);
		// A valid token does not help: the first call is already refused.
		assertEquals("FREQUENCY_CHECK_ERROR", TestServer.get(MODULE + "anonymousAccount?Account-Token=" + token).getString("content"));
	}
}
