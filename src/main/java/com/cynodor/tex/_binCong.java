/*
 * Draws a tilde image above two horizontal lines, filling a box of height 2*axisC that rests on
 * the baseline.
 */
package com.cynodor.tex;

class _binCong extends _bin {
    _binCong() {
        rel = true;
    }
    void _size() {
        super._size();
        w = fullSize;
        h = 2*context.axisC;
        d = 0;
    }
    void _draw1() {
        int th = context.thickness;
        int tilde_h = (int)(context.xh/2.0 + 0.5);
        // The space left over after the two lines and the tilde is split into s above the middle
        // line and d between the lines, with d taking the odd pixel.
        int s = (h - 2*th - tilde_h)/2;
        int d = h - 2*th - tilde_h - s;
        context.horLine(0, -th, w, th);
        context.horLine(0, -th-d-th, w, th);
        context.drawImage("tilde", 0, -th-d-th-s-tilde_h, w, tilde_h, false, false, false);
    }
    void _drawInvalidate() {
        imageInvalidate(this, "tilde", false);
    }
}
