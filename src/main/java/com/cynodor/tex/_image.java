/*
 * Sizes and draws a named image scaled by the context's x-height. Width, height, depth and shift
 * are each a factor times context.xh, rounded to the nearest pixel. When centered, the summed
 * height is split about the math axis instead of using the height and depth separately.
 */
package com.cynodor.tex;

class _image extends TexObj {
	private String name;
	private double widthFactor;
	private double heightFactor;
	private double depthFactor;
	private double shiftFactor;
	private boolean center;
	
	private boolean flipHor, flipVer, rotate;
	private int totalHeight;
	
	_image(String name, double widthFactor, double heightFactor, double depthFactor, double shiftFactor, boolean center, boolean flipHor, boolean flipVer, boolean rotate) {
		this.name = name;
		this.widthFactor = widthFactor;
		this.heightFactor = heightFactor;
		this.depthFactor = depthFactor;
		this.shiftFactor = shiftFactor;
		this.center = center;
		this.flipHor = flipHor;
		this.flipVer = flipVer;
		this.rotate = rotate;
	}
	
	_image(String name, double widthFactor, double heightFactor, double depthFactor, double shiftFactor, boolean center) {
		this(name, widthFactor, heightFactor, depthFactor, shiftFactor, center, false, false, false);
	}
	
	void _size() {
		w = (int)(this.widthFactor * context.xh + 0.5);
		if (center) {
			this.totalHeight = (int)((this.heightFactor + this.depthFactor) * context.xh + 0.5);
			// Example: totalHeight 9 and axisC 3 give h = 9 - 4 + 3 = 8 and d = 4 - 3 = 1. Depth
			// is clamped at 0 when the axis lies above the middle.
			h = this.totalHeight - this.totalHeight / 2 + context.axisC;
			d = this.totalHeight / 2 - context.axisC;
			if (d < 0) {
				d = 0;
			}
		} else {	
			h = (int)(this.heightFactor * context.xh + 0.5);
			d = (int)(this.depthFactor * context.xh + 0.5);
			this.totalHeight = h + d;
		}
	}
	
	void _draw1() {
		context.drawImage(name, 0, -h, w, this.totalHeight, this.flipHor, this.flipVer, this.rotate);		
	}
	
	void _drawInvalidate() {
		imageInvalidate(this, name, false);
	}
	
	int _shift() {
		return (int)(shiftFactor * this.widthFactor * context.xh + 0.5);
	}
}
