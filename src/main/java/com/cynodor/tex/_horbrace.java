/*
 * Puts a horizontal brace image over or under one parsed parameter. The box adds thickness + 1 on
 * each side of the body, and the brace height grows with the square root of the width; the item
 * reports limits placement.
 */
package com.cynodor.tex;

class _horbrace extends TexObj {
	private TexObj body;
	private boolean over;
	private int hbrace;

	_horbrace(boolean over) { this.over = over; }

	void _parse(TexParser texParser) throws Exception {
		body = texParser.parseParam();
	}

	TexObj _child(int n) { return n == 0 ? body : null; }

	void _size()
	{
		w = body.w + (context.thickness + 1) * 2;
		body.x = context.thickness + 1;
		// Example: w 100 and thickness 1 give sqrt(100) + 1 + 0.5, truncated to 11.
		hbrace = (int)(Math.sqrt(w) + context.thickness + 0.5);
		h = body.h + (over ? hbrace : 0);
		d = body.d + (!over ? hbrace : 0);
	}

	void _draw1(){
		if(over) context.drawImage("brace", 0, -h, w, hbrace, false, false, true);
		else     context.drawImage("brace", 0, d - hbrace, w, hbrace, true, false, true);
	}

	void _drawInvalidate(){ imageInvalidate(this, "brace", false); }

	boolean _isLimits(){ return true; }

	int _lGap() { return context.getSpace(TexContext.THINSP); }
	int _rGap() { return context.getSpace(TexContext.THINSP); }
}
