/*
 * Declares the line and polyline drawing that Java2 forwards to once an implementation is loaded.
 */
package com.cynodor.tex.java2;

import java.awt.Graphics;

public interface Java2Int {
	public void drawLine(Graphics g, int x1, int y1, int x2, int y2, float thick);
	public void drawCurve(Graphics g, float[] x, float[] y, int np, float thick,
	 int cx, int cy, int cw, int ch);
}
