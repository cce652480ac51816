/*
 * Handles button events for the worked example. It stores the chosen expression index in "%1", and
 * on "show" it sets the flag named by that index.
 */
package products.ProbStat.demo.VennDiagram.example1;

import com.cynodor.browser.EventProcessor;

public class example extends EventProcessor
{
    public boolean process(String eventStr)
    {
	// 12 matches the event names s0 to s11, one for each shaded expression.
	int n = 12;

	if ("generate".equals(eventStr))
	{
	    VarMonitor.setInteger("%1", 0);
	}

	if ("show".equals(eventStr))
	{
	    int pp = VarMonitor.getInteger("%1");
	    // "show" sets the flag "s" plus the stored index; for example, index 4 sets "s4" to true.
	    VarMonitor.setBoolean("s" + pp, true);
	}

	for (int k = 0; k < n; k++)
	{
	    // An event s0 to s11 stores its number as the selection; other names leave "%1" unchanged.
	    if (("s" + k).equals(eventStr))
	    {
		VarMonitor.setInteger("%1", k);
	    }
	}

	return true;
    }
}
