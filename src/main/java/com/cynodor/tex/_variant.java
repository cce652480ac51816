/*
 * Holds 2 to 100 alternative bodies and shows the one selected by the integer variable name,
 * clamped into range, or index 0 without a name. With max, the size is the largest of all
 * variants, so a switch needs only a redraw; without max, the size follows the chosen variant and
 * a switch invalidates size. Parsing publishes the count as name.<VARIANT> unless
 * name.variant_autoincrement is false.
 */
package com.cynodor.tex;

class _variant extends TexObj {
    private int align = 0;
    private boolean max = true;

    private String name;
    private TexObj[] variants;
    private int count;

    private int index;
    private boolean force;

    static final String FIELD_SUFFIX = ".<VARIANT>";

    _variant() {
    }

    _variant(boolean max) {
        this.max = max;
    }

    void _parse(TexParser parser) throws Exception {
        name = parser.parseBracedString();
        count = parser.parseInteger(2, 2, 100);
        variants = new TexObj[count];
        for(int i = 0; i < count; i++)
            variants[i] = parser.parseParam();
        if(name != null && context.vm.getBoolean(name + ".variant_autoincrement", true)) {
            context.vm.set(name + FIELD_SUFFIX, String.valueOf(count), context.component);
        }
    }

    boolean size(boolean force) {
        this.force = force;
        return super.size(force);
    }

    /**
     * In the size pass with max or a forced resize, every variant is exposed so all get sized;
     * otherwise only the selected variant is a child.
     */
    TexObj _child(int i) {
        if(max || force) {
            if(context.pass == TexContext.PASS_SIZE) {
                if(i < count)
                    return variants[i];
                return null;
            }
        }
        if(i == 0)
            return variants[index];
        return null;
    }

    void _sizeInvalidate() {
        if(!max)
            if(checkIndex())
                sizeValid = false;
    }

    void _drawInvalidate() {
        if(max)
            if(checkIndex())
                drawValid = false;
    }

    /**
     * Returns true when the clamped index differs from the previous pass, e.g. 7 with 3 variants
     * becomes 2.
     */
    private boolean checkIndex() {
        int prev = index;
        index = name == null ? 0 : context.vm.getInteger(name);
        if(index < 0)
            index = 0;
        if(index > count - 1)
            index = count - 1;
        if(prev == index)
            return false;
        else
            return true;
    }

    void _size() {
        if(!max) {
            h = variants[index].h;
            d = variants[index].d;
            w = variants[index].w;
            return;
        }
        h = 0;
        d = 0;
        w = 0;
        for(int i = 0; i < variants.length; i++) {
            h = Math.max(h, variants[i].h);
            d = Math.max(d, variants[i].d);
            w = Math.max(w, variants[i].w);
        }
        // Each variant is placed inside the common width; for example, w=50 and a variant of width
        // 30 give x=20 when right-aligned or 10 when centred.
        int align = this.align != 0 ? this.align : context.getAlign();
        for(int i = 0; i < variants.length; i++) {
            switch(align) {
            case TexContext.ALIGN_DEFAULT:
            case TexContext.ALIGN_LEFT:
                variants[i].x = 0;
                break;
            case TexContext.ALIGN_RIGHT:
                variants[i].x = w - variants[i].w;
                break;
            case TexContext.ALIGN_CENTER:
            case TexContext.ALIGN_JUSTIFY:
                variants[i].x = (w - variants[i].w) / 2;
                break;
            }
        }
    }
}
