/*
 * Websocket handler used by the tests. connect accepts the session with an empty success Message.
 * say answers "said " followed by the text parameter. secret is declared to need a token. read is
 * declared GET, unlike the WEBSOCKET type of the other two methods.
 */
package caller;

import com.symero.server.sdk.module.AbstractWebsocket;
import com.symero.server.sdk.module.annotation.Method;
import com.symero.server.sdk.module.annotation.Parameter;
import com.symero.server.sdk.module.annotation.Returns;
import com.symero.server.sdk.msg.Message;

import java.util.HashMap;

import javax.websocket.Session;

/**
 * A caller's websocket class, reached at /websocket/caller.TestWebsocket/<method>.
 */
public class TestWebsocket extends AbstractWebsocket
{
	/**
	 * Only the two-argument constructor sets it.
	 */
	private HashMap<String, Object> requestParameter;
	
	public TestWebsocket()
	{
		super();
	}
	
	public TestWebsocket(Session session, HashMap<String, Object> requestParameter)
	{
		super(session, requestParameter);
		this.requestParameter = requestParameter;
	}
	
	/**
	 * Success with null content and attach.
	 */
	@Override
	public Message connect()
	{
		return new Message(Message.Status.SUCCESS, null, null);
	}
	
	@Method(description = "Says the text", anonymousAccess = true, frequencys = {}, methodType = Method.Type.WEBSOCKET, returns = @Returns,
			parameters = @Parameter(name = "text", text = "Text", type = Parameter.Type.STRING, allowNull = false, format = "", formatPrompt = "", remark = ""))
	public Message say()
	{
		// The text is required by its declaration; {"text":"hi"} gives "said hi".
		return new Message(Message.Status.SUCCESS, "said " + getParameter(requestParameter, "text"), null);
	}
	
	@Method(description = "Needs a token", anonymousAccess = false, frequencys = {}, methodType = Method.Type.WEBSOCKET, parameters = {}, returns = @Returns)
	public Message secret()
	{
		return new Message(Message.Status.SUCCESS, "secret", null);
	}
	
	/**
	 * This is the only method here whose methodType is an HTTP type rather than WEBSOCKET.
	 */
	@Method(description = "An HTTP method", anonymousAccess = true, frequencys = {}, methodType = Method.Type.GET, parameters = {}, returns = @Returns)
	public Message read()
	{
		return new Message(Message.Status.SUCCESS, "read", null);
	}
}
