package caller;

import com.symero.server.sdk.module.AbstractModule;
import com.symero.server.sdk.module.annotation.Module;

import java.util.HashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A caller's module, found on the test classpath by Server.
 */
@Module(description = "Test module")
public class TestModule extends AbstractModule
{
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
}
