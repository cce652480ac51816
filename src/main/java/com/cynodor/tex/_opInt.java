/*
 * Draws one or more integral signs, optionally with a contour, as repeated copies of one image
 * whose name is chosen from the style. Copies overlap by the shift, so the width is count*wim -
 * (count-1)*shift. The box is centered on the axis and pushed below yd like other operators, and
 * limits are never used.
 */
package com.cynodor.tex;

class _opInt extends TexObj {
	private int count;
	private boolean contour;
	
	private String name;	
	private int wim;
	
	_opInt(int count, boolean contour) {
		this.count = count;
		this.contour = contour;
	}
	
	void _parse(TexParser p) throws Exception {
		this.name = this.contour ? "oint" : "int";
		// The style suffix is fixed at parse time, while _size reads the style each time it runs.
		this.name += context.getStyle() == TexContext.DISP_STYLE ? "d" : "t";
	}
	
	void _size() {
		double width = 1.5;
		double height = 4.0;
		if (context.getStyle() != TexContext.DISP_STYLE) {
			width = 1;
			height = 2.25;
		}
		
		this.wim = (int)(width * context.xh + 0.5);
		this.w = this.count * this.wim - (this.count - 1) * this._shift();
		int hd = (int)(height * context.xh + 0.5);
		h = hd - hd / 2 + context.axisC;
		d = hd / 2 - context.axisC;
		if (d <= context.yd) {
			int add = context.yd - d + 1;
			h += add;
			d += add;	
		}
	}
	
	void _draw1() {
		int shift = this._shift();
		for (int i = 0; i < count; ++i) {
			context.drawImage(this.name, (this.wim - shift) * i, -this.h, this.wim, this.h + this.d, false, false, false);
		}
	}
	
	void _drawInvalidate() {
		imageInvalidate(this, name, false);
	}
	
	int _shift() {
		return (int)((context.getStyle() != TexContext.DISP_STYLE ? 0.35 : 0.7) * context.xh + 0.5);
	}
	
	boolean _isLimits() {
		return false;
	}
	
	int _lGap() {
		return context.getSpace(TexContext.THINSP);
	}
	
	int _rGap() {
		return context.getSpace(TexContext.THINSP);
	}
}
