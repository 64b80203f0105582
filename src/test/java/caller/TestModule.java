/*
 * Test module whose methods each give the dispatcher one case. typed echoes parameter types, post
 * returns text as attach, fail throws, secured needs a token, and the last four carry frequency
 * rules. FrequencyTest, PermissionTest, FilterTest and RecordTest call these at
 * /module/caller.TestModule/<method> and read status, content or attach from the JSON reply.
 */
package caller;

import com.symero.server.sdk.module.AbstractModule;
import com.symero.server.sdk.module.annotation.Frequency;
import com.symero.server.sdk.module.annotation.Method;
import com.symero.server.sdk.module.annotation.Module;
import com.symero.server.sdk.module.annotation.Parameter;
import com.symero.server.sdk.module.annotation.ReturnResult;
import com.symero.server.sdk.module.annotation.Returns;
import com.symero.server.sdk.msg.Message;

import java.util.HashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * A caller's module, found on the test classpath by Server.
 */
@Module(description = "Test module")
public class TestModule extends AbstractModule
{
	/**
	 * Only the four-argument constructor sets it.
	 */
	protected HashMap<String, Object> requestParameter;
	
	public TestModule()
	{
		super();
	}
	
	public TestModule(HttpServlet httpServlet, HttpServletRequest request, HttpServletResponse response, HashMap<String, Object> requestParameter)
	{
		super(httpServlet, request, response, requestParameter);
		this.requestParameter = requestParameter;
	}
	
	/**
	 * s is required; i, l and b may be absent, and i must also match "-?[0-9]+".
	 */
	@Method(description = "Typed parameters", anonymousAccess = true, frequencys = {}, methodType = Method.Type.GET,
			parameters = {
				@Parameter(name = "s", text = "String", type = Parameter.Type.STRING, allowNull = false, format = "", formatPrompt = "", remark = ""),
				@Parameter(name = "i", text = "Integer", type = Parameter.Type.INTEGER, allowNull = true, format = "-?[0-9]+", formatPrompt = "digits", remark = ""),
				@Parameter(name = "l", text = "Long", type = Parameter.Type.LONG, allowNull = true, format = "", formatPrompt = "", remark = ""),
				@Parameter(name = "b", text = "BigDecimal", type = Parameter.Type.BIGDECIMAL, allowNull = true, format = "", formatPrompt = "", remark = "")},
			returns = @Returns(results = @ReturnResult(parentId = "", id = "", name = "s", type = "string", isNecessary = true, description = "The string")))
	public Message typed()
	{
		JSONObject content = new JSONObject();
		// Each value becomes its runtime class name and value, so s=recorded gives
		// {"s":"String:recorded"}, the text RecordTest looks for in the response.
		requestParameter.forEach((name, value) -> content.put(name, value.getClass().getSimpleName() + ":" + value));
		return new Message(Message.Status.SUCCESS, content, null);
	}
	
	@Method(description = "Posted", anonymousAccess = true, frequencys = {}, methodType = Method.Type.POST, returns = @Returns,
			parameters = @Parameter(name = "text", text = "Text", type = Parameter.Type.STRING, allowNull = true, format = "", formatPrompt = "", remark = ""))
	public Message post()
	{
		// The text goes into the third Message argument, which FilterTest reads back as attach.
		return new Message(Message.Status.SUCCESS, "posted", getParameter(requestParameter, "text"));
	}
	
	@Method(description = "Throws", anonymousAccess = true, frequencys = {}, methodType = Method.Type.GET, parameters = {}, returns = @Returns)
	public Message fail()
	{
		// Gives the dispatcher a method that never returns normally.
		throw new IllegalStateException("fail");
	}
	
	/**
	 * FrequencyTest expects three successes and then FREQUENCY_CHECK_ERROR in content on the
	 * fourth call.
	 */
	@Method(description = "Three calls a day per IP", anonymousAccess = true, methodType = Method.Type.GET, parameters = {}, returns = @Returns,
			frequencys = @Frequency(source = Frequency.Source.IP, count = 3, unit = Frequency.Unit.DAY))
	public Message limited()
	{
		return new Message(Message.Status.SUCCESS, "limited", null);
	}
	
	/**
	 * FrequencyTest expects the third call refused by the day rule of 2, while the minute rule of
	 * 10 is far from reached.
	 */
	@Method(description = "Two calls a day and ten a minute per IP", anonymousAccess = true, methodType = Method.Type.GET, parameters = {}, returns = @Returns,
			frequencys = { @Frequency(source = Frequency.Source.IP, count = 2, unit = Frequency.Unit.DAY), @Frequency(source = Frequency.Source.IP, count = 10, unit = Frequency.Unit.MINUTE) })
	public Message twoLimits()
	{
		return new Message(Message.Status.SUCCESS, "twoLimits", null);
	}
	
	/**
	 * PermissionTest passes it a token whose permission is "*" or a ';'-separated list naming
	 * caller.TestModule.secured.
	 */
	@Method(description = "Needs a token", anonymousAccess = false, frequencys = {}, methodType = Method.Type.GET, parameters = {}, returns = @Returns)
	public Message secured()
	{
		return new Message(Message.Status.SUCCESS, "secured", null);
	}
	
	/**
	 * FrequencyTest shows the count is kept per token uuid: a second token with a new uuid passes
	 * after the first is refused.
	 */
	@Method(description = "Two calls a day per account", anonymousAccess = false, methodType = Method.Type.GET, parameters = {}, returns = @Returns,
			frequencys = @Frequency(source = Frequency.Source.ACCOUNT, count = 2, unit = Frequency.Unit.DAY))
	public Message accountLimited()
	{
		return new Message(Message.Status.SUCCESS, "accountLimited", null);
	}
	
	/**
	 * FrequencyTest expects FREQUENCY_CHECK_ERROR on the very first call, even with a valid token.
	 */
	@Method(description = "Account limit on an anonymous method", anonymousAccess = true, methodType = Method.Type.GET, parameters = {}, returns = @Returns,
			frequencys = @Frequency(source = Frequency.Source.ACCOUNT, count = 2, unit = Frequency.Unit.DAY))
	public Message anonymousAccount()
	{
		return new Message(Message.Status.SUCCESS, "anonymousAccount", null);
	}
}
