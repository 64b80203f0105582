/*
 * Opens websocket connections to caller.TestWebsocket methods and checks the first answer to each
 * message, both a normal reply and the error codes of refused messages. exchange connects through
 * the shared TestServer address, sends at most one text and waits for the first message back; each
 * call uses its own session, closed when it returns.
 */
package com.symero.server.sdk.websocket;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.symero.server.sdk.server.TestServer;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class WebsocketTest
{
	/**
	 * Connects to the method, sends the message when there is one, and gives the first answer.
	 */
	private static JSONObject exchange(String method, String message) throws Exception
	{
		// The handler runs on the websocket container's thread, so answers pass to the test thread
		// through this queue.
		BlockingQueue<String> answers = new LinkedBlockingQueue<>();
		Endpoint client = new Endpoint()
		{
			@Override
			public void onOpen(Session session, EndpointConfig config)
			{
				// The handler is registered when the session opens, before any text is sent, so
				// the first answer lands in the queue.
				session.addMessageHandler(String.class, (MessageHandler.Whole<String>) answers::add);
			}
		};
		URI uri = URI.create(TestServer.address("ws", "/websocket/caller.TestWebsocket/" + method));
		try (Session session = ContainerProvider.getWebSocketContainer().connectToServer(client, ClientEndpointConfig.Builder.create().build(), uri))
		{
			if (null != message) session.getBasicRemote().sendText(message);
			// After ten seconds without an answer poll returns null, the JSON constructor throws
			// and the test fails instead of waiting forever.
			return new JSONObject(answers.poll(10, TimeUnit.SECONDS));
		}
	}
	
	@Test
	void messageGetsTheModuleAnswer() throws Exception
	{
		JSONObject answer = exchange("say", "{\"text\":\"hello\"}");
		assertEquals("SUCCESS", answer.getString("status"));
		assertEquals("said hello", answer.getString("content"));
	}
	
	@Test
	void refusedMessagesGetTheirErrorCodes() throws Exception
	{
		// Text that is not JSON is refused before a method is called.
		assertEquals("INVALID_MESSAGE_FORMAT", exchange("say", "not json").getString("content"));
		// secret needs an account token, which the empty object does not carry.
		assertEquals("NO_ACCOUNT_TOKEN", exchange("secret", "{}").getString("content"));
		assertEquals("PARAMETER_IS_NULL", exchange("say", "{}").getString("content"));
		// No message is sent here, so the server answers on connect alone, refusing the read
		// method for its request type.
		assertEquals("REQUEST_TYPE_CHECK_ERROR", exchange("read", null).getString("content"));
	}
}
