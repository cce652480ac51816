package com.cynodor.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AppletModeTest {
	@Test
	void runsUnderTheAppletHostAndLoadsTheStartPageFromTheCodeBase() throws Exception {
		AppletHost host = new AppletHost();
		try (BrowserDriver b = new BrowserDriver(host.frame, host.browser)) {
			b.waitPage("Start");
			// The page must see the host's code base exactly, trailing slash included, as
			// %codebase.
			assertEquals(host.codeBase.toString(), b.get("%codebase"));
		}
	}
}
