/*
 * Collapses dimensions of its body so it takes no room. 'c', 'l' and 'r' zero the width, shifting
 * the body left by half of it or all of it for 'c' and 'l'. 's' zeros both height and depth, 't'
 * only height and 'b' only depth. The box then copies the altered body.
 */
package com.cynodor.tex;

class _overlap extends TexObj {
	private char type;
	private TexObj body;
	
	_overlap(char c) {
		this.type = c;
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
	
	void _size() {
		switch(type) {
			case 'c':
				body.x = - body.w / 2;
				body.w = 0;
				break;
			case 'l':
				body.x = - body.w;
				body.w
				= 0;
				break;
			case 'r':
				body.w = 0;
				break;
			case 's':
				body.h = 0;
				body.d = 0;
				break;
			case 't':
				body.h = 0;
				break;
			case 'b':
				body.d = 0;
				break;
		}
		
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
