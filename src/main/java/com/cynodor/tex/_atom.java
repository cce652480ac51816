/*
 * Lays out a nucleus with an optional subscript and superscript, either as scripts to its right
 * or, when the nucleus reports isLimits(), stacked centered above and below it. The _child indices
 * expose the nucleus first, then whichever scripts exist, so their sizes are known before _size
 * runs. _size then sets the x and y offsets of the scripts, and in the limits case also of the
 * nucleus, relative to this box. Positive y is downward, so a superscript gets a negative y.
 */
package com.cynodor.tex;

class _atom extends TexObj {
    protected TexObj sub=null, sup=null;
    
    _atom(TexObj nuc_, TexObj sub_, TexObj sup_) {
        nuc = nuc_;
        sub = sub_;
        sup = sup_;
        // Only a shifted, non-limits nucleus with a subscript sets redrawIfChildChanged, since the
        // subscript's x uses nuc.shift().
        if (nuc.shift() != 0 && !nuc.isLimits() && sub != null)
            redrawIfChildChanged = true;
    }
    /**
     * Index 0 is always the nucleus. Index 1 is the subscript, or the superscript when there is no
     * subscript. A null return means there are no more children.
     */
    TexObj _child(int n) {
        switch (n) {
            case 0:
                return nuc;
            case 1:
                if (sub != null) return sub;
                if (sup != null) return sup;
                return null;
            case 2:
                if (sup != null) return sup;
                return null;
        }
        return null;
    }
    void _size() {
        if (nuc.isLimits())
            limitsSize();
        else
            scriptSize();
    }
    void scriptSize() {
        int th = context.thickness;
        int xh = context.xh;
        int yd = context.yd;
        
        w = nuc.w;
        h = nuc.h;
        d = nuc.d;
        
        int ms  = context.getSpace(0.083335F);
        
        if (sub != null) {
            // The subscript is pulled left by the nucleus shift, but the superscript is not. ms is
            // a small fixed gap after the nucleus.
            sub.x = nuc.w + ms - nuc.shift();
            // Example with xh=10, yd=3, nuc.d=2 and sub.h=7: neither of the first two tests holds,
            // so sub.y = 10/3 = 3.
            sub.y = nuc.d > yd ? nuc.d+xh/5 : sub.h > xh ? sub.h-xh*4/5 : xh/3;
        }
        if (sup != null) {
            sup.x = nuc.w + ms;
            sup.y = -Math.max(nuc.h-xh*4/5-1, xh*4/5);
            if (context.getStyle() == TexContext.DISP_STYLE)
                sup.y -= th;
            // Lifts the superscript so its bottom stays at least xh-yd above the baseline. Example
            // with xh=10, yd=3, sup.y=-8 and sup.d=2: d = -8+2+7 = 1, so sup.y becomes -9.
            int d = sup.y+sup.d + (xh-yd);
            if (d > 0) sup.y -= d;
        }
        if (sub != null || sup != null) {
            int dx1 = sub == null ? 0 : sub.w - nuc.shift();
            int dx2 = sup == null ? 0 : sup.w;
            w += Math.max(dx1, dx2) + ms;
        }
        if (sub != null && sup != null) {
            int min = th;
            if (context.getStyle() == TexContext.TEXT_STYLE) min = 2*th;
            if (context.getStyle() == TexContext.DISP_STYLE) min = 3*th;
            // d is the gap between the top of the subscript and the bottom of the superscript,
            // less the minimum gap for the style. A shortfall is split 3/5 down and 2/5 up.
            // Example with d=-10: sub.y rises by 6 and sup.y falls by 4.
            int d = (sub.y-sub.h)-(sup.y+sup.d) - min;
            if (d < 0) {
                sub.y -= (d-d*2/5);
                sup.y += (d*2/5);
            }
            // If the superscript's bottom now sits lower than xh*4/5 above the baseline, both
            // scripts are lifted together by the excess.
            d = (sup.y+sup.d)+xh*4/5;
            if (d > 0) {
                sup.y -= d;
                sub.y -= d;
            }
        }
        if (sub != null) {
            h = Math.max(h, sub.h - sub.y);
            d = Math.max(d, sub.d + sub.y);
        }
        if (sup != null) {
            h = Math.max(h, sup.h - sup.y);
            d = Math.max(d, sup.d + sup.y);
        }
    }
    void limitsSize() {
        w = nuc.w;
        h = nuc.h;
        d = nuc.d;
        int left;
        int right;
        int th = context.thickness;
        if (context.getStyle() == TexContext.DISP_STYLE)
            th *= 2;
        if (sub != null) {
            sub.y = nuc.d+sub.h + th;
            d = sub.y + sub.d;
            w = Math.max(w, sub.w);
        }
        if (sup != null) {
            sup.y = -nuc.h-sup.d - th;
            h = -sup.y+sup.h;
            w = Math.max(w, sup.w);
        }
        // Scripts lean by 5/6 of the nucleus shift, with the subscript going left and the
        // superscript going right. The first pass only finds the left and right extents.
        int sh = nuc.shift()*5/6;
        nuc.x = (w-nuc.w)/2;
        left  = nuc.x;
        right = nuc.x + nuc.w;
        if (sub != null) {
            sub.x = ( w-sub.w)/2 - sh;
            if (sub.x < left)
                left = sub.x;
            if (sub.x + sub.w > right)
                right = sub.x + sub.w;
        }
        if (sup != null) {
            sup.x = ( w-sup.w)/2 + sh;
            if (sup.x < left)
                left = sup.x;
            if (sup.x + sup.w > right)
                right = sup.x + sup.w;
        }
        // Rebases all x values so the leftmost part sits at 0. Example with w=20, nuc.w=20,
        // sub.w=sup.w=10 and sh=6: left=-1 and right=21, so nuc.x=1, sub.x=0, sup.x=12 and w=22.
        nuc.x = (w-nuc.w)/2 - left;
        if (sub != null) sub.x = ( w-sub.w)/2 - sh - left;
        if (sup != null) sup.x = ( w-sup.w)/2 + sh - left;
        w = right - left;
    }
    boolean isLimits() { return false; }
    int shift() { return 0; }
}
