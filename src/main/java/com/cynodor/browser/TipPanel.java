package com.cynodor.browser;

import com.cynodor.tex.TexEvent;
import com.cynodor.tex.TexPanel;
import com.cynodor.tex.TexVarMonitor;

import java.awt.Dimension;

// Helper class of Tips.

class TipPanel extends TexPanel {
private Browser browser;
private TexEvent event;
private PopupLocator locator;

// Create tip.

TipPanel(Browser browser, TexVarMonitor mon, TexEvent _event) {

	super(browser, mon, false, false);
	this.browser= browser; this.event= _event;

	// The default "m-sw" anchors the tip at the mouse pointer.
	locator= new PopupLocator(browser, event, mon.getString(
		event.name+".tip_location", "m-sw"));

	if (!WIN) setBounds(locator.locate(1, 1));
	// Tag 2 stamps the creation time read by Tips for its 300 ms null-pointer grace.
	browser.compCreatedTime(true, 2);
	browser.add(this, 0);

	set(Tips.getTip(mon, _event));

	if (WIN) setBounds(locator.locate(1, 1));
}

// Limit width of tip to available space.

protected int getBaseWidth() {
	// The full viewport width; tips get no scrollbar allowance.
	return browser.getViewport().width;
}

// Derive popup rectangle from natural size.

protected void getPreferredSize(Dimension d) {
	setBounds(locator.locate(d.width, d.height));
}
}
