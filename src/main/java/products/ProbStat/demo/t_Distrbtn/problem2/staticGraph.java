/*
 * Plots the density of Student's t distribution with 7 degrees of freedom for x from -2.2 to 2.2,
 * split at x = 0.75. graphInit fixes the axes and builds static objects: a filled left curve, an
 * unfilled right curve, a gray drop line and three markers. graphFunc supplies the points for both
 * curves through tDensity.
 */
package products.ProbStat.demo.t_Distrbtn.problem2;

import com.cynodor.lib.ProbStat;
import com.cynodor.tex.TexVarMonitor;
import com.cynodor.tex.graphXY.Curve;
import com.cynodor.tex.graphXY.GraphXYDesc;
import com.cynodor.tex.graphXY.Line;
import com.cynodor.tex.graphXY.Marker;
import com.cynodor.tex.graphXY.XY;

import java.awt.Color;

public class staticGraph
	extends GraphXYDesc
{
	Marker pointMarker;
	Marker tnMarker;
	Marker alphaMarker;
	Line dropLine;
	Curve leftCurve, rightCurve;

    public void graphInit()
	{
		g.activePoint.dynamic = false;
		g.bordColor = Color.black;

		g.xAxes.ticksAuto = false;
		g.xAxes.beg = -2.2;
		g.xAxes.end = 2.2;
		g.xAxes.ticksAxes = false;
		g.xAxes.ticksDigAxes = false;

		g.yAxes.ticksAuto = false;
		g.yAxes.beg = -0.15;
		g.yAxes.end = 0.55;
		g.yAxes.ticksAxes = false;
		g.yAxes.ticksDigAxes = false;

        dropLine = new Line();
		g.lines.addElement(dropLine);
		dropLine.dynamic = false;

		pointMarker = new Marker();
		g.markers.addElement(pointMarker);
		pointMarker.dotR = 2;

        tnMarker = new Marker();
		g.markers.addElement(tnMarker);

        alphaMarker = new Marker();
		g.markers.addElement(alphaMarker);

		leftCurve = new Curve();
		g.curves.addElement(leftCurve);
		leftCurve.color = TexVarMonitor.toColor("#0000FF");
		leftCurve.fillMode = "axes";
		leftCurve.fillColor = TexVarMonitor.toColor("#FF6633");
		leftCurve.dynamic = false;

		rightCurve = new Curve();
		g.curves.addElement(rightCurve);
		rightCurve.color = TexVarMonitor.toColor("#0000FF");
		rightCurve.dynamic = false;

		leftCurve.thickness = 2;
		rightCurve.thickness = 2;

		dropLine.color = Color.gray;
		// The cut point x = 0.75 is shared by the drop line, both markers and the ends of the two
		// curve ranges, so changing it here moves all of them together.
		double x = 0.75;
		dropLine.x1 = x;
		dropLine.x2 = x;
		// The drop line's upper end is set to the density at x, so it meets the curve exactly.
		dropLine.y2 = tDensity(7, x);
        pointMarker.x = x;
        tnMarker.x = x;
        tnMarker.xRel = x;
        tnMarker.y = 0;
        tnMarker.yRel = 0.1;
        tnMarker.tex = "\\( \\color{#FF0000} t_{n}( \\alpha ) \\)";
        alphaMarker.x = -0.2;
        alphaMarker.y = 0.2;
        alphaMarker.tex = "\\(\\filled{\\alpha}\\)";
		// The left curve runs from the left edge of the x-range to x and is filled toward the
		// axis. The right curve continues from x to the right edge, so the two join at the cut.
		leftCurve.t1 = g.xAxes.beg;
		leftCurve.t2 = x;
		rightCurve.t1 = x;
		rightCurve.t2 = g.xAxes.end;
	}

    // Density of Student's t distribution with n degrees of freedom at x
    public double tDensity(
     final int n
	,final double x
	)
	{
		// For n = 7 and x = 0 this gives gamma(4)/(sqrt(7π)·gamma(3.5)) = 6/(4.69·3.32) ≈ 0.385,
		// which fits below the y-axis end of 0.55. Dividing by 2.0 keeps the exponent fractional
		// for odd n+1.
		return ProbStat.gamma(0.5*(n+1))/(com.cynodor.lib.Math.sqrt(Math.PI*n)*ProbStat.gamma(0.5*n))
				*com.cynodor.lib.Math.pow(1.0+x*x/n, -(n+1)/2.0);
	}

	/**
	 * The index is ignored and t is used directly as x, so both curves trace the same density and
	 * differ only in their t ranges.
	 */
	public void graphFunc(
	final int index
	,final double t
	,final XY p
	)
	{
		p.x = t;
		p.y = tDensity(7, t);
	}
}
