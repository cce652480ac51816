/*
 * Draws three dots as images in one of four layouts chosen by type: 'l' on the baseline, 'c'
 * centred on the math axis, 'd' stepping diagonally down to the right, 'v' stacked vertically.
 * _size sets the dot size and gaps that _draw1 reads, so it must run first; any other type leaves
 * the box size unchanged.
 */
package com.cynodor.tex;

class _dots extends TexObj {
	private char type;
	private int dotSize, dotGap, diagGap;

	_dots(char t) { type = t; }

	/**
	 * Sizes come from the x-height: xh 9 gives dotSize round(1.8) = 2, dotGap 6 and diagGap
	 * round(6 / 1.414) = 4, so 'l' is 2 * 3 + 6 * 2 = 18 wide.
	 */
	void _size(){
		dotSize = (int) (context.xh * 0.2 + 0.5);
		if(dotSize < 1) dotSize = 1;
		dotGap = context.xh * 2 / 3;
		diagGap = (int)(dotGap / 1.414 + 0.5);
		switch(type){
		case 'l':
			w = dotSize * 3 + dotGap * 2;
			h = dotSize;
			d = 0;
			break;
		case 'c':
			w = dotSize * 3 + dotGap * 2;
			h = context.axisC + dotSize / 2;
			d = 0;
			break;
		case 'd':
			w = dotSize * 3 + diagGap * 2;
			// The diagonal height is three dots plus one dotGap and one diagGap, so the first dot
			// starts at -h and the third ends dotGap - diagGap above the baseline.
			h = dotSize * 3 + dotGap + diagGap;
			d = 0;
			break;
		case 'v':
			w = dotSize;
			h = dotSize * 3 + dotGap * 2;
			d = 0;
			break;
		default:
			break;
		}
	}

	void _draw1(){
		int x1=0, x2=0, x3=0, y1=0, y2=0, y3=0, sz = dotSize;
		switch(type){
		case 'l':
			x1 = 0;
			y1 = -sz;
			x2 = sz + dotGap;
			y2 = -sz;
			x3 = sz + dotGap + sz + dotGap;
			y3 = -sz;
			break;
		case 'c':
			x1 = 0;
			y1 = -context.axisC - sz / 2;
			x2 = sz + dotGap;
			y2 = -context.axisC - sz / 2;
			x3 = sz + dotGap + sz + dotGap;
			y3 = -context.axisC - sz / 2;
			break;
		case 'd':
			x1 = 0;
			// Each diagonal step moves sz + diagGap right and the same amount down, so the dots
			// run at 45 degrees.
			y1 = -sz - dotGap - sz - diagGap - sz;
			x2 = sz + diagGap;
			y2 = -sz - dotGap - sz;
			x3 = sz + diagGap + sz + diagGap;
			y3 = -sz - dotGap - sz + diagGap + sz;
			break;
		case 'v':
			x1 = 0;
			y1 = -h;
			x2 = 0;
			y2 = -h + sz + dotGap;
			x3 = 0;
			y3 = -h + sz + dotGap + sz + dotGap;
			break;
		default:
			break;
		}
		context.drawImage("dot", x1, y1, sz, sz, false, false, false);
		context.drawImage("dot", x2, y2, sz, sz, false, false, false);
		context.drawImage("dot", x3, y3, sz, sz, false, false, false);
	}

	void _drawInvalidate(){ imageInvalidate(this, "dot", false); }

	int _lGap() { return context.getSpace(TexContext.THINSP); }
	int _rGap() { return context.getSpace(TexContext.THINSP); }
}
