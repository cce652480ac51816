package products.ProbStat.demo.LeastSquares.example1;

import com.cynodor.browser.EventProcessor;

public class example extends EventProcessor {
  public boolean process(String eventName) {
	// put y1-value into tex value %1
	if ("show".equals(eventName)) {
		// "show" loads all six y values; an event for one yk reloads only its own %k.
		VarMonitor.let("%1", "y1"); // this sets the value of %1 to that of the
					// expression y1
	}
	if ("y1".equals(eventName)) {
		VarMonitor.let("%1", "y1");
	}
	if ("show".equals(eventName)) {
		VarMonitor.let("%2", "y2");
	}
	if ("y2".equals(eventName)) {
		VarMonitor.let("%2", "y2");
	}
	if ("show".equals(eventName)) {
		VarMonitor.let("%3", "y3");
	}
	if ("y3".equals(eventName)) {
		VarMonitor.let("%3", "y3");
	}
	if ("show".equals(eventName)) {
		VarMonitor.let("%4", "y4");
	}
	if ("y4".equals(eventName)) {
		VarMonitor.let("%4", "y4");
	}
	if ("show".equals(eventName)) {
		VarMonitor.let("%5", "y5");
	}
	if ("y5".equals(eventName)) {
		VarMonitor.let("%5", "y5");
	}
	if ("show".equals(eventName)) {
		VarMonitor.let("%6", "y6");
	}
	if ("y6".equals(eventName)) {
		VarMonitor.let("%6", "y6");
	}
	
	// Edit events do not reload %k but still refit from whatever %1..%6 hold now.
	if (("show".equals(eventName)) || ("y1".equals(eventName))
	 || ("y2".equals(eventName))
	|| ("y3".equals(eventName))
	|| ("y4".equals(eventName))
	|| ("y5".equals(eventName))
	|| ("y6".equals(eventName))
	|| ("y1Edit".equals(eventName))
	|| ("y2Edit".equals(eventName))
	|| ("y3Edit".equals(eventName))
	|| ("y4Edit".equals(eventName))
	|| ("y5Edit".equals(eventName))
	|| ("y6Edit".equals(eventName))) {
	   // Make provision for 6 data points as a default:
	   double x[] = new double[7];   // data point in x
	   int n=6, k;                   // number of data points
	   
	   
	double m,b,sumx=0.0,sumy=0.0,sumsqx=0.0,sumxy=0.0;
	double xLeft,xRight;
	// These x values are fixed and equal those in concepts1, so none of the six differ in y alone
	// and the slope divisor is never zero.
	x[1] = -9.0;
	x[2] = -5.5;
	x[3] = -1.5;
	x[4] = 2.0;
	x[5] = 6.0;
	x[6] = 9.0;
	
	for (k=1;k<=n;k++)
	{
	// %k must already hold point k's y value; the loop also moves marker myk to that point.
	double yy = VarMonitor.getDouble("%"+ k);
	 VarMonitor.setDouble("my"+k+".x", x[k]);
	 VarMonitor.setDouble("my"+k+".y", yy);
	  sumx=sumx+x[k];
	  sumy=sumy+yy;
	  sumsqx=sumsqx+x[k]*x[k];
	  sumxy=sumxy+x[k]*yy;
	}
	m=(sumxy-sumx*sumy/n)/(sumsqx-(sumx*sumx/n));
	b=sumy/n-m*sumx/n;
	
	
	xLeft = -10;
	xRight = 10;
	
	VarMonitor.setDouble("%7", xLeft); // put values for Line 0 using %7 - %10
	VarMonitor.setDouble("%8", (m*xLeft) + b); // and begining and ending points 
	VarMonitor.setDouble("%9", xRight);
	VarMonitor.setDouble("%10", (m*xRight) + b);
 }
 // Returns true for every event name, handled or not.
 return true;
 }
}
