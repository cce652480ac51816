/*
 * Shared base for operator and relation symbols: it sizes a square box around the math axis and
 * chooses the spacing on each side.
 */
package com.cynodor.tex;

abstract class _bin extends TexObj {
    protected boolean rel;
    protected int halfSize, fullSize;
    private boolean unar;

    void _size() {
        int th = context.thickness;
        // Example with Xh=10 and th=1: halfSize=4 and fullSize=9, so a stroke of width th sits
        // exactly in the middle.
        halfSize = (context.Xh - th)/2;
        fullSize = 2*halfSize + th;
        w = fullSize;
        h = halfSize + context.axisT;
        d = halfSize - context.axisT + th;
    }
    int _lGap() {
        // Unary use, or isDT() being false, gives a thin space. Otherwise relations get three
        // medium spaces and other operators get two.
        if (unar || !context.isDT())
            return context.getSpace(TexContext.THINSP);
        else
            return context.getSpace((rel ? 3 : 2)*TexContext.MEDSP);
    }
    int _rGap() {
        return _lGap();
    }
    boolean _isBin() {
        return true;
    }
    void _setUnar(boolean unar_) {
        unar = unar_;
    }
}
