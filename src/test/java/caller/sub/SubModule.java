package caller.sub;

import com.symero.server.sdk.module.AbstractModule;
import com.symero.server.sdk.module.annotation.Module;

import java.util.HashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A caller's module in a dotted package, listed in Framework.MODULE_MAP under its first segment.
 */
@Module(description = "Sub module")
public class SubModule extends AbstractModule
{
	public SubModule()
	{
		super();
	}
	
	/**
	 * Passes requestParameter to super only, since nothing in this class reads it.
	 */
	public SubModule(HttpServlet httpServlet, HttpServletRequest request, HttpServletResponse response, HashMap<String, Object> requestParameter)
	{
		super(httpServlet, request, response, requestParameter);
	}
}
