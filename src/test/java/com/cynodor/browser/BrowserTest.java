package com.cynodor.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.EventQueue;

import org.junit.jupiter.api.Test;

class BrowserTest {
	@Test
	void startsPastTheStartCheckAndShowsTheStartPage() throws Exception {
		try (BrowserDriver b = BrowserDriver.start()) {
			b.waitPage("Start");
			assertEquals("16", b.get("%BaseFontSize"));
			assertEquals("1", b.get("Back.disabled"));
		}
	}

	@Test
	void aPathWithNoUrlIsReportedAsALoadingError() throws Exception {
		try (BrowserDriver b = BrowserDriver.start()) {
			b.waitPage("Start");
			// load runs on the event thread; the error arrives later, so it is waited for.
			EventQueue.invokeAndWait(() -> b.browser.load("/c:x.txt"));
			// The error shows up as a variable named by the path plus ".x".
			BrowserDriver.waitFor(() -> b.get("/c:x.txt.x") != null, "the loading error");
		}
	}
}
