/*
 * Draws a mark above or below one parsed parameter: an overline, underline, vector arrow, hat or
 * check. The rule thickness comes from the decreased script style, and _size sets the arm and
 * position fields that _draw1 reads. The parameter must parse as a _group, since its nucleus
 * becomes this item's nucleus.
 */
package com.cynodor.tex;

class _horline extends TexObj
{
	static final int OVER = 1, UNDER = 2, VEC = 3, HAT = 4, CHECK = 5;

	private TexObj body;
	private int type, thickness, armLength, centerY, topY, armTop, armBottom;

	_horline(int t){ type = t; }

	void _parse(TexParser texParser) throws Exception {
		body = texParser.parseParam();
		nuc = ((_group)body).getNucleus();
	}

	TexObj _child(int n){
		return n == 0 ? body : null;
	}

	void _size(){
		w = body.w;

		context.push();
		context.setStyle(TexContext.SCRIPT_DECR_STYLE);
		thickness = context.thickness;
		context.pop();

		switch(type){
		case VEC:
			armLength = thickness * 2;
			// Example: thickness 2 and body.h 10 give armLength 4, centerY -20, topY -21, armTop
			// -21 and h 25.
			centerY = -body.h - thickness * 3 - armLength;
			topY = centerY - thickness / 2;
			// With an even thickness the upper arm ends one pixel higher, so the two arms meet
			// evenly around a shaft that cannot be centred on one pixel row.
			armTop = centerY - (thickness % 2 == 0 ? 1 : 0);
			armBottom = centerY;
			h = -(armTop - armLength);
			d = body.d;
			break;
		case CHECK:
		case HAT:
			// Arms grow with the square root of the body width: w 16 with thickness 1 gives 3 + 1
			// + 0.5, truncated to 4.
			armLength = (int)( 3.0/4.0 * Math.sqrt(body.w) + thickness + 0.5 );
			h = body.h + armLength + thickness * 2;
			d = body.d;
			break;
		case OVER:  h = body.h + thickness * 3; d = body.d; break;
		case UNDER: h = body.h;  d = body.d + thickness * 2; break;
		}
	}

	void _draw1(){
		switch(type){
		case OVER:  context.horLine(0, -h, w, thickness); break;
		case UNDER: context.horLine(0, d - thickness, w, thickness); break;
		case VEC:
			context.horLine(0, topY, w, thickness);
			context.line(w - armLength - 1, armTop - armLength, w - 1, armTop, thickness);
			context.line(w - armLength - 1, armBottom + armLength, w - 1, armBottom, thickness);
			break;
		case HAT:
			context.line(0 + 1, -h + armLength, w/2, -h, thickness);
			// w/2 * 2 - 1 ends the right stroke one pixel before an even width: w 7 gives a tip at
			// 3 and an end at 5.
			context.line(w/2, -h, w/2 * 2 - 1, -h + armLength, thickness);
			break;
		case CHECK:
			context.line(0 + 1, -h, w/2, -h + armLength, thickness);
			context.line(w/2, -h + armLength, w/2 * 2 - 1, -h, thickness);
			break;
		}
	}

	boolean isLimits(){ return false; }

	int shift(){ return 0; }
}
