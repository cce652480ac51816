/*
 * Draws a bracket from three straight strokes. Both the stroke thickness and the width grow with
 * the square root of the height.
 */
package com.cynodor.tex;

import java.awt.Rectangle;

// Implements brackets

class _delimBrack extends _delim {
    private int thickness;

    _delimBrack(boolean _left) {
        left = _left;
    }

    void width() {
        // Example with h+d=150: thickness = √6, rounded to 2, and w = 2+10 = 12.
        thickness = (int) (Math.sqrt((h + d) / 25.0) + 0.5);
        if (thickness < 1) thickness = 1;
        w = thickness+(int)(Math.sqrt((h + d) / 1.5) + 0.5);
    }

    void _draw1() {
        Rectangle rect = getRect();
        // This leaves an empty strip one stroke thick on the outer side: on the left for a left
        // bracket and on the right for a right bracket.
        rect.width -= thickness;
        if (left)
        {
        	rect.x += thickness;
        	context.leftLine(rect, thickness);
        }
        else
        	context.rightLine(rect, thickness);
        context.topLine(rect, thickness);
        context.bottomLine(rect, thickness);
    }
}
