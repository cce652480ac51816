/*
 * On "show", works the stored problem. It recomputes z from x̄, μ0, σ² and n and writes z back to
 * %6. It then builds the TeX strings %21 and %23 to %27 for the z formula, the P-value expression
 * and the steps ending at P = a.
 */
package products.ProbStat.demo.TestMeanVarKn.problem2;

import com.cynodor.browser.EventProcessor;
import com.cynodor.lib.Math;
import com.cynodor.tex.TexVarMonitor;

public class solution
extends EventProcessor 
{
  public boolean process(String event)
  {
    if ("show".equals(event))
    {
      //= setup problem =  
      
     // %n = 
      int  n =VarMonitor.getInteger("%2");

     // %s1 = 
      double s1=VarMonitor.getDouble("%4");

     // %m0 = 
      double m0=VarMonitor.getDouble("%3");
    
     // %a = 
      double a =VarMonitor.getDouble("%5");
    
      double x1=VarMonitor.getDouble("%7");
    
    //= Solution ====================
    
  //%z = 
      double z = (x1-m0)/Math.sqrt(s1/n);
      // Overwrites the critical value that generation left in %6 with the signed z, which equals
      // tail·z1 up to rounding. For example, x1 = 1.784, m0 = 1, s1 = 4 and n = 25 give z =
      // 0.784/0.4 = 1.96.
      VarMonitor.setDouble("%6", z);
      
      String ss= TexVarMonitor.double2String(z,2,false,false,false,true);      
      String sa= TexVarMonitor.double2String(a,3,false,false,false,true);
      // a/2 is the one-tail area in the last step of %27. There 2·(a/2) = a holds because x̄ was
      // generated on the critical boundary.
      String sae2= TexVarMonitor.double2String(a/2,4,false,false,false,true);
  
      // When μ0 is within 0.001 of zero, the subtraction term is dropped and the numerator shows
      // only x̄.
      String ax= Math.abs(m0)<0.001?"":
         TexVarMonitor.double2String(-m0,3,false,false,true,true);
      
      String s = "\\( z = "+
      "\\frac{ \\displaystyle \\bar{x}-\\mu_0}{ \\displaystyle \\frac{\\sigma}{\\sqrt{n}}}"+
      "  = "+
      "\\frac{ \\displaystyle "+TexVarMonitor.double2String(x1,3,false,false,false,true)+ax+
      "}{ \\displaystyle \\frac{\\sqrt{"+TexVarMonitor.double2String(s1,3,false,false,false,true)+"}}"+
      "{\\sqrt{"+n+"}} } = "+
      TexVarMonitor.double2String(z,2,false,false,false,true)+". \\)";
      
      //# %23 =
      VarMonitor.setString("%23", s);
      
      //# %24 =
      VarMonitor.setString("%24",
         "\\( {\\color{#FF0000} P } "+
          "= P \\left(Z {\\gt} \\lvert "+ss+" \\rvert \\quad \\text{or} \\quad"+
          " Z {\\lt} - \\lvert "+ss+" \\rvert \\right) \\)");
      
      //# %25 =
      VarMonitor.setString("%25", 
         "\\( {\\color{#FF0000} P } = {\\color{#FF0000}"+ sa+"} \\)");
        
      //# %26 =
      VarMonitor.setString("%26",
         "\\( {\\color{#FF0000}"+ sa +" }\\)");
      
      //# steps to probability
      //# %27 =
      VarMonitor.setString("%27","\\array{}{rl}"+
         "{ \\[ \\color{#FF0000} P \\] & \\hspace{-1} {}={} "+
         "\\[ P \\left( Z {\\gt} \\lvert "+ss+
         " \\rvert \\quad \\text{or} \\quad Z {\\lt} - "+
         "\\lvert "+ss+" \\rvert \\right) \\]"+
         " \\\\"+" & \\hspace{-1} {}={} \\[ 2 \\cdot P \\left( Z {\\gt} "+
         " \\lvert "+ss+" \\rvert \\right) \\]"+
         " \\\\"+" & \\hspace{-1} {}={} \\[ 2 \\cdot "+
         "{\\color{#FF0000}"+sae2+"} = { \\color{#FF0000} "+ sa+" }"+
         " \\]."+
         " }");

      // %21 = 
      VarMonitor.setString("%21","Answer: \\( P= "+ sa+"\\).");
    }
    return true;
  }
}
