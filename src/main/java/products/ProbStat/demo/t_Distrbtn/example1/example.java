/*
 * Handles the example's page events. It binds slots %1 and %2 to the variables n and c when the
 * page is shown or they change. It then rebuilds two TeX texts comparing P(Z < c) under N(0, 1) in
 * slot %12 with P(T < c) under t with df degrees in slot %13. The Graph in this package reads n
 * and c from the same two slots.
 */
package products.ProbStat.demo.t_Distrbtn.example1;

import com.cynodor.browser.EventProcessor;
import com.cynodor.lib.ProbStat;
import com.cynodor.tex.TexVarMonitor;

public class example extends EventProcessor {
	public boolean process(String e) {
		if( "show".equals(e) ) { VarMonitor.let("%1", "n"); }
		if( "n".equals(e) ) { VarMonitor.let("%1", "n"); }
		
		// This runs on every event, whatever the value of e.
		vm.setInteger( "n.animation", 50 );
		
		if( "show".equals(e) ) { VarMonitor.let("%2", "c"); }
		if( "c".equals(e) ) { VarMonitor.let("%2", "c"); }
		
		// Both values are read after the bindings above, so a new n or c is already visible here.
		int 
			df = VarMonitor.getInteger("%1");
		double
			c = VarMonitor.getDouble("%2");
		// The texts are rebuilt only for these six events. Any other event still returns true but
		// leaves %12 and %13 as they were.
		if( "n".equals(e) || "nEdit".equals(e) ||
			"nTimer".equals(e) || "c".equals(e) ||
			"cEdit".equals(e) || "show".equals(e) ) {
			String
				cText = TexVarMonitor.double2String(c, 1, false, false, false, true),
				leftText = "\\color{#FF0000} \\( Z ~ N(0, 1) \\) \\\\" +
				"\\array{}{l}{ " +
				"\\\\P(Z \\lt c) & \\hspace{-1} {}={} P(Z \\lt " + cText + ") \\\\" +
				" & \\hspace{-1} {}={} " + TexVarMonitor.double2String( ProbStat.ndtr(c), 3, false, false, false, true ) + "." +
				"}";
			VarMonitor.setString("%12", leftText);
			String
				rightText = "\\( \\color{#0000FF} T ~ t_n, \\) that is " +
				"\\( \\color{#0000FF} T ~ t_{" + df + "} \\) \\\\" +
				"\\color{#0000FF} \\array{}{l}{ \\\\" +
				" P(T \\lt c) & \\hspace{-1} {}={} P(T \\lt " + cText + ") \\\\" +
				" & \\hspace{-1} {}={} " + TexVarMonitor.double2String( ProbStat.stdtr(df, c), 3, false, false, false, true ) + "." +
				"}";
			VarMonitor.setString("%13", rightText);
		}	
		return true;
	}
}
