/*
 * Runs a problem asking for c such that P(Y/sqrt(Z) < c) = alfa. "generate" picks n and alfa,
 * derives c, and stores them in %1, %2 and %3. "show" clears the answer and writes alfa to %14. A
 * t-quantile calculator driven by editN and editX writes its result to %22. "ShowAnswer" reveals
 * c, and "CheckAnswer" writes into %99 whether the answer is within 0.01 of c.
 */
package products.ProbStat.demo.t_Distrbtn.problem2;

import com.cynodor.browser.EventProcessor;
import com.cynodor.lib.Math;
import com.cynodor.lib.ProbStat;
import com.cynodor.tex.TexVarMonitor;

public class problem extends EventProcessor {
    public boolean process(String e) {
    	if ("generate".equals(e)) {
    		// n ranges over 4..30.
    		int n = 4 + (int)(Math.random()*27);
    		double 
				alfa = 0.95 + 0.01 * (int)(Math.random()*5),
    			c = ProbStat.stdtri(n, alfa) / Math.sqrt(n);
			VarMonitor.setInteger("%1", n);
			VarMonitor.setDouble("%2", alfa);
			VarMonitor.setDouble("%3", c);
       	 }
		//clear student's answer
		if ("show".equals(e)) {
			VarMonitor.setNull("ansS"); VarMonitor.setNull("%21");
			String alfaStr = TexVarMonitor.double2String( VarMonitor.getDouble("%2"), 2, false, false, false, true );
			VarMonitor.setString("%14", alfaStr);
		}
 	   	// The calculator reads its own fields, editN and editX, not the generated n and alfa.
 	   	if( "show".equals(e) || "editN".equals(e) || "editX".equals(e) ) {
			int 
				n = VarMonitor.getInteger("editN");
			double
				x = VarMonitor.getDouble("editX");

			String
				tText = "{\\color{#FF0000} t_{" + n + "} (" + TexVarMonitor.double2String( x, 3, false, false, false, true ) + ")} = " +
							"{\\color{#FF0000}" + TexVarMonitor.double2String(ProbStat.stdtri(n, x), 3, false, false, false, true) + "}.";
				VarMonitor.setString("%22", tText);				
  		}
    	if ("ansS".equals(e)) {
    		String 
    			ansS = "";
     		if (!VarMonitor.getString("ansS").equals("") ) {
     			ansS =
     				"Your Answer: \\( c =" +
     				TexVarMonitor.double2String( VarMonitor.getDouble("ansS"), 2, false, false, false, true ) +
     				".\\)";
     		}
			VarMonitor.setString("%21", ansS);   		
    	}    
		
    	if ("ShowAnswer".equals(e)) {
    		String
				//Answer to the problem
				answer = TexVarMonitor.double2String(VarMonitor.getDouble("%3"), 2, false, false, false, true),
				rightText = "Right Answer: \\( c =" + answer + ".\\)";
			VarMonitor.setString("%21", rightText);
			// The answer is shown with 2 decimals, so it differs from %3 by less than 0.01 and
			// passes CheckAnswer.
			VarMonitor.setString("ansS", answer);
		} 	
		if ("CheckAnswer".equals(e)) {	
	    	double
	    		ansS = VarMonitor.getDouble("ansS"),
	    		//Answer to the problem
	    		answer = VarMonitor.getDouble("%3");
	    		VarMonitor.setBoolean("%99", Math.abs(ansS - answer) < 1.0e-2);
			}
        return true;    
    }
}
