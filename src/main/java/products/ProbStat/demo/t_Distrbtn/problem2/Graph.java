/*
 * Draws a Student-t density with n-1 degrees of freedom, split at -c and c into a filled left
 * tail, an unfilled middle and a filled right tail. Vertical lines and markers sit at both cuts.
 * graphInit sets fixed axes and creates two lines, four markers and three curves. graphLoop reads
 * c from %6, n from %2 and the tail label from %5, then moves every element. graphFunc evaluates
 * the same density for all three curves, which differ only in their t1..t2 range.
 */
package products.ProbStat.demo.t_Distrbtn.problem2;

import com.cynodor.lib.Math;
import com.cynodor.lib.ProbStat;
import com.cynodor.tex.TexVarMonitor;
import com.cynodor.tex.graphXY.Curve;
import com.cynodor.tex.graphXY.GraphXYDesc;
import com.cynodor.tex.graphXY.Line;
import com.cynodor.tex.graphXY.Marker;
import com.cynodor.tex.graphXY.XY;

public class Graph extends GraphXYDesc {
	Marker
		max, mbx, may, mby;
	Line
		la, lb;
	Curve
		c1, c2, c3;
	int n;

	public void graphInit() {
		g.activePoint.dynamic = false;
		
		g.xAxes.ticksAuto = false;
		g.xAxes.beg = -3.0;
		g.xAxes.end =  3.0;
		g.xAxes.ticksAxes    = false;
		g.xAxes.ticksDigAxes = false;
		
		g.yAxes.ticksAuto = false;
		g.yAxes.beg = -0.15;
		g.yAxes.end = 0.5;
		g.yAxes.ticksAxes    = false;
		g.yAxes.ticksDigAxes = false;
		// lines: la, lb
		la = new Line();
		g.lines.addElement( la );
		
		lb = new Line();
		g.lines.addElement( lb );
		
		// markers: max, mbx, may, mby
		max = new Marker();
		g.markers.addElement( max );
		max.dotR = 2;
		
		mbx = new Marker();
		g.markers.addElement( mbx );
		mbx.dotR = 2;
		
		may = new Marker();
		may.foreColor = TexVarMonitor.toColor("#FF0000");
		g.markers.addElement( may );
			
		mby = new Marker();
		mby.foreColor = TexVarMonitor.toColor("#FF0000");
		g.markers.addElement( mby );
		// curves: c1, c2, c3
		c1 = new Curve();
		g.curves.addElement( c1 );
		c1.color = TexVarMonitor.toColor("#0000FF");
		// The "axes" fill mode on c1 and c3 shades the tails, while c2 has no fill.
		c1.fillMode = "axes";
		c1.fillColor = TexVarMonitor.toColor("#0000FF");
		
		c2 = new Curve();
		g.curves.addElement( c2 );
		c2.color = TexVarMonitor.toColor("#0000FF");
		
		c3 = new Curve();
		g.curves.addElement( c3 );
		c3.color = TexVarMonitor.toColor("#0000FF");
		c3.fillMode = "axes";
		c3.fillColor = TexVarMonitor.toColor("#0000FF");
		
		max.yRel = mbx.yRel = 1.0;
		may.xRel = g.xAxes.end;
		mby.xRel = g.xAxes.beg;
		may.yRel = mby.yRel = - 1.0;
		
		// Only the outer ends are fixed here. The inner ends c1.t2, c2.t1, c2.t2 and c3.t1 are set
		// on every loop from c.
		c1.t1 = g.xAxes.beg;
		c3.t2 = g.xAxes.end;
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
	
	public void graphLoop() {
		// Math.abs makes c non-negative, so -c is always the left cut. For example, %6 = -1.5
		// gives cuts at -1.5 and 1.5.
		double c = Math.abs( VarMonitor.getDouble("%6") );
		max.x = may.x = -c;
		la.x1 = la.x2 = -c;
		mbx.x = mby.x = c;
		lb.x1 = lb.x2 = c;
		n = VarMonitor.getInteger("%2");
		// The density is symmetric in x, so both heights are equal. The line tops and markers land
		// on the curve because they use the same n-1 degrees as graphFunc.
		may.y = la.y2 = tDensity( n-1, -c );
		mby.y = lb.y2 = tDensity( n-1, c );
		// max, mbx: -c, c
		String cStr = TexVarMonitor.double2String( c, 2, false, false, false, true );
		max.t = "-" + cStr;
		mbx.t = cStr;
		// Each tail is labelled with half of %5. For example, %5 = 0.10 labels each side 0.05.
		may.t = mby.t = TexVarMonitor.double2String( VarMonitor.getDouble("%5")/2, 3, false, false, false, true );
		
		// For c = 1.5 the curves cover -3..-1.5, -1.5..1.5 and 1.5..3, which together span the
		// whole x axis.
		c1.t2 = -c;
		c2.t1 = -c; c2.t2 = c;
		c3.t1 = c;
	}

	public void graphFunc(int index, double x, XY xy) {
		xy.x = x;
		xy.y = tDensity(n-1, x);
	}
}
