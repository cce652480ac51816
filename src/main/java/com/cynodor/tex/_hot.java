/*
 * Shows one of three parsed variants of a box (normal, hover or pressed) depending on where the
 * mouse is and whether the button is down. Parsing reads a name and three parameters, and drops
 * any variant whose group has no nucleus. In the size pass every non-null variant is a child, so
 * each is measured, and the box takes their largest height, depth and width, with each variant
 * placed horizontally inside it. In draw passes the only child is shownBox, so _drawInvalidate
 * must run first to choose it. _drawInvalidate also hands the name and the on-screen rectangle to
 * the context while the box is active.
 */
package com.cynodor.tex;

import java.awt.Rectangle;

class _hot extends TexObj {
	private int align = 0;
	
	private String name;
	
	private TexObj normalBox; 
	private TexObj hoverBox; 
	private TexObj pressedBox; 
	private TexObj shownBox;
	
	private boolean active;
	private boolean pressed;
	private boolean first = true;
	
	void _parse(TexParser p) throws Exception {	
		this.name = p.parseBracedString();
		this.normalBox = p.parseParam();
		this.hoverBox = p.parseParam();
		this.pressedBox = p.parseParam();
		
		// A variant whose group has no nucleus counts as absent, so the fallbacks in
		// _drawInvalidate skip it.
		if (((_group)this.normalBox).getNucleus() == null)  this.normalBox = null;
		if (((_group)this.hoverBox).getNucleus() == null)  this.hoverBox = null;
		if (((_group)this.pressedBox).getNucleus() == null)  this.pressedBox = null;
	}
	
	TexObj _child(int index) {		
		switch (context.pass) {
			case TexContext.PASS_SIZE:
				switch (index) {
					case 0: 
						return this.normalBox;
					case 1:
						return this.hoverBox;
					case 2:
						return this.pressedBox;
				}
			return null;
			case TexContext.PASS_DRAW_INVALIDATE:
			case TexContext.PASS_DRAW:
				switch (index) {
					case 0:
						return this.shownBox;
				}
				return null;
		}
		return null;
	}
	
	void _sizeInvalidate() {
		// When hidden, the state resets, so the next _drawInvalidate treats the box as newly
		// shown.
		if (this.context.hidden) {
			this.first = true;
			this.active = false;
		}
	}
	
	void _drawInvalidate() {
		Rectangle r = this.getRect();
		r.translate(this.context.xo, this.context.yo);
		boolean inside = r.contains(this.context.mousePos);
		boolean mousePressed = this.context.mousePressed;
		// While the button is held, the previous active state is kept, so dragging into or out of
		// the box does not toggle it; on the first call after a reset, being inside is enough.
		boolean active = mousePressed ? this.active : inside;
		if (this.first) active = active || inside;
		active = active && !context.disabled;
		boolean pressed = mousePressed & active;

		if (active && this.name != null) {
			context.eventName = this.name; 
			context.eventRect = r;
		}

		// The drawing is marked stale only when the active or pressed state actually changes.
		if (this.active != active || this.pressed != pressed) this.drawValid = false;
		this.active = active;
		this.pressed = pressed;

		this.shownBox = this.normalBox;
		if (this.active)  this.shownBox = this.hoverBox != null ? this.hoverBox : this.normalBox;
		if (this.pressed)  this.shownBox = this.pressedBox != null ? this.pressedBox : this.hoverBox != null ? this.hoverBox : this.normalBox;
		this.first = false;
	}
	
	void _size() {
		this.w = this.d = this.h = 0;
		if (this.normalBox != null) {
			this.h = Math.max(this.h, normalBox.h);
			this.d = Math.max(this.d, normalBox.d);
			this.w = Math.max(this.w, normalBox.w);
		}
		if (this.hoverBox != null) {
			this.h = Math.max(this.h, hoverBox.h);
			this.d = Math.max(this.d, hoverBox.d);
			this.w = Math.max(this.w, hoverBox.w);
		}
		if (this.pressedBox != null) {
			this.h = Math.max(this.h, pressedBox.h);
			this.d = Math.max(this.d, pressedBox.d);
			this.w = Math.max(this.w, pressedBox.w);
		}
		
		switch (this.align != 0 ? this.align : context.getAlign()) {
			case TexContext.ALIGN_DEFAULT:
			case TexContext.ALIGN_LEFT:
				if (this.normalBox != null) normalBox.x = 0;
				if (this.hoverBox != null) hoverBox.x = 0;
				if (this.pressedBox != null) pressedBox.x = 0;
				break;
			case TexContext.ALIGN_RIGHT:
				if (this.normalBox != null) normalBox.x = this.w - this.normalBox.w;
				if (this.hoverBox != null) hoverBox.x = this.w - this.hoverBox.w;
				if (this.pressedBox != null) pressedBox.x = this.w - this.pressedBox.w;
				break;
			case TexContext.ALIGN_CENTER:
			case TexContext.ALIGN_JUSTIFY:
				if (this.normalBox != null) normalBox.x = (this.w - this.normalBox.w) / 2;
				if (this.hoverBox != null) hoverBox.x = (this.w - this.hoverBox.w) / 2;
				if (this.pressedBox != null) pressedBox.x = (this.w - this.pressedBox.w) / 2;
			break;
		}
	}
}
