/*
 * Checks the token rule on TestModule.secured. Tokens signed with Framework.AccountTokenSecret
 * pass when their permission is "*" or lists the method among ';'-separated names. A missing,
 * foreign-signed or expired token, or one naming only other methods, gets NO_PERMISSION. token is
 * package-visible so FrequencyTest can mint tokens too.
 */
package com.symero.server.sdk.dispatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.symero.server.sdk.Framework;
import com.symero.server.sdk.server.TestServer;

import java.util.Date;

import org.junit.jupiter.api.Test;

class PermissionTest
{
	private static final String SECURED = "/module/caller.TestModule/secured";
	
	/**
	 * A negative validMillis gives a token that has already expired.
	 */
	static String token(String permission, String uuid, long validMillis)
	{
		return JWT.create().withClaim(Framework.ACCOUNT_TOKEN_PERMISSION, permission).withClaim(Framework.ACCOUNT_TOKEN_UUID, uuid)
				.withExpiresAt(new Date(System.currentTimeMillis() + validMillis)).sign(Algorithm.HMAC256(Framework.AccountTokenSecret));
	}
	
	private static String call(String token) throws Exception
	{
		// The token goes in the query under the Framework.ACCOUNT_TOKEN name; null sends no token
		// at all.
		return TestServer.get(SECURED + (null == token ? "" : "?" + Framework.ACCOUNT_TOKEN + "=" + token)).getString("content");
	}
	
	@Test
	void tokenWithStarOrTheMethodPasses() throws Exception
	{
		assertEquals("secured", call(token("*", "u1", 60000)));
		assertEquals("secured", call(token("caller.TestModule.post;caller.TestModule.secured", "u1", 60000)));
	}
	
	@Test
	void missingBadExpiredOrOtherTokensGetNoPermission() throws Exception
	{
		assertEquals("NO_PERMISSION", call(null));
		// Signed with another secret and without a uuid claim.
		String forged = JWT.create().withClaim(Framework.ACCOUNT_TOKEN_PERMISSION, "*").withExpiresAt(new Date(System.currentTimeMillis() + 60000)).sign(Algorithm.HMAC256("another secret"));
		assertEquals("NO_PERMISSION", call(forged));
		assertEquals("NO_PERMISSION", call(token("*", "u1", -60000)));
		// The list names a method other than secured.
		assertEquals("NO_PERMISSION", call(token("caller.TestModule.post", "u1", 60000)));
	}
}
