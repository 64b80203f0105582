/*
 * Swaps Framework.Log for a collector, makes one typed call through TestServer and restores the
 * log. It then checks that Record wrote a request line with the method, URI and parameter, and a
 * response line with the module's output.
 */
package com.symero.server.sdk.module.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.module.AbstractLog;
import com.symero.server.sdk.server.TestServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class RecordTest
{
	@Test
	void requestAndResponseAreRecordedThroughTheLog() throws Exception
	{
		TestServer.start();
		// The server's request threads add lines while the test thread later reads them, so a
		// thread-safe list is used.
		List<String> lines = new CopyOnWriteArrayList<>();
		AbstractLog log = Framework.Log;
		Framework.Log = new AbstractLog()
		{
			public boolean init() { return true; }
			public void release() { }
			public void debug(String message) { lines.add(message); }
			public void info(String message) { lines.add(message); }
			public void warn(String message) { lines.add(message); }
			public void error(String message) { lines.add(message); }
			public void fatal(String message) { lines.add(message); }
		};
		try
		{
			TestServer.get("/module/caller.TestModule/typed?s=recorded");
		}
		finally
		{
			// Restored in finally so later tests get the original log even if the call throws.
			Framework.Log = log;
		}
		assertTrue(lines.stream().anyMatch(line -> line.startsWith("[http request]GET /module/caller.TestModule/typed") && line.contains("s=recorded")), lines::toString);
		// "String:recorded" is the content TestModule.typed builds for s=recorded.
		assertTrue(lines.stream().anyMatch(line -> line.startsWith("[http response]") && line.contains("String:recorded")), lines::toString);
	}
}
