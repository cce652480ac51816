/*
 * Builds the worked solution for the generated test. It reads the sample size, variance,
 * hypothetical mean, alpha, critical value and sample mean from the shared variable store,
 * computes the z-statistic and writes it to "%6", where the graph places its z marker. It then
 * assembles one TeX string into "%23" and sets the final answer text in "%21". Only the "show"
 * event does any work.
 */
package products.ProbStat.demo.TestMeanVarKn.problem1;

import com.cynodor.browser.EventProcessor;
import com.cynodor.tex.TexVarMonitor;

 public class solution extends EventProcessor {
   public solution() {} // constructor
   public boolean process(String type) {
     if ("show".equals(type)) {  
       int n=VarMonitor.getInteger("%2");
       double sig=VarMonitor.getDouble("%4");
       double mu0=VarMonitor.getDouble("%3");
       double a=VarMonitor.getDouble("%5");
       double zk=VarMonitor.getDouble("%8");
       double avm=VarMonitor.getDouble("%9");
       // compute the z-statistics and print out the solution:
       double z=(avm-mu0)/com.cynodor.lib.Math.sqrt(sig/n);
       VarMonitor.setDouble("%6",z); // z-statistics
       
       String alfa=TexVarMonitor.double2String(a,3,false,false,false,true);
       String alfa2=TexVarMonitor.double2String(a/2,3,false,false,false,true);
       
       String out="";
       out+="\\text{ Since } \\( \\alpha = "+alfa+", \\) \\; ";
       out+="\\( \\frac{\\alpha}{2} = "+alfa2+", \\) \\; ";
       out+=" \\( {\\color{#FF0000} z_{\\frac{\\alpha}{2}}} = "+"{\\color{#FF0000}z_{";
       out+=alfa2+"}} = "+"{\\color{#FF0000}";
       out+=TexVarMonitor.double2String(zk,2,false,false,false,true)+"} . \\) \\\\"; 
       out+="\\text{ Compute the $z$-statistic: } ";
       out+="\\[ z = \\frac{ \\displaystyle \\bar{x}-\\mu_0}{ \\displaystyle \\frac{\\sigma}{\\sqrt{n}}} ";
       out+=" = \\frac{ \\displaystyle "+TexVarMonitor.double2String(avm,3,false,false,false,true);
       // The negated μ0 is appended straight after x̄, so the numerator reads as x̄ minus μ0; this
       // call alone sets the fourth flag.
       out+=TexVarMonitor.double2String(-mu0,3,false,false,true,true);
       out+="}{ \\displaystyle \\frac{\\sqrt{"+TexVarMonitor.double2String(sig,3,false,false,false,true)+"}}";
       out+="{\\sqrt{"+n+"}} } = "+TexVarMonitor.double2String(z,2,false,false,false,true)+". \\]";
       // The decision comes from the stored answer flag "%1", not from comparing z with the
       // critical value.
       if (VarMonitor.getInteger("%1")==0) { // reject H_0
         out+="Decision: the null hypothesis is rejected at the \\( \\alpha = "+alfa+"\\) level of significance.";
         VarMonitor.setString("%21","Answer:   Reject H_0.");
       } else { //do not reject
         out+="Decision: the null hypothesis is not rejected at the \\( \\alpha = "+alfa+"\\) level of significance.";
         VarMonitor.setString("%21","Answer:   Do not reject H_0.");
       }
     VarMonitor.setString("%23",out);  // whole solution 
     }         
    return true;
   } // process() method
 } // solution class, derived from EventProcessor
