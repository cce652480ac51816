/*
 * Embeds an interactive graph whose drawing code is a GraphXYZDesc class loaded by name, sized
 * from two dimensions and centred on the math axis. On each draw pass it tracks mouse state,
 * passes presses and drags to the descriptor, then runs descriptor.loop() while listening to
 * variable reads. Variables that appear, disappear or change during that loop set dyna, which
 * marks the drawing invalid and is passed to draw. The graph name is published as an event target
 * while the pointer is active over it.
 */
package com.cynodor.tex;

import com.cynodor.tex.graphXYZ.GraphXYZDesc;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

class _graphxyz extends TexObj implements TexVarListener {
	private String name;
	private GraphXYZDesc descriptor;
	private float widthDimen[], heightDimen[];
	private int width, height;
	private boolean active, pressed, first = true;
	private Thread thread;
	private Hashtable vars = new Hashtable();
	private int dyna;

	void _parse(TexParser texParser) throws Exception {
		name = texParser.parseBracedString();
		if(name == null) throw new Exception("name?");

		widthDimen  = texParser.parseDimen(TexContext.PC_UNIT, 100, TexContext.EM_UNIT, true);
		heightDimen = texParser.parseDimen(TexContext.PC_UNIT, 100, TexContext.EM_UNIT, true);

		// A class that fails to load or create is only printed; descriptor stays null, and both
		// draw methods then return early.
		try{
			Class cl = TexClassLoader.getClass(context.component, context.getAbsPath(name));
			descriptor = (GraphXYZDesc)cl.newInstance();
			descriptor.init(context.component, context.vm, context.getBack());
		}catch(Exception e){
			System.out.println(e.toString());
		}

		context.vm.set(name + ".draggable", "1", context.component);
	}

	void _sizeInvalidate(){
		context.set(attr);

		int before = width;
		width = context.dimen2px(widthDimen);
		if(width != before) sizeValid = false;

		// The height is converted with the context width set to the graph's own width, and the old
		// width is restored afterwards.
		int l = context.getWidth();
		context.setWidth(width);
		before = height;
		height = context.dimen2px(heightDimen);
		if(height != before) sizeValid = false;
		context.setWidth(l);
	}

	void _size() {
		w = width;
		int h_ = height;

		// Each side is capped at 300 pixels, and the height is split around the axis: h_ 101 with
		// axisC 5 gives h 55 and d 46.
		if(w > 300) w = 300;
		if(h_ > 300) h_ = 300;
		h = h_ / 2 + context.axisC;
		d = h_ - h_ / 2 - context.axisC;
	}

	void _drawInvalidate() {
		if(descriptor == null) return;

		Rectangle rect = getRect();
		rect.translate(context.xo, context.yo);

		boolean activeBefore = active, pressedBefore = pressed;

		Point point = context.mousePos;

		// While the mouse is held, active keeps its earlier value, so a drag that leaves the
		// rectangle keeps steering the graph; otherwise it follows whether the pointer is inside,
		// and a disabled context is never active.
		active  = (((context.mousePressed) ? activeBefore : rect.contains(point)) || (first && rect.contains(point))) & !context.disabled;
		pressed = context.mousePressed & active;
		first = false;

		if(pressed){
			// mouseDown fires only on the pass where pressed turns true.
			if(!pressedBefore) descriptor.mouseDown(point.x, point.y);
			if(context.mouseDragged){
				descriptor.mouseDrag(point.x, point.y, w, h + d);
				drawValid = false;
			}
		}
		if(active){
			context.eventName = name;
			context.eventRect = rect;
		}

		// The thread is recorded so that only variable reads made by loop() on this thread reach
		// the listener.
		thread = Thread.currentThread();
		dyna = 0;
		context.vm.addListener(this);
		descriptor.loop();
		context.vm.removeListener(this);

		if(dyna > 0 || descriptor.needRedraw) drawValid = false;
	}

	public void texVarListener_set(String name, String value){}
	public void texVarListener_get(String name, String value){
		// Names ending in ".<DYNA>", such as the one read below, are ignored.
		if(Thread.currentThread() != thread) return;
		if(name.endsWith(".<DYNA>")) return;

		String newVal = value, oldVal = (String)vars.get(name);

		if(oldVal == null && newVal == null) return;

		if(oldVal != null && newVal == null){
			vars.remove(name);
			// A variable appearing or vanishing sets dyna to at least 1; a changed value raises it
			// to that variable's ".<DYNA>" setting, with a minimum of 1.
			if(dyna < 1) dyna = 1;
		}else if(oldVal == null && newVal != null){
			vars.put(name, newVal);
			if(dyna < 1) dyna = 1;
		}else if(!oldVal.equals(newVal)){
			vars.put(name, newVal);

			int d = context.vm.getInteger(name + ".<DYNA>");
			if(d < 1) d = 1;
			if(dyna < d) dyna = d;
		}
	}

	void _draw1() {
		if(descriptor == null) return;
		Rectangle rect = getRect();
		descriptor.draw(context.g, rect.x + context.xo, rect.y + context.yo, w, h + d, dyna);
	}

	int _lGap() { return context.getSpace(TexContext.THINSP); }
	int _rGap() { return context.getSpace(TexContext.THINSP); }
}
