/*
 * Draws a fixed illustration of a one-sided rejection region on a bell curve, with no per-event
 * update. graphInit sets the axes, creates the curves, line and markers, and places them at a
 * constant threshold; graphFunc supplies the points for both curves.
 */
package products.ProbStat.demo.TestMeanVarKn.problem1;

import com.cynodor.tex.TexVarMonitor;
import com.cynodor.tex.graphXY.Curve;
import com.cynodor.tex.graphXY.GraphXYDesc;
import com.cynodor.tex.graphXY.Line;
import com.cynodor.tex.graphXY.Marker;
import com.cynodor.tex.graphXY.XY;

import java.awt.Color;

public class staticGraph extends GraphXYDesc {
   Marker mZ,mx;
   Line la;
   Curve c1,c2;
   public void graphInit() {
     g.activePoint.dynamic=false; g.bordColor=Color.black;
  //   initialize axes:
     g.xAxes.ticksAuto=false;   g.xAxes.beg=-2.2;   g.xAxes.end= 2.2;
     g.xAxes.ticksAxes=false;   g.xAxes.ticksDigAxes=false;
     g.yAxes.ticksAuto=false;   g.yAxes.beg=-0.4;  g.yAxes.end=1.4;
     g.yAxes.ticksAxes=false;   g.yAxes.ticksDigAxes=false;
   //  create all graph objects:
       g.lines.addElement(la=new Line());                 la.color=TexVarMonitor.toColor("#FF0000");
       g.markers.addElement(mZ=new Marker());            mZ.foreColor=TexVarMonitor.toColor("#FF0000"); mZ.dotR=2;
       g.markers.addElement(mx=new Marker());            
       g.curves.addElement(c1=new Curve());            c1.color=TexVarMonitor.toColor("#0000FF"); c1.dynamic=false;
       g.curves.addElement(c2=new Curve());            c2.color=TexVarMonitor.toColor("#0000FF"); c2.fillMode="axes"; c2.fillColor=TexVarMonitor.toColor("#3366FF"); c2.dynamic=false;
       c1.thickness=2; c2.thickness=2;
   //   initialize graph objects at the beginning when no event is generated yet: 
       double k=0.75; double t=com.cynodor.lib.Math.exp(-k*k);
       la.x1=k; la.x2=k; la.y2=t;
       mZ.yRel=1; mZ.x=k;  mZ.tex="\\( \\color{#FF0000} z_{\\alpha} \\)"; 
       mx.yRel=0; mx.xRel=0; mx.x=k;  mx.y=t;  mx.tex="\\( \\alpha \\)"; 
       c1.t1=g.xAxes.beg; c1.t2=k;
       // c2 runs from k to the right edge and is the only shaded curve, marking the α area.
       c2.t1=k; c2.t2=g.xAxes.end;
   } // graph-init method
   public void graphFunc(int funcNum, double x, XY xy) {// sets y for given x
     // Uses exp(-x²), an unnormalized bell with peak 1 at x = 0, which fits the y range up to 1.4.
     xy.x=x; xy.y=com.cynodor.lib.Math.exp(-x*x);
   }
} // staticGraph class
