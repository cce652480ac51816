/*
 * Keeps at most one TimerThread per name in a Hashtable guarded by its own lock. start ignores a
 * null name or one already running; stop removes the named thread and signals it; _stop does the
 * same for every timer. A signalled thread exits after its current sleep, without posting again.
 */
package com.cynodor.browser;

import java.util.Enumeration;
import java.util.Hashtable;

public class Timers {
private Browser browser;
private Hashtable timers= new Hashtable();

Timers(Browser b) { browser= b; }

public void start(String name, int period) {
	if(name == null) return;
	synchronized(timers) {
		if(timers.get(name) == null) {
			Thread t= new TimerThread(browser, name, period);
			timers.put(name, t);
			t.start();
		}
	}
}

public void stop(String name) {
	if(name == null) return;
	synchronized(timers) {
		TimerThread t= (TimerThread)timers.remove(name);
		if(t != null) t.doStop();
	}
}

void _stop() {
	synchronized(timers) {
		for(Enumeration e= timers.keys(); e.hasMoreElements(); ) {
			TimerThread t= (TimerThread)timers.remove(
				e.nextElement());
			if(t != null) t.doStop();
		}
	}
}
}
