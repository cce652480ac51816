/*
 * Draws a minus sign: one line on the axis, with the box ending at the axis.
 */
package com.cynodor.tex;

class _binMinus extends _bin {
    void _size() {
        super._size();
        w = fullSize;
        h = context.axisT;
        d = 0;
    }
    void _draw1() {
        context.horLine(0, -context.axisT, w, context.thickness);
    }
}
