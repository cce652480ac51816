package com.cynodor.browser;

import com.cynodor.tex.TexEvent;

import java.awt.Point;
import java.awt.Rectangle;

// Helper class of PopupPanel and TipPanel.

class PopupLocator {
private Browser browser;

private int anchorX, anchorY;		// Preferred popup-window position.
private int altX, altY;			// Alternative position.
private int dirX, dirY;			// Preferred positioning relative to anchor.

// Determine the popup window location.

PopupLocator(Browser browser, TexEvent event, String location) {

	this.browser= browser;

	String anchor= "", dirString= "";
	int hyphenPos= location.indexOf("-");
	if (hyphenPos != -1) {
		anchor= location.substring(0, hyphenPos).trim().toLowerCase();
		dirString= location.substring(hyphenPos+1).trim().toLowerCase();
	}

	// Examine the second portion.
	if (dirString.equals("n"))		{ dirX= 0; dirY= 1; }
	else if (dirString.equals("s"))		{ dirX= 0; dirY= -1; }
	else if (dirString.equals("o"))		{ dirX= -1; dirY= 0; }
	else if (dirString.equals("w"))		{ dirX= 1; dirY= 0; }
	else if (dirString.equals("no"))	{ dirX= -1; dirY= 1; }
	else if (dirString.equals("nw"))	{ dirX= 1; dirY= 1; }
	else if (dirString.equals("so"))	{ dirX= -1; dirY= -1; }
	else if (dirString.equals("sw"))	{ dirX= 1; dirY= -1; }
	else if (dirString.equals("on"))	{ dirX= -1; dirY= 1; }
	else if (dirString.equals("wn"))	{ dirX= 1; dirY= 1; }
	else if (dirString.equals("os"))	{ dirX= -1; dirY= -1; }
	else if (dirString.equals("ws"))	{ dirX= 1; dirY= -1; }

	// Without a rect, anchor on a 1x1 rect at the sender's center, e.g. (100,50) for a 200x100
	// sender. A missing or unknown direction leaves dirX and dirY at 0, which locate() centers on
	// the anchor.
	Rectangle r= event.rect; if(r == null) {
		Rectangle b= event.sender.getBounds();
		r= new Rectangle(b.width/2, b.height/2, 1, 1);
	}
	// The rect center is the default anchor, also for an empty or unknown anchor text. The
	// alternate equals the anchor, so locate() never flips to another side.
	anchorX= r.x+r.width/2; anchorY= r.y+r.height/2;
	altX= anchorX; altY= anchorY;

	// Mouse pointer position
	if (anchor.equals("m")) {
		Point mp= event.sender.getMousePosition();
		if (mp != null) {
			// The popup starts one pixel right of or below the pointer when it extends that way.
			// With the pointer outside the sender, the rect center is kept.
			anchorX= altX= mp.x+(dirX > 0 ? 1: 0);
			anchorY= altY= mp.y+(dirY > 0 ? 1: 0);
		}

	} else {

		// Calculate anchor corners or center.
		int left= r.x;
		int centX= r.x+r.width/2;
		int right= r.x+r.width;
		int top= r.y;
		int centY= r.y+r.height/2;
		int bottom= r.y+r.height;

		// "o" is the right edge and "w" the left. Two-letter forms name the same corner in either
		// order.
		if (anchor.equals("n")) 	{ anchorX= centX; anchorY= top; }
		else if (anchor.equals("s")) 	{ anchorX= centX; anchorY= bottom; }
		else if (anchor.equals("o")) 	{ anchorX= right; anchorY= centY; }
		else if (anchor.equals("w")) 	{ anchorX= left; anchorY= centY; }

		else if (anchor.equals("no")) 	{ anchorX= right; anchorY= top; }
		else if (anchor.equals("nw")) 	{ anchorX= left; anchorY= top; }
		else if (anchor.equals("so")) 	{ anchorX= right; anchorY= bottom; }
		else if (anchor.equals("sw")) 	{ anchorX= left; anchorY= bottom; }

		else if (anchor.equals("on")) 	{ anchorX= right; anchorY= top; }
		else if (anchor.equals("wn")) 	{ anchorX= left; anchorY= top; }
		else if (anchor.equals("os")) 	{ anchorX= right; anchorY= bottom; }
		else if (anchor.equals("ws")) 	{ anchorX= left; anchorY= bottom; }

		// Apply alternate locations.
		if (anchorX == left) altX= right;
		// The alternate is the opposite edge, which locate() flips to when the preferred side has
		// no room.
		if (anchorX == right) altX= left;
		if (anchorY == top) altY= bottom;
		if (anchorY == bottom) altY= top;
	}

	// Transform to absolute position.

	Point loc= event.sender.getLocation();
	// Both positions were relative to the sender; move them into the coordinate space of the
	// sender's parent.
	anchorX+= loc.x; anchorY+= loc.y;
	altX+= loc.x; altY+= loc.y;
}

// Determine the popup window rectangle from a size.

Rectangle locate(int width, int height) {
	Rectangle vp= browser.getViewport();
	int bLeft= vp.x, bTop= vp.y;
	int bRight= vp.x+vp.width, bBottom= vp.y+vp.height;
	
	// Shrink to the viewport so the final clamps can always fit the popup inside.
	if (width > bRight-bLeft) width= bRight-bLeft;
	if (height > bBottom-bTop) height= bBottom-bTop;

	// Position popup relative to (anchorX, anchorY) in direction (dirX, dirY);
	// try alternate position if no room is left.
	int popLeft, popTop;

	// Find popup left edge.
	switch (dirX) {
		case 1:		// Popup is towards the right.
			popLeft= anchorX;
			// Flip only if the popup overflows, the alternate lies on the other side, and the
			// anchor/alternate midpoint is right of the viewport center. Example: viewport 0..800,
			// anchor 780, alt 700, width 200: 980 > 800 and 1480 > 800, so popLeft = 500.
			if (popLeft+width > bRight && anchorX > altX &&
				bLeft+bRight < anchorX+altX) {
										popLeft= altX-width;
			}
			break;
		case -1:	// towards the left
			popLeft= anchorX-width;
			// Mirror of the rightward case.
			if (popLeft < bLeft && anchorX < altX &&
				bLeft+bRight > anchorX+altX) {
										popLeft= altX;
			}
			break;
		default:	// centered
			popLeft= anchorX-width/2; break;
	}

	// Find popup top edge.
	switch (dirY) {
		case 1:		// towards bottom
			popTop= anchorY;
			if (popTop+height > bBottom && anchorY > altY &&
				bTop+bBottom < anchorY+altY) {
										popTop= altY-height;
			}
			break;
		case -1:	// towards top
			popTop= anchorY-height;
			if (popTop < bTop && anchorY < altY &&
				bTop+bBottom > anchorY+altY) {
										popTop= altY;
			}
			break;
		default:	// centered
			popTop= anchorY-height/2; break;
	}

	// Make sure popup fully fits on screen.

	if (popLeft+width > bRight) popLeft= bRight-width;
	if (popTop+height > bBottom) popTop= bBottom-height;
	if (popLeft < bLeft) popLeft= bLeft;
	if (popTop < bTop) popTop= bTop;

	return new Rectangle(popLeft, popTop, width, height);
}
}
