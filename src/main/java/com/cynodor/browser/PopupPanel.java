/*
 * Shows popup content in a scrollable panel on the browser's top layer, placed by a PopupLocator
 * built from the event and the "<name>.popup_location" setting (default "sw-nw"). A 1x1
 * placeholder bound is set before adding when WIN is false, and after filling the content when it
 * is true; getPreferredSize then replaces it using the natural size.
 */
package com.cynodor.browser;

import com.cynodor.tex.TexEvent;
import com.cynodor.tex.TexPanel;
import com.cynodor.tex.TexVarMonitor;

import java.awt.Dimension;

// Helper class of Popups.

class PopupPanel extends TexPanel {
private Browser browser;
private PopupLocator locator;

private TexEvent event;
TexEvent getEvent() { return event; }

// Create popup.

PopupPanel(Browser browser, TexVarMonitor mon, TexEvent _event) {

	super(browser, mon);
	setHScrollHeight(7); setVScrollWidth(7);
	this.browser= browser; this.event= _event;

	locator= new PopupLocator(browser, event, mon.getString(
		event.name+".popup_location", "sw-nw"));

	if (!WIN) setBounds(locator.locate(1, 1));
	browser.compCreatedTime(true, 1);
	browser.add(this, 0);

	set(Popups.getPopup(mon, _event));

	if (WIN) setBounds(locator.locate(1, 1));
	requestFocus();
}

// Limit width of popup to available space.

protected int getBaseWidth() {
	// Reserves room for the vertical scrollbar, so content plus bar fits the viewport width.
	return browser.getViewport().width-getVScrollWidth();
}

// Derive popup rectangle from natural size.

protected void getPreferredSize(Dimension d) {
	int width= d.width, height= d.height;
	// Example: 300x200 content with only the 7-pixel vertical bar visible asks the locator for
	// 307x200.
	if (isVScrollVisible()) width+= getVScrollWidth();
	if (isHScrollVisible()) height+= getHScrollHeight();
	setBounds(locator.locate(width, height));
}
}
