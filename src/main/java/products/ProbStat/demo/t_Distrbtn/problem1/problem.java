/*
 * Runs a practice problem asking for Var(Y/sqrt(Z)). "generate" picks n and stores n in %1 and the
 * exact answer 1/(n-2) in %2. "show" clears the student's answer, and "ansA" echoes it into %21.
 * "ShowAnswer" reveals the stored answer, and "CheckAnswer" writes into %99 whether the two agree
 * within 0.001.
 */
package products.ProbStat.demo.t_Distrbtn.problem1;

import com.cynodor.browser.EventProcessor;
import com.cynodor.lib.Math;
import com.cynodor.tex.TexVarMonitor;

public class problem extends EventProcessor {
    public boolean process(String e) {
    	if ("generate".equals(e)) {
    		// The cast truncates Math.random()*22 to 0..21, so n is 4..25. That keeps n-2 at least
    		// 2, so r is at most 0.5; for example n = 10 gives r = 0.125.
    		int n = 4 + (int)(Math.random()*22);
    		double r = 1.0/(n -2);
			VarMonitor.setInteger("%1", n);
			VarMonitor.setDouble("%2", r);
       	 }
		//clear student's answer
		if ("show".equals(e)) { VarMonitor.setNull("ansA"); VarMonitor.setNull("%21"); }	

    	if ("ansA".equals(e)) {
    		String 
    			ansA = "";
     		// An empty input writes an empty string to %21, which clears any earlier echo.
     		if (!VarMonitor.getString("ansA").equals("") ) {
     			ansA = 
     				"Your Answer: " +
     				"\\(Var \\left( \\frac{Y}{\\sqrt{Z}} \\right) = " +
     				TexVarMonitor.double2String( VarMonitor.getDouble("ansA"), 3, false, false, false, true ) +
     				" .\\)";
     		}
			VarMonitor.setString("%21", ansA);   		
    	}    
		
    	if ("ShowAnswer".equals(e)) {
    		String
				//Answer to the problem
				answer = TexVarMonitor.double2String(VarMonitor.getDouble("%2"), 3, false, false, false, true),
				rightText = "Right Answer: \\( Var \\left( \\frac{Y}{\\sqrt{Z}} \\right) = " + answer + ". \\)";
			VarMonitor.setString("%21", rightText);
			// ansA receives the 3-decimal text of %2. That text differs from %2 by less than
			// 0.001, so it lies inside the tolerance CheckAnswer uses.
			VarMonitor.setString("ansA", "" + answer);
		} 	
		if ("CheckAnswer".equals(e)) {	
	    	double
	    		ansA = VarMonitor.getDouble("ansA"),
	    		//Answer to the problem
	    		answer = VarMonitor.getDouble("%2");
	    		VarMonitor.setBoolean("%99", Math.abs(ansA - answer) < 1.0e-3);
			}
        return true;    
    }
}
