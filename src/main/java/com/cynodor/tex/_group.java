/*
 * Holds a list of items with optional left and right delimiters and lays them out in a row. _size
 * adds spacing between neighbours from their gap values, marks items as unary from their position,
 * stretches the delimiters to the content's height and depth, and shifts everything right by the
 * left delimiter's width.
 */
package com.cynodor.tex;

import java.util.Vector;

class _group extends TexObj
{
	private int style;			// Style
	private _delim left, right;
	private char term;
	private Vector list;

	_group(int s)
	{
		list = new Vector();
		style = s;
	}

	int getStyle(){ return style; }

	void setLeft(_delim l){ left = l; }
	void setRight(_delim r){ right = r; }

	void setTerm(char c){ term = c; }
	char getTerm(){ return term; }

	boolean isFormula(){ return style != 0 || left != null || right != null; }

	void add(TexObj obj){ list.addElement(obj); }
	TexObj popLast(){
		int n = list.size();
		if(n == 0) return null;
		TexObj obj = (TexObj)list.elementAt(n - 1);
		list.removeElementAt(n - 1);
		return obj;
	}

	/**
	 * The right delimiter, if present, counts as the nucleus; otherwise the last item does, or
	 * null when the group is empty.
	 */
	TexObj getNucleus(){
		if(right != null) return right;
		int n = list.size();
		if(n == 0) return null;
		return (TexObj)list.elementAt(n - 1);
	}

	/**
	 * Unwraps nested one-item groups down to their single item; it returns null when any level has
	 * delimiters or more or fewer than one item.
	 */
	TexObj getSingle(){
		if(left != null || right != null || list.size() != 1) return null;
		TexObj obj = (TexObj)list.elementAt(0);
		if(!( obj instanceof _group)) return obj;
		return ((_group)obj).getSingle();
	}

	TexObj _child(int n)
	{
		if(n < list.size()) return (TexObj)list.elementAt(n);
		// Children are the items, then left, then right: with two items and both delimiters, n 2
		// is left and n 3 is right; with only right, n 2 is right.
		switch(n - list.size())
		{
		default: return null;
		case 0: return (left != null ? left : (right != null ? (TexObj)right : null));
		case 1: return (left != null && right != null ? (TexObj)right : null);
		}
	}

	void _size()
	{
		TexObj obj;
		boolean normalOpen = true;

		w = 0;
		// Starting at Integer.MIN_VALUE lets any item's height or depth win, including negative
		// ones; an empty group ends with h and d at 0.
		h = Integer.MIN_VALUE;
		d = Integer.MIN_VALUE;

		int rGap = 0, lGap;
		int i, n = list.size() - 1;
		boolean isUnary = true;

		for(i = 0; i <= n; ++i){
			obj = (TexObj)list.elementAt(i);
			context.set(obj.attr);

			if(h < obj.h) h = obj.h;
			if(d < obj.d) d = obj.d;

			// Spaces are placed with no gap and leave the gap, open and unary state of the item
			// before them unchanged.
			if(obj instanceof _space){
				obj.x = w;
				w += obj.w;
			}else{
				// An item counts as unary when it is the first or last item, or follows an open,
				// binary or punctuation item.
				obj.setUnar(isUnary || i == n);

				// No gap is added after an open item, before the first item, or before a close
				// item; otherwise the gap is the larger of this item's left gap and the previous
				// item's right gap.
				lGap = (normalOpen || obj.isClose() ? 0 : Math.max(obj.lGap(), rGap));
				w += lGap;
				obj.x = w;
				w += obj.w;

				rGap = obj.rGap();
				normalOpen = obj.isOpen();

				isUnary = (normalOpen || obj.isBin() || obj.isPunct());
			}
		}

		if(h == Integer.MIN_VALUE) h = 0;
		if(d == Integer.MIN_VALUE) d = 0;

		// Delimiters are stretched only after all items are measured, so they span the full
		// content.
		if(left != null)  left.stretch(h, d);
		if(right != null) right.stretch(h, d);

		if(left != null){
			h = Math.max(h, left.h);
			d = Math.max(d, left.d);
			w += left.w;
			for(i = 0; i <= n; ++i){ obj = (TexObj)list.elementAt(i); obj.x += left.w; }
		}
		if(right != null){
			h = Math.max(h, right.h);
			d = Math.max(d, right.d);
			right.x = w;
			w += right.w;
		}
	}

	int _lGap() { return left == null ? 0 : context.getSpace(TexContext.THINSP); }
	int _rGap() { return right == null ? 0 : context.getSpace(TexContext.THINSP); }
}
