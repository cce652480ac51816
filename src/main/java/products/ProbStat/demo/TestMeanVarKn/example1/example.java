/*
 * Recomputes a two-sided z-test for a mean with known variance whenever the page is shown or one
 * of the inputs n, s, a or b changes or is edited. It reads the sample size, variance, alpha and
 * sample mean, then derives the critical value and the z-statistic. It stores these in %5 and %6
 * for the Graph class and writes a TeX explanation ending in the decision to %7. The hypothesised
 * mean is fixed at 0.
 */
package products.ProbStat.demo.TestMeanVarKn.example1;

import com.cynodor.browser.EventProcessor;
import com.cynodor.lib.Math;
import com.cynodor.lib.ProbStat;
import com.cynodor.tex.TexVarMonitor;

public class example extends EventProcessor {
  public boolean process(String event) {
    // On show, all four let calls run; after that, an input's own event repeats only its own
    // binding.
    if ("show".equals(event)) VarMonitor.let("%1", "n");
    if ("n".equals(event)) {
      VarMonitor.let("%1", "n");
    }
    if ("show".equals(event)) VarMonitor.let("%2", "s");
    if ("s".equals(event)) {
      VarMonitor.let("%2", "s");
    }

    if ("show".equals(event)) VarMonitor.let("%3", "a");
    if ("a".equals(event)) {
      VarMonitor.let("%3", "a");
    }
    if ("show".equals(event)) VarMonitor.let("%4", "b");
    if ("b".equals(event)) {
      VarMonitor.let("%4", "b");
    }


    // Any show, value or edit event recomputes everything below from the current values of %1..%4.
    if ("show".equals(event) || "n".equals(event) || "s".equals(event) || "a".equals(event) || "b".equals(event) || "nEdit".equals(event) || "sEdit".equals(event)
            || "aEdit".equals(event)
            || "bEdit".equals(event)) {
      double x0, mean;
      int intn;
      double sigma2;
      double a;
      intn = VarMonitor.getInteger("%1");
      sigma2 = VarMonitor.getDouble("%2");
      a = VarMonitor.getDouble("%3");

      x0 = VarMonitor.getDouble("%4");
      mean = 0;

      // compute critical value
      a = a/2;
      double z_alphaHalf = 1 - a;
      z_alphaHalf = ProbStat.ndtri(z_alphaHalf);

      VarMonitor.setDouble("%5", z_alphaHalf);

      double z0;
      // sigma2 is the variance, so sqrt(sigma2/n) is the standard error. For example, x0 = 0.5,
      // sigma2 = 4 and n = 25 give 0.5/0.4 = 1.25. The division is in double, so n = 0 gives an
      // infinite divisor and z0 = 0 for any nonzero x0.
      z0 = (x0 - mean) / Math.sqrt(sigma2 / intn);

      // store the z-statistic
      VarMonitor.setDouble("%6", z0);

      // a now holds alpha/2, so doubling it recovers alpha for display.
      final double alphax2 = 2 * a;
      final String xAlpha2 = TexVarMonitor.double2String(a, 3, false, false, false, true);
      final String x2Alpha2 = TexVarMonitor.double2String(alphax2, 3, false, false, false, true);
      final String xZAlphaHalf2String = TexVarMonitor.double2String(z_alphaHalf, 3, false, false, false, true);
      String out = "";

      out += "\\( \\alpha = " + x2Alpha2 + ", \\)" + " \\; \\( \\frac{\\alpha}{2} = " + xAlpha2 + ", \\)" + " \\; \\( {\\color{#FF0000} z_{\\frac{\\alpha}{2}}} = {\\color{#FF0000}z_{"
              + xAlpha2 + "}} = "
              + "{\\color{#FF0000}" + xZAlphaHalf2String + "} . \\) \\\\";

      out += "\\text{ Compute the $z$-statistic: } \\" + "[ z = \\frac{ \\displaystyle \\bar{x}-\\mu_0}{ \\displaystyle \\frac{\\sigma}{\\sqrt{n}}} "
              + " = \\frac{ \\displaystyle "
              + TexVarMonitor.double2String(x0, 3, false, false, false, true) + "}"
              + "{ \\displaystyle \\frac{\\sqrt{" + TexVarMonitor.double2String(sigma2, 3, false, false, false, true) + "}}"
              + "{\\sqrt{" + intn + "}} } = " + TexVarMonitor.double2String(z0, 2, false, false, false, true) + ". \\]";

      // Because the test is strict, |z0| equal to the critical value is rejected, and a NaN z0
      // also takes the reject branch. With 1.25 against 1.96, the hypothesis is kept.
      if (Math.abs(z0) < z_alphaHalf) {
        out += "Decision: the null hypothesis is not rejected at the \\( \\alpha = " + x2Alpha2 + "\\) level of significance.";
      } else {
        out += "Decision: the null hypothesis is rejected at the \\( \\alpha = " + x2Alpha2 + "\\) level of significance.";
      }
      // set text
      VarMonitor.setString("%7", out);

    }
    // Returns true for every event, whether or not it was handled.
    return true;
  }
}
