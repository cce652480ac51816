package com.cynodor.tex.graphXY;

import java.awt.Graphics;
import java.util.Vector;

/**
 * List of areas, filled on the graph by lines
 */
public final class Areas extends Vector {

    public int fillStep = 5;  // values below 1 mean every pixel

    private SortedIntegers sx = new SortedIntegers();
    // x coordinates splitting the current horizontal line into parts
    private SortedIntegers sy = new SortedIntegers();
    // y coordinates splitting the current vertical line into parts

    /**
     * Fills the areas by lines
     */
    void draw(Graphics tgr, GraphXYDesc desc) {

        if (isEmpty()) return;

        int xo = desc.xo, yo = desc.yo, w = desc.w, h = desc.h;

        int step = fillStep;
        if (step < 1) step = 1;

        // Each pass serves both the vertical line at xo + i and the horizontal line at yo + i. The
        // loop runs until i passes both w and h.
        for (int i = 0; true; i += step) {   // for every x or y
            sx.removeAllElements();
            sy.removeAllElements();
            if (i >= w && i >= h) break;

            // Collect the crossings of the current lines with the curves
            for (int l = 0; l < desc.curves.size(); l++) {
                Curve c = (Curve)desc.curves.elementAt(l);

                if (c.poly == null) continue;
                for (int j = 0, np = c.poly.npoints; j < np; j++) {
                    int x0 = c.poly.xpoints[j];
                    int y0 = c.poly.ypoints[j];
                    // The last vertex joins back to the first, closing the polygon.
                    int x1 = (j < np - 1) ? c.poly.xpoints[j + 1] : c.poly.xpoints[0];
                    int y1 = (j < np - 1) ? c.poly.ypoints[j + 1] : c.poly.ypoints[0];

                    // The range is half-open, so a vertex shared by two edges is not counted
                    // twice. Example: (10,0)-(20,40) at column 15 gives 40 - 40*5/10 = 20.
                    if (i < w && x0 != x1 &&
                        (x0 < x1 && i + xo >= x0 && i + xo < x1 || x1 < x0 && i + xo >= x1 && i + xo < x0))
                        sy._add(y1 - (y1 - y0) * (x1 - i - xo) / (x1 - x0));
                    // With step 1 the vertical lines already cover every pixel, so horizontal
                    // crossings are not collected.
                    if (i < h && y0 != y1 && step > 1 &&
                        (y0 < y1 && i + yo >= y0 && i + yo < y1 || y1 < y0 && i + yo >= y1 && i + yo < y0))
                        sx._add(x1 - (x1 - x0) * (y1 - i - yo) / (y1 - y0));
                }
            }
            if (step > 1) {  // horizontal lines are drawn only if step > 1
                sx._add(xo);
                sx._add(xo + w - 1);
            }
            // The border values let the first and last segments reach the graph edges.
            sy._add(yo);
            sy._add(yo + h - 1);

            // Draw the vertical lines
            // The last matching area in the list wins
            if (i < w)
                for (int j = 0; j < sy.size() - 1; j++) {
                    int y0 = sy._get(j), y1 = sy._get(j + 1);

                    for (int l = size() - 1; l >= 0; l--) {
                        Area area = (Area)elementAt(l);

                        // Consecutive crossings bound one segment. Its midpoint alone decides
                        // which area colors the whole segment.
                        if (desc.graphArea(area.id, i + xo, (y0 + y1) / 2)) {
                            tgr.setColor(area.color);
                            tgr.drawLine(i + xo, y0, i + xo, y1);
                            break;
                        }
                    }
                }

            // Draw the horizontal lines
            if (i < h)
                for (int j = 0; j < sx.size() - 1; j++) {
                    int x0 = sx._get(j), x1 = sx._get(j + 1);

                    for (int l = size() - 1; l >= 0; l--) {
                        Area area = (Area)elementAt(l);

                        if (desc.graphArea(area.id, (x0 + x1) / 2, i + yo)) {
                            tgr.setColor(area.color);
                            tgr.drawLine(x0, i + yo, x1, i + yo);
                            break;
                        }
                    }
                }
        }
    }
}
