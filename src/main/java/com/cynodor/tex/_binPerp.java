/*
 * Draws a perpendicular sign: a vertical stroke that stops on a horizontal base line resting on
 * the baseline.
 */
package com.cynodor.tex;

class _binPerp extends _bin {
    _binPerp() {
        rel = true;
    }
    void _size() {
        super._size();
        w = fullSize;
        h = 2*halfSize+context.thickness;
        d = 0;
    }
    void _draw1() {
        int th = context.thickness;
        context.verLine(halfSize, -h, fullSize-th, th);
        context.horLine(0, -th, fullSize, th);
    }
}
