/*
 * Defines one HTTP module whose single GET method, hello, reads the name request parameter and
 * answers a success Message that greets it. The four-argument constructor keeps the parameter map
 * so hello can read it later. main then blocks on the server returned by Server.getTomcat.
 */
import com.symero.server.sdk.module.AbstractModule;
import com.symero.server.sdk.module.annotation.Method;
import com.symero.server.sdk.module.annotation.Module;
import com.symero.server.sdk.module.annotation.Parameter;
import com.symero.server.sdk.module.annotation.Returns;
import com.symero.server.sdk.msg.Message;
import com.symero.server.sdk.server.Server;

import java.util.HashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Example caller: one module served at /module/Hello/hello, started on TomcatConfig.Port.
 */
@Module(description = "Example module")
public class Hello extends AbstractModule
{
	/**
	 * Parameters of the current request; only the four-argument constructor sets it, so it stays
	 * null after the no-argument one.
	 */
	private HashMap<String, Object> requestParameter;
	
	public Hello()
	{
		super();
	}
	
	public Hello(HttpServlet httpServlet, HttpServletRequest request, HttpServletResponse response, HashMap<String, Object> requestParameter)
	{
		super(httpServlet, request, response, requestParameter);
		this.requestParameter = requestParameter;
	}
	
	@Method(description = "Greets by name", anonymousAccess = true, frequencys = {}, methodType = Method.Type.GET,
			parameters = @Parameter(name = "name", text = "Name", type = Parameter.Type.STRING, allowNull = false, format = "", formatPrompt = "", remark = ""),
			returns = @Returns)
	public Message hello()
	{
		// getParameter reads from the map the constructor kept.
		return new Message(Message.Status.SUCCESS, "Hello " + getParameter(requestParameter, "name"), null);
	}
	
	public static void main(String[] args) throws Exception
	{
		// Tomcat's await blocks the main thread until the server receives its shutdown command.
		Server.getTomcat().getServer().await();
	}
}
