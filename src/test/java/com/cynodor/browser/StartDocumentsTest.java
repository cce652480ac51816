package com.cynodor.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class StartDocumentsTest {
	@Test
	void linksBackForwardAndTheHistoryList() throws Exception {
		try (BrowserDriver b = BrowserDriver.start()) {
			b.waitPage("Start");
			b.click("Torus");
			b.waitPage("Torus knot");
			assertEquals("0", b.get("Back.disabled"));
			// Back's popup offers the start page as the hot link <HISTORY0>, which is clicked
			// below.
			assertTrue(b.get("Back.popup").contains("\\hot{<HISTORY0>}"), b.get("Back.popup"));
			b.click("Back");
			b.waitPage("Start");
			assertEquals("0", b.get("Forward.disabled"));
			b.click("Forward");
			b.waitPage("Torus knot");
			b.click("<HISTORY0>");
			b.waitPage("Start");
		}
	}

	@Test
	void theTorusKnotTurnsOnEachTick() throws Exception {
		try (BrowserDriver b = BrowserDriver.start("/start/start_2.gz")) {
			b.waitPage("Torus knot");
			double ha = b.getDouble("ha");
			// ha must grow by more than 0.25 within the 20-second wait.
			BrowserDriver.waitFor(() -> b.getDouble("ha") > ha + 0.25, "three timer ticks");
		}
	}

	@Test
	void withoutALicenceFileTheInvalidLicencePopupComesUp() throws Exception {
		try (BrowserDriver b = BrowserDriver.start()) {
			b.waitPage("Start");
			BrowserDriver.waitFor(() -> "1".equals(b.get("_LicPopupOnScreen")), "the licence popup");
			// With no licence file, %LicDays reads -1.
			assertEquals(-1, b.vm.getInteger("%LicDays"));
			assertEquals("1", b.get("_LicInvalidPopup"));
			// A click with no element name.
			b.click(null);	// a click elsewhere closes it, and it returns
			assertEquals(null, b.get("_LicPopupOnScreen"));
			BrowserDriver.waitFor(() -> "1".equals(b.get("_LicPopupOnScreen")), "the licence popup again");
		}
	}

	@Test
	void ctrlUpAndDownChangeTheFontSize() throws Exception {
		try (BrowserDriver b = BrowserDriver.start()) {
			b.waitPage("Start");
			b.key(KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK);
			// From 16, one Ctrl+Up gives 17 and two Ctrl+Down give 15.
			assertEquals("17", b.get("%BaseFontSize"));
			b.key(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK);
			b.key(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK);
			assertEquals("15", b.get("%BaseFontSize"));
		}
	}

	@Test
	void theConsoleShowsTheProgramsOutput() throws Exception {
		// The console replaces System.out and System.err; both are put back in finally so later
		// tests print to the original streams.
		PrintStream out = System.out, err = System.err;
		try (BrowserDriver b = BrowserDriver.start("-console")) {
			b.waitPage("Start");
			// "-console" alone leaves the window hidden; Ctrl+Shift+C shows it, already holding
			// what was printed before.
			assertFalse(Console.textArea.isShowing());
			b.key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
			assertTrue(Console.textArea.isShowing());
			assertTrue(Console.textArea.getText().contains("mode=Standalone Application Mode"));
			System.out.println("printed after opening");
			BrowserDriver.waitFor(() -> Console.textArea.getText().contains("printed after opening"), "the new line");
			// System.out is still the console's stream, not the saved one.
			assertNotEquals(out, System.out);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
	}
}
