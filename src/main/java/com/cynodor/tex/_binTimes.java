/*
 * Draws a times sign as two diagonals across a square of side 2*axisC, with strokes 4/3 as thick
 * as normal. It does not call the base _size.
 */
package com.cynodor.tex;

class _binTimes extends _bin {
    void _size() {
        w = 2 * context.axisC;
        h = 2 * context.axisC;
        d = 0;
    }
    void _draw1() {
        int a = context.axisC;
        context.line(0, -2 * a, 2 * a - 1, -1, context.thickness * 4 / 3);
        context.line(0, -1, 2 * a - 1, -2 * a, context.thickness * 4 / 3);
    }
}
