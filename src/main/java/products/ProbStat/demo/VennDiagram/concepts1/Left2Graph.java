/*
 * Draws the same two overlapping circles, A in red and B in blue, and shades only their
 * intersection. graphInit registers the curves, labels and one fill area. graphFunc gives points
 * on a radius-0.5 circle centred at -0.25 or 0.25 by curve id, and graphArea fills the shared
 * lens.
 */
package products.ProbStat.demo.VennDiagram.concepts1;

import com.cynodor.tex.graphXY.Area;
import com.cynodor.tex.graphXY.Curve;
import com.cynodor.tex.graphXY.GraphXYDesc;
import com.cynodor.tex.graphXY.Marker;
import com.cynodor.tex.graphXY.XY;

import java.awt.Color;

public class Left2Graph extends GraphXYDesc
{
    Marker m1, m2;

    Curve c1, c2;

    Area a1;

    public void graphInit()
    {
	g.activePoint.color = null;
	g.xAxes.axes = false;
	g.yAxes.axes = false;

	c1 = new Curve();
	c1.id = 1;
	c1.t1 = 0;
	// 6.28 is just under 2π, giving nearly one full turn.
	c1.t2 = 6.28;
	c1.width = 2;
	c1.fillMode = "inside";
	c1.color = Color.red;
	g.curves.addElement(c1);

	c2 = new Curve();
	c2.id = 2;
	c2.t1 = 0;
	c2.t2 = 6.28;
	c2.width = 2;
	c2.fillMode = "inside";
	c2.color = Color.blue;
	g.curves.addElement(c2);

	m1 = new Marker();
	m1.t = "A";
	m1.x = -0.5;
	m1.y = 0;
	m1.foreColor = Color.red;
	m1.fontSize = 24;
	m1.fontBold = true;
	g.markers.addElement(m1);

	m2 = new Marker();
	m2.t = "B";
	m2.x = 0.5;
	m2.y = 0;
	m2.foreColor = Color.blue;
	m2.fontSize = 24;
	m2.fontBold = true;
	g.markers.addElement(m2);

	a1 = new Area();
	g.areas.fillStep = 1;
	a1.color = new Color(0xFFFF99);
	g.areas.addElement(a1);
    }

    public void graphFunc(int curveId, double t, XY xy)
    {
	if (curveId == 1)
	{
	    // A point at t = π/2 is (-0.25, 0.5), the top of circle A.
	    xy.x = -0.25 + 0.50 * com.cynodor.lib.Math.cos(t);
	    xy.y = 0.50 * com.cynodor.lib.Math.sin(t);
	}
	else if (curveId == 2)
	{
	    xy.x = 0.25 + 0.50 * com.cynodor.lib.Math.cos(t);
	    xy.y = 0.50 * com.cynodor.lib.Math.sin(t);
	}
    }

    public boolean graphArea(int areaId, int x, int y)
    {
	// True only when the point lies inside both circles, for example at the origin, which is 0.25
	// from each centre.
	return (c1.contains(x, y) & c2.contains(x, y));
    }
}
