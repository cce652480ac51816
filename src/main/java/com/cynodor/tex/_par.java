/*
 * Lays out a paragraph by flattening its body into a stream of leaf objects, grouping them into
 * words and the words into lines that break at the available width. __child walks nested
 * non-formula groups and fields with an explicit stack, so children must be requested in order
 * from index 0. _size places each leaf by setting x and y, then shifts every y so the first line
 * sits at top. With a parent _parbox, margins come from it through processEdges, display formulas
 * get their own centered rows and newlines break lines; without one, the width is unbounded.
 */
package com.cynodor.tex;

import java.awt.Rectangle;
import java.util.Stack;
import java.util.Vector;

class _par extends TexObj {
	private _parbox parent;
	
	private TexObj body;
	private float[] widthSpec;
	private int width;
	
	private Vector line, word;
	private boolean first;
	private int align;
	
	private int wword, hword, dword, gword;
	private float mword;
	
	private int yline, wline, hline, dline, gline, pd, pxgap;
	private float fline;
	
	private int cleft, cwidth;
	private int ww;
	
	int top, mtop, bot, mbot;

	private Rectangle[] rects;
	private boolean rectsValid = false;
	
	private Stack stack = new Stack();
	private TexObj curObj;
	private int curInd;
	private int childrenCounter;
	private int pchildrenCounter;
	
	_par() {
		this.parent = null;
	}

	_par(_parbox parent, TexObj body, float[] widthSpec) {
		this.parent = parent;
		this.body = body;
		this.widthSpec = widthSpec;
	}
	
	void _parse(TexParser p) throws Exception {
		if (this.parent == null) {
			this.body = p.parseParam(TexContext.PARAGRAPH_STYLE);
		}
	}
	
	TexObj _child(int ind) {
		if (context.pass == TexContext.PASS_SIZE) {
			if (ind == 0) {
				// A walk starting at index 0 saves the previous leaf count; if the walk ends with
				// a different count, size and drawing are invalidated.
				this.pchildrenCounter = this.childrenCounter;
				this.childrenCounter = 0;
			}
			this.childrenCounter++;
			TexObj ch = this.__child(ind);
			if (ch == null  &&  this.pchildrenCounter != this.childrenCounter) {
				this.sizeValid = false;
				this.drawValid = false;
			}
			return ch;
			
		} else {
			return this.__child(ind);
		}
	}
	
	private TexObj __child(int ind) {
		if (ind == 0) {
			// Index 0 clears the stack and restarts at the body; any other index ignores its value
			// and just yields the next leaf.
			this.stack.removeAllElements();
			this.curObj = this.body;
			this.curInd = 0;
		}

		TexObj obj;
		for (;;) {
			obj = this.curObj.child(this.curInd++);
			if (obj == null) {
				if (this.stack.empty()) {
					return null;
				}
				this.curObj = (TexObj)this.stack.pop();
				this.curInd = ((Integer)this.stack.pop()).intValue();
				
			} else if (obj instanceof _group  &&  !((_group)obj).isFormula()  ||  obj instanceof _field) {
				this.stack.push(new Integer(this.curInd));
				this.stack.push(this.curObj);
				this.curObj = obj;
				this.curInd = 0;
			
			} else {
				return obj;
			}
		}
	}
	
	boolean size(boolean reset) {
		if (reset) this.mbot = this.mtop = 0;
		return super.size(reset);
	}
	
	void _sizeInvalidate() {
		if (this.parent == null) return;
		context.set(attr);
		int oldWidth = this.width;
		// A width change forces re-measurement; w is zeroed because _size only grows it with
		// Math.max.
		this.width = context.dimen2px(this.widthSpec);
		if (this.width != oldWidth) {
			this.w = 0;
			sizeValid = false;
		}
		this.processEdges(0, 0);
		context.setWidth(cwidth);
	}
	
	void _size() {
		this.rectsValid = false;
		int psave = context.pass;
		context.pass = TexContext.PASS_DUMMY;
		
		if (this.parent == null) {
			this.cwidth = this.width = Integer.MAX_VALUE;
			this.ww = 0;
		} else {
			this.ww = this.width;
		}
		
		this.first = true;
		this.align = this.getAlign();
		
		this.line = new Vector();
		this.word = new Vector();
		this.yline = 0;
		this.fline = 0;
		this.wline = 0;
		this.hline = 0;
		this.dline = 0;
		this.gline = 0;
		this.wword = 0;
		this.hword = 0;
		this.dword = 0;
		this.gword = 0;
		this.mword = 0;
		this.pd = 0;
		this.pxgap = 0;
		
		this.top = -1;
		this.bot = 0;
		
		TexObj obj;
		for (int ind = 0; (obj = child(ind)) != null; ++ind) {
			context.set(obj.attr);

			if (!(obj instanceof _group)  ||  ((_group)obj).getStyle() != TexContext.DISP_STYLE) {					// obtain one primitive object inside word
				if (!(obj instanceof _cr)) {
					nextObj(obj);
				
				} else {
					if (parent != null) {
						// A newline with nothing pending follows another newline, so half a line
						// skip of blank space is added.
						boolean onlyPrevNewLine = this.wline + this.wword == 0;
						flushLine(true);
						if (onlyPrevNewLine) {  // two newlines are following each other
							int pyline = this.yline;
							int ls = lineSkip() / 2;
							this.yline += ls;
							if (this.pd > 2*ls/3)  this.yline += this.pd;
							this.bot = this.pd = 0;
							if (this.top == -1) this.top = 0;
							processEdges(this.yline - pyline, 0);
						}
					}
				}
				
			} else {
				if (parent == null) {
					nextObj(obj);
					
				} else {
					flushLine(true);
					sizeEq(obj);
				}
			}
		}
		
		flushLine(true);
		if (this.top == -1) this.top = 0;
		processEdges(this.bot, 0);
		
		int hl = this.yline + this.bot;
		int top = this.top;
		int dl = hl - this.top;
		
		// Shifts each y down by top, so the first line's baseline, at yline = top, lands at 0,
		// matching h = top.
		for(int i = 0; (obj = child(i)) != null; ++i) {
			obj.y -= top;
		}
		
		if (this.parent == null) {
			this.w = this.ww;
			this.h = top;
			this.d = dl;
		} else {
			this.w = Math.max(this.w, this.ww);
			this.h = Math.max(this.h, top);
			this.d = Math.max(this.d, dl);
		}
		
		this.top = mtop = Math.max(this.top, this.mtop);
		this.bot = mbot = Math.max(this.bot, this.mbot);
		
		context.pass = psave;
	}
	
	private int getAlign() {
		int ret = context.getAlign();
		if (ret == TexContext.ALIGN_DEFAULT)  ret = TexContext.ALIGN_LEFT;
		return ret;
	}

	private void nextObj(TexObj obj) {
		// Glue only ends the current word and adds no object; spacing comes from the word gap.
		if (obj instanceof _glue) {
			nextWord();
			return;
		}
		
		int a = getAlign();
		if (a != this.align) {
			nextWord();
			nextLine(true);
		}
		this.align = a;
		
		this.word.addElement(obj);
		this.wword += obj.w;
		this.hword = Math.max(this.hword,context.xh);
		this.dword = Math.max(this.dword,context.yd);
		this.gword = Math.max(this.gword, context.thickness);
		this.mword = Math.max(this.mword, context.Mw);
		// Outside paragraph style each object is its own word, so a line may break between any two
		// objects.
		if (context.getStyle() != TexContext.PARAGRAPH_STYLE) {
			nextWord();
		}
	}
	
	private void nextWord() {
		if (this.word.size() == 0) return;
		
		// The gap is half the widest Mw in the word, plus an eighth when justifying, and at least
		// the previous word's gap. Example: mword 16 justified gives f 2, g 10.
		float f = (parent == null || this.getAlign() != TexContext.ALIGN_JUSTIFY)  ?  0  :  this.mword / 8;
		int g = (int)(mword / 2 + f + 0.5);
		int gap = Math.max(pxgap, g);
		pxgap = g;
		if (this.wword > 0) {
			if (wline > 0) this.fline += f;
			// A word that would overflow cwidth plus the justify slack fline starts a new line,
			// unless the line is empty, so an overlong word is still placed.
			if (this.wline > 0  &&  this.wline + gap + this.wword > this.cwidth + (int)(this.fline)) {
				nextLine(false);
			}
			if (this.wline > 0) {
				this.line.addElement(new Integer(gap));
				this.wline += gap;
			}
		}
		
		for (int ind = 0; ind < this.word.size(); ++ind) {
			this.line.addElement(this.word.elementAt(ind));
		}

		this.wline += this.wword;
		this.hline = Math.max(this.hline, this.hword);
		this.dline = Math.max(this.dline, this.dword);
		this.gline = Math.max(this.gline, this.gword);
		
		this.wword = 0;
		this.hword = 0;
		this.dword = 0;
		this.gword = 0;
		this.mword = 0;
		this.word.removeAllElements();
	}
	
	private void nextLine(boolean last) {
		int size = this.line.size();
		if (size == 0) return;
		int w = 0;
		int h = 0;
		int d = 0;
		int count = 0;
		for (int i = 0; i < size; ++i) {
			Object obj = this.line.elementAt(i);
			if (obj instanceof Integer) {
				w += ((Integer)obj).intValue();
				++count;
			} else {
				TexObj texObj = (TexObj)obj;
				w += texObj.w;
				h = Math.max(h, texObj.h);
				d = Math.max(d, texObj.d);
			}
		}
		
		int pyline = this.yline;
		// The first line drops by its height, but at least Xh. Later lines advance by lineSkip,
		// unless previous depth plus height plus gline needs more.
		if (this.first) {
			this.yline += Math.max(h, context.Xh);
		} else {
			this.yline += (this.pd + h + this.gline <= lineSkip())  ?  lineSkip()  :  this.pd + h + this.gline;
		}
		this.first = false;
		this.pd = d;

		int x = cleft;
		double factor = 0;
		if (parent != null) {
			switch(this.align) {
			case TexContext.ALIGN_RIGHT:
				// Right alignment clamps x at 0, and centering clamps it at cleft, when the line
				// is wider than cwidth.
				x = Math.max(0, cleft + cwidth - w);
				break;
			case TexContext.ALIGN_CENTER:
				x = cleft + Math.max(0, (cwidth-w)/2);
				break;
			case TexContext.ALIGN_JUSTIFY:
				if (count > 0) {
					// Justification spreads the spare width over the gaps: cwidth 100, w 90 and 4
					// gaps give factor 2.5, so an object after k gaps moves by 2.5k. A last line
					// is not stretched, but an overfull one can still shrink.
					factor = (double)(cwidth - w) / (double)count;
				}
				if (last  &&  factor > 0) {
					factor = 0;
				}
			break;
			}
		}
		
		int xx = 0;
		count = 0;
		for (int i = 0; i < size; ++i) {
			Object obj = this.line.elementAt(i);
			if (obj instanceof Integer) {
				x += ((Integer)obj).intValue();
				++count;
			} else {
				TexObj textObj = (TexObj)obj;
				textObj.x = (int)(x + factor * count);
				textObj.y = this.yline;
				x += textObj.w;
				xx = textObj.x + textObj.w;
			}
		}
		
		if (this.ww < xx) {
			this.ww = xx;
		}
		
		if (this.top == -1) this.top = this.yline;
		this.bot = Math.max(this.pd, this.dline);
		processEdges(this.yline - pyline, this.bot);
		
		wline = 0;
		hline = 0;
		dline = 0;
		gline = 0;
		fline = 0;
		line.removeAllElements();
	}
	
	private void sizeEq(TexObj obj) {
		int pyline;
		
		if (this.ww < this.cleft + obj.w) {
			this.ww = this.cleft + obj.w;
		}
		
		obj.x = this.cleft + Math.max(0, (this.cwidth - obj.w) / 2);
		
		pyline = this.yline;
		// Half a line skip precedes the equation, plus the previous depth when that depth exceeds
		// two thirds of it; nothing is added before the first row.
		int ls = this.first ? 0 : this.lineSkip() / 2;
		this.first = false;
		this.yline += ls;
		if (this.pd > 2*ls/3)  this.yline += this.pd;
		this.bot = this.pd = 0;
		if (this.top == -1)  this.top = 0;
		    
		this.yline += obj.h;
		obj.y = this.yline;
		this.yline += obj.d;
		this.processEdges(this.yline - pyline, 0);
	}
	
	private void flushLine(boolean last) {
		nextWord();
		nextLine(last);
	}
	
	private void processEdges(int dy, int addBot) {
		if (parent == null) return;
		parent.processEdges(dy, addBot);
		int l = parent.currentLeft();
		int r = parent.currentRight();
		this.cleft = l;
		// The available width is the paragraph width minus the parent's current left and right
		// amounts, and never below 0.
		this.cwidth = Math.max(0, this.width - (l + r));
	}
	
	private int lineSkip() {
		// Scales the tallest word height on the line, or xh when there is none, by the context's
		// factor and rounds. Example: 10 times 1.2 gives 12.
		return (int)((this.hline > 0 ? this.hline : context.xh) * context.getLineSkip() + 0.5f);
	}
	
	Rectangle[] getRects() {
		if (parent == null)  return null;
		if (this.rectsValid) return this.rects;
		this.rects = parent.subtractInserts(this);
		this.rectsValid = true;
		return this.rects;
	}
	
	int _lGap() {
		return this.context.getSpace(TexContext.THINSP);
	}
	
	int _rGap() {
		return this.context.getSpace(TexContext.THINSP);
	}
}
