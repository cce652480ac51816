/*
 * On "show", writes the worked solution for the second problem from n in %1, alfa in %2 and c in
 * %3. block1, written to %23, rewrites P(Y/sqrt(Z) < c) step by step as P(T < sqrt(n)*c) = alfa.
 * block2, written to %24, solves c = t_n(alfa)/sqrt(n). A short answer goes to %21.
 */
package products.ProbStat.demo.t_Distrbtn.problem2;

import com.cynodor.browser.EventProcessor;
import com.cynodor.lib.ProbStat;
import com.cynodor.tex.TexVarMonitor;

public class solution extends EventProcessor {
    public boolean process(String e) {
    	if( "show".equals(e) ) {
			int n = VarMonitor.getInteger("%1");
			double alfa = VarMonitor.getDouble("%2");
			
    		String
    			alfaStr = TexVarMonitor.double2String(alfa, 3, false, false, false, true),
				c = TexVarMonitor.double2String( VarMonitor.getDouble("%3"), 2, false, false, false, true ),
				tText = TexVarMonitor.double2String( ProbStat.stdtri(n, alfa), 3, false, false, false, true ),
				r = "",
				block1 = 
					"\\array{}{rl}{ P \\left( \\frac{Y}{\\sqrt{Z}} \\lt {\\color{#FF0000}c} \\right) " + 
					"& \\hspace{-1} {}={} P \\left( \\frac{ \\sqrt{" + n + "} \\cdot Y}{\\sqrt{Z}} \\lt \\sqrt{" + 
					n + "} \\cdot {\\color{#FF0000}c} \\right) \\\\ " + 
					"& \\hspace{-1} {}={} P \\left( \\frac{Y}{\\frac{\\sqrt{Z}}{\\sqrt{" + n + "}}} \\lt \\sqrt{" + n + "}" +
					" \\cdot {\\color{#FF0000}c} \\right) \\\\ " +
					"& \\hspace{-1} {}={} P \\left( \\frac{Y}{\\sqrt{\\frac{Z}{"+n+"}}} \\lt \\sqrt{"+n+"} " +
					"\\cdot {\\color{#FF0000}c} \\right) \\\\ " + 
					"& \\hspace{-1} {}={} P \\left( T \\lt \\sqrt{"+n+"} \\cdot {\\color{#FF0000}c} \\right)" +
					" = "+alfaStr+", \\\\ }",
				finalText1 = r + block1;
    			
			VarMonitor.setString("%23", finalText1);

   			// The same tText fills both the quantile line and the value of sqrt(n)*c, since the
   			// two are equal by block1.
   			String
   				block2= "\\array{}{l}{ t_{" + n + "} (" + alfaStr + ") = " + tText + " \\\\"
   					+ "\\sqrt{" + n + "} \\cdot {\\color{#FF0000}c} = " +
					tText + " \\\\" +
					"{\\color{#FF0000}c} = " + tText + "/ \\sqrt{" + n + "} = " +
					"{\\color{#FF0000}" + c + "}." + " }",
				finalText2 = r + block2;
			VarMonitor.setString("%24", finalText2);
			
			String
				answer = "Answer: \\( c = " + c + ". \\)";
			VarMonitor.setString("%21", answer);
			
    	}
        return true;      
     }
}
