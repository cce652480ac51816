/*
 * Reserves empty space. The boolean constructor chooses which dimensions are parsed: ver gives
 * height and depth in ex, hor gives width in em. The float constructor fixes a width of f em.
 * _size converts whatever was set to pixels.
 */
package com.cynodor.tex;

class _space extends TexObj {
    private boolean hor;
    private boolean ver;

    private float[] heightFloats;
    private float[] depthFloats;
    private float[] widthFloats;

    _space(boolean hor, boolean ver) {
        this.hor = hor;
        this.ver = ver;
    }

    _space(float f) {
        this.widthFloats = new float[2];
        this.widthFloats[0] = TexContext.EM_UNIT;
        this.widthFloats[1] = f;
    }

    void _parse(TexParser parser) throws Exception {
        if(ver)
            heightFloats = parser.parseDimen(TexContext.EX_UNIT, 0, TexContext.EX_UNIT, true);
        if(ver)
            depthFloats = parser.parseDimen(TexContext.EX_UNIT, 0, TexContext.EX_UNIT, true);
        if(hor)
            widthFloats = parser.parseDimen(TexContext.EM_UNIT, 0, TexContext.EM_UNIT, false);
    }

    void _size() {
        h = context.dimen2px(heightFloats);
        d = context.dimen2px(depthFloats);
        w = context.dimen2px(widthFloats);
    }
}
