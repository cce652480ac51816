/*
 * Draws a division sign: a line on the axis with one dot image above it and one below.
 */
package com.cynodor.tex;

class _binDiv extends _bin {
    private int dotSize;
    
    void _size() {
        super._size();
        dotSize = (int)(context.xh*0.25 + 0.5);
        h = 2*context.axisT - context.thickness;
        d = 0;
        // Rounds w-dotSize down to an even number so that both dots center exactly. Example with
        // fullSize=9, th=1 and dotSize=3: (9-2-3)/2*2+3 = 7.
        w = (fullSize - 2*context.thickness - dotSize)/2*2 + dotSize;
    }
    void _draw1() {
        context.drawImage("dot", (w-dotSize)/2, -h, dotSize, dotSize, false, false, false);
        context.drawImage("dot", (w-dotSize)/2, -dotSize, dotSize, dotSize, false, false, false);
        context.horLine(0, -context.axisT, w, context.thickness);
    }
    void _drawInvalidate() {
        imageInvalidate(this, "dot", false);
    }
}
