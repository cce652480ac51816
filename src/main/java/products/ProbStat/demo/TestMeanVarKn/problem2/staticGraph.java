/*
 * Draws a fixed illustration that reads no variable: the unnormalized bell exp(-x²) on [-2.2,
 * 2.2], with the right tail beyond x0 = 0.75 shaded and marked α. graphInit places every piece
 * once and graphFunc supplies the curve. Both curves are set non-dynamic.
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

public class staticGraph extends GraphXYDesc 
{
  Marker mZ,mx;
  Line   la;
  Curve c1,c2;
  
  public void graphInit()
  { g.activePoint.dynamic=false;
  
    g.bordColor= Color.black;
    
    g.xAxes.ticksAuto    =false;
    g.xAxes.beg          =-2.2;
    g.xAxes.end          = 2.2;
    g.xAxes.ticksAxes    =false;
    g.xAxes.ticksDigAxes =false;

    g.yAxes.ticksAuto    =false;
    g.yAxes.beg          =-0.4;
    g.yAxes.end          = 1.4;
    g.yAxes.ticksAxes    =false;
    g.yAxes.ticksDigAxes =false;
    
    la = new Line();
    la.color=Color.gray;
    g.lines.addElement(la);
    
    mZ = new Marker();
    g.markers.addElement(mZ);
    mZ.dotR = 2;
    
    mx = new Marker();
    g.markers.addElement(mx);
    
    c1 = new Curve();
    g.curves.addElement(c1);
    c1.color= TexVarMonitor.toColor("#0000FF");
    c1.dynamic=false;
  
    c2 = new Curve();
    g.curves.addElement(c2);
    c2.color= TexVarMonitor.toColor("#0000FF");
    c2.fillMode = "axes";
    c2.fillColor = TexVarMonitor.toColor("#3366FF");  
    c2.dynamic=false;
    
    c1.thickness=2;
    c2.thickness=2;
    
    double x0= 0.75;
    // y0 = exp(-0.5625) ≈ 0.57 is the curve height at x0, so the vertical line and the α marker
    // meet the curve there.
    double y0=Math.exp(-x0*x0);
    
    la.x1=la.x2=x0;
    la.y2=y0;
    
    mZ.yRel = 1;
    mZ.gap=-2;
    mZ.x=x0;
    mZ.t="x";
    mZ.fontBold=false;
    mZ.fontItalic=true;
    
    mx.yRel=mx.xRel=0;
    mx.x=x0;
    mx.y=y0;
    mx.tex="\\( \\color{#FF0000} \\alpha \\)";
  
    // c1 and c2 split at x0, and only c2 fills to the axis, so only the right tail is shaded.
    c1.t1 = g.xAxes.beg; c1.t2=x0;
    c2.t1 = x0;  c2.t2=g.xAxes.end;
  }
  
  public void graphFunc(int derv,double x,XY y)
  { y.x=x; 
    y.y=Math.exp(-x*x);
  }
}
