package com.cynodor.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
}
