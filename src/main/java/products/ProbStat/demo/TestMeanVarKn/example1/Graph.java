/*
 * Draws the standard normal density on x from -2.5 to 2.5 for a two-sided z-test, with both tails
 * beyond the critical value shaded. graphInit builds the lines, markers and three curves once and
 * fixes their styles and outer ranges. graphLoop then moves them using values that the matching
 * example.process stores: %5 (the critical value), %3 (alpha) and %6 (the z-statistic). graphFunc
 * supplies the same density for all three curves.
 */
package products.ProbStat.demo.TestMeanVarKn.example1;

import com.cynodor.lib.Math;
import com.cynodor.tex.TexVarMonitor;
import com.cynodor.tex.graphXY.Curve;
import com.cynodor.tex.graphXY.GraphXYDesc;
import com.cynodor.tex.graphXY.Line;
import com.cynodor.tex.graphXY.Marker;
import com.cynodor.tex.graphXY.XY;

public class Graph extends GraphXYDesc {
	/**
	 * max and mbx mark -z and +z on the axis, may and mby label each tail with its area, and mz
	 * shows where the z-statistic falls.
	 */
	Marker max, mbx, may, mby, mz;
	Line la, lb;
	/**
	 * c1 is the left tail, c2 the unshaded centre and c3 the right tail; only c1 and c3 fill to
	 * the axis.
	 */
	Curve c1, c2, c3;
	Marker fl, fr;

	public void graphInit() {
		g.activePoint.dynamic = false;

		g.xAxes.ticksAuto = false;
		g.xAxes.beg = -2.5;
		g.xAxes.end = 2.5;
		g.xAxes.ticksAxes = false;
		g.xAxes.ticksDigAxes = false;

		g.yAxes.ticksAuto = false;
		g.yAxes.beg = -0.15;
		g.yAxes.end = 0.5;
		g.yAxes.ticksAxes = false;
		g.yAxes.ticksDigAxes = false;

		la = new Line();
		la.color = TexVarMonitor.toColor("#FF0000");
		g.lines.addElement(la);

		lb = new Line();
		lb.color = TexVarMonitor.toColor("#FF0000");
		g.lines.addElement(lb);

		max = new Marker();
		max.foreColor = TexVarMonitor.toColor("#FF0000");
		g.markers.addElement(max);
		max.dotR = 2;

		mbx = new Marker();
		mbx.foreColor = TexVarMonitor.toColor("#FF0000");
		g.markers.addElement(mbx);
		mbx.dotR = 2;

		may = new Marker();
		g.markers.addElement(may);

		mby = new Marker();
		g.markers.addElement(mby);

		mz = new Marker();
		g.markers.addElement(mz);
		mz.dotR = 3;
		mz.t = "z";
		mz.fontBold = false;
		mz.fontItalic = true;

		c1 = new Curve();
		g.curves.addElement(c1);
		c1.color = TexVarMonitor.toColor("#0000FF");
		c1.fillMode = "axes";
		c1.fillColor = TexVarMonitor.toColor("#3366FF");

		c2 = new Curve();
		g.curves.addElement(c2);
		c2.color = TexVarMonitor.toColor("#0000FF");

		c3 = new Curve();
		g.curves.addElement(c3);
		c3.color = TexVarMonitor.toColor("#0000FF");
		c3.fillMode = "axes";
		c3.fillColor = TexVarMonitor.toColor("#3366FF");

		c1.thickness = 2;
		c2.thickness = 2;
		c3.thickness = 2;

		fl = new Marker();
		g.markers.addElement(fl);
		fr = new Marker();
		g.markers.addElement(fr);
		fl.tex = fr.tex = "\\text{\\color{#0000FF} Rejection Region }";
		// The two Rejection Region labels sit at ±1.5 and y = -0.12, which is below the axis but
		// still inside the y range that starts at -0.15.
		fl.x = -1.5;
		fr.x = 1.5;
		fl.y = fr.y = -0.12;

		max.yRel = mbx.yRel = 1;
		may.xRel = g.xAxes.end;
		mby.xRel = g.xAxes.beg;
		may.yRel = mby.yRel = -1;

		// Only the outer ends of the tails are fixed here; graphLoop sets the inner ends to follow
		// the critical value.
		c1.t1 = g.xAxes.beg;
		c3.t2 = g.xAxes.end;

		mz.yRel = 1;
	}

	public void graphLoop() {
		// abs keeps the picture symmetric even if %5 is negative. With alpha = 0.05, %5 is about
		// 1.96, so the markers and red lines go to ±1.96.
		double value = Math.abs(VarMonitor.getDouble("%5"));

		double negZ = -value;
		max.x = may.x = negZ;
		mbx.x = mby.x = value;
		String s = TexVarMonitor.double2String(value, 3, false, false, false, true);
		max.t = "-" + s;
		mbx.t = s;

		la.x1 = la.x2 = negZ;
		lb.x1 = lb.x2 = value;

		// This is the density at the critical value, so the red lines stop on the curve; at 1.96
		// it is about 0.058.
		double y = Math.exp(-negZ * negZ / 2) / Math.sqrt(2 * java.lang.Math.PI);
		may.y = mby.y = la.y2 = lb.y2 = y;

		// The tail labels show alpha/2 from %3, for example 0.025 when alpha is 0.05.
		may.t = mby.t = TexVarMonitor.double2String(VarMonitor.getDouble("%3") / 2, 3, false, false, false, true);

		c1.t2 = negZ;
		c2.t1 = negZ;
		c2.t2 = value;
		c3.t1 = value;

		// mz follows the signed z-statistic and is not clamped to the axis range.
		mz.x = VarMonitor.getDouble("%6");
	}

	/**
	 * iCurve is ignored, so every curve gets the standard normal density; the t1..t2 range of each
	 * curve decides which slice it draws.
	 */
	public void graphFunc(int iCurve, double t, XY xy) {
		xy.x = t;
		xy.y = Math.exp(-t * t / 2) / Math.sqrt(2 * java.lang.Math.PI);
	}
}
