/*
 * Runs a guessing exercise over the same twelve set expressions. "generate" stores a random index
 * in "%1". Events s0 to s11 write the chosen expression as "Your Answer" text into "%11".
 * "ShowAnswer" writes the expression for the stored index as "Right Answer" text, and
 * "CheckAnswer" stores in "%99" whether the variable "s" names the stored index. Each event is
 * tested by its own if, and all events return true.
 */
package products.ProbStat.demo.VennDiagram.problem1;

import com.cynodor.browser.EventProcessor;

public class problem extends EventProcessor
{
    public boolean process(String ename)
    {
	if ("generate".equals(ename))
	{
	    // The cast truncates toward zero, so a random value in [0, 1) times 12 gives an index from
	    // 0 to 11.
	    int x = (int) (com.cynodor.lib.Math.random() * 12);
	    VarMonitor.setInteger("%1", x);
	}

	if ("show".equals(ename))
	{
	    // "show" sets the flag "hidden" to true and clears the answer text in "%11".
	    VarMonitor.setBoolean("hidden", true);
	    VarMonitor.setNull("%11");
	}

	// The "hidden" event also enters this block, but no case below matches it, so "%11" is set to
	// the empty starting string.
	if ("s0".equals(ename) || "s1".equals(ename) || "s2".equals(ename) || "s3".equals(ename) || "s4".equals(ename) || "s5".equals(ename) || "s6".equals(ename) || "s7".equals(ename) || "s8".equals(ename) || "s9".equals(ename) || "s10".equals(ename) || "s11".equals(ename)
		|| "hidden".equals(ename))

	{
	    String answer = "";

	    if ("s0".equals(ename))
	    {
		answer = "Your Answer: \\( A .\\)";
	    }
	    if ("s1".equals(ename))
	    {
		// Parts of an expression that refer to B are wrapped in a blue \color, the same colour
		// used for curve B in the graphs.
		answer = "Your Answer: \\( {\\color{#0000FF} B } .\\)";
	    }
	    if ("s2".equals(ename))
	    {
		answer = "Your Answer: \\( \\bar{A} .\\)";
	    }
	    if ("s3".equals(ename))
	    {
		answer = "Your Answer: \\( {\\color{#0000FF} \\bar{B} } .\\)";
	    }
	    if ("s4".equals(ename))
	    {
		answer = "Your Answer: \\( A \\cup {\\color{#0000FF} B } .\\)";
	    }
	    if ("s5".equals(ename))
	    {
		answer = "Your Answer: \\( A \\cap {\\color{#0000FF} B } .\\)";
	    }
	    if ("s6".equals(ename))
	    {
		answer = "Your Answer: \\( \\bar{A} \\cup {\\color{#0000FF} B } .\\)";
	    }
	    if ("s7".equals(ename))
	    {
		answer = "Your Answer: \\( \\bar{A} \\cap {\\color{#0000FF} B } .\\)";
	    }
	    if ("s8".equals(ename))
	    {
		answer = "Your Answer: \\( A \\cup {\\color{#0000FF} \\bar{B} } .\\)";
	    }
	    if ("s9".equals(ename))
	    {
		answer = "Your Answer: \\( A \\cap {\\color{#0000FF} \\bar{B} } .\\)";
	    }
	    if ("s10".equals(ename))
	    {
		answer = "Your Answer: \\( \\bar{A} \\cup {\\color{#0000FF} \\bar{B} } .\\)";
	    }
	    if ("s11".equals(ename))
	    {
		answer = "Your Answer: \\( \\bar{A} \\cap {\\color{#0000FF} \\bar{B} } .\\)";
	    }

	    VarMonitor.setString("%11", answer);
	}

	if ("ShowAnswer".equals(ename))
	{
	    int pp = VarMonitor.getInteger("%1");
	    // Sets the flag for the right expression, in the same way as "show" in the worked example.
	    VarMonitor.setBoolean("s" + pp, true);
	    String answer = "";

	    // An index outside 0 to 11 matches no case, so "%11" is set to the empty string.
	    if (pp == 0)
	    {
		answer = "Right Answer: \\( A .\\)";
	    }
	    if (pp == 1)
	    {
		answer = "Right Answer: \\( {\\color{#0000FF} B } .\\)";
	    }
	    if (pp == 2)
	    {
		answer = "Right Answer: \\( \\bar{A} .\\)";
	    }
	    if (pp == 3)
	    {
		answer = "Right Answer: \\( {\\color{#0000FF} \\bar{B} } .\\)";
	    }
	    if (pp == 4)
	    {
		answer = "Right Answer: \\( A \\cup {\\color{#0000FF} B } .\\)";
	    }
	    if (pp == 5)
	    {
		answer = "Right Answer: \\( A \\cap {\\color{#0000FF} B } .\\)";
	    }
	    if (pp == 6)
	    {
		answer = "Right Answer: \\( \\bar{A} \\cup {\\color{#0000FF} B } .\\)";
	    }
	    if (pp == 7)
	    {
		answer = "Right Answer: \\( \\bar{A} \\cap {\\color{#0000FF} B } .\\)";
	    }
	    if (pp == 8)
	    {
		answer = "Right Answer: \\( A \\cup {\\color{#0000FF} \\bar{B} } .\\)";
	    }
	    if (pp == 9)
	    {
		answer = "Right Answer: \\( A \\cap {\\color{#0000FF} \\bar{B} } .\\)";
	    }
	    if (pp == 10)
	    {
		answer = "Right Answer: \\( \\bar{A} \\cup {\\color{#0000FF} \\bar{B} } .\\)";
	    }
	    if (pp == 11)
	    {
		answer = "Right Answer: \\( \\bar{A} \\cap {\\color{#0000FF} \\bar{B} } .\\)";
	    }

	    VarMonitor.setString("%11", answer);
	}

	if ("CheckAnswer".equals(ename))
	{
	    int pp = VarMonitor.getInteger("%1");
	    // Stores true in "%99" only when the string in "s" equals "s" plus the stored index; for
	    // example, index 7 needs "s7".
	    VarMonitor.setBoolean("%99", ("s" + pp).equals(VarMonitor.getString("s")));
	}

	return true;
    }
}
