/*
 * Draws a brace image that is mirrored for a right brace, with width √(2(h+d)) plus one thickness.
 * Example: h+d=32 gives 8 plus the thickness.
 */
package com.cynodor.tex;

// Implements braces

class _delimBrace extends _delim {
	_delimBrace(boolean _left) {
		left = _left;
	}
	void width() {
		w = (int)(Math.sqrt(2*(h+d)) + context.thickness + 0.5);
   }
	void _draw1() {
		context.drawImage("brace", 0, -h, w, h+d, !left, false, false);
	}
	void _drawInvalidate() {
		imageInvalidate(this, "brace", false);
	}
}
