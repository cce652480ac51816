/*
 * Draws a named image with its height taken from the font metrics and its width scaled to keep the
 * widthScale to heightScale ratio.
 */
package com.cynodor.tex;

class _greek extends TexObj
{
	private String name;
	private int widthScale, heightScale; // widthScale/heightScale変換

	_greek(String pattern, int ws, int hs)
	{
		name = pattern;
		widthScale = ws;
		heightScale = hs;
	}

	void _size()
	{
		// Heights 116 and 72 pick capital or x height alone, 144 and 106 add descender depth, and
		// any other value uses capital height plus descender.
		switch(heightScale){
		case 116: h = context.Xh;              d = 0; break;
		case 144: h = context.Xh; d = context.yd; break;
		case 72:  h = context.xh;              d = 0; break;
		case 106: h = context.xh; d = context.yd; break;
		default:  h = context.Xh; d = context.yd; break;
		}
		// Example: widthScale 58, heightScale 116 and Xh 20 give h + d 20 and w 10.
		w = (int)((double)widthScale / (double)heightScale * (h + d) + 0.5);
	}

	void _draw1()
	{
		context.drawImage(name, 0, -h, w, h + d, false, false, false);
	}

	void _drawInvalidate(){ imageInvalidate(this, name, false); }
}
