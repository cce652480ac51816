/*
 * Plots one Student-t density curve with 8 degrees of freedom over fixed axes from -4.5 to 4.5.
 * graphInit sets up the axes and the single blue curve, graphLoop sets n, and graphFunc returns
 * tDensity(n, x) for each x the curve samples.
 */
package products.ProbStat.demo.t_Distrbtn.concepts1;

import com.cynodor.lib.Math;
import com.cynodor.lib.ProbStat;
import com.cynodor.tex.TexVarMonitor;
import com.cynodor.tex.graphXY.Curve;
import com.cynodor.tex.graphXY.GraphXYDesc;
import com.cynodor.tex.graphXY.XY;

public class Graph extends GraphXYDesc {
	Curve 
		c1, c2, c3;
	int n;

	public void graphInit() {
		g.activePoint.dynamic = false;
		
		g.xAxes.ticksAuto = false;
		g.xAxes.beg = -4.5;
		g.xAxes.end =  4.5;
		g.xAxes.ticksAxes    = false;
		g.xAxes.ticksDigAxes = false;
		
		g.yAxes.ticksAuto = false;
		g.yAxes.beg = -0.15;
		g.yAxes.end = 0.5;
		g.yAxes.ticksAxes    = false;
		g.yAxes.ticksDigAxes = false;
		
		c1 = new Curve();
		g.curves.addElement( c1 );
		c1.color = TexVarMonitor.toColor("#0000FF");
		c1.thickness = 2;
		c1.points = 150;
		// The curve is sampled across the full x range, so its 150 points are spread from -4.5 to
		// 4.5.
		c1.t1 = g.xAxes.beg;
		c1.t2 = g.xAxes.end;
	}

	/**
	 * The halves use 2.0, so odd n gives half-integer gamma arguments, with no integer truncation.
	 * At x = 0 the power factor is 1, so only the constant gamma(4.5)/(sqrt(8*PI)*gamma(4))
	 * remains for n = 8.
	 */
	public double tDensity(int n, double x) {
		/*
		| Student-T Distribution density:
		| f(x) = gamma((n+1)/2)/(sqrt(n*PI)*gamma(n/2))*(1+x**2/n)**(-(n+1)/2)
		*/
		return ProbStat.gamma((n+1)/2.0)
		/ (Math.sqrt(Math.PI * n) * ProbStat.gamma(n/2.0)) *
		Math.pow(1+x*x/n, -(n+1)/2.0);
	}
	
	public void graphLoop() {
		// graphFunc reads this field instead of taking n as an argument, so it must be set before
		// the curve is evaluated.
		n = 8;
		
	}

	public void graphFunc(int index, double x, XY xy) {
		xy.x = x;
		xy.y = tDensity(n, x);
	}
}
