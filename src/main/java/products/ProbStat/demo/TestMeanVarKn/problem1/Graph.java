/*
 * Draws the standard normal density on [-3, 3] for a two-sided test, shading both tails beyond the
 * critical value as rejection regions. graphInit builds, styles and adds every line, marker and
 * curve once and fixes the axes. graphLoop then reads the critical value, alpha and the
 * z-statistic from the shared variable store and moves those objects, while graphFunc supplies the
 * curve points. graphLoop relies on the fields graphInit assigns, so it must run after it.
 */
package products.ProbStat.demo.TestMeanVarKn.problem1;

import com.cynodor.tex.TexVarMonitor;
import com.cynodor.tex.graphXY.Curve;
import com.cynodor.tex.graphXY.GraphXYDesc;
import com.cynodor.tex.graphXY.Line;
import com.cynodor.tex.graphXY.Marker;
import com.cynodor.tex.graphXY.XY;

public class Graph extends GraphXYDesc {
  Marker max,mbx,may,mby,mz;
  Line la,lb;
  Curve c1,c2,c3;
  Marker fl,fr;
  public void graphInit() {
    g.activePoint.dynamic=false;
//  initialize axes:
    g.xAxes.ticksAuto=false;   g.xAxes.beg=-3;   g.xAxes.end=3;
    g.xAxes.ticksAxes=false;   g.xAxes.ticksDigAxes=false;
    g.yAxes.ticksAuto=false;   g.yAxes.beg=-0.15;   g.yAxes.end=0.5;
    g.yAxes.ticksAxes=false;   g.yAxes.ticksDigAxes=false;
//  create all graph objects:
    g.lines.addElement(la=new Line());           la.color=TexVarMonitor.toColor("#FF0000");
    g.lines.addElement(lb=new Line());           lb.color=TexVarMonitor.toColor("#FF0000");
    g.markers.addElement(max=new Marker());      max.foreColor=TexVarMonitor.toColor("#FF0000"); max.dotR=2;
    g.markers.addElement(mbx=new Marker());      mbx.foreColor=TexVarMonitor.toColor("#FF0000"); mbx.dotR=2;
    g.markers.addElement(may=new Marker());
    g.markers.addElement(mby=new Marker());
    g.markers.addElement(mz=new Marker()); mz.dotR=3; mz.t="z";
    g.curves.addElement(c1=new Curve());
    c1.color=TexVarMonitor.toColor("#0000FF"); c1.fillMode="axes"; c1.fillColor=TexVarMonitor.toColor("#3366FF");
    g.curves.addElement(c2=new Curve());        c2.color=TexVarMonitor.toColor("#0000FF");
    g.curves.addElement(c3=new Curve());
    c3.color=TexVarMonitor.toColor("#0000FF"); c3.fillMode="axes"; c3.fillColor=TexVarMonitor.toColor("#3366FF");
    c1.thickness=2; c2.thickness=2; c3.thickness=2;
    g.markers.addElement(fl=new Marker());
    g.markers.addElement(fr=new Marker());  
    // The y range starts below zero so these labels at y = -0.12 sit under the axis, beneath each
    // shaded tail.
    fl.tex="\\text{\\color{#0000FF} Rejection Region }";   fr.tex=fl.tex; fl.x=-1.5; fr.x=1.5;  fl.y=-0.12; fr.y=-0.12;
    // default 'relative' coordinates for graph objects:
    max.yRel=1; mbx.yRel=1;  
    may.xRel=g.xAxes.end; mby.xRel=g.xAxes.beg;  may.yRel=-1;  mby.yRel=-1;  
    c1.t1=g.xAxes.beg; c3.t2=g.xAxes.end;
    mz.yRel=1; 
  }
  public void graphLoop() {
    // abs keeps the critical value non-negative, so k = -z is always the left boundary and z the
    // right one.
    double z=com.cynodor.lib.Math.abs(VarMonitor.getDouble( "%8"));
    // CRITICAL VALUE z is generated: 
    double k=-z; double t=com.cynodor.lib.Math.exp(-k*k/2)/com.cynodor.lib.Math.sqrt(2*java.lang.Math.PI);
    may.x=k; max.x=k;
    mbx.x=z; mby.x=z;
    la.x1=k; la.x2=k;
    lb.x1=z; lb.x2=z;
    la.y2=t; lb.y2=t; mby.y=t; may.y=t;
    String s=TexVarMonitor.double2String(z,2,false,false,false,true);
    max.t="-"+s;  mbx.t=s;
    may.t=mby.t=TexVarMonitor.double2String(VarMonitor.getDouble("%5")/2,3,false,false,false,true);
    c1.t2=k; 
    c2.t1=k; c2.t2=z;
    c3.t1=z;
    mz.x=VarMonitor.getDouble("%6");
   }
   /**
    * funcNum is ignored, so all three curves evaluate the same normal density and differ only in
    * their t1..t2 range.
    */
   public void graphFunc(int funcNum, double x, XY xy) {// sets y for given x
     xy.x=x; xy.y=com.cynodor.lib.Math.exp(-x*x/2)/com.cynodor.lib.Math.sqrt(2*java.lang.Math.PI);
   }
} // graph class
