/*
 * Draws a large-operator image scaled by the x-height: full size in display style and three
 * quarters otherwise, centered on the math axis. Limits are reported only in display style, and
 * thin spaces pad both sides.
 */
package com.cynodor.tex;

class _opImage extends TexObj {
	private String name;
	private double widthFactor, heightFactor;
	private boolean flipHor, flipVer, rotate;
	
	_opImage(String name, double widthFactor, double heightFactor, boolean flipHor, boolean flipVer, boolean rotate) {
		this.name = name;
		this.widthFactor = widthFactor;
		this.heightFactor = heightFactor;
		this.flipHor = flipHor;
		this.flipVer = flipVer;
		this.rotate = rotate;
	}
	
	_opImage(String name, double widthFactor, double heightFactor) {
		this(name, widthFactor, heightFactor, false, false, false);
	}
	
	void _size() {
		double factor = context.getStyle() == TexContext.DISP_STYLE  ?  1.0  :  0.75;
		w = (int)(factor * this.widthFactor * context.xh + 0.5);
		int hd = (int)(factor * this.heightFactor * context.xh + 0.5);
		h = hd - hd / 2 + context.axisC;
		d = hd / 2 - context.axisC;
		// Depth is raised to one pixel more than context.yd, and height grows by the same amount,
		// so the image stretches equally up and down. Example: d 2 and yd 4 give add 3 and d 5.
		if (d <= context.yd) {
			int add = context.yd - d + 1;
			h += add;
			d += add;	
		}	
	}
	
	void _draw1() {
		context.drawImage(name, 0, -h, w, h + d, flipHor, flipVer, rotate);
	}
	
	void _drawInvalidate() {
		imageInvalidate(this, name, false);
	}
	
	boolean _isLimits() {
		return context.getStyle() != TexContext.DISP_STYLE  ?  false  :  true;
	}
	
	int _lGap() {
		return context.getSpace(TexContext.THINSP);
	}
	
	int _rGap() {
		return context.getSpace(TexContext.THINSP);
	}
}
