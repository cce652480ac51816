/*
 * Java2 offers thick-stroke drawing only when the runtime supports it: a static block loads
 * Java2Imp reflectively if the version reads 1.4 or later. Each draw method returns false when
 * nothing was loaded, so callers can fall back to plain drawing.
 */
package com.cynodor.tex.java2;

import java.awt.Graphics;

public class Java2 {
	private static Java2Int    java2 = null;
	static {
		try {
			String sversion = System.getProperty("java.version");
			// Keeps three characters, e.g. "1.8.0_202" becomes "1.8", which parses as 1.8f; any
			// exception here leaves java2 null.
			if (sversion.length() > 3) sversion = sversion.substring(0,3);
			Float version = Float.valueOf(sversion);
			if (version.floatValue() >= 1.4f) {
				java2 = (Java2Int) Class.forName("com.cynodor.tex.java2.Java2Imp").newInstance();
			}
		} catch (Exception e) {;}
	}

	public static boolean drawLine(Graphics g, int x1, int y1, int x2, int y2, float thick) {
		if (java2 == null) return false;
		java2.drawLine(g, x1, y1, x2, y2, thick);
		return true;
	}

	public static boolean drawCurve(Graphics g, float[] x, float[] y, int np,
	 float thick, int cx, int cy, int cw, int ch) {
		if (java2 == null) return false;
		java2.drawCurve(g, x, y, np, thick, cx, cy, cw, ch);
		return true;
	}

}
