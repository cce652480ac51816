/*
 * Draws a 24-by-24 plot for a least-squares exercise with six red data markers, a blue user line
 * and a red line. The blue line runs between two draggable blue markers, A and B. graphInit builds
 * every object once. graphLoop then ties the blue line and the A and B labels to the markers, and
 * reads the red line's end heights from %7 and %8, which the problem handler writes.
 */
package products.ProbStat.demo.LeastSquares.problem1;

import com.cynodor.tex.TexVarMonitor;
import com.cynodor.tex.graphXY.GraphXYDesc;
import com.cynodor.tex.graphXY.Line;
import com.cynodor.tex.graphXY.Marker;

public class Graph extends GraphXYDesc {
	Marker my1, my2, my3, my4, my5, my6;
	Line l0, lu;
	Marker mA, mB;

	public void graphInit() {
		g.activePoint.dynamic = false;
		g.xAxes.beg = -12;
		g.xAxes.end = 12;
		g.xAxes.ticks1 = 6;
		g.xAxes.ticks2 = 1;
		g.xAxes.ticks3 = 1;
		g.yAxes.beg = -12;
		g.yAxes.end = 12;
		g.yAxes.ticks1 = 6;
		g.yAxes.ticks2 = 1;
		g.yAxes.ticks3 = 1;

		mA = new Marker("mA");
		g.markers.addElement(mA);
		mB = new Marker("mB");
		g.markers.addElement(mB);

		my1 = new Marker("my1");
		g.markers.addElement(my1);
		my2 = new Marker("my2");
		g.markers.addElement(my2);
		my3 = new Marker("my3");
		g.markers.addElement(my3);
		my4 = new Marker("my4");
		g.markers.addElement(my4);
		my5 = new Marker("my5");
		g.markers.addElement(my5);
		my6 = new Marker("my6");
		g.markers.addElement(my6);

		mA.tex = "\\( \\color{#0000FF} A \\)";
		mB.tex = "\\( \\color{#0000FF} B \\)";
		// Both handles start at y = -7, so the user line begins flat.
		mB.y = mA.y = -7;
		mB.xRel = 10;
		mA.xRel = -10;
		mA.dotR = mB.dotR = 3;
		mA.foreColor = mB.foreColor = TexVarMonitor.toColor("#0000FF");
		mA.draggable = mB.draggable = true;

		// The six my markers get their positions only when the handler's "show" event sets my1.x
		// through my6.y by name.
		my1.dotR = my2.dotR = my3.dotR = my4.dotR = my5.dotR = my6.dotR = 2;
		my1.foreColor = my2.foreColor = my3.foreColor = my4.foreColor = my5.foreColor = my6.foreColor = TexVarMonitor
				.toColor("#FF0000");

		l0 = new Line();
		g.lines.addElement(l0);
		l0.color = TexVarMonitor.toColor("#FF0000");
		l0.x1 = -10;
		l0.x2 = 10;
		l0.thickness = 1.5;

		lu = new Line();
		g.lines.addElement(lu);
		lu.color = TexVarMonitor.toColor("#0000FF");
		lu.thickness = 1.5;
	}

	public void graphLoop() {
		// update the user line through markers A and B
		lu.x1 = mA.x = -10;
		lu.y1 = mA.y;
		lu.x2 = mB.x = 10;
		lu.y2 = mB.y;
		
		// d moves the two yRel values in opposite directions: with A at 3 and B at -1, d = 1, so
		// mA.yRel = 2 and mB.yRel = 0.
		int d = mA.y>mB.y ? 1 : -1;
		mA.yRel = mA.y-d;
		mB.yRel = mB.y+d;

		// update line that represent least squares line
		l0.y1 = VarMonitor.getDouble("%7");
		l0.y2 = VarMonitor.getDouble("%8");

	}
}
