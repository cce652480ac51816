/*
 * Draws a negation line over a body, which is either a given object parsed in place or a parsed
 * parameter. The box grows symmetrically about the math axis by twice the line thickness, and the
 * body is centered horizontally. The line is drawn in the second drawing step.
 */
package com.cynodor.tex;

class _not extends TexObj {
	private TexObj body;
	
	_not(TexObj nuc) {
		this.body = nuc;
	}

	void _parse(TexParser p) throws Exception {
		redrawIfChildChanged = true;
		if(this.body == null) {
			this.body = p.parseParam();
			this.nuc = ((_group)this.body).getNucleus();
		} else {
			this.body.parse(p);
			this.nuc = this.body;
		}
	}
	
	TexObj _child(int index) {
		switch (index) {
			case 0:
				return this.body;
		}
		return null;
	}
	
	void _size() {
		int thic = context.thickness;
		int axis = context.axisC;
		int hd = Math.max(this.body.h - axis, this.body.d + axis) + 2*thic;
		this.h = hd + axis;
		this.d = hd - axis;
		this.w = Math.max(this.body.w, 2*thic);
		this.body.x = (this.w - this.body.w) / 2;
	}
	
	void _draw2() {
		int thic = context.thickness;
		context.line(this.w - thic,-this.h,thic, this.d - 1,thic);
	}
}
