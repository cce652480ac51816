/*
 * Shows one tooltip after the pointer rests over a named region. event() runs on the browser's
 * side: ENTERED arms createFlag with the delay and duration from "<name>.tip_delay" (default 600
 * ms) and "<name>.tip_duration" (default 5000 ms), in 100 ms ticks, and clicks or drags request
 * removal. The polling thread in run() creates the TipPanel after delay still ticks. It later
 * removes the panel when the pointer leaves the rect, moves, or duration ticks pass, unless the
 * pointer is over the tip itself. Only the polling thread adds or removes the panel; remove()
 * merely sets a flag.
 */
package com.cynodor.browser;

import com.cynodor.tex.TexEvent;
import com.cynodor.tex.TexVarMonitor;

import java.awt.Point;

class Tips extends Thread {
private Browser browser;
private TexVarMonitor mon;

private TexEvent event;
private TipPanel tipPanel;
private boolean createFlag, removeFlag;
private Point lastOrigin, lastMouse;
private int delay, duration;
private volatile boolean stopping;
private boolean wait;

private boolean ignoreNull;

//------------------------------------------------------------------------

Tips(Browser b, TexVarMonitor tv) {
	browser= b; mon= tv;
	start();
}

void _stop() {
	stopping= true;
}

//------------------------------------------------------------------------

static String getTip(TexVarMonitor mon, TexEvent e) {
	if (e.name == null) return null;

	if (e.subname != null) {
		String s= mon.get(e.name+"+"+e.subname+".tip");
		if (s != null) return s;
	}

	return mon.get(e.name+".tip");
}

//------------------------------------------------------------------------

synchronized boolean event(TexEvent e) {

	if (e.id == TexEvent.CLICKED || e.id == TexEvent.DRAGGED) {
		removeFlag= true;
		return false;
	}

	if (e.name != null && e.id == TexEvent.ENTERED) {
		if (getTip(mon, e) == null) return false;

		if (e.rect == null) {
			System.out.println("Tips: e.rect == null");
			return true;
		}

		// Re-entering the same rect of the same sender while a tip is pending or shown is ignored,
		// so the count is not restarted.
		if (!wait && (event != null && event.sender == e.sender) &&
		     event.rect.equals(e.rect)) return true;

		event= e;
		createFlag= false;
		// Example: 600 gives 6 ticks and 5000 gives 50; a value under 100 gives 0, and then no tip
		// is armed.
		delay= (mon.getInteger(e.name+".tip_delay", 600))/100;
		duration= (mon.getInteger(e.name+".tip_duration", 5000))/100;

		if(delay > 0 && duration > 0) {
			createFlag= true;
			removeFlag= false;
		}

		return true;
	}
	return false;
}

//------------------------------------------------------------------------

synchronized void remove() {
	removeFlag= true;
}

private void _remove() {
	if (tipPanel == null) return;
	browser.compRemovedTime(true, tipPanel.getMousePosition() != null);
	tipPanel.syncRemove(); tipPanel= null;
}

//------------------------------------------------------------------------

public void run() {

wait= true;
int i= 0;

while (!stopping) {
	try { Thread.sleep(100); } catch(InterruptedException e) {}

	Point mp;

	synchronized(this) {try {

	if (createFlag) {
		createFlag= false;
		_remove();
		lastOrigin= event.sender.getOrigin();
		lastMouse= getMousePosition(true);
		// If the pointer is not inside the rect at arming, wait keeps its value and nothing
		// further happens for this event.
		if (lastMouse == null || !event.rect.contains(lastMouse)) continue;
		wait= false; i= 0;
	}

	if (wait) continue;

	if (!event.sender.getOrigin().equals(lastOrigin)){
		_remove();
		wait= true;
		continue;
	}

	// Only during the delay does movement restart the count; once shown, movement removes the tip
	// instead.
	if (i < delay) {
		mp= getMousePosition(false);
		if (mp == null || !event.rect.contains(mp)) {
			wait= true; continue;
		}
		if (!mp.equals(lastMouse)) { lastMouse= mp; i= 0; }
	}

	if (i == delay && !removeFlag) {
		tipPanel= new TipPanel(browser, mon, event);
	}

	if (i > delay) {
		Point tp= tipPanel == null ? null: tipPanel.getMousePosition();
		mp= getMousePosition(false);

		// With delay 6 and duration 50, a tip left alone is removed at i = 57; a pointer over the
		// tip itself keeps it open.
		if (tp == null && (mp == null || !event.rect.contains(mp) ||
				   !mp.equals(lastMouse) ||
				   i-delay > duration))
			removeFlag= true;
	}

	if (removeFlag) {
		removeFlag= false; _remove(); wait= true;
	}

	i++;

	} catch (Exception _e) { _e.printStackTrace(); _remove(); wait= true; }}
}
}

private Point getMousePosition(boolean first) {
	if (first) ignoreNull= false;
	if (!ignoreNull) ignoreNull=
		System.currentTimeMillis()-
		browser.compCreatedTime(false, 2) < 300;
	Point p= event.sender.getMousePosition();
	if (ignoreNull && p == null) {
		if (first) lastMouse= event.rect.getLocation();
		p= lastMouse;
	}
	return p;
}
}
