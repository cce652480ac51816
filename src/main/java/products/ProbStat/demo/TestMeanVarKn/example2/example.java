/*
 * Computes the p-value of a two-sided z-test for a mean with known variance and a hypothesised
 * mean of 0. On show, or on any change or edit of n, s or b, it reads %1..%3. It stores the
 * z-statistic in %5 for the Graph class and the rounded one-tail p-value in %4. It then writes TeX
 * for the z formula, the definition of P, its value and a step-by-step derivation into %7 through
 * %11.
 */
package products.ProbStat.demo.TestMeanVarKn.example2;

import com.cynodor.browser.EventProcessor;
import com.cynodor.lib.Math;
import com.cynodor.lib.ProbStat;
import com.cynodor.tex.TexVarMonitor;

public class example extends EventProcessor {
  public boolean process(String event) {
    if ("show".equals(event)) VarMonitor.let("%1", "n");
    if ("n".equals(event)) {
      VarMonitor.let("%1", "n");
    }
    if ("show".equals(event)) VarMonitor.let("%2", "s");
    if ("s".equals(event)) {
      VarMonitor.let("%2", "s");
    }
    if ("show".equals(event)) VarMonitor.let("%3", "b");
    if ("b".equals(event)) {
      VarMonitor.let("%3", "b");
    }

    // Each listed event recomputes from the current inputs; any other event only falls through to
    // return true.
    if ("show".equals(event) || "n".equals(event) || "s".equals(event) || "b".equals(event) || "nEdit".equals(event) || "sEdit".equals(event) || "bEdit".equals(event)) {
      double x0, mean;
      int intn;
      double sigma2;

      intn = VarMonitor.getInteger("%1");
      sigma2 = VarMonitor.getDouble("%2");

      x0 = VarMonitor.getDouble("%3");
      mean = 0;

      // The standard error is sqrt(sigma2/n); x0 = 0.5, sigma2 = 4 and n = 25 give z0 = 1.25.
      double z0 = (x0 - mean) / Math.sqrt(sigma2 / intn);

      VarMonitor.setDouble("%5", z0);

      double p, pval;

      /* sf = survival function = 1 - cdf */
      p = 1 - ProbStat.ndtr(Math.abs(z0));
      // Rounds p to three decimals, for example 0.10565 to 0.106.
      pval = Math.round(1000 * p) / 1000.;

      VarMonitor.setDouble("%4", pval);

      final String xZ = TexVarMonitor.double2String(z0, 2, false, false, false, true);
      final String xP = TexVarMonitor.double2String(pval, 3, false, false, false, true);
      // The two-sided P doubles the value that was already rounded, so 0.106 gives 0.212 rather
      // than the 0.2113 that the unrounded p would give.
      final String xP2 = TexVarMonitor.double2String(2 * pval, 3, false, false, false, true);

      String out = "";
      out += "\\( z = \\frac{ \\displaystyle \\bar{x}-\\mu_0}{ \\displaystyle \\frac{\\sigma}{\\sqrt{n}}} "
                     + " = \\frac{ \\displaystyle "
                     + TexVarMonitor.double2String(x0, 3, false, false, false, true) + "}" + "{\\displaystyle "
                     + " \\frac{\\sqrt{" + TexVarMonitor.double2String(sigma2, 3, false, false, false, true) + "}}"
                     + "{\\sqrt{" + intn + "}} } = " + xZ + "\\)";

      // %7 gets the z computation; %8 to %10 get the definition of P, P with its value, and the
      // bare value; %11 gets the full chain down to 2 times p.
      VarMonitor.setString("%7", out);

      out = "\\( {\\color{#FF0000} P } = P \\left( Z {\\gt} \\lvert " + xZ + " \\rvert \\quad \\text{or} \\quad Z {\\lt} - \\lvert " + xZ + " \\rvert \\right) \\)";
      VarMonitor.setString("%8", out);

      out = "\\( {\\color{#FF0000} P } = {\\color{#FF0000}" + xP2 + "} \\)";
      VarMonitor.setString("%9", out);

      out = "\\( {\\color{#FF0000}" + xP2 + " }\\)";
      VarMonitor.setString("%10", out);

      out = "\\array{}{rl}" + "{ \\[ \\color{#FF0000} P \\] & \\hspace{-1} {}={} \\[ P \\left( Z {\\gt}"
              + " \\lvert " + xZ + " \\rvert \\quad \\text{or} \\quad Z {\\lt}"
              + " - \\lvert " + xZ + " \\rvert \\right) \\] \\\\" + " & \\hspace{-1} {}={} \\[ 2 \\cdot "
              + "P \\left( Z {\\gt} " + " \\lvert " + xZ + " \\rvert \\right) \\] \\\\"
              + " & \\hspace{-1} {}={} \\[ 2 \\cdot {\\color{#FF0000}" + xP + "} = { \\color{#FF0000} "
              + xP2 + " } \\]."
              + " }";
      VarMonitor.setString("%11", out);
    }
    return true;
  }
}
