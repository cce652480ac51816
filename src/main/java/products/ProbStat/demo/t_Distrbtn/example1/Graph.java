/*
 * Draws the Student-t density with n degrees of freedom in blue and the standard normal density in
 * red, with a gray vertical line and a marker at the cut-off c. graphLoop reads n and c from
 * VarMonitor slots %1 and %2 and moves the line and marker. graphFunc picks the density from the
 * curve index it receives. The ids given in graphInit must therefore match the branches tested
 * there.
 */
package products.ProbStat.demo.t_Distrbtn.example1;

import com.cynodor.lib.Math;
import com.cynodor.lib.ProbStat;
import com.cynodor.tex.TexVarMonitor;
import com.cynodor.tex.graphXY.Curve;
import com.cynodor.tex.graphXY.GraphXYDesc;
import com.cynodor.tex.graphXY.Line;
import com.cynodor.tex.graphXY.Marker;
import com.cynodor.tex.graphXY.XY;

import java.awt.Color;

public class Graph extends GraphXYDesc {
	Curve
		c1, c2;
	Line l1;
	Marker mC;
	int n;
	double c;

	public void graphInit() {
		g.activePoint.dynamic = false;
		
		g.xAxes.ticksAuto = false;
		g.xAxes.beg = -4.0;
		g.xAxes.end = 4.0;
		g.xAxes.ticksAxes    = false;
		g.xAxes.ticksDigAxes = false;
		
		g.yAxes.ticksAuto = false;
		g.yAxes.beg = -0.03;
		g.yAxes.end = 0.43;
		g.yAxes.ticksAxes    = false;
		g.yAxes.ticksDigAxes = false;
		// line l1 and marker mC at x = c
		mC = new Marker();
		mC.dotR = 2;
		mC.tex = "\\( c \\)";
		g.markers.addElement( mC );
		
		l1 = new Line();
		g.lines.addElement( l1 );
		// A line with no points set yet; graphLoop gives it both end points each time it runs.
		l1.color = Color.gray;
		// c1 : tDensity(n, x), c2: normal(x)
		c1 = new Curve();
		g.curves.addElement( c1 );
		c1.id = 1;
		c1.color = TexVarMonitor.toColor("#0000FF");
		c1.thickness = 2.0;
		c1.points = 150;
		
		c2 = new Curve();
		g.curves.addElement( c2 );
		c2.id = 2;
		c2.color = TexVarMonitor.toColor("#FF0000");
		c2.thickness = 2.0;
		c2.points = 150;
		
		// Both curves share one sampling range, the whole x axis, so they can be compared point by
		// point.
		c1.t1 = c2.t1 = g.xAxes.beg;
		c1.t2 = c2.t2 = g.xAxes.end;
	}

	public double tDensity(int n, double x) {
		/*
		| Student-T Distribution density:
		| f(x) = gamma((n+1)/2)/(sqrt(n*PI)*gamma(n/2))*(1+x**2/n)**(-(n+1)/2)
		*/
		return ProbStat.gamma((n+1)/2.0)
		/ (Math.sqrt(Math.PI * n) * ProbStat.gamma(n/2.0)) *
		Math.pow(1+x*x/n, -(n+1)/2.0);
	}

	/**
	 * Computes e^(-x*x/2)/sqrt(2*PI). At x = 0 this is about 0.399, which stays under the y-axis
	 * top of 0.43.
	 */
	public double normal(double x) {
		/*
		| Normal Distribution density:
		| f(x) = exp(-x*x/2)/Sqrt(2*PI)
		*/
		return 1/Math.sqrt(2 * Math.PI) *
		Math.pow(java.lang.Math.E, -x*x/2.0);
	}
	
	public void graphLoop() {
		n = VarMonitor.getInteger("%1");
		c = VarMonitor.getDouble("%2");
		//x= c
		l1.x1 = mC.x = c;
		l1.y1 = mC.y = 0.0;
		l1.x2 = mC.xRel = c;
		// The line reaches the higher of the two densities at c, so it always touches the upper
		// curve. Near 0 that is the normal density, and far out in the tails it is the t density.
		l1.y2 = Math.max(normal(c), tDensity(n, c)); mC.yRel = 1.0;
	}

	public void graphFunc(int index, double x, XY xy) {
		// The index matches c1.id or c2.id. Any other index leaves xy unchanged.
		if (index == 1) {
			xy.x = x;
			xy.y = tDensity(n, x);
		}
		if (index == 2) {
			xy.x = x;
			xy.y = normal(x);
		}
	}
}
