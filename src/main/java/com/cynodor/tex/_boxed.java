/*
 * Parses the body with the fill set to the background color, and push/pop keeps that setting from
 * reaching later content. _sizeInvalidate runs before sizing: it sets the padding and narrows the
 * width the body may use by twice that padding. _size then places the body. _draw1 paints a
 * rectangle when shape is true and an oval otherwise, then outlines it if asked.
 */
package com.cynodor.tex;

import java.awt.Rectangle;

// Draws the body on a filled rectangle or oval, optionally outlined

class _boxed extends TexObj {
    private boolean outline, shape;
    private int bevel, padding;
    private TexObj body;

    _boxed(boolean outline_, boolean shape_, int bevel_) {
        outline = outline_;
        shape = shape_;
        bevel = bevel_;
    }
    void _parse(TexParser parser) throws Exception {
        context.push();
        context.setFill(context.getBack());
        body = parser.parseParam();
        context.pop();
    }
    TexObj _child(int n) {
        return n == 0 ? body : null;
    }
    void _sizeInvalidate() {
        context.set(attr);
        // attr is applied first, so the style and thickness read here are this object's. Padding
        // is Xh/2 in display style and otherwise one thickness, plus another thickness, plus 1 for
        // a beveled outline.
        padding = context.getStyle() == TexContext.DISP_STYLE ? context.Xh/2 : context.thickness;
        padding += context.thickness;
        if (outline && bevel != 0) padding++;
        context.setWidth(context.getWidth() - 2*padding);
    }
    void _size() {
        h = body.h + padding;
        d = body.d + padding;
        w = body.w + padding+padding;
        if (shape) {
            body.x = padding;
            body.y = 0;
        }
        else
        {
            // The oval is widened by about √2 so that it encloses the padded body. The body is
            // placed in the center, and its height is recomputed around the axis. Example with
            // h+d=20 and axisC=3: ds=28, h=17 and d=11.
            w = (int) (w * 1.414 + 0.5);
            body.x = (w-body.w)/2;
            body.y = (h-d)/2 - context.axisC;
            int ds = (int)((h+d)*1.414 + 0.5);
            h = ds - ds/2+context.axisC;
            d = ds/2 - context.axisC;
            if (d < 0) d = 0;
        }
        // With an outline and bevel -1, the body is nudged down and right by one thickness.
        if (outline && bevel == -1) {
            body.x += context.thickness;
            body.y += context.thickness;
        }
    }
    void _draw1() {
        Rectangle rect = getRect();
        context.setFill(context.getBack());
        if (shape)
            context.fillRect(rect);
        else
            context.fillOval(rect);
        if (outline)
            if (shape)
                context.drawRect(rect, context.thickness, bevel);
            else
                context.drawOval(rect, context.thickness, bevel);
    }
}
