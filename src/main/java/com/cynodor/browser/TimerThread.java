/*
 * Repeatedly posts a TexEvent carrying the timer's name to the browser every period milliseconds
 * until doStop is called. Whole seconds are slept one at a time, with stopping checked after each,
 * then the remainder; for example, 2500 gives two 1 s sleeps and then 500 ms.
 */
package com.cynodor.browser;

import com.cynodor.tex.TexEvent;

// Helper class of Timers.

class TimerThread extends Thread {
private Browser browser;
private String name;
private int period;
private volatile boolean stopping;

TimerThread(Browser _browser, String _name, int _period) {
	browser= _browser; name= _name; period= _period;
}

public void run() {

int sec= period/1000, rem= period-sec*1000;

for(;;) {
	try {
		for(int i= 0; i < sec; i++) {
			Thread.sleep(1000);
			if (stopping) break;
		}

		Thread.sleep(rem);

		if (stopping) return;
	} catch (InterruptedException e) {}

	browser.texEvent(new TexEvent(name));
}
}

void doStop() { stopping= true; }
}
