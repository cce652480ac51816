/*
 * Re-anchors a parsed body vertically. 't' puts its top on the baseline and 'b' its bottom. 'c'
 * centres it around context.axisC; for example, height r=21 with axisC=4 gives h=14 and d=7.
 * body.y shifts the body so its top meets the new top, and no gaps are added on either side.
 */
package com.cynodor.tex;

class _valign extends TexObj {
    private char pos;
    private TexObj body;

    _valign(char pos) {
        this.pos = pos;
    }

    void _parse(TexParser parser) throws Exception {
        body = parser.parseParam();
    }

    TexObj _child(int n) {
        if(n == 0)
            return body;
        return null;
    }

    void _size() {
        w = body.w;
        int r = body.h + body.d;
        switch(pos) {
        case 't':
            h = 0;
            d = r;
            break;
        case 'b':
            h = r;
            d = 0;
            break;
        case 'c':
            h = r / 2 + context.axisC;
            d = r - r / 2 - context.axisC;
            break;
        }
        body.y = body.h - h;
    }

    int _lGap() {
        return 0;
    }

    int _rGap() {
        return 0;
    }
}
