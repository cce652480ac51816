/*
 * Lays out a numerator over a denominator, both parsed in the decreased text style, centred on a
 * shared width and placed around the math axis. When solidus is set the box gains two thicknesses
 * of width and a rule is drawn on the axis.
 */
package com.cynodor.tex;

class _frac extends TexObj
{
	private TexObj numer, denom;
	private boolean solidus;

	_frac(boolean slash) { solidus = slash; }

	void _parse(TexParser texParser) throws Exception{
		numer = texParser.parseParam(TexContext.TEXT_DECR_STYLE);
		denom = texParser.parseParam(TexContext.TEXT_DECR_STYLE);
	}

	TexObj _child(int n)
	{
		switch(n){
		case 0: return numer;
		case 1: return denom;
		default: return null;
		}
	}

	void _size()
	{
		// Xh and yd are read in the decreased style that the parts use, and pop restores the
		// current style before the axis and thickness are read.
		context.push();
		context.setStyle(TexContext.TEXT_DECR_STYLE);
		int Xh = context.Xh, yd = context.yd;
		context.pop();
		int axisT = context.axisT, thick = context.thickness;

		w = Math.max(numer.w, denom.w) + (solidus ? thick * 2 : 0);

		numer.x = (w - numer.w) / 2;
		denom.x = (w - denom.w) / 2;

		int gap = solidus ? thick : 0;

		int hh, hd;
		// Display style keeps more space between each part and the axis than inline styles.
		if(context.getStyle() == TexContext.DISP_STYLE){
			hh = Math.max(yd, Math.max(numer.d, thick * 2)) + gap;
			hd = Math.max(Xh + thick, Math.max(denom.h, thick)) + gap;
		}else{
			hh = Math.max(numer.d, thick) + gap;
			hd = Math.max(denom.h, Xh) + gap;
		}

		// The numerator's lowest point stays at least gap above the axis, and the denominator's
		// top stays at least thick + gap below it, because hh and hd already hold each part's
		// depth or height plus gap.
		h = numer.h + hh + axisT;
		d = denom.d + hd - axisT + thick;

		numer.y = -axisT - hh;
		denom.y = -axisT + hd + thick;
	}

	void _draw1()
	{
		if(solidus) context.horLine(0, -context.axisT, w, context.thickness);
	}

	int _lGap() { return context.getSpace(TexContext.THINSP); }
	int _rGap() { return context.getSpace(TexContext.THINSP); }
}
