/*
 * Draws the same density plot with tails cut at ±1.13 and filled, this time labelling each tail
 * area in red as P/2 = 0.04. Cut markers read -1.75 and 1.75, and the cut lines are gray. There
 * are no z or rejection-region markers. graphInit sets everything once, and graphFunc supplies the
 * curve.
 */
package products.ProbStat.demo.TestMeanVarKn.concepts1;

import com.cynodor.lib.Math;
import com.cynodor.tex.TexVarMonitor;
import com.cynodor.tex.graphXY.Curve;
import com.cynodor.tex.graphXY.GraphXYDesc;
import com.cynodor.tex.graphXY.Line;
import com.cynodor.tex.graphXY.Marker;
import com.cynodor.tex.graphXY.XY;

import java.awt.Color;

public class sol2Graph extends GraphXYDesc {
	Marker max, mbx, may, mby;
	Line la, lb;
	Curve c1, c2, c3;

	public void graphInit() {
		g.activePoint.dynamic=false;

		g.xAxes.ticksAuto = false;
		g.xAxes.beg = -2.2;
		g.xAxes.end = 2.2;
		g.xAxes.ticksAxes = false;
		g.xAxes.ticksDigAxes = false;
		
		g.yAxes.ticksAuto = false;
		g.yAxes.beg = -0.15;
		g.yAxes.end = 0.5;
		g.yAxes.ticksAxes = false;
		g.yAxes.ticksDigAxes = false;
		
		la = new Line();
		g.lines.addElement(la);
		lb = new Line();
		g.lines.addElement(lb);
		lb.dynamic=false;
		// Gray lines here, red in the other two graphs.
		la.color=Color.gray;
		lb.color=Color.gray;
		
		// No foreColor is set on these markers, so they keep Marker's default colour.
		max = new Marker();
		g.markers.addElement(max);
		max.dotR = 2;
		max.dynamic=false;
		max.t="-1.75";

		mbx = new Marker();
		g.markers.addElement(mbx);
		mbx.dotR = 2;
		mbx.dynamic=false;
		mbx.t="1.75";

		may = new Marker();
		g.markers.addElement(may);
		may.tex = "\\( \\color{#FF0000} \\frac{P}{2} = 0.04 \\)";
		mby = new Marker();
		g.markers.addElement(mby);
		mby.tex="\\( \\color{#FF0000} \\frac{P}{2} = 0.04 \\)";

		c1 = new Curve();
		g.curves.addElement(c1);
		c1.color = TexVarMonitor.toColor("#0000FF");
		c1.fillMode = "axes";
		c1.fillColor = TexVarMonitor.toColor("#3366FF");
		c1.dynamic = false;

		c2 = new Curve();
		g.curves.addElement(c2);
		c2.color = TexVarMonitor.toColor("#0000FF");
		c2.dynamic = false;

		c3 = new Curve();
		g.curves.addElement(c3);
		c3.color = TexVarMonitor.toColor("#0000FF");
		c3.fillMode = "axes";
		c3.fillColor = TexVarMonitor.toColor("#3366FF");
		c3.dynamic = false;

		c1.thickness = c2.thickness = c3.thickness = 2;
		

		max.yRel = mbx.yRel = 1;
		may.xRel = g.xAxes.end;
		mby.xRel = g.xAxes.beg;
		// The P/2 labels take yRel from the y-axis start, -0.15.
		may.yRel = mby.yRel = g.yAxes.beg;

		// The cut height is again about 0.211, shared by the lines and the P/2 labels.
		double zva2 = -1.13;
		double zvam2 = -zva2;
		may.x = max.x = zva2;
		mby.x = mbx.x = zvam2;
		la.x1 = zva2;
		la.x2 = zva2;
		lb.x1 = zvam2;
		lb.x2 = zvam2;
		mby.y = may.y = la.y2 = lb.y2 = Math.exp(-zva2 * zva2 / 2)	/ Math.sqrt(2 * java.lang.Math.PI);

		// c1 and c3 shade the two tails beyond ±1.13.
		c1.t1 = g.xAxes.beg;
		c1.t2 = zva2;
		c2.t1 = zva2;
		c2.t2 = zvam2;
		c3.t1 = zvam2;
		c3.t2 = g.xAxes.end;

	}

	/**
	 * Returns (x, φ(x)) for each curve parameter, ignoring i.
	 */
	public void graphFunc(int i, double x, XY xy) {
		xy.x = x;
		xy.y = Math.exp(-x * x / 2) / Math.sqrt(2 * java.lang.Math.PI);
	}
}
