/*
 * Draws a vertical bar delimiter, single or double, with optional arrowheads at the top (up) and
 * bottom (dn). width() must run before _draw1, because it sets the line width, arm length and bar
 * spacing that drawing reads.
 */
package com.cynodor.tex;

class _delimVert extends _delim
{
	private boolean single, up, dn; // single delim (vs. double)
	private int lineWidth, gap, arm, barSpacing;

	_delimVert(boolean isLeft, boolean s, boolean u, boolean d)
	{
		left = isLeft;
		single = s;
		up = u;
		dn = d;
	}

	/**
	 * Line width grows with the square root of the total height, never below the rule thickness: h
	 * + d 100 gives sqrt(4) = 2.
	 */
	void width() {
		gap = context.getSpace(TexContext.THINSP);

		// line width
		lineWidth = Math.max(context.thickness, (int)(Math.sqrt((h + d) / 25.0) + 0.5));

		// arm, bar spacing
		arm = 0;
		// Arms are four fifths of axisC for a single bar and the full axisC for a double bar, at
		// least two line widths; bar spacing only departs from lineWidth when there are arrows.
		barSpacing = lineWidth;
		if (up || dn) {
			arm = (single ? context.axisC * 4 / 5 : context.axisC);
			if(arm < 2 * lineWidth) arm = 2 * lineWidth;
			barSpacing = context.axisC * 2/5;
			if(barSpacing < lineWidth) barSpacing = lineWidth;
		}

		// width
		int mid =
			(!up && !dn) ?
			(single ? lineWidth : 3 * lineWidth) :
			(2 * arm);
		// Without arrows a double bar takes three line widths (two bars and the space between),
		// and with arrows the two arms set the width; a thin space pads each side.
		w = mid + 2 * gap;
	}

	void _draw1()
	{
		int midl = w / 2, top = -h, bot = h + d;

		if (single) {
			context.verLine(midl - lineWidth/2, top, bot, lineWidth);
		} else {
			// When up is set the bars start barSpacing lower, below the arrow tip, and bot1 drops
			// by barSpacing for each arrow present.
			int top1 = top + (up ? barSpacing : 0);
			int bot1 = bot - ((up ? barSpacing : 0) + (dn ? barSpacing : 0));
			context.verLine(midl - lineWidth/2 - barSpacing, top1, bot1, lineWidth);
			context.verLine(midl - lineWidth/2 + barSpacing, top1, bot1, lineWidth);
		}

		// Each arrowhead is two 45-degree strokes from a tip on the centre line, at the top edge
		// for up and one pixel above d for dn.
		if(up){
			context.line(midl, -h, midl - arm, -h + arm, lineWidth);
			context.line(midl, -h, midl + arm, -h + arm, lineWidth);
		}
		if(dn){
			context.line(midl, d - 1, midl - arm, d - 1 - arm, lineWidth);
			context.line(midl, d - 1, midl + arm, d - 1 - arm, lineWidth);
		}
	}

	int _lGap() { return 0; }
	int _rGap() { return 0; }
}
