/*
 * Draws a slash delimiter as one image stretched over the full height and depth, with a flag set
 * from the side it sits on; it counts as an opening item and adds no gaps.
 */
package com.cynodor.tex;

class _delimSlash extends _delim
{
	_delimSlash(boolean isLeft) { left = isLeft; }

	/**
	 * Width is the rounded square root of twice the total height plus the rule thickness: h + d 50
	 * with thickness 1 gives sqrt(100) + 1 + 0.5, truncated to 11.
	 */
	void width() { w = (int)(Math.sqrt((h + d) * 2) + context.thickness + 0.5); }

	void _draw1(){
		context.drawImage("slash", 0, -h, w, h + d, !left, false, false);
	}

	void _drawInvalidate(){
		imageInvalidate(this, "slash", false);
	}

	boolean _isOpen() { return true; }
	boolean _isClose() { return false; }

	int _lGap() { return 0; }
	int _rGap() { return 0; }
}
