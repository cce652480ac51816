/*
 * Wraps one parsed parameter with the same box size and no side gaps. It records in sizeChanged
 * whether the last size call reported a change.
 */
package com.cynodor.tex;

class _insert extends TexObj {
	private TexObj body;
	char align;
	boolean sizeChanged;
	
	_insert(char align) {
		this.align = align;
	}
	
	void _parse(TexParser p) throws Exception {
		this.body = p.parseParam();
	}
	
	TexObj _child(int index) {
		switch(index) {
			case 0:
				return this.body;
		}
		return null;
	}
	
	boolean size(boolean reset) {
		sizeChanged = super.size(reset);
		return this.sizeChanged;
	}
	
	void _size() {
		this.w = this.body.w;
		this.h = this.body.h;
		this.d = this.body.d;
	}
	
	int _lGap() {
		return 0;
	}
	
	int _rGap() {
		return 0;
	}
}
