/*
 * Draws a less-than or greater-than sign from two diagonal strokes, optionally with an extra line
 * below.
 */
package com.cynodor.tex;

class _binGL extends _bin
{
    private boolean gt, eq;
    
    _binGL(boolean gt, boolean eq)
    {
        rel = true;
        this.gt=gt;
        this.eq=eq;
    }
    void _size()
    {
        super._size();
        if(this.eq)
            this.h+=2*context.thickness;
    }
    void _draw1()
    {
        // For gt, the left ends sit halfSize above and below the axis and meet at a right tip on
        // the axis. Otherwise the tip is on the left.
        int a1=this.gt ? -context.axisC-this.halfSize : -context.axisC;
        int a2=this.gt ? -context.axisC+this.halfSize : -context.axisC;
        int b1=this.gt ? -context.axisC : -context.axisC-this.halfSize;
        int b2=this.gt ? -context.axisC : -context.axisC+this.halfSize;

        // With eq, both strokes are raised by 2*thickness, matching the height added in _size, and
        // a line is drawn at the bottom of the box.
        int eqShift = this.eq ? 2 * context.thickness : 0;
        
        context.line(0, a1-eqShift, this.fullSize-1, b1-eqShift, context.thickness);
        context.line(0, a2-eqShift, this.fullSize-1, b2-eqShift, context.thickness);
        if(this.eq)
            context.horLine(0, this.d-context.thickness, this.w, context.thickness);
    }
}
