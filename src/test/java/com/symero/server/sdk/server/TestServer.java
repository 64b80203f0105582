package com.symero.server.sdk.server;

import com.symero.server.sdk.config.TomcatConfig;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;

/**
 * Starts the one server of the test JVM on a free port and calls it.
 */
public final class TestServer
{
	private static final HttpClient CLIENT = HttpClient.newHttpClient();
	
	private static boolean started = false;
	
	public static synchronized void start() throws Exception
	{
		if (started) return;
		try (ServerSocket socket = new ServerSocket(0))
		{
			TomcatConfig.Port = socket.getLocalPort();
		}
		TomcatConfig.BaseDir = "target/work";
		Server.getTomcat();
		started = true;
	}
	
	public static HttpResponse<String> send(HttpRequest.Builder builder, String path) throws Exception
	{
		start();
		return CLIENT.send(builder.uri(URI.create("http://localhost:" + TomcatConfig.Port + path)).build(), HttpResponse.BodyHandlers.ofString());
	}
	
	public static JSONObject get(String path) throws Exception
	{
		return new JSONObject(send(HttpRequest.newBuilder(), path).body());
	}
}
