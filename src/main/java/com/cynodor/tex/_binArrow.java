/*
 * Draws an arrow relation whose shaft is one line when sg is set and two parallel lines otherwise,
 * with heads on the left (lt) and/or the right (rt).
 */
package com.cynodor.tex;

class _binArrow extends _bin {
    private int headSize, topY, bottomY;
    private boolean lg, sg, lt, rt;
    
    _binArrow(boolean lg_, boolean sg_, boolean lt_, boolean rt_) {
        lg = lg_;
        sg = sg_;
        lt = lt_;
        rt = rt_;
        rel = true;
    }
    void _size() {
        super._size();
        // The width factor is 3.0 when lg is set, 2.0 when there are heads at both ends, and 1.5
        // otherwise. Example with xh=8 and factor 1.5: w=12.
        double w1 = lg ? 3.0 : (lt && rt ? 2.0 : 1.5);
        w = (int)(w1*context.xh + 0.5);
        headSize = sg ? context.axisC*4/5 : context.axisC;
        // With an even thickness the upper head end moves up one pixel. The height reaches from
        // the baseline to the tip of the upper head stroke.
        topY = -context.axisC - ((context.thickness%2 == 0) ? 1 : 0);
        bottomY = -context.axisC;
        h = -(topY-headSize);
        d = 0;
    }
    void _draw1() {
        int th = context.thickness;
        if (sg)
            context.horLine(0, -context.axisT, w, th);
        else {
            // The two shafts sit 2/5 axisC above and below the axis. x2 is a length that is
            // shortened by shift at each headed end, so the shafts stop inside the heads.
            int shift = context.axisC*2/5;
            int x1 = lt ? shift : 0;
            int x2 = w - ((lt ? shift : 0) + (rt ? shift : 0));
            context.horLine(x1, -context.axisT-shift, x2, th);
            context.horLine(x1, -context.axisT+shift, x2, th);
        }
        if (lt) {
            context.line(0,          topY,          headSize,  topY-headSize, th);
            context.line(0,          bottomY,       headSize,  bottomY+headSize, th);
        }
        if (rt) {
            context.line(w-headSize-1, topY-headSize, w-1,       topY,   th);
            context.line(w-headSize-1, bottomY+headSize, w-1,       bottomY, th);
        }
    }
}
