/*
 * Draws a segment given in world coordinates onto the graph, with an optional filled arrowhead at
 * either end, clipped to the graph window inset by the line width. The endpoints are converted to
 * pixels through GraphXYDesc.XY2Point. Next comes each arrowhead, drawn only when the whole
 * triangle lies inside the window, with the shaft end moved to the arrow base. Endpoints still
 * outside the window are then moved onto the window edges. The shaft is drawn through
 * Java2.drawLine with a float thickness, or with repeated one-pixel AWT lines when that call
 * returns false.
 */
package com.cynodor.tex.graphXY;

import com.cynodor.tex.java2.Java2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class Line {

    public boolean dynamic = true;
    public Color color = Color.black;
    public int width = 1;
    /**
     * A non-negative thickness overrides width; the default -1 means width is used as it stands.
     */
    public double thickness = -1;
    private float _thickness;

    public double x1, y1;
    public boolean a1 = false;
    public int a1Width = 4;
    public int a1Length = 20;

    public double x2, y2;
    public boolean a2 = false;
    public int a2Width = 4;
    public int a2Length = 20;

    /**
     * Called by GraphXYDesc.draw in the pass that matches the dynamic flag.
     */
    void draw(Graphics g, GraphXYDesc gdesc) {
        if (color == null) return;
        // A NaN coordinate on either end skips the line entirely.
        if (Double.isNaN(x1) || Double.isNaN(y1)) return;
        if (Double.isNaN(x2) || Double.isNaN(y2)) return;

        if (thickness >= 0) {
            _thickness = (float)thickness;
            // The pixel width for the fallback drawing is derived from thickness; thickness 4
            // gives (4 + 1) / 2 = 2, and thickness 0.5 gives 0, which the next line raises to 1.
            width = (int)((thickness + 1) / 2);
            if (width < 1) width = 1;
        }
        else {
            if (width < 1) width = 1;
            _thickness = width;
        }

        g.setColor(color);

        //---graph window bounds
        int left = gdesc.xo + width - 1;
        int right = gdesc.xo + gdesc.w - 1 - width + 1;
        int top = gdesc.yo + width - 1;
        int bottom = gdesc.yo + gdesc.h - 1 - width + 1;

        Point p1 = gdesc.XY2Point(x1, y1);
        Point p2 = gdesc.XY2Point(x2, y2);

        int dx = p2.x - p1.x, dy = p2.y - p1.y;
        double l = Math.sqrt(dx * dx + dy * dy);
        // A zero pixel length would divide by zero in the arrow maths, so nothing is drawn.
        if (l == 0) return;
        int[] ax = new int[4], ay = new int[4];

        //---arrow 1
        double awidth = a1Width, alength = a1Length;
        if (a1 && (awidth > 0) && (alength > 0)) {
            if (alength > l / 2) alength = l / 2;
            // (sx, sy) is perpendicular to the line with length awidth, and (fx, fy) is the centre
            // of the arrow base alength pixels from p1; the length is capped at half the line so
            // two arrows cannot cross. For p1 (0,0), p2 (100,0), width 4 and length 20, the
            // triangle is (0,0), (20,-4), (20,4).
            double sx = dy * awidth / l, sy = -dx * awidth / l;
            double fx = p1.x + alength * dx / l, fy = p1.y + alength * dy / l;
            ax[0] = p1.x;
            ay[0] = p1.y;
            ax[1] = (int)(fx + sx + 0.5);
            ay[1] = (int)(fy + sy + 0.5);
            ax[2] = (int)(fx - sx + 0.5);
            ay[2] = (int)(fy - sy + 0.5);
            int xMin = Math.min(ax[0], Math.min(ax[1], ax[2]));
            int xMax = Math.max(ax[0], Math.max(ax[1], ax[2]));
            int yMin = Math.min(ay[0], Math.min(ay[1], ay[2]));
            int yMax = Math.max(ay[0], Math.max(ay[1], ay[2]));
            // The arrow is drawn only if all three corners are strictly inside; otherwise no arrow
            // appears and p1 stays where it was.
            if ((xMin > left) && (xMax < right) && (yMin > top) && (yMax < bottom)) {
                g.drawPolygon(ax, ay, 3);
                // The polygon is both outlined and filled so its edge pixels are painted too.
                g.fillPolygon(ax, ay, 3);
                // The shaft now starts at the arrow base rather than at the tip.
                p1.x = (int)(fx + 0.5);
                p1.y = (int)(fy + 0.5);
            }
        }

        //---arrow 2
        awidth = a2Width; alength = a2Length;
        if (a2 && (awidth > 0) && (alength > 0)) {
            if (alength > l / 2) alength = l / 2;
            double sx = dy * awidth / l, sy = -dx * awidth / l;
            // Same as arrow 1, but the base is measured back from p2 toward p1.
            double fx = p2.x - alength * dx / l, fy = p2.y - alength * dy / l;
            ax[0] = p2.x;
            ay[0] = p2.y;
            ax[1] = (int)(fx + sx + 0.5);
            ay[1] = (int)(fy + sy + 0.5);
            ax[2] = (int)(fx - sx + 0.5);
            ay[2] = (int)(fy - sy + 0.5);
            int xMin = Math.min(ax[0], Math.min(ax[1], ax[2]));
            int xMax = Math.max(ax[0], Math.max(ax[1], ax[2]));
            int yMin = Math.min(ay[0], Math.min(ay[1], ay[2]));
            int yMax = Math.max(ay[0], Math.max(ay[1], ay[2]));
            if ((xMin > left) && (xMax < right) && (yMin > top) && (yMax < bottom)) {
                g.drawPolygon(ax, ay, 3);
                g.fillPolygon(ax, ay, 3);
                p2.x = (int)(fx + 0.5);
                p2.y = (int)(fy + 0.5);
            }
        }

        //---remove line outside graph canevas
        boolean b1 = ((p1.x > left) && (p1.x < right) && (p1.y > top) && (p1.y < bottom)); //inside
        boolean b2 = ((p2.x > left) && (p2.x < right) && (p2.y > top) && (p2.y < bottom)); //inside
        int toCut = 0;
        if (b1 == false) toCut++;
        if (b2 == false) toCut++;
        // Clipping needs no work when both ends are inside.
        Point p3, p4;
        if (toCut > 0) {

                 // A vertical line is dropped if its column is outside; otherwise its ends are
                 // clamped to top and bottom, and if both land on the same row there is nothing
                 // left to draw.
                 if (dx == 0) {
                if ((p1.x <= left) || (p1.x >= right)) return;
                if (p1.y < top) p1.y = top;
                if (p1.y > bottom) p1.y = bottom;
                if (p2.y < top) p2.y = top;
                if (p2.y > bottom) p2.y = bottom;
                if (p1.y == p2.y) return;
            }
            else if (dy == 0) {
                if ((p1.y <= top) || (p1.y >= bottom)) return;
                if (p1.x < left) p1.x = left;
                if (p1.x > right) p1.x = right;
                if (p2.x < left) p2.x = left;
                if (p2.x > right) p2.x = right;
                if (p1.x == p2.x) return;
            }
            else {
                // Copies of the endpoints, so every edge is intersected with the same unclipped
                // segment even after p1 or p2 is replaced.
                p3 = new Point(p1); //oryginal points
                p4 = new Point(p2);
                if (toCut > 0) {
                    // Edges are tried in the order top, bottom, left, right; each crossing found
                    // replaces p1 if p1 is still outside, otherwise p2.
                    Point p = inter(p3.x, p3.y, p4.x, p4.y, left, top, right, top);
                    if (p != null) {
                        if (b1 == false) { //p1 outside
                            p1 = p;
                            b1 = true;
                            toCut--;
                        }
                        else if (b2 == false) { //p2 outside
                            p2 = p;
                            b2 = true;
                            toCut--;
                        }
                    }
                }
                if (toCut > 0) {
                    Point p = inter(p3.x, p3.y, p4.x, p4.y, left, bottom, right, bottom);
                    if (p != null) {
                        if (b1 == false) { //p1 outside
                            p1 = p;
                            b1 = true;
                            toCut--;
                        }
                        else if (b2 == false) { //p2 outside
                            p2 = p;
                            b2 = true;
                            toCut--;
                        }
                    }
                }
                if (toCut > 0) {
                    Point p = inter(p3.x, p3.y, p4.x, p4.y, left, top, left, bottom);
                    if (p != null) {
                        if (b1 == false) { //p1 outside
                            p1 = p;
                            b1 = true;
                            toCut--;
                        }
                        else if (b2 == false) { //p2 outside
                            p2 = p;
                            b2 = true;
                            toCut--;
                        }
                    }
                }
                if (toCut > 0) {
                    Point p = inter(p3.x, p3.y, p4.x, p4.y, right, top, right, bottom);
                    if (p != null) {
                        if (b1 == false) { //p1 outside
                            p1 = p;
                            b1 = true;
                            toCut--;
                        }
                        else if (b2 == false) { //p2 outside
                            p2 = p;
                            b2 = true;
                            toCut--;
                        }
                    }
                }
                // An endpoint that found no edge crossing means nothing is drawn.
                if (toCut > 0) {
                    return;
                }
            }
        }

        // When Java2.drawLine returns false, the line is drawn with plain AWT calls instead.
        if (!Java2.drawLine(g, p1.x, p1.y, p2.x, p2.y, _thickness)) {
            g.drawLine(p1.x, p1.y, p2.x, p2.y);

            if (width > 1) {
                // A mostly horizontal line is thickened with vertical offsets, a mostly vertical
                // one with horizontal offsets; width 3 draws offsets -2 to 2, five one-pixel lines
                // in all.
                if (Math.abs(dx) >= Math.abs(dy)) {
                    for (int i = 1; i < width; i++) {
                        g.drawLine(p1.x, p1.y - i, p2.x, p2.y - i);
                        g.drawLine(p1.x, p1.y + i, p2.x, p2.y + i);
                    }
                }
                else {
                    for (int i = 1; i < width; i++) {
                        g.drawLine(p1.x - i, p1.y, p2.x - i, p2.y);
                        g.drawLine(p1.x + i, p1.y, p2.x + i, p2.y);
                    }
                }
            }
        }
    }

    /**
     * Intersects segment (x1,y1)-(x2,y2) with (x3,y3)-(x4,y4). pos1 and pos2 are the fractions
     * along each segment, and both must lie in 0 to 1. A zero denominator (parallel or collinear)
     * returns null. For (0,0)-(10,10) against (0,5)-(10,5): denom 100, pos1 50/100 = 0.5, giving
     * point (5,5).
     */
    private Point inter(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) { //section
        int abx = x2 - x1;
        int aby = y2 - y1;
        int cdx = x4 - x3;
        int cdy = y4 - y3;
        int denom = cdx * aby - abx * cdy;
        if (denom == 0) return null;
        int acx = x3 - x1;
        int acy = y3 - y1;
        double pos1 = (double)(acy * cdx - acx * cdy) / denom;
        double pos2 = (double)(acy * abx - acx * aby) / denom;
        if ((pos1 < 0) || (pos1 > 1)) return null;
        if ((pos2 < 0) || (pos2 > 1)) return null;
        return new Point((int)(x1 + pos1 * abx + 0.5), (int)(y1 + pos1 * aby + 0.5));
    }

}
