/*
 * Draws one data point as a filled disc of radius r, or as an outlined ring, skipping null colour,
 * zero radius, NaN coordinates and dots crossing the plot edge.
 */
package com.cynodor.tex.graphXY;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class Dot {
  public boolean dynamic = true;
  public Color color = Color.black;
  public double x, y;
  public int r = 3;
  public boolean circle = false;

  void draw(Graphics g, GraphXYDesc xy) {
    if (color == null || r == 0 ||
        Double.isNaN(x) || Double.isNaN(y)) return;

    // the whole dot must fit inside the plot area
    int x1 = xy.xo + r;
    int y1 = xy.yo + r;
    int x2 = xy.xo + xy.w - r;
    int y2 = xy.yo + xy.h - r;
    Point p = xy.XY2Point(x, y);
    if (p.x < x1 || p.x > x2 || p.y < y1 || p.y > y2) return;

    if (circle) {
      // Filling with the background first hides lines under the ring.
      g.setColor(xy.background);
      g.fillOval(p.x - r, p.y - r, 2 * r, 2 * r);
      g.setColor(color);
      g.drawOval(p.x - r, p.y - r, 2 * r, 2 * r);
    } else {
      g.setColor(color);
      g.fillOval(p.x - r, p.y - r, 2 * r, 2 * r);
    }
  }

}
