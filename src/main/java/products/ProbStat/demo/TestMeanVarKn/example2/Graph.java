/*
 * Draws the standard normal density from -2.5 to 2.5 with both tails beyond ±|z| shaded, so the
 * shaded area pictures a two-sided p-value. graphInit builds the lines, markers and curves once.
 * graphLoop reads %5, which the matching example.process sets to the z-statistic, and %4, the
 * rounded one-tail p-value. It then moves the tails, red lines and labels to match.
 */
package products.ProbStat.demo.TestMeanVarKn.example2;

import com.cynodor.lib.Math;
import com.cynodor.tex.TexVarMonitor;
import com.cynodor.tex.graphXY.Curve;
import com.cynodor.tex.graphXY.GraphXYDesc;
import com.cynodor.tex.graphXY.Line;
import com.cynodor.tex.graphXY.Marker;
import com.cynodor.tex.graphXY.XY;

public class Graph extends GraphXYDesc {
  /**
   * max and mbx mark -|z| and +|z| on the axis; may and mby label each tail with its area.
   */
  Marker max, mbx, may, mby;
  Line la, lb;
  /**
   * c1 and c3 are the filled tails, and c2 is the unfilled middle.
   */
  Curve c1, c2, c3;

  public void graphInit() {
    g.activePoint.dynamic = false;

    g.xAxes.ticksAuto = false;
    g.xAxes.beg = -2.5;
    g.xAxes.end = 2.5;
    g.xAxes.ticksAxes = false;
    g.xAxes.ticksDigAxes = false;

    g.yAxes.ticksAuto = false;
    g.yAxes.beg = -0.08;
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
    max.dotColor = TexVarMonitor.toColor("#FF0000");
    g.markers.addElement(max);
    max.dotR = 2;

    mbx = new Marker();
    mbx.dotColor = TexVarMonitor.toColor("#FF0000");
    g.markers.addElement(mbx);
    mbx.dotR = 2;

    may = new Marker();
    g.markers.addElement(may);
    may.foreColor = TexVarMonitor.toColor("#FF0000");

    mby = new Marker();
    g.markers.addElement(mby);
    mby.foreColor = TexVarMonitor.toColor("#FF0000");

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

    max.yRel = mbx.yRel = 1;
    may.xRel = g.xAxes.end;
    mby.xRel = g.xAxes.beg;
    may.yRel = mby.yRel = -1;

    // The outer tail ends stay at the axis limits; graphLoop sets the inner ends.
    c1.t1 = g.xAxes.beg;
    c3.t2 = g.xAxes.end;
  }

  public void graphLoop() {
    // Taking abs lets a negative z shade the same symmetric tails, so z = -1.25 gives tails beyond
    // ±1.25.
    double value = Math.abs(VarMonitor.getDouble("%5"));

    double negZ = -value;
    max.x = may.x = negZ;
    mbx.x = mby.x = value;

    la.x1 = la.x2 = negZ;
    lb.x1 = lb.x2 = value;

    // The density at |z| caps the red lines on the curve; at 1.25 it is about 0.183.
    double y = Math.exp(-negZ * negZ / 2) / Math.sqrt(2 * java.lang.Math.PI);
    may.y = mby.y = la.y2 = lb.y2 = y;

    String s = TexVarMonitor.double2String(value, 2, false, false, false, true);
    max.t = "-" + s;
    mbx.t = s;
    // Each tail is labelled with the one-tail p-value from %4, for example 0.106 for |z| = 1.25,
    // and not with the doubled P.
    String t = TexVarMonitor.double2String(VarMonitor.getDouble("%4"), 3, false, false, false, true);
    may.t = mby.t = t;

    c1.t2 = negZ;
    c2.t1 = negZ;
    c2.t2 = value;
    c3.t1 = value;
  }

  /**
   * iCurve is ignored; each curve draws the same density within its own t1..t2 range.
   */
  public void graphFunc(int iCurve, double t, XY xy) {
    xy.x = t;
    xy.y = Math.exp(-t * t / 2) / Math.sqrt(2 * java.lang.Math.PI);
  }
}
