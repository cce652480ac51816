/*
 * Draws a marker for the current point on the 2D graph, in its own color, within the plot
 * rectangle xo, yo, w, h taken from GraphXYDesc. The marker is either full cross lines through the
 * point or 10-pixel ticks at the plot edges and at the axes. When digits is set, it first prints
 * the point's graph coordinates next to it. Each coordinate is snapped to a tick value when that
 * tick falls on the same pixel.
 */
package com.cynodor.tex.graphXY;

import com.cynodor.tex.TexPanel;
import com.cynodor.tex.TexVarMonitor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

/**
 * The active point or coordinate axes on the 2D graph, drawn only if "dynamic" and "active"
 */
public class ActivePoint {
    public boolean dynamic = true;
    public boolean digits = false;
    public String style = "cross"; // also "ticks"
    public Color color = Color.black; // also null
    public Point p;
    public boolean active = false;

    void draw(Graphics tgr, GraphXYDesc desc) {

        // A null color hides the marker even when it is dynamic and active.
        if (color == null || !dynamic || !active || p == null) return;

        int xo = desc.xo, yo = desc.yo, w = desc.w, h = desc.h;

        if (digits) {
            // xy starts as the plain pixel-to-graph conversion. The loops below overwrite a
            // coordinate with a tick's exact value when that tick maps to the point's pixel, so
            // the label shows a round number. If several ticks map to the same pixel, the last one
            // checked wins.
            XY xy = desc.Point2XY(p);

            Axes ax = desc.xAxes;
            if (ax.ticks1 > 1) {
                // Major tick spacing. For example, beg 0, end 10 and ticks1 5 give dx 2, so ticks
                // are tested at 0, 2, 4, 6 and 8; end itself is not tested.
                double dx = (ax.end - ax.beg) / ax.ticks1;
                for (int t1 = 0; t1 < ax.ticks1; t1++) {
                    double t1x = ax.beg + t1 * dx;
                    Point pt1x = desc.XY2Point(t1x, 0.0);
                    if (pt1x.x == p.x) xy.x = t1x;

                    if (ax.ticks2 > 1) {
                        double dx1 = dx / ax.ticks2;
                        for (int t2 = 0; t2 < ax.ticks2; t2++) {
                            double t2x = t1x + t2 * dx1;
                            Point pt2x = desc.XY2Point(t2x, 0.0);
                            if (pt2x.x == p.x) xy.x = t2x;

                            if (ax.ticks3 > 1) {
                                double dx2 = dx1 / ax.ticks3;
                                for (int t3 = 0; t3 < ax.ticks3; t3++) {
                                    double t3x = t2x + t3 * dx2;
                                    Point pt3x = desc.XY2Point(t3x, 0.0);
                                    if (pt3x.x == p.x) xy.x = t3x;
                                }
                            }
                        }
                    }
                }
            }

            // The same snapping is done for y, with x fixed at 0 for the conversion.
            ax = desc.yAxes;
            if (ax.ticks1 > 1) {
                double dy = (ax.end - ax.beg) / ax.ticks1;
                for (int t1 = 0; t1 < ax.ticks1; t1++) {
                    double t1y = ax.beg + t1 * dy;
                    Point pt1y = desc.XY2Point(0.0, t1y);
                    if (pt1y.y == p.y) xy.y = t1y;

                    if (ax.ticks2 > 1) {
                        double dy1 = dy / ax.ticks2;
                        for (int t2 = 0; t2 < ax.ticks2; t2++) {
                            double t2y = t1y + t2 * dy1;
                            Point pt2y = desc.XY2Point(0.0, t2y);
                            if (pt2y.y == p.y) xy.y = t2y;

                            if (ax.ticks3 > 1) {
                                double dy2 = dy1 / ax.ticks3;
                                for (int t3 = 0; t3 < ax.ticks3; t3++) {
                                    double t3y = t2y + t3 * dy2;
                                    Point pt3y = desc.XY2Point(0.0, t3y);
                                    if (pt3y.y == p.y) xy.y = t3y;
                                }
                            }
                        }
                    }
                }
            }

            String s = "(" + TexVarMonitor.double2String(xy.x, 2, false, false, false, false) + "," +
                    TexVarMonitor.double2String(xy.y, 2, false, false, false, false) + ")";
            // The caller's font is saved here and restored after the label is drawn.
            Font font0 = tgr.getFont();
            Font font = new Font(TexPanel.getFontName("Courier"), Font.BOLD, 12);
            tgr.setFont(font);
            int w0 = tgr.getFontMetrics().stringWidth(s);
            int h0 = tgr.getFontMetrics().getHeight();
            // The label goes right of the point in the left half of the plot and left of it
            // otherwise. It sits above the point in the lower half and below it in the upper half,
            // so it stays inside the plot.
            int x0 = (p.x < xo + w / 2) ? p.x + 2 : p.x - w0 - 2;
            int y0 = (p.y > yo + h / 2) ? p.y - 2 : p.y + h0;
            tgr.setColor(Color.black);
            tgr.drawString(s, x0, y0);
            tgr.setFont(font0);
        }

        // The label is always black; only the marker lines use the configured color.
        tgr.setColor(color);

        if (style.equals("cross")) {
            tgr.drawLine(xo, p.y, xo + w - 1, p.y);
            tgr.drawLine(p.x, yo, p.x, yo + h - 1);

        } else if (style.equals("ticks")) {
            // Pixel position of the graph origin, used to place the ticks that sit on the axes.
            Point pt00 = desc.XY2Point(0.0, 0.0);
            if (desc.xAxes.ticksBeg) tgr.drawLine(xo, p.y, xo + 10, p.y);
            if (desc.xAxes.ticksEnd) tgr.drawLine(xo + w - 10, p.y, xo + w - 1, p.y);
            if (desc.xAxes.ticksAxes) tgr.drawLine(pt00.x - 10, p.y, pt00.x, p.y);
            // Pixel y grows downward, so the y axis "beginning" ticks are drawn at the bottom
            // edge.
            if (desc.yAxes.ticksBeg) tgr.drawLine(p.x, yo + h - 10, p.x, yo + h - 1);
            if (desc.yAxes.ticksEnd) tgr.drawLine(p.x, yo, p.x, yo + 10);
            if (desc.yAxes.ticksAxes) tgr.drawLine(p.x, pt00.y, p.x, pt00.y + 10);
        }
    }
}
