/*
 * Holds one table cell around a single body object, along with its spans, alignment, background
 * colour and the margins and border its parent table gives it. It keeps running maxima of the
 * body's width, height above and depth below across sizing passes, which the table reads to size
 * columns and rows. When the body is a single percentage-wide _parbox, the cell reports that
 * percentage as a fraction and lets the width follow the current body. setSize positions the body
 * inside the final cell box by alignment.
 */
package com.cynodor.tex;

import java.awt.Color;
import java.awt.Rectangle;

class _arrayCell extends TexObj{
    private TexObj body;
    int align;       // alignment = 1:left, 0/3/4:center, 2:right
    int valign;      // alignment = 1:top, 2:bottom, 3:center, 0/4:on baseline
    int colspan,rowspan;
    Color backColor;
    //set by parent
    int bordWidth;
    Color bordColor;
    int leftMargin, rightMargin;
    int topMargin, bottomMargin;
    int naturalWidth, heightAbove, depthBelow;
    private float widthPercent;
    private boolean wpValid;
    private boolean widthStretchable;
    private boolean wsValid;
    /**
     * Placeholder for spanned slots; its spans stay 0, which marks it for removal.
     */
    _arrayCell(){}
    _arrayCell(TexObj body_, int align_, int valign_,
                 int colspan_, int rowspan_, Color backColor_)
    {
        // A span of 0 or less becomes 256, which the table later clips to the grid edge.
        if (colspan_<=0) colspan_ = 256;
        if (rowspan_<=0) rowspan_ = 256;
        body=body_; align=align_; valign=valign_;
        colspan=colspan_; rowspan=rowspan_; backColor=backColor_;
    }
    TexObj _child(int i) {
        return i==0 ? body : null;
    }
    /**
     * Returns the body's width as a fraction of the table (e.g. 30 percent gives 0.3), or -1 if
     * the body is not a single percentage-wide _parbox. The first call also rewrites the box width
     * to 100 in the same unit. The result is cached so the rewrite happens once and later calls
     * still see 0.3.
     */
    float width(){
        if (wpValid) return widthPercent;
        widthPercent = -1;
        wpValid = true;
        // The body must be a _group, or the cast fails.
        TexObj obj = ((_group)body).getSingle();
        if (obj == null || !(obj instanceof _parbox)) return widthPercent;
        _parbox box = (_parbox) obj;
        if (box.widthDimen[0] != TexContext.PC_UNIT) return widthPercent;
        widthPercent = box.widthDimen[1]/100f;
                      box.widthDimen[1] = 100f;
        return widthPercent;
    }
    boolean isWidthStretchable(){
        if (wsValid) return widthStretchable;
        widthStretchable = false;
        wsValid = true;
        TexObj obj = ((_group)body).getSingle();
        if (obj == null || !(obj instanceof _parbox)) return widthStretchable;
        if (((_parbox)obj).widthDimen[0] != TexContext.PC_UNIT) return widthStretchable;
        widthStretchable = true;
        return widthStretchable;
    }
    /**
     * Returns true when the measured width, height or depth changed since the last call; a reset
     * clears them first.
     */
    boolean size(boolean reset){
        if (reset) depthBelow = heightAbove = naturalWidth = 0;
        int wd=naturalWidth, ha=heightAbove, dp=depthBelow;
        super.size(reset);
        return !(wd==naturalWidth && ha==heightAbove && dp==depthBelow);
    }
    void _size(){
        // A stretchable cell's width is re-measured from scratch, so after pass 3 it follows the
        // width set by the table rather than keeping an earlier, wider value. Height and depth
        // only grow.
        if (isWidthStretchable()) naturalWidth = 0;
        naturalWidth = Math.max(naturalWidth, body.w);
        heightAbove  = Math.max(heightAbove,  body.h);
        depthBelow   = Math.max(depthBelow,   body.d);
        setSize(w, h, d);
    }
    /**
     * Sets the final box and places the body by alignment. Example: centred, w 50, body width 20,
     * margins 3 and 4 give body.x = 3 + (50-20-7)/2 = 14. Baseline alignment keeps the body on the
     * cell baseline.
     */
    void setSize(int w, int h, int d){
        this.w = w;  this.h = h;  this.d = d;
        switch(align){
        case TexContext.ALIGN_DEFAULT:
        case TexContext.ALIGN_CENTER:
        case TexContext.ALIGN_JUSTIFY:
            body.x = leftMargin + (w-body.w-(leftMargin+rightMargin))/2;  break;
        case TexContext.ALIGN_LEFT:
            body.x = leftMargin;  break;
        case TexContext.ALIGN_RIGHT:
            body.x = w-body.w-rightMargin;  break;
        }
        switch(valign){
        case TexContext.VALIGN_TOP:
            body.y = body.h-(h-topMargin);  break;
        case TexContext.VALIGN_BOTTOM:
            body.y = d-bottomMargin-body.d;  break;
        case TexContext.VALIGN_DEFAULT:
        case TexContext.VALIGN_BASELINE:
            body.y = 0;  break;
        case TexContext.VALIGN_CENTER:
            body.y = (body.h-body.d-(h-topMargin-(d-bottomMargin)))/2;  break;
        }
    }

    void _draw1(){
        Rectangle rect = getRect();
        if (backColor != null) {
            context.setBack(backColor);
            context.setFill(backColor);
            context.fillRect(rect);
        }
        if (bordWidth == 0) return;
        // Same split as the table's halves, with the odd pixel on the right and bottom edges.
        int bordWidth0 = bordWidth/2;
        int bordWidth1 = bordWidth/2 + bordWidth%2;
        context.setFore(bordColor);
        context.topLine(rect, bordWidth0);
        context.leftLine(rect, bordWidth0);
        context.rightLine(rect, bordWidth1);
        context.bottomLine(rect, bordWidth1);
    }
}
