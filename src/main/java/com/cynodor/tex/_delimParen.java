/*
 * Draws a paren image that is mirrored for a right parenthesis, with width √(h+d) plus one
 * thickness. Example: h+d=36 gives 6 plus the thickness.
 */
package com.cynodor.tex;

// Implements parentheses

class _delimParen extends _delim {
	_delimParen(boolean _left) {
		left = _left;
	}
	void width() {
		w = (int)(Math.sqrt(h+d) + context.thickness + 0.5);
    }
	void _draw1() {
		context.drawImage("paren", 0, -h, w, h+d, !left, false, false);
	}
	void _drawInvalidate() {
		imageInvalidate(this, "paren", false);
	}
}
