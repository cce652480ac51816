package com.cynodor.tex;

class _fixed extends TexObj {
	private TexObj body;
	private int align = 0;

	void _parse(TexParser texParser) throws Exception {
		body = texParser.parseParam();
	}

	TexObj _child(int n) { return n == 0 ? body : null; }

	void _size(){
		w = Math.max(w, body.w);
		h = Math.max(h, body.h);
		d = Math.max(d, body.d);

		switch(align != 0 ? align : context.getAlign()){
		case 0:
		case 1: body.x = 0;                break;
		case 2: body.x = w - body.w;       break;
		case 3:
		case 4: body.x = (w - body.w) / 2; break;
		default: break;
		}
	}

	int _lGap() { return 0; }
	int _rGap() { return 0; }
}
