/*
 * Builds a fixed least-squares demo with six red data points and the fitted line drawn in red from
 * x=-10 to 10. Six blue vertical lines join each point to the fitted value at its x. The fit is
 * computed once in graphInit from the same coordinates given to the markers.
 */
package products.ProbStat.demo.LeastSquares.concepts1;

import com.cynodor.tex.TexVarMonitor;
import com.cynodor.tex.graphXY.GraphXYDesc;
import com.cynodor.tex.graphXY.Line;
import com.cynodor.tex.graphXY.Marker;

public class Graph extends GraphXYDesc {
	 Marker  my1, my2, my3, my4, my5, my6;
		Line  l0, l1,l2,l3,l4,l5,l6;

  public void graphInit() {
    g.activePoint.dynamic = false;

    g.xAxes.beg = -12;
    g.xAxes.end = 12;
    g.xAxes.ticks1 =6;
    g.xAxes.ticks2 =1;
    g.xAxes.ticks3 =1;

    g.yAxes.beg = -12;
    g.yAxes.end = 12;
    g.yAxes.ticks1 =6;
    g.yAxes.ticks2 =1;
    g.yAxes.ticks3 = 1;

    l0 = new Line();
    g.lines.addElement(l0);
    l0.color = TexVarMonitor.toColor("#FF0000");
    l0.thickness = 1.5;

    l1 = new Line();
    g.lines.addElement(l1);
    l1.color = TexVarMonitor.toColor("#0000FF");

    l2 = new Line();
    g.lines.addElement(l2);
    l2.color = TexVarMonitor.toColor("#0000FF");

    l3 = new Line();
    g.lines.addElement(l3);
    l3.color = TexVarMonitor.toColor("#0000FF");

    l4 = new Line();
    g.lines.addElement(l4);
    l4.color = TexVarMonitor.toColor("#0000FF");

    l5 = new Line();
    g.lines.addElement(l5);
    l5.color = TexVarMonitor.toColor("#0000FF");

    l6 = new Line();
    g.lines.addElement(l6);
    l6.color = TexVarMonitor.toColor("#0000FF");

    my1 = new Marker();
    g.markers.addElement(my1);
    my2 = new Marker();
    g.markers.addElement(my2);
    my3 = new Marker();
    g.markers.addElement(my3);
    my4 = new Marker();
    g.markers.addElement(my4);
    my5 = new Marker();
    g.markers.addElement(my5);
    my6 = new Marker();
    g.markers.addElement(my6);
    my1.dotR = my2.dotR = my3.dotR = my4.dotR = my5.dotR = my6.dotR = 2;
    my1.foreColor = my2.foreColor = my3.foreColor = my4.foreColor = my5.foreColor = my6.foreColor
     = TexVarMonitor.toColor("#FF0000");


   // Make provision for 6 data points as a default:
   double x[] = new double[7];   // data point in x
   // Arrays have 7 slots because the data sits in indices 1..n and index 0 is unused.
   double y[] = new double[7];   // data point in y
   int n=6;                         // number of data points
   int k;


double m,b,sumx=0.0,sumy=0.0,sumsqx=0.0,sumxy=0.0;
double xLeft,xRight;

  x[1] = my1.x = -9.0;
  x[2] = my2.x = -5.5;
  x[3] = my3.x = -1.5;
  x[4] = my4.x = 2.0;
  x[5] = my5.x = 6.0;
  x[6] = my6.x = 9.0;

  y[1] = my1.y = -5.0;
  y[2] = my2.y = 1.0;
  y[3] = my3.y = -2.0;
  y[4] = my4.y = 2.0;
  y[5] = my5.y = 7.0;
  y[6] = my6.y = 3.0;

for (k=1;k<=n;k++)
{
  sumx=sumx+x[k];
  sumy=sumy+y[k];
  sumsqx=sumsqx+x[k]*x[k];
  sumxy=sumxy+x[k]*y[k];
}
// Slope is (Σxy − ΣxΣy/n)/(Σx² − (Σx)²/n), and the denominator is zero if all x are equal. Here
// Σx=1, Σy=6, Σx²=234.5 and Σxy=115.5, so m = 114.5/234.33 ≈ 0.489.
m=(sumxy-sumx*sumy/n)/(sumsqx-(sumx*sumx/n));
// Intercept is mean(y) − m·mean(x) = 1 − 0.489/6 ≈ 0.919.
b=sumy/n-m*sumx/n;


xLeft = -10;
xRight = 10;

l0.x1 = xLeft;
// At x=-10 this gives about -3.97, and at x=10 about 5.81.
l0.y1 = (m*xLeft) + b;
l0.x2 = xRight;
l0.y2 = (m*xRight) + b;

  // Each residual segment runs from the fitted point (x, mx+b) to the data point, e.g. at x=-9
  // from about -3.48 down to -5.
  l1.x1 = x[1]; l1.y1 = (m*x[1]) + b; l1.x2 = x[1]; l1.y2 = y[1];
  l2.x1 = x[2]; l2.y1 = (m*x[2]) + b; l2.x2 = x[2]; l2.y2 = y[2];
  l3.x1 = x[3]; l3.y1 = (m*x[3]) + b; l3.x2 = x[3]; l3.y2 = y[3];
  l4.x1 = x[4]; l4.y1 = (m*x[4]) + b; l4.x2 = x[4]; l4.y2 = y[4];
  l5.x1 = x[5]; l5.y1 = (m*x[5]) + b; l5.x2 = x[5]; l5.y2 = y[5];
  l6.x1 = x[6]; l6.y1 = (m*x[6]) + b; l6.x2 = x[6]; l6.y2 = y[6];
 }
}
