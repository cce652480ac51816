/*
 * Draws a two-row relation in which each row is either a straight line or a tilde image, chosen by
 * top and bot.
 */
package com.cynodor.tex;

class _binEq extends _bin
{
    private boolean top, bot;
    private int lineGap, lineOffset;
    private int tildeHeight;
    
    _binEq(boolean top, boolean bot)
    {
        rel = true;
        this.top=top;
        this.bot=bot;
    }
    void _size()
    {
        super._size();
        this.lineGap=(int)(context.xh/3.0+0.5)+context.thickness;
        // lineOffset is the larger half of lineGap, so the top row sits lineOffset above the axis
        // and the bottom row sits the smaller half below it. Example with lineGap=5: 3 above and 2
        // below.
        this.lineOffset=this.lineGap-this.lineGap/2;
        this.tildeHeight=(int)(context.xh/2.0+0.5);

        this.w=this.fullSize;
        // A top line needs only axisT+lineOffset of height, while a top tilde uses a fixed height
        // of 2*axisC.
        this.h=this.top ? context.axisT+this.lineOffset : 2*context.axisC;
        this.d=0;
    }
    void _draw1()
    {
        if(this.top)
        {
            context.horLine(0, -context.axisT-this.lineOffset, this.w, context.thickness);
        }
        else
        {
            context.drawImage("tilde", 0, -this.h, this.w, this.tildeHeight, false, false, false);
        }
        
        if(this.bot)
        {
            context.horLine(0, -context.axisT-this.lineOffset+this.lineGap, this.w, context.thickness);
        }
        else
        {
            // The lower tilde is centered vertically on the bottom row's line position.
            context.drawImage("tilde", 0, -context.axisT-this.lineOffset+this.lineGap-this.tildeHeight/2, this.w, this.tildeHeight, false, false, false);
        }
    }
    void _drawInvalidate()
    {
        // The tilde image is only invalidated when at least one row draws it.
        if(!this.top || !this.bot)
            imageInvalidate(this, "tilde", false);
    }
}
