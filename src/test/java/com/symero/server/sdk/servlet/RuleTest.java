/*
 * Reads the method descriptions the server gives for caller.TestModule under /rule and /annotation
 * and checks what each one includes. /rule is expected to list only methods and their parameters,
 * while /annotation adds descriptions, frequency limits, the HTTP method type and the returned
 * fields.
 */
package com.symero.server.sdk.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symero.server.sdk.server.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class RuleTest
{
	/**
	 * Looks through content.methods for the entry with the given name and fails the test with that
	 * name if none matches.
	 */
	private static JSONObject method(String path, String name) throws Exception
	{
		JSONArray methods = TestServer.get(path).getJSONObject("content").getJSONArray("methods");
		for (int i = 0; i < methods.length(); i++)
		{
			if (name.equals(methods.getJSONObject(i).getString("name"))) return methods.getJSONObject(i);
		}
		throw new AssertionError(name + " not listed");
	}
	
	@Test
	void ruleListsMethodsAndParametersOnly() throws Exception
	{
		JSONObject typed = method("/rule/caller.TestModule", "typed");
		JSONArray parameters = typed.getJSONArray("parameters");
		// typed takes the four parameters s, i, l and b, listed in declaration order, so s comes
		// first and i second.
		assertEquals(4, parameters.length());
		assertEquals("s", parameters.getJSONObject(0).getString("name"));
		assertEquals("INTEGER", parameters.getJSONObject(1).getString("type"));
		// These two keys belong to the /annotation answer only.
		assertFalse(typed.has("description"));
		assertFalse(typed.has("method_type"));
	}
	
	@Test
	void annotationAddsDescriptionsFrequenciesAndReturns() throws Exception
	{
		JSONObject limited = method("/annotation/caller.TestModule", "limited");
		assertEquals("Three calls a day per IP", limited.getString("description"));
		// The key is spelled "frequencys" as the server sends it.
		JSONObject frequency = limited.getJSONArray("frequencys").getJSONObject(0);
		assertEquals("IP", frequency.getString("source"));
		assertEquals(3, frequency.getInt("count"));
		assertEquals("DAY", frequency.getString("unit"));
		assertEquals("GET", limited.getString("method_type"));
		JSONArray returns = method("/annotation/caller.TestModule", "typed").getJSONArray("returns");
		// Checked on the string form, so the field s passes at any depth of the returns structure.
		assertTrue(returns.toString().contains("\"name\":\"s\""));
	}
}
