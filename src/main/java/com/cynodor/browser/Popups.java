/*
 * Maintains a stack of popup panels opened by clicks, or by the pointer resting on a named region.
 * The browser passes events to event(). A click creates a popup at once. An ENTERED event arms
 * createFlag with a delay counted in 100 ms ticks, and the polling thread in run() creates the
 * popup once the pointer has stayed still inside event.rect that long. In panels, later popups sit
 * above earlier ones. All shared state is changed only while holding this object's monitor.
 */
package com.cynodor.browser;

import com.cynodor.tex.TexEvent;
import com.cynodor.tex.TexPanel;
import com.cynodor.tex.TexVarMonitor;

import java.awt.Point;
import java.util.Vector;

// Controlled by browser; synchronized methods.

class Popups extends Thread {
private Browser browser;
private TexVarMonitor mon;

private boolean createFlag, removeFlag;
private long createTime;
private TexEvent event, lastEvent;
private Point lastOrigin, lastMouse;
private int delay;
private volatile boolean stopping;

private Vector panels= new Vector();	// of PopupPanels

private boolean ignoreNull;

//------------------------------------------------------------------------

Popups(Browser b, TexVarMonitor tv) {
	browser= b; mon= tv;
	start();
}

void _stop() {
	stopping= true;
}

//------------------------------------------------------------------------

static String getPopup(TexVarMonitor mon, TexEvent event) {
	if (event.name == null) return null;

	if (event.subname != null) {
		String s= mon.get(event.name+"+"+event.subname+".popup");
		if (s != null) return s;
	}

	return mon.get(event.name+".popup");
}

//------------------------------------------------------------------------

synchronized boolean event(TexEvent e) {

	boolean hasPopup= getPopup(mon, e) != null;

	if (e.id == TexEvent.CLICKED) {
		int i= panels.indexOf(e.sender);
		// A click on an unnamed spot inside an open popup leaves the popups alone.
		if (e.name == null && i != -1) return false;

		if (!hasPopup) {
			// Without a popup of its own, a click outside all popups closes every one; inside a
			// popup it closes them unless that popup's "<name>.popup_autoremove" is false.
			if (i == -1) remove(null);
			else {
				// Conditionally hide associated PopupPanel.
				TexEvent pe= ((PopupPanel)panels.elementAt(i)).getEvent();
				if (mon.getBoolean(pe.name+".popup_autoremove", true))
					remove(null);
			}
			return false;
		}
	}

	if (e.id == TexEvent.DRAGGED) {
		// A drag closes all popups unless it happens on the sender of the first popup; removeFlag
		// also cancels any pending hover creation.
		if (e.sender == null) remove(null);
		else if (!(e.sender instanceof PopupPanel)) {
			TexEvent pe= panels.size() == 0 ? null:
				((PopupPanel)panels.elementAt(0)).getEvent();
			if (pe == null || pe.sender != e.sender) remove(null);
		}
		removeFlag= true; return false;
	}

	if (hasPopup && (e.id == TexEvent.CLICKED ||
			 e.id == TexEvent.ENTERED)) {
		for(int i= panels.size()-1; i >= 0; i--) {
			// A popup for this name is already open.
			TexEvent ee= ((PopupPanel)panels.elementAt(i)).getEvent();

			// If the name is already open, a click more than 500 ms after a hover-created popup
			// closes the popups above the clicked one's sender; an earlier click leaves them open.
			if (e.name.equals(ee.name)) {
				if (e.id == TexEvent.CLICKED &&
				System.currentTimeMillis()-createTime > 500)
				remove(ee.sender);

				return true;
			}
		}

		event= e;
		createFlag= false;
		if (e.id == TexEvent.CLICKED) create();
		else if (e.id == TexEvent.ENTERED) {
			// Example: the default 500 ms gives 5 ticks; anything under 100 ms gives 0 and
			// disables hover popups for this name.
			delay= (mon.getInteger(e.name+".popup_delay", 500))/100;
			if (delay > 0) createFlag= true;
		}

		return true;
	}

	return false;
}

//------------------------------------------------------------------------

// Create PopupPanel independent of mouse position.

synchronized void create() {

	browser.edits.remove(true);

	// Closes the popups stacked above the sender's panel, or all of them when the sender is not a
	// popup, so nested popups keep their chain.
	remove(event.sender);

	// With popup_autoselect (default true), the name's variable is set and the sender repainted to
	// show it selected.
	if (mon.getBoolean(event.name+".popup_autoselect", true)) {
		mon.setBoolean(event.name, true);
		event.sender.repaint();
	}

	PopupPanel popup= new PopupPanel(browser, mon, event);
	panels.addElement(popup);
}

//------------------------------------------------------------------------

synchronized void remove(boolean backSel) {
	removeFlag= true; remove(null);
	if (backSel) browser._requestFocus();
}

synchronized void removeIfSenderIsForeign(TexPanel tp) {
	if (panels.indexOf(tp) == -1) remove(null);
}

private void remove(TexPanel popup) {
	// Example: with panels [A,B,C] and popup A, keep is 1 and C then B are removed; a null or
	// unknown popup gives keep 0 and removes all.
	int keep= popup == null ? 0: panels.indexOf(popup)+1;
	int all= panels.size();
	for(int i= 0; i < all-keep; i++) {
		TexPanel tp= (PopupPanel)panels.elementAt(panels.size()-1);
		panels.removeElementAt(panels.size()-1);
		browser.compRemovedTime(true, tp.getMousePosition() != null);
		tp.syncRemove();
	}
}

//------------------------------------------------------------------------

public void run() {

boolean wait= true;

// i counts 100 ms ticks during which the pointer has stayed still over the armed region.
for(int i= 0; !stopping; ) {
	try { Thread.sleep(100); } catch(InterruptedException e) {}

	Point mp; boolean done;

	synchronized(this) {try {
	// Arming snapshots the event, the sender's origin and the pointer, against which later ticks
	// are compared.
	if (createFlag) {
		createFlag= false; removeFlag= false;
		wait= false; i= 0;
		lastOrigin= event.sender.getOrigin();
		lastMouse= getMousePosition(true);
		lastEvent= event;
	}

	if (wait) continue;

	// A newer event or a moved or scrolled sender abandons the pending popup.
	if (event != lastEvent ||
	    !event.sender.getOrigin().equals(lastOrigin)) {
		wait= true; continue;
	}

	// A sender that is a popup already closed also abandons it.
	if (event.sender instanceof PopupPanel) {
		PopupPanel me= (PopupPanel)event.sender;
		done= false;
		for (int j= 0; j < panels.size(); j++)
			if (panels.elementAt(j) == me) {
				done= true; break;
			}
		if (!done) { wait= true; continue; }
	}

	mp= getMousePosition(false);
	if (mp == null || !event.rect.contains(mp)) { wait= true; continue; }

	// Any pointer movement restarts the count.
	if (!mp.equals(lastMouse)) { lastMouse= mp; i= 0; }

	// Creation happens when the count reaches delay, unless a drag or remove() has set removeFlag
	// meanwhile.
	if (i == delay && !removeFlag) {
		create(); createTime= System.currentTimeMillis();
		wait= true; continue;
	}

	if (removeFlag) { removeFlag= false; wait= true; continue; }

	i++;

	} catch (Exception _e) { _e.printStackTrace(); }}
}
}

/**
 * Within 300 ms after a popup component was created, a null pointer reading is replaced by the
 * last known position, seeded with the rect's corner on the first call; once set, ignoreNull stays
 * set until the next first call.
 */
private Point getMousePosition(boolean first) {
	if (first) ignoreNull= false;
	if (!ignoreNull) ignoreNull=
		System.currentTimeMillis()-
		browser.compCreatedTime(false, 1) < 300;
	Point p= event.sender.getMousePosition();
	if (ignoreNull && p == null) {
		if (first) lastMouse= event.rect.getLocation();
		p= lastMouse;
	}
	return p;
}
}
