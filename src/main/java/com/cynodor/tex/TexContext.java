package com.cynodor.tex;

import com.cynodor.tex.graphXY.Marker;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Context state
 */
class TexContext {
	/**
	 * Enclosing component
	 */
	TexPanel component;
	/**
	 * Enclosing event listener
	 */
	TexEventListener el;
	/**
	 * Variable monitor
	 */
	TexVarMonitor vm;
	/**
	 * Base path (or URL) for relative primitives
	 */
	String basepath;
	/**
	 * Component background colour
	 */
	Color background;
	/**
	 * Flag for invalidating visual representation
	 */
	boolean invalidateFlag;
	/**
	 * Invalidate repetition counter
	 */
	int invalidateCounter;
	/**
	 * Debug display flag
	 */
	boolean debug;
	/**
	 * Element should be hidden
	 */
	boolean hidden;
	/**
	 * Element should be disabled
	 */
	boolean disabled;
	/**
	 * Name of event registered by element
	 */
	String eventName;
	/**
	 * Rectangle for event associated with element
	 */
	Rectangle eventRect;
	/**
	 * GraphXY marker being dragged at this time, if any.
	 */
	Marker draggingMarker;
	/**
	 * Base font size
	 */
	private float baseFontSize = 16;
	/**
	 * Maximum allowed width.
	 */
	int clipW;
	/**
	 * Maximum allowed height.
	 */
	int clipH;
	/**
	 * Available view width.
	 */
	private int viewW;
	/**
	 * Current available graphics width.
	 */
	private int currW;
	/**
	 * Origin x coord.
	 */
	int xo;
	/**
	 * Origin y coord.
	 */
	int yo;
	/**
	 * Current graphics.
	 */
	Graphics g;
	/**
	 * Onscreen graphics.
	 */
	private Graphics onscreenGraphics;
	/**
	 * Offscreen graphics.
	 */
	private Graphics offscreenGraphics;
	/**
	 * Offscreen image.
	 */
	private Image offscreenImage;
	/**
	 * Current font metrics.
	 */
	private TexFontMetrics tfm;

	/**
	 * Current pass.
	 */
	int pass;
	/*
	 * Pass numbers
	 */
	static final int PASS_DUMMY = 0;
	static final int PASS_PARSE = 1;
	static final int PASS_SIZE = 2;
	static final int PASS_DRAW_INVALIDATE = 3;
	static final int PASS_DRAW = 4;
	/**
	 * Parse level for extracting fields.
	 */
	int fieldLevel;
	/**
	 * Current font em width
	 */
	float Mw;
	/**
	 * Current font height of a capital letter.
	 */
	int Xh;
	/**
	 * Current font height of a lowercase letter.
	 */
	int xh;
	/**
	 * Current font descent.
	 */
	int yd;
	/**
	 * Y coordinate for center of +.
	 */
	int axisC;
	/**
	 * Y coordinate for top of +.
	 */
	int axisT;
	/**
	 * Line thickness, computed from the current font size.
	 */
	int thickness;
	/**
	 * Minimal gap between two distinct elements.
	 */
	int mingap;
	/*
	 * Display styles.
	 */
	static final int NO_STYLE = 0;
	static final int PARAGRAPH_STYLE = 1;
	static final int DISP_STYLE = 2;
	static final int TEXT_STYLE = 3;
	static final int SCRIPT_STYLE = 4;
	static final int SCRIPTSCRIPT_STYLE = 5;
	static final int TEXT_DECR_STYLE = 6; // for intermediate calculations only
	static final int SCRIPT_DECR_STYLE = 7; // for intermediate calculations only
	/*
	 * Alignment
	 */
	static final int ALIGN_DEFAULT = 0;
	static final int ALIGN_LEFT = 1;
	static final int ALIGN_RIGHT = 2;
	static final int ALIGN_CENTER = 3;
	static final int ALIGN_JUSTIFY = 4;
	/*
	 * Vertical alignment
	 */
	static final int VALIGN_DEFAULT = 0;
	static final int VALIGN_TOP = 1;
	static final int VALIGN_BOTTOM = 2;
	static final int VALIGN_CENTER = 3;
	static final int VALIGN_BASELINE = 4;
	/*
	 * Factors for thin space, thick space, quad space, etc, as a fraction of an
	 * em.
	 */
	static final float THICKSP = 0.27778f;
	static final float MEDSP = 0.22222f;
	static final float THINSP = 0.16667f;
	static final float NEGSP = -THINSP;
	static final float QUADSP = 1f;
	static final float QQUADSP = 2f;
	/*
	 * Measure units
	 */
	static final float PX_UNIT = 0f;
	static final float EX_UNIT = 1f;
	static final float EM_UNIT = 2f;
	static final float RT_UNIT = 3f;
	static final float PC_UNIT = 4f;
	/**
	 * Current attributes, always set (i.e., non-null) even when stack is empty.
	 */
	private TexAttr attr;
	/**
	 * Previous attributes stack.
	 */
	private Stack stack = new Stack();
	/**
	 * Mouse position
	 */
	private Point mousePos_ = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
	/**
	 * Mouse moved flag
	 */
	private boolean mouseMoved_;
	/**
	 * Mouse clicked flag
	 */
	private boolean mouseClicked_;
	/**
	 * Mouse dragged flag
	 */
	private boolean mouseDragged_;
	/**
	 * Mouse pressed flag
	 */
	private boolean mousePressed_;
	/**
	 * Mouse position
	 */
	Point mousePos = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
	/**
	 * Mouse moved (_atomic_) flag
	 */
	boolean mouseMoved;
	/**
	 * Mouse clicked (_atomic_) flag
	 */
	boolean mouseClicked;
	/**
	 * Mouse dragged (_atomic_) flag
	 */
	boolean mouseDragged;
	/**
	 * Mouse pressed (_atomic_) flag
	 */
	boolean mousePressed;

	/**
	 * Constructor.
	 * 
	 * @param component
	 *            see above
	 * @param el
	 *            see above
	 * @param vm
	 *            see above
	 */
	TexContext(TexPanel component, TexEventListener el, TexVarMonitor vm) {
		this.component = component;
		this.el = el;
		// vm is never null after construction.
		this.vm = vm != null ? vm : new TexVarMonitor();
	}

	/**
	 * Set base font size, return true if font size has changed.
	 * 
	 * @param size
	 *            font size
	 * @return true if font has changed
	 */
	boolean setBaseFontSize(float size) {
		// limit range
		if (size < 1) {
			size = 1;
		}
		if (size > 100) {
			size = 100;
		}
		boolean changed = baseFontSize != size;
		baseFontSize = size;
		return changed;
	}

	/**
	 * Set current available view width.
	 * 
	 * @param width
	 *            width
	 * @return true if changed
	 */
	boolean setViewWidth(int width) {
		// currW is reset to the new view width as well. The return value reports only a change of
		// viewW.
		if (width < 0) {
			width = 0;
		}
		boolean changed = viewW != width;
		currW = width;
		viewW = width;
		return changed;
	}

	/**
	 * Get available graphics space width.
	 * 
	 * @return available width
	 */
	int getWidth() {
		return currW;
	}

	/**
	 * Set available width.
	 */
	void setWidth(int width) {
		width = Math.max(0, width);
		currW = width;
	}

	/**
	 * Set position origin.
	 * 
	 * @param px
	 *            origin x
	 * @param py
	 *            origin y
	 * @return true if origin changed
	 */
	boolean setOrigin(int px, int py) {
		boolean changed = xo != px || yo != py;
		xo = px;
		yo = py;
		return changed;
	}

	/**
	 * Get attributes.
	 * 
	 * @return attributes
	 */
	TexAttr get() {
		// This returns a new TexAttr built from the current one, not the instance held here.
		return new TexAttr(attr);
	}

	/**
	 * Set attributes.
	 * 
	 * @param attr
	 *            attributes
	 */
	void set(TexAttr attr) {
		this.attr = new TexAttr(attr);
		updateGraphics();
	}

	/**
	 * Save current state.
	 */
	void push() {
		// The saved entry is a separate TexAttr, so later setters don't alter it.
		stack.push(new TexAttr(attr));
	}

	/**
	 * Restore to saved state.
	 */
	void pop() {
		// Each pop must follow a push. java.util.Stack throws EmptyStackException when empty.
		attr = (TexAttr) stack.pop();
		updateGraphics();
	}

	/**
	 * Get foreground colour.
	 * 
	 * @return foreground colour
	 */
	Color getFore() {
		return attr.fore;
	}

	/**
	 * Get background colour.
	 * 
	 * @return background colour
	 */
	Color getBack() {
		return attr.back != null ? attr.back : background;
	}

	/**
	 * Get fill colour.
	 * 
	 * @return fill colour
	 */
	Color getFill() {
		return attr.fill != null ? attr.fill : background;
	}

	/**
	 * Get display style.
	 * 
	 * @return style, one of (TEXT_STYLE, SCRIPT_STYLE, etc)
	 */
	int getStyle() {
		return attr.style;
	}

	/**
	 * Get text alignment
	 * 
	 * @return ALIGN_LEFT, ALIGN_RIGHT, ALIGN_CENTER, or ALIGN_JUSTIFY
	 */
	int getAlign() {
		return attr.align;
	}

	/**
	 * Get line skip.
	 * 
	 * @return line skip
	 */
	float getLineSkip() {
		return attr.lineSkip;
	}

	/**
	 * Determine if context is in paragraph, display or text style.
	 * 
	 * @return true if paragraph, display or text style
	 */
	boolean isDT() {
		switch (attr.style) {
		case PARAGRAPH_STYLE:
		case DISP_STYLE:
		case TEXT_STYLE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Reset state. NB: doesn't change pass.
	 */
	void reset() {
		// attr is rebuilt so it stays non-null. With g cleared, drawing calls do nothing until
		// setGraphics is called.
		fieldLevel = 0;
		disabled = false;
		g = null;
		stack.removeAllElements();
		attr = new TexAttr();
		updateGraphics();
	}

	/**
	 * Set graphics.
	 */
	void setGraphics(Graphics onscreen, Graphics offscreen, Image offscreenImage) {
		onscreenGraphics = onscreen;
		offscreenGraphics = offscreen;
		this.offscreenImage = offscreenImage;
		// by default, draw in offscreen (double buffering)
		g = offscreenGraphics;
		// Clearing tfm makes updateFont set the font on the new graphics.
		tfm = null;
		updateGraphics();
	}

	/**
	 * Update graphics according to state.
	 */
	private void updateGraphics() {
		// if disabled, set colour to something more darker
		if (pass == PASS_DRAW && disabled) {
			attr.fore = getFill().darker();
		}
		// update graphics, if necessary
		if (g != null) {
			g.setColor(attr.fore);
		}
		updateFont();
	}

	/**
	 * Set foreground colour.
	 * 
	 * @param fore
	 *            colour
	 */
	void setFore(Color fore) {
		if (fore == null) {
			return; // invalid
		}
		attr.fore = fore;
		if (g != null) {
			g.setColor(fore);
		}
	}

	/**
	 * Set background colour.
	 * 
	 * @param back
	 *            colour
	 */
	void setBack(Color back) {
		if (back == null) {
			return; // invalid
		}
		attr.back = back;
	}

	/**
	 * Set fill colour.
	 * 
	 * @param fill
	 *            colour
	 */
	void setFill(Color fill) {
		if (fill == null) {
			return; // invalid
		}
		attr.fill = fill;
		// if disabled, set colour to something more darker
		if (pass == PASS_DRAW && disabled) {
			setFore(attr.fill.darker());
		}
	}

	/**
	 * Set display style.
	 * 
	 * @param style
	 *            style, or TEXT_DECR_STYLE/SCRIPT_DECR_STYLE to decrease the current one
	 */
	void setStyle(int style) {
		if (style == NO_STYLE) {
			return; // invalid
		}
		// A decrease never goes below SCRIPTSCRIPT_STYLE. Display style drops to text for
		// TEXT_DECR_STYLE and to script for SCRIPT_DECR_STYLE. Other styles stay as they are.
		if (style == SCRIPT_DECR_STYLE || style == TEXT_DECR_STYLE) {
			// determine new style
			switch (attr.style) {
			case PARAGRAPH_STYLE:
			case TEXT_STYLE:
				attr.style = SCRIPT_STYLE;
				break;
			case DISP_STYLE:
				attr.style = style == SCRIPT_DECR_STYLE ? SCRIPT_STYLE : TEXT_STYLE;
				break;
			case SCRIPT_STYLE:
				attr.style = SCRIPTSCRIPT_STYLE;
				break;
			}
		} else {
			// regular
			attr.style = style;
		}
		updateFont();
	}

	/**
	 * Set relative font size/scale.
	 * 
	 * @param p
	 *            [factor|0, font size]
	 */
	void setSize(float[] p) {
		// A nonzero factor scales by p[1] and keeps any absolute size. An absolute size clears the
		// relative scaling, and attr.size > 0 then overrides the base font size.
		if (p[0] != 0) {
			// relative size
			attr.relSize = p[0] * p[1];
		} else {
			// absolute size
			attr.size = p[1];
			attr.relSize = 0;
		}
		updateFont();
	}

	/**
	 * Set boldface.
	 * 
	 * @param b
	 *            true or false
	 */
	void setBold(boolean b) {
		attr.bold = b;
		updateFont();
	}

	/**
	 * Set italic.
	 * 
	 * @param h
	 *            if hard value
	 * @param i
	 *            true or false
	 */
	void setItalic(boolean h, boolean i) {
		// A soft request cannot override a hard italic setting. Only resetItalic or another hard
		// call clears it.
		if (!h && attr.italicHard) {
			return;
		}
		attr.italicHard = h;
		attr.italic = i;
		updateFont();
	}

	/**
	 * Re-set hard italic.
	 */
	void resetItalic() {
		attr.italicHard = false;
		attr.italic = false;
		updateFont();
	}

	/**
	 * Set default alignment.
	 * 
	 * @param align
	 *            ALIGN_LEFT, ALIGN_RIGHT, ALIGN_CENTER, or ALIGN_JUSTIFY
	 */
	void setAlign(int align) {
		if (align == ALIGN_DEFAULT) {
			return; // invalid
		}
		attr.align = align;
	}

	/**
	 * Set line skip.
	 * 
	 * @param value
	 *            value in em
	 */
	void setLineSkip(float value) {
		attr.lineSkip = value;
	}

	/**
	 * Set font, line thickness and axis according to state.
	 */
	private void updateFont() {
		// compute font size
		int newSize0, newSize1, size;
		// compute new reltaive size
		switch (attr.style) {
		case PARAGRAPH_STYLE:
		case TEXT_STYLE:
			newSize0 = 0;
			newSize1 = -1;
			break;
		case DISP_STYLE:
			newSize0 = 0;
			newSize1 = 0;
			break;
		case SCRIPT_STYLE:
			newSize0 = -1;
			newSize1 = -2;
			break;
		case SCRIPTSCRIPT_STYLE:
			newSize0 = -2;
			newSize1 = -2;
			break;
		default:
			newSize0 = 0;
			newSize1 = 0;
			break;
		}
		// scale by 2^(rel size / 2)
		double factor0 = Math.pow(2.0, 0.5 * (newSize0 + attr.relSize));
		double factor1 = Math.pow(2.0, 0.5 * (newSize1 + attr.relSize));
		// compute size
		float baseSize = attr.size > 0 ? attr.size : baseFontSize;
		size = (int) (baseSize * factor0 + 0.5);
		int size1 = (int) (baseSize * factor1 + 0.5);
		// limit range from 10 through 100
		if (size < 10 || size > 100) {
			if (size < 10) {
				size = 10;
			}
			if (size > 100) {
				size = 100;
			}
			// After clamping, size1 keeps its ratio to size. In SCRIPTSCRIPT_STYLE at base 16,
			// size 8 is raised to 10, and because factor1/factor0 is 1 here, size1 is also 10.
			size1 = (int) (size * factor1 / factor0 + 0.5);
		}
		// Only a hard setting can make thickness use the upright formulas. Without one, the italic
		// coefficients apply, even though the font metrics below still follow attr.italic.
		boolean italic = attr.italicHard ? attr.italic : true;
		// update line thickness according to predefined data
		if (!italic && !attr.bold) {
			// The result is rounded and later floored at 1. For upright, non-bold size1 = 12:
			// 0.0668 + 0.9969 + 0.5 = 1.56, giving 1.
			thickness = (int) (0.066821 + size1 * 0.083073 + 0.5);
		}
		if (italic && !attr.bold) {
			thickness = (int) (0.046986 + size1 * 0.070711 + 0.5);
		}
		if (italic && attr.bold) {
			thickness = (int) (-0.10418 + size1 * 0.104968 + 0.5);
		}
		if (!italic && attr.bold) {
			thickness = (int) (0.094037 + size1 * 0.114924 + 0.5);
		}
		if (thickness < 1) {
			thickness = 1;
		}
		// The minimal gap is half the line thickness, but never less than one pixel.
		mingap = thickness / 2;
		if (mingap < 1) {
			mingap = 1;
		}
		// get font metrics for current font size
		if (tfm == null || tfm.size != size || tfm.bold != attr.bold || tfm.italic != attr.italic) {
			tfm = TexFontMetrics.get(this, size, attr.bold, attr.italic);
			Mw = tfm.Mw;
			Xh = tfm.Xh;
			xh = tfm.xh;
			yd = tfm.yd;
			// update graphics for current size
			if (g != null) {
				g.setFont(tfm.font);
			}
		}
		// compute axis
		axisC = xh / 2 + (thickness - thickness / 2);
		axisT = axisC + thickness / 2;
	}

	/**
	 * Convert space width value to px, using the current em width.
	 * 
	 * @param w
	 *            value
	 * @return px
	 */
	int getSpace(float w) {
		return dimen2px(w, Mw);
	}

	/**
	 * Convert dimension to px, using given unit size.
	 * 
	 * @param value
	 *            value in units
	 * @param unit
	 *            px equivalent
	 * @return px >= 1 for positive values, px <= -1 for negative values, 0 for 0.
	 */
	int dimen2px(float value, float unit) {
		if (unit == 0) {
			return 0;
		}
		int px = 0;
		if (value > 0) {
			// Any nonzero value becomes at least one pixel. With a unit of 1.5, a value of 0.3
			// gives (int)(0.95) = 0, which is raised to 1. Negative values are mirrored.
			px = (int) (value * unit + 0.5);
			if (px < 1) {
				px = 1;
			}
		}
		if (value < 0) {
			px = (int) (-value * unit + 0.5);
			if (px < 1) {
				px = 1;
			}
			px = -px;
		}
		return px;
	}

	/**
	 * Convert dimension to px, using given measure unit.
	 * 
	 * @param p
	 *            [measure unit, value]
	 * @return px >= 1 for positive values, px <= -1 for negative values, 0 for 0.
	 */
	int dimen2px(float[] p) {
		// check input
		if (p == null) {
			return 0;
		}
		// convert
		if (p[0] == EM_UNIT) {
			return dimen2px(p[1], Mw);
		}
		if (p[0] == EX_UNIT) {
			return dimen2px(p[1], xh);
		}
		if (p[0] == PC_UNIT) {
			// The value is a percentage of the current width. 50 at width 400 gives 200 px.
			return dimen2px(p[1], getWidth() / 100f);
		}
		if (p[0] == RT_UNIT) {
			return dimen2px(p[1], thickness);
		}
		// PX_UNIT and any unrecognised unit are taken as plain pixels.
		return dimen2px(p[1], 1);
	}

	/**
	 * Draw a line.
	 * 
	 * @param x1
	 *            start coordinate
	 * @param y1
	 *            see above
	 * @param x2
	 *            end coordinate
	 * @param y2
	 *            see above
	 * @param width
	 *            line width in px
	 */
	void line(int x1, int y1, int x2, int y2, int width) {
		if (g == null || width < 1) {
			return;
		}
		x1 = xo + x1;
		y1 = yo + y1;
		x2 = xo + x2;
		y2 = yo + y2;
		// Lines closer to horizontal are thickened vertically, and the rest horizontally.
		if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
			// draw horizontal line
			for (int dy = -(width / 2); dy < width - width / 2; dy++) {
				g.drawLine(x1, y1 + dy, x2, y2 + dy);
			}
		} else {
			// draw vertical line
			for (int dx = -(width / 2); dx < width - width / 2; dx++) {
				g.drawLine(x1 + dx, y1, x2 + dx, y2);
			}
		}
	}

	/**
	 * Draw horizontal line.
	 * 
	 * @param x
	 *            start coordinate
	 * @param y
	 *            see above
	 * @param width
	 *            line length
	 * @param thick
	 *            line thickness
	 */
	void horLine(int x, int y, int width, int thick) {
		if (g == null || thick < 1) {
			return;
		}
		if (thick == 1) {
			// drawLine includes both endpoints, hence width - 1.
			g.drawLine(xo + x, yo + y, xo + x + width - 1, yo + y);
		} else {
			g.fillRect(xo + x, yo + y, width, thick);
		}
	}

	/**
	 * Draw vertical line.
	 * 
	 * @param x
	 *            start coordinate
	 * @param y
	 *            see above
	 * @param height
	 *            line length
	 * @param thick
	 *            line thickness
	 */
	void verLine(int x, int y, int height, int thick) {
		if (g == null || thick < 1) {
			return;
		}
		if (thick == 1) {
			g.drawLine(xo + x, yo + y, xo + x, yo + y + height - 1);
		} else {
			g.fillRect(xo + x, yo + y, thick, height);
		}
	}

	/**
	 * Draw top line.
	 * 
	 * @param rect
	 *            extent rectangle
	 * @param thick
	 *            line thickness
	 */
	void topLine(Rectangle rect, int thick) {
		if (g == null || thick < 1) {
			return;
		}
		if (thick == 1) {
			g.drawLine(xo + rect.x, yo + rect.y, xo + rect.x + rect.width - 1, yo + rect.y);
		} else {
			g.fillRect(xo + rect.x, yo + rect.y, rect.width, thick);
		}
	}

	/**
	 * Draw bottom line.
	 * 
	 * @param rect
	 *            extent rectangle
	 * @param thick
	 *            line thickness
	 */
	void bottomLine(Rectangle rect, int thick) {
		if (g == null || thick < 1) {
			return;
		}
		if (thick == 1) {
			g.drawLine(xo + rect.x, yo + rect.y + rect.height - 1, xo + rect.x + rect.width - 1, yo + rect.y
					+ rect.height - 1);
		} else {
			// Thick bottom and right lines are drawn inside the rectangle.
			g.fillRect(xo + rect.x, yo + rect.y + rect.height - thick, rect.width, thick);
		}
	}

	/**
	 * Draw left line.
	 * 
	 * @param rect
	 *            extent rectangle
	 * @param thick
	 *            line thickness
	 */
	void leftLine(Rectangle rect, int thick) {
		if (g == null || thick < 1) {
			return;
		}
		if (thick == 1) {
			g.drawLine(xo + rect.x, yo + rect.y, xo + rect.x, yo + rect.y + rect.height - 1);
		} else {
			g.fillRect(xo + rect.x, yo + rect.y, thick, rect.height);
		}
	}

	/**
	 * Draw right line.
	 * 
	 * @param rect
	 *            extent rectangle
	 * @param thick
	 *            line thickness
	 */
	void rightLine(Rectangle rect, int thick) {
		if (g == null) {
			return;
		}
		if (thick == 1) {
			g.drawLine(xo + rect.x + rect.width - 1, yo + rect.y, xo + rect.x + rect.width - 1, yo + rect.y
					+ rect.height - 1);
		} else {
			g.fillRect(xo + rect.x + rect.width - thick, yo + rect.y, thick, rect.height);
		}
	}

	/**
	 * Fill a rectangle using fill colour.
	 * 
	 * @param r
	 *            extent rectangle
	 */
	void fillRect(Rectangle r) {
		if (g == null) {
			return;
		}
		g.setColor(getFill());
		g.fillRect(xo + r.x, yo + r.y, r.width, r.height);
		g.setColor(attr.fore);
	}

	/**
	 * Fill an oval using fill colour.
	 * 
	 * @param r
	 *            extent rectangle
	 */
	void fillOval(Rectangle r) {
		if (g == null) {
			return;
		}
		g.setColor(getFill());
		g.fillOval(xo + r.x, yo + r.y, r.width, r.height);
		g.setColor(attr.fore);
	}

	/**
	 * Draw a rectangle.
	 * 
	 * @param r
	 *            extent rectangle
	 */
	void drawRect(Rectangle r) {
		drawRect(r, 1, 0);
	}

	/**
	 * Draw a rectangle.
	 * 
	 * @param r
	 *            extent rectangle
	 * @param lw
	 *            line width in px
	 */
	void drawRect(Rectangle r, int lw) {
		drawRect(r, lw, 0);
	}

	/**
	 * Draw a rectangle.
	 * 
	 * @param r
	 *            extent rectangle
	 * @param lw
	 *            line width in px
	 * @param mode
	 *            0 for a flat rectangle, 1 for raised edges, other values for sunken edges
	 */
	void drawRect(Rectangle r, int lw, int mode) {
		if (g == null || lw < 1) {
			return;
		}
		// Disabled elements always get a flat outline.
		if (mode == 0 || disabled) {
			// regular rectangle
			if (lw == 1) {
				g.drawRect(xo + r.x, yo + r.y, r.width - 1, r.height - 1);
			} else {
				topLine(r, lw);
				bottomLine(r, lw);
				leftLine(r, lw);
				rightLine(r, lw);
			}
		} else {
			// 3d rectangle, not available for disabled elements
			Color fore = getFore();
			Color fill = getFill();
			// get hsb colour components for fill colour
			float[] hsb = Color.RGBtoHSB(fill.getRed(), fill.getGreen(), fill.getBlue(), null);
			// reduce brightness for hues near 0.33 (green)
			float f = Math.abs(hsb[0] - 0.33f);
			// The hue distance from 0.33 scales brightness linearly from 0.85 up to 1 at a
			// distance of 0.11. For a hue of 0.385, f is 0.055 and fac is 0.925.
			float fac = f > 0.11f ? 1f : 0.85f + (0.15f * f / 0.11f);
			// make 4 shades of the fill colour with increasing brightness
			Color hi1 = Color.getHSBColor(hsb[0], hsb[1], fac * 0.25f);
			Color hi2 = Color.getHSBColor(hsb[0], hsb[1], fac * 0.5f);
			Color hi3 = Color.getHSBColor(hsb[0], hsb[1], fac * 0.75f);
			Color hi4 = Color.getHSBColor(hsb[0], hsb[1], fac);
			int x = r.x;
			int y = r.y;
			int w = r.width;
			int h = r.height;
			// The loop draws lw + 1 nested one-pixel rings. Top and left edges are one pixel
			// shorter than bottom and right. Those longer edges are drawn second and so own the
			// corner pixels.
			for (int i = 0; i <= lw; i++) {
				// top and left lines
				setFore(mode == 1 ? (i == 0 ? hi3 : hi4) : (i == lw ? hi1 : hi2));
				horLine(x + i, y + i, w - 2 * i - 1, 1);
				verLine(x + i, y + i, h - 2 * i - 1, 1);
				// bottom and right lines
				setFore(mode == 1 ? (i == 0 ? hi1 : hi2) : (i == lw ? hi3 : hi4));
				horLine(x + i, y + h - 1 - i, w - 2 * i, 1);
				verLine(x + w - 1 - i, y + i, h - 2 * i, 1);
			}
			setFore(fore);
		}
	}

	/**
	 * Draw an oval.
	 * 
	 * @param r
	 *            extent rectangle
	 * @param lw
	 *            line width in px
	 * @param mode
	 *            0 for a flat oval, 1 for raised edges, other values for sunken edges
	 */
	void drawOval(Rectangle r, int lw, int mode) {
		if (g == null || lw < 1) {
			return;
		}
		int x = xo + r.x;
		int y = yo + r.y;
		int w = r.width;
		int h = r.height;
		if (mode == 0 || disabled) {
			// regular oval
			for (int l = 0; l < lw; l++) {
				// Each ring is inset by one pixel on every side. AWT's drawOval covers width + 1
				// pixels, hence the -1.
				g.drawOval(x + l, y + l, w - 2 * l - 1, h - 2 * l - 1);
			}
		} else {
			// 3d oval, not available for disabled elements
			Color fore = getFore();
			Color fill = getFill();
			// get hsb colour components for fill colour
			float[] hsb = Color.RGBtoHSB(fill.getRed(), fill.getGreen(), fill.getBlue(), null);
			// reduce brightness for hues near 0.33 (green)
			float f = Math.abs(hsb[0] - 0.33f);
			float fac = f > 0.11f ? 1f : 0.85f + (0.15f * f / 0.11f);
			// make 4 shades of the fill colour with increasing brightness
			Color hi1 = Color.getHSBColor(hsb[0], hsb[1], fac * 0.25f);
			Color hi2 = Color.getHSBColor(hsb[0], hsb[1], fac * 0.5f);
			Color hi3 = Color.getHSBColor(hsb[0], hsb[1], fac * 0.75f);
			Color hi4 = Color.getHSBColor(hsb[0], hsb[1], fac);
			// Rings are drawn from the innermost outward. Arcs start at 45 degrees: +180 sweeps
			// the top-left half and -180 sweeps the bottom-right half.
			for (int l = lw; l >= 0; l--) {
				// top and left arc
				setFore(mode == 1 ? (l == 0 ? hi3 : hi4) : (l == lw ? hi1 : hi2));
				g.drawArc(x + l, y + l, w - 2 * l - 1, h - 2 * l - 1, 45, 180);
				// bottom and right arc
				setFore(mode == 1 ? (l == 0 ? hi1 : hi2) : (l == lw ? hi3 : hi4));
				g.drawArc(x + l, y + l, w - 2 * l - 1, h - 2 * l - 1, 45, -180);
			}
			setFore(fore);
		}
	}

	/**
	 * Measure string using the current font.
	 * 
	 * @param s
	 *            string
	 * @param upright
	 *            true to measure the string upright
	 * @return string size as reported by the font metrics
	 */
	int[] strSize(String s, boolean upright) {
		// outside paragraph style, italicize strings starting with a letter unless told otherwise
		int[] p;
		// Outside paragraph style, the italic choice is applied only for the measurement and then
		// undone by pop(). A hard italic setting overrides it, because setItalic ignores soft
		// requests.
		if (getStyle() != PARAGRAPH_STYLE) {
			push();
			// Only strings whose first character is a letter are italicised, unless upright is
			// requested.
			setItalic(false, !upright && s.length() > 0 && Character.isLetter(s.charAt(0)));
			p = tfm.strSize(s);
			pop();
		} else {
			p = tfm.strSize(s);
		}
		return p;
	}

	/**
	 * Draw string using setting.
	 * 
	 * @param s
	 *            string
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param upright
	 *            true to draw the string upright
	 */
	void drawString(String s, int x, int y, boolean upright) {
		if (g == null) {
			return;
		}
		// outside paragraph style, italicize strings starting with a letter unless told otherwise
		if (getStyle() != PARAGRAPH_STYLE) {
			// This push is matched by the pop below. The style is checked again there, and nothing
			// in between changes it, so both checks agree.
			push();
			setItalic(false, !upright && s.length() > 0 && Character.isLetter(s.charAt(0)));
		}
		// draw
		if (disabled) {
			Color fore = getFore();
			setFore(getFill().brighter());
			g.drawString(s, xo + x, yo + y);
			setFore(getFill().darker());
			g.drawString(s, xo + x - 1, yo + y - 1);
			setFore(fore);
		} else {
			g.drawString(s, xo + x, yo + y);
		}
		// restore italic setting
		if (getStyle() != PARAGRAPH_STYLE) {
			pop();
		}
	}

	/**
	 * Draw image at the given position.
	 * 
	 * @param url
	 *            image url
	 * @param x
	 *            top left coordinate
	 * @param y
	 *            see above
	 * @param w
	 *            width
	 * @param h
	 *            height
	 * @param mirror
	 *            passed to the image loader
	 * @param flip
	 *            passed to the image loader
	 * @param transpose
	 *            passed to the image loader
	 */
	void drawImage(String url, int x, int y, int w, int h, boolean mirror, boolean flip, boolean transpose) {
		if (g == null) {
			return;
		}
		// A null image from the loader is silently skipped.
		Image image = TexImage.get(this, url, w, h, mirror, flip, transpose);
		if (image != null) {
			g.drawImage(image, xo + x, yo + y, null);
		}
	}

	/**
	 * Draw image at the given position.
	 * 
	 * @param url
	 *            image url
	 * @param x
	 *            top left coordinate
	 * @param y
	 *            see above
	 * @param highlight
	 *            passed to the image loader
	 */
	void drawImage(String url, int x, int y, boolean highlight) {
		if (g == null) {
			return;
		}
		Image image = TexImage.get(this, url, highlight);
		if (image != null) {
			g.drawImage(image, xo + x, yo + y, null);
		}
	}

	/**
	 * Update rect on screen.
	 * 
	 * @param rect
	 *            extent rectangle
	 */
	void updateScreen(Rectangle rect) {
		// With a single graphics object there is no offscreen image to copy from.
		if (onscreenGraphics == offscreenGraphics) {
			return; // no double buffering
		}
		// surrounding rectangle
		int x1 = Math.max(0, xo + rect.x);
		int y1 = Math.max(0, yo + rect.y);
		int x2 = Math.max(0, xo + rect.x + rect.width);
		int y2 = Math.max(0, yo + rect.y + rect.height);
		// surrounding clipped rectangle
		x1 = Math.min(clipW, x1);
		y1 = Math.min(clipH, y1);
		x2 = Math.min(clipW, x2);
		y2 = Math.min(clipH, y2);
		// copy off-screen region to screen
		onscreenGraphics.drawImage(offscreenImage, x1, y1, x2, y2, x1, y1, x2, y2, component);
	}

	///////////////////////////////////////
	// AWTEvent handling
	///////////////////////////////////////
	/**
	 * Process event. Only mouse events are handled.
	 * 
	 * @param e
	 *            event
	 */
	void processEvent(AWTEvent e) {
		if (e instanceof MouseEvent) {
			processMouseEvent((MouseEvent) e);
		}
	}

	/**
	 * Snap mouse state. Adapt mouse*_ states to new atomic mouse state: the atomic mouse
	 * state is updated according to the internal state, changed only when mouse events
	 * occurred, e.g., mouseClicked is true if mouseClick_ occurred (since the last
	 * snapMouse() call). At the end internal mouse states are reset.
	 */
	void snapMouse() {
		// This lock is shared with processMouseEvent, so a snapshot never mixes two events. Moved,
		// clicked and dragged are reported once per snap. Pressed holds until a release event
		// arrives.
		synchronized (mousePos) {
			mouseMoved = mouseMoved_;
			mouseClicked = mouseClicked_;
			mouseDragged = mouseDragged_;
			mousePressed = mousePressed_;
			mouseMoved_ = false;
			mouseClicked_ = false;
			mouseDragged_ = false;
			mousePos.setLocation(mousePos_);
		}
	}

	/**
	 * Record relevant mouse events.
	 * 
	 * @param e
	 *            mouse event
	 */
	private void processMouseEvent(MouseEvent e) {
		// Events arrive on the AWT event thread, while snapMouse is called by the drawing code,
		// hence the lock.
		synchronized (mousePos) {
			int x = e.getX();
			int y = e.getY();
			// snap to current position
			mousePos_.move(x, y);
			// process
			switch (e.getID()) {
			case MouseEvent.MOUSE_CLICKED:
				// (alt or ctrl) + shift click toggles debug display
				boolean trigger = (e.isAltDown() || e.isControlDown()) && e.isShiftDown();
				if (trigger) {
					debug = !debug;
					invalidateFlag = true;
				} else {
					mouseClicked_ = true;
				}
				break;
			case MouseEvent.MOUSE_PRESSED:
				mousePressed_ = true;
				break;
			case MouseEvent.MOUSE_RELEASED:
				mousePressed_ = false;
				break;
			case MouseEvent.MOUSE_MOVED:
				mouseMoved_ = true;
				break;
			case MouseEvent.MOUSE_EXITED:
				// This overrides the move above. MAX_VALUE marks the pointer as outside, and
				// getMousePosition then returns null.
				mousePos_.move(Integer.MAX_VALUE, Integer.MAX_VALUE);
				break;
			case MouseEvent.MOUSE_DRAGGED:
				mouseDragged_ = true;
				break;
			}
		}
		// The repaint is requested outside the lock so the event thread doesn't hold it while
		// scheduling.
		component.repaint();
	}

	/**
	 * Get current mouse position, using the internal (non-atomic) variable. Return null
	 * if out of bound.
	 * 
	 * @return position
	 */
	Point getMousePosition() {
		Point p;
		synchronized (mousePos) {
			// A new Point is returned, so callers cannot move the internal position.
			p = mousePos_.x != Integer.MAX_VALUE ? mousePos_.getLocation() : null;
		}
		return p;
	}

	///////////////////////////////////////
	// Common utilities
	///////////////////////////////////////
	/**
	 * Check if component is an applet.
	 */
	static boolean isApplet(Component c) {
		return getAppletCodeBase(c) != null ? true : false;
	}

	/**
	 * Get code base for this applet, or for local application the default directory.
	 * 
	 * @return the code base
	 */
	static URL getCodeBase(Component c) {
		try {
			// applet mode
			URL base = getAppletCodeBase(c);
			if (base != null) {
				return base;
			}
			// application mode
			String userDir = System.getProperty("user.dir");
			// The trailing slash makes relative URLs resolve inside the directory. Without it, the
			// last directory name would be replaced.
			if (!userDir.endsWith("/")) {
				userDir = userDir + "/";
			}
			return new URL("file:" + userDir);
		} catch (Exception e) {
			System.out.println("getCodeBase: " + e.toString());
		}
		return null;
	}

	/**
	 * Get code base of the enclosing applet, if any.
	 */
	private static URL getAppletCodeBase(Component c) {
		// probe parents for original calling component
		while (c != null && !(c instanceof Applet)) {
			c = c.getParent();
		}
		URL codebase = null;
		try {
			// Any exception from getCodeBase yields null, so the caller falls back to application
			// mode.
			codebase = c != null ? ((Applet) c).getCodeBase() : null;
		} catch (Exception e) {
			// do nothing
		}
		return codebase;
	}

	/**
	 * Get absolute path for given file, according to optional base file.
	 * 
	 * @param file
	 *            file: absolute or relative path
	 * @return absolute path or null
	 */
	String getAbsPath(String file) {
		return getAbsPath(basepath, file);
	}

	/**
	 * Get absolute path for given file, according to optional base file.
	 * 
	 * @param basefile
	 *            base for relative file, or null
	 * @param file
	 *            file: absolute or relative path
	 * @return absolute path or null
	 */
	static String getAbsPath(String basefile, String file) {
		// check
		if (file == null || file.trim().length() == 0) {
			System.out.println("getAbsPath: empty path");
			return null;
		}
		// determine absolute path, if relative
		if (!file.startsWith("/") && basefile != null) {
			if (!basefile.startsWith("/")) {
				basefile = "/" + basefile;
			}
			int i = basefile.lastIndexOf('/') + 1;
			file = basefile.substring(0, i) + file;
		}
		// get rid off: "." and ".."
		Vector/* <String> */vs = new Vector(10);
		StringTokenizer st = new StringTokenizer(file, "/");
		while (st.hasMoreTokens()) {
			String name = st.nextToken().trim(); // spaces inside a name stay
			// Tokens are trimmed, so segments made only of spaces are dropped like ".".
			if (name.equals(".") || name.length() == 0) {
				// skip
			} else if (name.equals("..")) {
				// remove last element
				if (vs.size() == 0) {
					// A ".." that would climb above the root makes the whole path invalid. For
					// example, "/a/../../b" gives null.
					System.out.println("getAbsPath: invalid path " + file);
					return null;
				}
				vs.removeElementAt(vs.size() - 1);
			} else {
				// add to vector
				vs.addElement(name);
			}
		}
		// reconstruct path
		StringBuffer sb = new StringBuffer();
		// Every kept segment is prefixed with "/". For example, "/a/./b/../c" becomes "/a/c".
		for (int i = 0; i < vs.size(); i++) {
			sb.append("/");
			sb.append((String) vs.elementAt(i));
		}
		return sb.toString();
	}

	/**
	 * Return url for given file according to codebase.
	 * 
	 * @param c
	 *            component
	 * @param file
	 *            file: either relative to codebase or an absolute path
	 * @return url for the file or null
	 */
	static URL getURL(Component c, String file) {
		try {
			// check leading /
			if (!file.startsWith("/")) {
				// The leading slash is normalised and then stripped, so the file always resolves
				// relative to the code base, never to its root.
				file = "/" + file;
			}
			URL url = new URL(getCodeBase(c), file.substring(1));
			return url;
		} catch (Exception e) {
			System.out.println("getURL: " + e.toString());
		}
		return null;
	}
}
