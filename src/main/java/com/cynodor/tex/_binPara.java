/*
 * Draws two vertical strokes two thicknesses apart, in a box centered on the axis and tall enough
 * to reach both Xh above the baseline and yd below it.
 */
package com.cynodor.tex;

// Implements parallel symbol

class _binPara extends _bin {
    _binPara() {
        rel = true;
    }
    void _size() {
        w = 3 * context.thickness;
        // dd is the half-extent around the axis, taken from whichever limit lies farther from the
        // axis, minus half a thickness.
        int dd=Math.max(context.Xh-context.axisC, context.yd+context.axisC) - context.thickness/2;
        h = dd+context.axisC;
        d = dd-context.axisC;
    }
    void _draw1() {
        int th = context.thickness;
        context.verLine(0, -h, h+d, th);
        context.verLine(2*th, -h, h+d, th);
    }
}
