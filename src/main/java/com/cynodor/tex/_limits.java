/*
 * Wraps a parsed parameter and takes on its group's nucleus and size. isLimits is true when forced
 * or when the context is in display style.
 */
package com.cynodor.tex;

class _limits extends TexObj {
	private TexObj body;	
	private boolean force;
	
	_limits(boolean force) {
		this.force = force;
	}
	
	void _parse(TexParser p) throws Exception {
		this.body = p.parseParam();
		this.nuc = ((_group)this.body).getNucleus();
	}
	
	TexObj _child(int index) {
		switch(index) {
			case 0:
				return this.body;
		}
		return null;
	}
	
	void _size() {
		this.h = this.body.h;
		this.d = this.body.d;
		this.w = this.body.w;
	}
	
	boolean isLimits() {
		return this.force || context.getStyle() == TexContext.DISP_STYLE;
	}
}
