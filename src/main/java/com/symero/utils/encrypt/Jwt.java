package com.symero.utils.encrypt;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;

public final class Jwt
{
	
	
	/**
	 * Verifies the token's HMAC256 signature with the secret and gives its claims; a token that
	 * fails to verify throws.
	 */
	public static final DecodedJWT getHmac256TokenClaim(String secret, String token)
	{
		// verify also rejects a token whose exp claim has passed, by throwing.
		return JWT.require(Algorithm.HMAC256(secret)).build().verify(token);
	}
	
	
}
