/*
 * Draws a line on the axis that is (units-1) times 3/4 Xh wide but at least three thicknesses,
 * inset by one thickness at each end, with thin spaces on both sides.
 */
package com.cynodor.tex;

// Implements dash symbol

class _dash extends TexObj {
    private int units;

    _dash(int units_) {
        units = units_;
    }

    void _size() {
        // Example with units=2, Xh=8 and th=1: w=6.
        w = (units - 1) * context.Xh * 3 / 4;
        int th = context.thickness;
        if (w < 3 * th) w = 3 * th;
        h = context.axisT;
        d = 0;
    }

    void _draw1() {
        int th = context.thickness;
        context.horLine(th, -context.axisT, w-2*th, th);
    }

    int _lGap() {
        return context.getSpace(TexContext.THINSP);
    }

    int _rGap() {
        return context.getSpace(TexContext.THINSP);
    }
}
