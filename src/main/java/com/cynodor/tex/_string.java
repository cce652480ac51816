/*
 * Places a run of text, which can be flagged as fun. Its size, draw offset and shift come from
 * context.strSize. A fun string gets a thin space on both sides. Plain text ending in a comma or
 * semicolon gets a right gap: a medium space when context.isDT() is true, a thin space otherwise.
 */
package com.cynodor.tex;

class _string extends TexObj {
    private String text;
    private boolean fun;
    private int offset;
    private int mshift;

    _string(String text, boolean fun) {
        this.text = text;
        this.fun = fun;
    }

    void _size() {
        int[] strSize = context.strSize(text, fun);
        w = strSize[0];
        h = strSize[1];
        d = strSize[2];
        offset = strSize[3];
        mshift = strSize[5];
    }

    void _draw1() {
        context.drawString(text, offset, 0, fun);
    }

    /**
     * Only the last character is checked; empty text is never punctuation.
     */
    boolean _isPunct() {
        if(text.length() == 0)
            return false;
        char c = text.charAt(text.length() - 1);
        if(c == ',' || c == ';')
            return true;
        else
            return false;
    }

    int _shift() {
        return mshift;
    }

    int _lGap() {
        if(fun)
            return context.getSpace(TexContext.THINSP);
        else
            return 0;
    }

    int _rGap() {
        if(fun)
            return context.getSpace(TexContext.THINSP);
        else if(_isPunct())
            return context.getSpace(context.isDT() ? TexContext.MEDSP : TexContext.THINSP);
        else
            return 0;
    }
}
