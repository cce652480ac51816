/*
 * Background thread at maximum priority that switches the browser cursor between wait and default
 * to follow the flag given to set(). It wakes on each set() or after 150 ms. A flag that changed
 * since the last wake-up is skipped for one round, so the cursor only follows a value that holds
 * across two wake-ups. i starts at -1, so the first steady value is always applied.
 */
package com.cynodor.browser;

import java.awt.Cursor;

// Shows the wait cursor on the browser while the flag is set.

class WaitCursor extends Thread {
private Browser browser;
private boolean stopping;
private boolean flag= true;
private boolean pflag= true;
private Object mutex= new Object();	// synchronizer;

WaitCursor(Browser b) {
	browser= b;
	setPriority(MAX_PRIORITY);
	start();
}

void _stop() {
	stopping= true;
}

void set(boolean b) {
	synchronized(mutex) {
		flag= b;
		mutex.notify();
	}
}

public void run() {
for(int i= -1; ;) {
	boolean chg= false;
	int j= 0;
	synchronized(mutex) {
		try {
			mutex.wait(150);
		} catch(InterruptedException e) {}

		if(stopping) return;
		if(pflag != flag) {
			pflag= flag; continue;
		}

		j= flag ? 1 : 0;

		if(j != i) { i= j; chg= true; }
	}
	// The cursor is set outside the lock, so set() never waits on it.
	if(chg) {
		browser.setCursor(Cursor.getPredefinedCursor(i == 1 ?
		Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}
}
}
}
