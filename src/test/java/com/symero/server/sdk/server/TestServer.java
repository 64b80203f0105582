/*
 * Starts one embedded server for the whole test JVM and gives tests the URLs and HTTP calls to
 * reach it. start writes the configuration and the two webapp files, then calls Server.getTomcat.
 * address, send and get each go through start first, so any of them may be the first call and a
 * test never needs to start the server itself.
 */
package com.symero.server.sdk.server;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.cache.CacheInstance;
import com.symero.server.sdk.config.HttpConfig;
import com.symero.server.sdk.config.TomcatConfig;
import com.symero.server.sdk.module.annotation.Frequency.Source;
import com.symero.server.sdk.module.annotation.object.Frequency;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Starts the one server of the test JVM on a free port, with debug mode, a response header and a
 * webapp, and calls it.
 */
public final class TestServer
{
	public static final String HEADER = "X-Test-Header";
	
	private static final HttpClient CLIENT = HttpClient.newHttpClient();
	
	private static boolean started = false;
	
	public static synchronized void start() throws Exception
	{
		// start is synchronized and guarded by this flag, so parallel or repeated callers start
		// the server only once.
		if (started) return;
		// Binding port 0 makes the operating system pick a free port; the socket is closed again
		// so Tomcat can bind that port.
		try (ServerSocket socket = new ServerSocket(0))
		{
			TomcatConfig.Port = socket.getLocalPort();
		}
		TomcatConfig.BaseDir = "target/work";
		File webapp = new File("target/test-webapp");
		webapp.mkdirs();
		Files.writeString(new File(webapp, "index.html").toPath(), "webapp index");
		Files.writeString(new File(webapp, "404.html").toPath(), "webapp error page");
		TomcatConfig.WebappMappingName = "/web";
		TomcatConfig.WebappPath = webapp.getPath();
		TomcatConfig.WebappErrorPage.put(404, "/404.html");
		HttpConfig.HttpHeaderMap.put(HEADER, "on");
		Framework.DebugMode = true;
		// counters of an earlier run in the same Redis would limit this one
		CacheInstance.getInstance().remove(Frequency.getCacheFrequencyKey(Source.IP, "127.0.0.1"));
		// Server.getTomcat reads the configuration fields set above, so they must all be written
		// before this call.
		Server.getTomcat();
		// The flag is set only after getTomcat returns, so a start that throws is tried again on
		// the next call.
		started = true;
	}
	
	public static String address(String scheme, String path) throws Exception
	{
		start();
		return scheme + "://127.0.0.1:" + TomcatConfig.Port + path;
	}
	
	public static HttpResponse<String> send(HttpRequest.Builder builder, String path) throws Exception
	{
		// The body is read as a string whatever the status, so callers can check error pages as
		// well as JSON answers.
		return CLIENT.send(builder.uri(URI.create(address("http", path))).build(), HttpResponse.BodyHandlers.ofString());
	}
	
	public static JSONObject get(String path) throws Exception
	{
		// The body must be JSON; a non-JSON answer makes the JSONObject constructor throw.
		return new JSONObject(send(HttpRequest.newBuilder(), path).body());
	}
}
