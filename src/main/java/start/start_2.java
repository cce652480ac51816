/*
 * Starts a timer on "show", then on each "timer" event shifts "ha" up and "va" down by 0.1, the
 * angles TorusKnot.graphLoop reads. Every event returns true.
 */
package start;

import com.cynodor.browser.EventProcessor;

public class start_2
	extends EventProcessor
{
    public boolean process(
    final String event
    )
	{
        if ("show".equals(event))
        {
            Timer.start("timer", 100);
        }
        // rotate the view on each timer tick
        if ("timer".equals(event))
        {
			double ha = vm.getDouble("ha");
			double va = vm.getDouble("va");
            vm.setDouble("ha", ha + 0.1);
            vm.setDouble("va", va - 0.1);
        }
        return true;
    }
}
