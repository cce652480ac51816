/*
 * Draws three horizontal lines, one on the axis and one lineSpacing above and below it. The height
 * reaches the top line.
 */
package com.cynodor.tex;

class _binEquiv extends _bin {
    private int lineSpacing;
    
    _binEquiv() {
        rel = true;
    }
    void _size() {
        super._size();
        lineSpacing=(int)(context.xh/3.0+0.5);
        h=context.axisT+lineSpacing;
        d=0;
        w = fullSize;
    }
    void _draw1() {
        context.horLine(0, -context.axisT-lineSpacing, w, context.thickness);
        context.horLine(0, -context.axisT, w, context.thickness);
        context.horLine(0, -context.axisT+lineSpacing, w, context.thickness);
    }
}
