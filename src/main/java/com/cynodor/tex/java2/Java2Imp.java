/*
 * Java2Imp draws thick, anti-aliased lines and polylines through Graphics2D. Each method turns its
 * settings on, draws, then restores the saved stroke (and clip). The hints it changed are set back
 * to off/default, not to whatever values they had before.
 */
package com.cynodor.tex.java2;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public class Java2Imp implements Java2Int {

	public void drawLine(Graphics g, int x1, int y1, int x2, int y2, float thick) {
       // The Graphics passed in must be a Graphics2D, or this cast throws ClassCastException.
       Graphics2D g2 = (Graphics2D)g;
       g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);
       Stroke oldStroke = g2.getStroke();
       g2.setStroke(new BasicStroke(thick, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
       // Drawing through g still uses the thick stroke, since g and g2 are the same object.
       g.drawLine(x1, y1, x2, y2);
       g2.setStroke(oldStroke);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	public void drawCurve(Graphics g, float[] x, float[] y, int np,
	 float thick, int cx, int cy, int cw, int ch) {
		// With fewer than two points there is no segment, so it returns before changing any
		// graphics state.
		if (np <= 1) return;
       Graphics2D g2 = (Graphics2D)g;
       g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);
       g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                         RenderingHints.VALUE_STROKE_PURE); 
		 	Stroke oldStroke = g2.getStroke();
		 	Shape oldClip  = g2.getClip();
       g2.setStroke(new BasicStroke(thick, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
       // clipRect intersects the current clip, so the curve is cut to both areas until the saved
       // clip is restored.
       g2.clipRect(cx, cy, cw, ch);
       GeneralPath path = new GeneralPath();
       // Points 0 to np-1 are joined in order, so x and y must each hold at least np values.
       path.moveTo(x[0], y[0]);
       for (int i = 1; i < np; i++) {
       	path.lineTo(x[i], y[i]);
       }
       g2.draw(path);
		 g2.setClip(oldClip);
       g2.setStroke(oldStroke);
       g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                         RenderingHints.VALUE_STROKE_DEFAULT); 
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_OFF);
	}

}
