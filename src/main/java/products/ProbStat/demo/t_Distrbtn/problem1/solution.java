/*
 * On "show", builds a worked solution from n in %1 and writes three TeX blocks to %25 and a
 * one-line answer to %21. The derivation uses T = Y/sqrt(Z/n) ~ t_n, whose variance is n/(n-2).
 * Pulling sqrt(n) out of T gives n*Var(Y/sqrt(Z)) = n/(n-2), so Var(Y/sqrt(Z)) = 1/(n-2).
 */
package products.ProbStat.demo.t_Distrbtn.problem1;

import com.cynodor.browser.EventProcessor;
import com.cynodor.tex.TexVarMonitor;

public class solution extends EventProcessor {
    public boolean process(String e) {
    	if( "show".equals(e) ) {
	    	int n = VarMonitor.getInteger("%1");
			String answer = TexVarMonitor.double2String(VarMonitor.getDouble("%2"), 3, false, false, false, true);
		
			// The parentheses around n-2 make it an integer subtraction before concatenation. For
			// n = 10 the text shows 10/(10-2) and then 10/8.
			String
				block1 = "\\( T = \\frac{Y}{\\sqrt{\\frac{Z}{" + n + "}}} ~ t_{" + n + "} . \\) " + 
   				"\\[\\( Var(T) = \\frac{n}{n-2} = \\frac{"+ n + "}{"+n+"-2} = \\frac{"+n+"}{"+(n-2)+"} . \\)\\]",
				block2 = "\\[\\array{}{rl}{ " + 
			    " Var \\left( \\frac{Y}{\\sqrt{\\frac{Z}{" + n + "}}} \\right) " +
				"& \\hspace{-1} {}={} Var \\left( \\frac{\\sqrt{" + n + "} \\cdot Y}{\\sqrt{Z}} \\right) \\\\" + 
				"& \\hspace{-1} {}={} \\left( \\sqrt{" + n + "} \\right)^2 \\cdot Var \\left( \\frac{Y}{\\sqrt{Z}} \\right) \\\\" + 
				"& \\hspace{-1} {}={} " + n + " \\cdot Var \\left( \\frac{Y}{\\sqrt{Z}} \\right)" +
				" = \\frac{"+n+"}{"+ (n-2) + "} . \\\\}\\]",
				block3 = "\\[\\( {\\color{#FF0000} Var \\left( \\frac{Y}{\\sqrt{Z}} \\right) } " +
				" = \\frac{" + n + "}{" + n + " \\cdot " + (n-2) + "} = \\frac{1}{" + (n-2) + "}" +
				" = {\\color{#FF0000}" + TexVarMonitor.double2String(1.0/(n-2.0), 3, false, false, false, true) + "} . \\)\\]",
				finalText = block1 +
				block2 +
				block3;
			VarMonitor.setString("%25", finalText);

			String
				answerText = "Answer: \\( Var \\left( \\frac{Y}{\\sqrt{Z}} \\right) = " + answer + ". \\)";
			VarMonitor.setString("%21", answerText);
    	}
        return true;      
     }
}
