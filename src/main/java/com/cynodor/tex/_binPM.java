/*
 * Draws a plus sign with an extra line, which goes at the bottom when pm is set and at the top
 * otherwise.
 */
package com.cynodor.tex;

class _binPM extends _bin
{
    private boolean pm;
    
    _binPM(boolean pm)
    {
        this.pm=pm;
    }
    void _size()
    {
        super._size();
        w = fullSize;
        // The height equals fullSize, so the vertical bar of length fullSize spans the whole box
        // from -h.
        h = 2*halfSize+context.thickness;
        d = 0;
    }
    void _draw1()
    {
        int th = context.thickness;
        context.horLine(0, -h+halfSize, fullSize, th);
        context.verLine(halfSize, -h, fullSize, th);
        if(this.pm)
            context.horLine(0, -th, fullSize, th);
        else
            context.horLine(0, -h, fullSize, th);
    }
}
