/*
 * Draws the "set" image, mirrored when flip is set. With eq, the image is shortened by two
 * thicknesses and a thinner line goes at the bottom of the depth.
 */
package com.cynodor.tex;

// Implements subset/supset symbol, optionally with a line below

class _binSet extends _bin {
    private boolean eq, flip;

    _binSet(boolean eq_, boolean flip_) {
        rel = true;
        eq = eq_;
        flip = flip_;
    }

    void _size() {
        super._size();
        if (eq) {
            h += context.thickness;
            d += context.thickness;
        }
    }

    void _draw1() {
        int th = context.thickness;
        // The line starts one thickness in when not flipped. smallerTh is 4/5 of the thickness,
        // but never less than 1.
        int horXShift=(flip?0:th);
        int smallerTh = th*4/5;
        if (smallerTh < 1) smallerTh = 1;
        context.drawImage("set", 0, -h, w, h+d-(eq ? 2*th : 0), flip, false, false);
        if (eq)
        {
            context.horLine(horXShift, d-smallerTh, w-th, smallerTh);
        }
    }

    void _drawInvalidate() {
        imageInvalidate(this, "set", false);
    }
}
