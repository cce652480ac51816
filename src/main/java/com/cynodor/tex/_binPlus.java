package com.cynodor.tex;

/**
 * Draws a plus sign inside the base square, with one bar on the axis and one in the middle column.
 */
class _binPlus extends _bin 
{
    void _draw1()
    {
        context.horLine(0, -context.axisT, fullSize, context.thickness);
        context.verLine(halfSize, -h, fullSize, context.thickness);
    }
}
