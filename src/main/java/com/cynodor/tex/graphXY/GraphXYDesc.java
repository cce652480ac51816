/*
 * Holds everything needed to paint an XY graph: the axes, the lists of curves, areas, lines,
 * markers and dots, the pixel rectangle and the world-units-per-pixel scale. init stores the
 * monitor, empties every list and runs the graphInit hook, and loop runs the graphLoop hook; both
 * print any exception instead of throwing it. setBounds must run before drawing or converting
 * coordinates, because it sets the rectangle and the xs/ys scale that the Point2XY and XY2Point
 * conversions and the element draw calls use. Drawing is done in two passes, first static elements
 * and then dynamic ones.
 */
package com.cynodor.tex.graphXY;

import com.cynodor.tex.TexVarMonitor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

public class GraphXYDesc {

    /**
     * Self reference, so code holding this object can reach it as g.
     */
    public GraphXYDesc g = this;

    /**
     * All three names are set to the same monitor by init.
     */
    public TexVarMonitor vm, VarMonitor, TypeConverter;

    public Color backColor, bordColor, background;

    public Axes xAxes = new Axes(), yAxes = new Axes();

    public ActivePoint activePoint = new ActivePoint();

    public Vector curves = new Vector(); //of Curve

    public Areas areas = new Areas();

    public Vector lines = new Vector(); //of Line

    public Marker draggingMarker;

    public Vector markers = new Vector();

    public Vector dots = new Vector(); //of Dot

    /**
     * Pixel rectangle of the graph window, set by setBounds.
     */
    int xo, yo, w, h;

    /**
     * World units per pixel on each axis; 0 when the window is 3 pixels or less on that side.
     */
    double xs, ys;

    /**
     * Clears every element list so a repeated init does not keep elements added by an earlier
     * graphInit.
     */
    private void clearAllVectors() {
        curves.removeAllElements();
        areas.removeAllElements();
        lines.removeAllElements();
        markers.removeAllElements();
        dots.removeAllElements();
    }

    public void init(TexVarMonitor vm) {
        this.vm =
           VarMonitor =
              TypeConverter = vm;
        clearAllVectors();
        try {
            graphInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loop() {
        try {
            graphLoop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBounds(int xo, int yo, int w, int h) {
        this.xo = xo;
        this.yo = yo;
        this.w = w;
        this.h = h;
        Axes.auto(this);
        // The divisor is w - 3 because the conversions place world beg at column xo + 1 and leave
        // a border pixel on each side; the guard keeps the division away from zero or negative
        // widths.
        xs = (w > 3 ? (xAxes.end - xAxes.beg) / (w - 3) : 0);
        ys = (h > 3 ? (yAxes.end - yAxes.beg) / (h - 3) : 0);
    }

    /**
     * Static elements are painted first, so dynamic ones end up on top of them.
     */
    public void draw(Graphics g) {
        draw(g, false);
        draw(g, true);
    }

    public void draw(Graphics g, boolean dynamicg) {
        int i;
        boolean boolContainsDynamicCurves = false;
        // Curve calc runs only in the pass that matches the curve's dynamic flag; this loop also
        // finds out whether any curve is dynamic.
        for (i = 0; i < curves.size(); i++) {
            Curve c = (Curve)curves.elementAt(i);
            if (c.dynamic) boolContainsDynamicCurves = true;
            // The XOR is false only when both flags are equal, so the negated test picks the
            // elements that belong to the current pass.
            if (!(dynamicg ^ c.dynamic)) c.calc(this);
        }
        // Areas have no flag of their own: they are painted in the dynamic pass when any curve is
        // dynamic, otherwise in the static pass.
        if (!(dynamicg ^ boolContainsDynamicCurves)) areas.draw(g, this);
        //draw curves
        for (i = 0; i < curves.size(); i++) {
            Curve c = (Curve)curves.elementAt(i);
            if (!(dynamicg ^ c.dynamic)) c.fill(g, this);
        }
        for (i = 0; i < curves.size(); i++) {
            Curve c = (Curve)curves.elementAt(i);
            if (!(dynamicg ^ c.dynamic)) c.draw(g, this);
        }
        //draw lines
        for (i = 0; i < lines.size(); i++) {
            Line l = (Line)lines.elementAt(i);
            if (!(dynamicg ^ l.dynamic)) l.draw(g, this);
        }
        //draw dots
        for (i = 0; i < dots.size(); i++) {
            Dot d = (Dot)dots.elementAt(i);
            if (!(dynamicg ^ d.dynamic)) d.draw(g, this);
        }
        //axes
        if (!(dynamicg ^ xAxes.dynamic)) xAxes.drawXAxesNet(g, this);
        if (!(dynamicg ^ yAxes.dynamic)) yAxes.drawYAxesNet(g, this);
        if (!(dynamicg ^ xAxes.dynamic)) xAxes.drawXAxesTicks(g, this);
        if (!(dynamicg ^ yAxes.dynamic)) yAxes.drawYAxesTicks(g, this);
        if (!(dynamicg ^ xAxes.dynamic)) xAxes.drawXAxes(g, this);
        if (!(dynamicg ^ yAxes.dynamic)) yAxes.drawYAxes(g, this);
    }

    public void drawActivePoint(Graphics g) {
        activePoint.draw(g, this);
    }

    public XY Point2XY(Point p) {
        //---Point to W
        double x = xAxes.beg + (p.x - 1 - xo) * xs;
        // Screen y grows downward, so row yo + h - 2 maps to yAxes.beg and smaller rows give
        // larger world y.
        double y = yAxes.beg + (h - 2 - (p.y -   yo)) * ys;
        return new XY(x, y);
    }

    public XY Point2XY(int x, int y) {
        //---Point to W
        double wx = xAxes.beg + (x - 1 - xo) * xs;
        double wy = yAxes.beg + (h - 2 - (y - yo)) * ys;
        return new XY(wx, wy);
    }



    public Point XY2Point(XY xy) {
        return XY2Point(xy.x, xy.y);
    }

    public Point XY2Point(double x, double y) {
        //---W to Point
        x = xo + 1 + (x - xAxes.beg) / xs + 0.5;
        y = yo + (h - 2) - (y - yAxes.beg) / ys + 0.5;
        return new Point((int)x, (int)y);
    }

    /**
     * Writes the unrounded pixel coordinates back into xy, so the caller's XY no longer holds
     * world values after the call.
     */
    public void XY2Point(XY xy, Point p) {
        //---W to Point
        xy.x = xo + 1 + (xy.x - xAxes.beg) / xs + 0.5;
        xy.y = yo + (h - 2) - (xy.y - yAxes.beg) / ys + 0.5;
        p.x = (int)xy.x;
        p.y = (int)xy.y;
    }

    /**
     * Empty hook run by init after the lists are cleared.
     */
    public void graphInit() {
    }

    public void graphLoop() {
    }

    /**
     * Empty hook; the base class leaves xy unchanged.
     */
    public void graphFunc(int curveId, double t, XY xy) {
    }

    /**
     * Default hook answers false for every area and position.
     */
    public boolean graphArea(int areaId, int x, int y) {
        return false;
    }
}
