/*
 * Drives one randomized two-sided z-test exercise through named events. "generate" draws the
 * parameters and stores them in %1 to %7. "show" reads them back to build the TeX problem
 * statement, so it needs a prior generate. "editX" recomputes a tail probability for editX.
 * "ansS", "ShowAnswer" and "CheckAnswer" echo, reveal and grade the answer in ansS, whose correct
 * value is a.
 */
package products.ProbStat.demo.TestMeanVarKn.problem2;

import com.cynodor.browser.EventProcessor;
import com.cynodor.lib.Math;
import com.cynodor.lib.ProbStat;
import com.cynodor.tex.TexVarMonitor;

public class problem
extends EventProcessor 
{
  public boolean process(String event)
  {
    if ("generate".equals(event))
    {
      int    tail= Math.random()>0.5?1:-1;
      // For a draw in [0,1), n runs 5..30, m0 runs -2..2 in steps of 0.25, s1 runs 1..9 in steps
      // of 0.05, and a runs 0.10..0.20 in steps of 0.01.
      int    n  = 5+(int)(Math.random()*26);
      double m0 =-2+(int)(Math.random()*17)*0.25;
      double s1 = 1+(int)(Math.random()*161)*0.05;    
      double a  = 0.1+(int)(Math.random()*11)*0.01;    
      double z1 = ProbStat.ndtri(1-a/2);
      // x̄ sits exactly on the critical value of the chosen side, so the two-sided P-value equals
      // a. For example, a = 0.05, n = 25 and s1 = 4 give z1 ≈ 1.96 and x1 = m0 ± 0.784.
      double x1 = m0+tail*z1*Math.sqrt(s1/n);
      
    //= generated variables =
      
    //%tail = 
      VarMonitor.setInteger("%1", tail); 
    //%n = 
      VarMonitor.setInteger("%2", n); 
    //%m0 = 
      VarMonitor.setDouble("%3", m0); 
    //%s1 = 
      VarMonitor.setDouble("%4", s1); 
    //%a = 
      VarMonitor.setDouble("%5", a);
    //%z1 = 
      VarMonitor.setDouble("%6", z1);
    //%x1 = 
      VarMonitor.setDouble("%7", x1);
    }
    
    if ("show".equals(event))
    {
      // Clearing both answer fields makes each shown problem start unanswered.
      VarMonitor.setNull("ansS");
      VarMonitor.setNull("%21");
      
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
      VarMonitor.setString("%14",
        "x_1, x_2, ..., x_{"+n+"}");
    
      VarMonitor.setString("%15", "\\sigma^2 = "+
      TexVarMonitor.double2String(s1,3,false,false,false,true));
    
      {
        String sm0=TexVarMonitor.double2String(m0,3,false,false,false,true);
        VarMonitor.setString("%16", "H_0: \\quad \\mu = "+
        sm0);
        VarMonitor.setString("%17", "H_a: \\quad \\mu \\neq "+
        sm0);
      }

      VarMonitor.setString("%19", "\\bar{x} = "+
      TexVarMonitor.double2String(x1,3,false,false,false,true));
    }
    
    if ("show".equals(event) || "editX".equals(event))
    {
      // 1 - ndtr(editX) is the upper-tail area to the right of editX.
      String sps= TexVarMonitor.double2String(
        1-ProbStat.ndtr(VarMonitor.getDouble("editX")),3,false,false,false,true);
      VarMonitor.setString("%22", 
        "{\\color{#FF0000}\\alpha(x)} = {\\color{#FF0000}"+sps+"}.");
    }
    
    if ("ansS".equals(event))
    //== Enter answer =======
    {
      String s="";  
      // Empty input leaves %21 blank instead of parsing a number.
      if (!VarMonitor.getString("ansS").equals(""))
      { double p1=VarMonitor.getDouble("ansS");
         String sp1=TexVarMonitor.double2String(p1,2,false,false,false,true);
         s="Your Answer: \\( P="+sp1+".\\)";
      }
      VarMonitor.setString("%21", s);
    }
    
    if ("ShowAnswer".equals(event))
    {
      double p=VarMonitor.getDouble("%5");
      String sp=TexVarMonitor.double2String(p,2,false,false,false,true);
      String s="Right Answer: \\( P="+sp+".\\)";      
      VarMonitor.setString("%21", s);
      VarMonitor.setString("ansS", sp);
    }
    
    if("CheckAnswer".equals(event))
    {
      double p1=VarMonitor.getDouble("ansS");
      double p =VarMonitor.getDouble("%5");
      // Any answer within 0.01 of a counts as correct.
      VarMonitor.setBoolean("%99",Math.abs(p1-p)<0.01);
    }
    return true;
  }
}
