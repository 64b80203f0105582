/*
 * Pre-execute step at order 1 that records its class name in AfterPreExecute.RUN.
 */
package caller;

import com.symero.server.sdk.module.AbstractPreExecute;
import com.symero.server.sdk.module.annotation.PreExecute;

@PreExecute(order = 1)
public class BeforePreExecute extends AbstractPreExecute
{
	@Override
	public void run()
	{
		AfterPreExecute.RUN.add(getClass().getSimpleName());
	}
}
