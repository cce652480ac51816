/*
 * Draws the standard normal density over x in [-3, 3] with both tails beyond ±x shaded, where x is
 * the absolute value of variable %6. graphInit builds the lines, markers and three curves once and
 * fixes their outer ends. graphLoop then moves the inner curve ends, the two gray verticals and
 * the labels to ±x, and writes half of %5 beside the red markers at the curve's height.
 */
package products.ProbStat.demo.TestMeanVarKn.problem2;

import com.cynodor.lib.Math;
import com.cynodor.tex.TexVarMonitor;
import com.cynodor.tex.graphXY.Curve;
import com.cynodor.tex.graphXY.GraphXYDesc;
import com.cynodor.tex.graphXY.Line;
import com.cynodor.tex.graphXY.Marker;
import com.cynodor.tex.graphXY.XY;

import java.awt.Color;

public class Graph
extends GraphXYDesc 
{
  Marker max,mbx,may,mby;
  Line   la,lb;
  
  Curve c1,c2,c3;
  
  public void graphInit()
  { g.activePoint.dynamic=false;
  
    g.xAxes.ticksAuto    =false;
    g.xAxes.beg          =-3;
    g.xAxes.end          = 3;
    g.xAxes.ticksAxes    =false;
    g.xAxes.ticksDigAxes =false;

    g.yAxes.ticksAuto    =false;
    g.yAxes.beg          =-0.15;
    g.yAxes.end          = 0.5;
    g.yAxes.ticksAxes    =false;
    g.yAxes.ticksDigAxes =false;
    
    la = new Line();
    g.lines.addElement(la);
    lb = new Line();
    g.lines.addElement(lb);
    
    la.color = Color.gray; 
    lb.color = Color.gray; 
  
    max = new Marker();
    g.markers.addElement(max);
    max.dotR = 2;

    mbx = new Marker();
    g.markers.addElement(mbx);
    mbx.dotR = 2;
    
    may = new Marker();
    may.foreColor = TexVarMonitor.toColor("#FF0000"); 
    g.markers.addElement(may);

    mby = new Marker();
    mby.foreColor = TexVarMonitor.toColor("#FF0000"); 
    g.markers.addElement(mby);
    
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
    
    c1.thickness= 2;
    c2.thickness= 2;
    c3.thickness= 2;
    
    max.yRel=mbx.yRel=1;
    
    may.xRel  = g.xAxes.end;
    mby.xRel  = g.xAxes.beg; 
    may.yRel  = mby.yRel = -1;
        
    // Only the outer ends are fixed here. graphLoop sets c1.t2, c2 and c3.t1 from x on each pass,
    // so the filled curves c1 and c3 become the two tails and c2 is the unfilled middle.
    c1.t1 = g.xAxes.beg;
    c3.t2 = g.xAxes.end;
  }
  
  public void graphFunc(int derv,double x,XY y)
  { y.x=x; 
    y.y=Math.exp(-x*x/2)/Math.sqrt(2*java.lang.Math.PI);
  }
  
  public void graphLoop()
  { 
    // Taking the absolute value keeps -x on the left, so the split stays symmetric even when %6 is
    // negative.
    double x=Math.abs(VarMonitor.getDouble("%6"));

    max.x = may.x = -x;
    mbx.x = mby.x =  x;

    la.x1 = la.x2 = -x;
    lb.x1 = lb.x2 =  x;
    
    // Both verticals end at the density at ±x, and the red labels use the same height. For
    // example, x = 1.96 gives exp(-1.9208)/sqrt(2π) ≈ 0.058.
    la.y2=lb.y2= Math.exp(-x*x/2)/Math.sqrt(2*java.lang.Math.PI);
    mby.y=may.y=la.y2; 
    
    String sx = TexVarMonitor.double2String(x,2,false,false,false,true);
    max.t="-"+sx;
    mbx.t=sx;
    
    // Each red label shows %5/2, half of the two-sided total, to three digits.
    may.t=mby.t=TexVarMonitor.double2String(VarMonitor.getDouble("%5")/2,3,false,false,false,true);
  
    c1.t2=c2.t1=-x;
    c2.t2=c3.t1=x;
  }
}
