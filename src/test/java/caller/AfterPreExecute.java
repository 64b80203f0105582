/*
 * Pre-execute step at order 2 that appends its class name to RUN, the shared list BeforePreExecute
 * also writes to.
 */
package caller;

import com.symero.server.sdk.module.AbstractPreExecute;
import com.symero.server.sdk.module.annotation.PreExecute;

import java.util.ArrayList;
import java.util.List;

@PreExecute(order = 2)
public class AfterPreExecute extends AbstractPreExecute
{
	/** The pre-execute classes in the order they ran. */
	public static final List<String> RUN = new ArrayList<>();
	
	@Override
	public void run()
	{
		RUN.add(getClass().getSimpleName());
	}
}
