package products.ProbStat.demo.TestMeanVarKn.problem1;

import com.cynodor.browser.EventProcessor;
import com.cynodor.lib.ProbStat;
import com.cynodor.tex.TexVarMonitor;

 /**
  * Builds a two-sided z-test on a mean with known variance. The right decision is picked first and
  * the sample mean is then built to match it.
  */
 public class problem extends EventProcessor {
   public problem() {} // constructor
   public boolean process(String type) {
     if ("generate".equals(type)) { // generate all random numbers randomly:
       int alt=(int)(com.cynodor.lib.Math.random()*2); // right answer: 0=>reject H_0, 1=>do not reject H_0
       // Ranges: n 5..30, mu0 -2..2 in steps of 0.25, sigma2 1..9, alpha 0.10..0.20, m 0.15..0.85.
       int n=5+(int)(com.cynodor.lib.Math.random()*26); // sample size
       double mu0=-2+0.25*(int)(com.cynodor.lib.Math.random()*17); // hypothetical expected value
       double sigma2=1+0.05*(int)(com.cynodor.lib.Math.random()*161); // population (actual) variance   
       double a=0.1+0.01*(int)(com.cynodor.lib.Math.random()*11); // alpha: probability of Type I error, the level of significance 
       double m=0.15+0.01*(int)(com.cynodor.lib.Math.random()*71); // relative offset of the sample mean from the critical value
       int beta=(int)(com.cynodor.lib.Math.random()*2); // side: 0-left, 1-right (of the hypothetical)
       // compute the input data:
       double zk=ProbStat.ndtri(1-a/2); // normal distribution k-value = z-value for the hypothesis testing  
       double x=0;
       // The z-statistic of x is zk(1+m) in size when rejecting and zk(1-m) otherwise, so it falls
       // outside or inside the critical value by the factor m. Example: mu0=0, sigma2=4, n=16,
       // zk=1.645, m=0.5, right side: x=1.234, which rounds to 1.23, so z=2.46.
       if (alt==0 && beta==0) x=mu0-zk*(1+m)*com.cynodor.lib.Math.sqrt(sigma2/n); //  left
       if (alt==0 && beta==1) x=mu0+zk*(1+m)*com.cynodor.lib.Math.sqrt(sigma2/n); //  right
       if (alt==1 && beta==0) x=mu0-zk*(1-m)*com.cynodor.lib.Math.sqrt(sigma2/n); //  left
       if (alt==1 && beta==1) x=mu0+zk*(1-m)*com.cynodor.lib.Math.sqrt(sigma2/n); //  right
       // Rounding moves x by at most 0.005. The smallest gap to the critical value is
       // 0.15*1.282*1/sqrt(30), about 0.035, so rounding cannot flip the decision.
       x=0.01*com.cynodor.lib.Math.round(100*x); // round to 2 decimals
       VarMonitor.setInteger("%1",alt);         
       VarMonitor.setInteger("%2",n);                       
       VarMonitor.setDouble("%3",mu0);   
       VarMonitor.setDouble("%4",sigma2);   
       VarMonitor.setDouble("%5",a); 
       // Graph reads %8 to place the rejection boundaries.
       VarMonitor.setDouble("%8",zk); // z-value for the hypothesis testing
       VarMonitor.setDouble("%9",x); // average mean for the simulation 
     }
     if ("show".equals(type)) {  
       VarMonitor.setBoolean("hidden",true);
       // Clears the answer text left from a previous problem.
       VarMonitor.setNull("%21");
       int n=VarMonitor.getInteger("%2");
       double sig=VarMonitor.getDouble("%4");
       double mu0=VarMonitor.getDouble("%3");
       double a=VarMonitor.getDouble("%5");
       double avm=VarMonitor.getDouble("%9");
       VarMonitor.setString("%14",  "x_1, x_2, ..., x_{"+n+"}");
       VarMonitor.setString("%15",  "\\sigma^2 = "+TexVarMonitor.double2String(sig,3,false,false,false,true));
       String mu=TexVarMonitor.double2String(mu0,3,false,false,false,true);
       VarMonitor.setString("%16",  "H_0: \\quad \\mu = "+mu);
       VarMonitor.setString("%17",  "H_a: \\quad \\mu \\neq "+mu);
       VarMonitor.setString("%18",  TexVarMonitor.double2String(a,3,false,false,false,true));
       VarMonitor.setString("%19",  "\\bar{x} = "+TexVarMonitor.double2String(avm,3,false,false,false,true));
       }
    // editX is read as a one-sided alpha: 0.05 gives z of about 1.64.
    if ("show".equals(type) || "editX".equals(type)) {  
         String z=TexVarMonitor.double2String(ProbStat.ndtri(1-VarMonitor.getDouble("editX")),2,false,false,false,true);
         VarMonitor.setString("%22","{\\color{#FF0000}z_{\\alpha}} = {\\color{#FF0000}"+z+"}.");
     } 
     // If ansB matches neither answer, %21 is set to the empty string.
     if ("Rej".equals(type) || "noRej".equals(type) || "hidden".equals(type)) { 
       String out="";
       if ("Rej".equals(VarMonitor.getString("ansB")))
           out="Your Answer:   Reject H_0.";
       if ("noRej".equals(VarMonitor.getString("ansB")))
           out="Your Answer:   Do not reject H_0.";
       VarMonitor.setString("%21",out);
     }
     if ("ShowAnswer".equals(type))  {
       // %1 holds alt from "generate"; 0 means reject.
       if  (VarMonitor.getInteger("%1")==0) { // reject H_0
         VarMonitor.setString("%21","Right Answer:   Reject H_0.");
         VarMonitor.setBoolean("Rej",true); 
       } else { //do not reject
         VarMonitor.setString("%21","Right Answer:   Do not reject H_0.");
         VarMonitor.setBoolean("noRej",true);
       }
     }  
     if ("CheckAnswer".equals(type)) { 
       String right; if (VarMonitor.getInteger("%1")==0)  right="Rej"; else right="noRej";
       // %99 is true only when the chosen answer equals the generated one.
       VarMonitor.setBoolean("%99", right.equals(VarMonitor.getString("ansB"))); 
     }
    return true;
    } // process() method
  } // problem class, derived from EventProcessor
