/*
 * Displays an image file named in braces and resolves it to an absolute path, adding .gif when the
 * name has no dot. Its size comes from the loaded image, falling back to the parsed width and
 * height, and the box is centered on the math axis.
 */
package com.cynodor.tex;

import java.awt.Dimension;

class _img extends TexObj {
	private boolean highlight;
	private String abspath;
	private int width, height;
	private Dimension dim;
	
	_img(boolean highlight) {
		this.highlight = highlight;
	}
	
	void _parse(TexParser p) throws Exception {		
		String name = p.parseBracedString();
		if (name == null) {
			throw new Exception("name?");
		}

		if (name.indexOf(".") == -1)  name = name + ".gif";
		abspath = context.getAbsPath(name);
		width = p.parseInteger(0, 0, Integer.MAX_VALUE);
		height = p.parseInteger(0, 0, Integer.MAX_VALUE);
	}
	
	void _size() {
		Dimension dim = TexImage.getSize(context, abspath);
		if (dim == null) {
			dim = new Dimension(width, height);
		}
		w = dim.width;
		int hd = dim.height;
		h = hd - hd / 2 + context.axisC;
		d = hd / 2 - context.axisC;
		if (d < 0) d = 0;
	}
	
	void _draw1() {
		context.drawImage(abspath, 0, -h, highlight);		
	}
	
	void _sizeInvalidate() {
		imageInvalidate(this, this.abspath, true);
	}
}
