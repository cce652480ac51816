/*
 * Wraps one parsed parameter in a box at least as large as the body and places the body
 * horizontally by alignment: at the left edge, at the right edge, or centred for center and
 * justify.
 */
package com.cynodor.tex;

class _fixed extends TexObj {
	private TexObj body;
	private int align = 0;

	void _parse(TexParser texParser) throws Exception {
		body = texParser.parseParam();
	}

	TexObj _child(int n) { return n == 0 ? body : null; }

	void _size(){
		w = Math.max(w, body.w);
		h = Math.max(h, body.h);
		d = Math.max(d, body.d);

		// Example: w 50 and body.w 30 put the body at x 20 for right and x 10 for centre.
		switch(align != 0 ? align : context.getAlign()){
		case TexContext.ALIGN_DEFAULT:
		case TexContext.ALIGN_LEFT: body.x = 0;                break;
		case TexContext.ALIGN_RIGHT: body.x = w - body.w;       break;
		case TexContext.ALIGN_CENTER:
		case TexContext.ALIGN_JUSTIFY: body.x = (w - body.w) / 2; break;
		default: break;
		}
	}

	int _lGap() { return 0; }
	int _rGap() { return 0; }
}
