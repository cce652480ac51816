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
        this.widthFloats[0] = 2;
        this.widthFloats[1] = f;
    }

    void _parse(TexParser parser) throws Exception {
        if(ver)
            heightFloats = parser.parseDimen(1, 0, 1, true);
        if(ver)
            depthFloats = parser.parseDimen(1, 0, 1, true);
        if(hor)
            widthFloats = parser.parseDimen(2, 0, 2, false);
    }

    void _size() {
        h = context.dimen2px(heightFloats);
        d = context.dimen2px(depthFloats);
        w = context.dimen2px(widthFloats);
    }
}
