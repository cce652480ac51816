package com.cynodor.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ContentsTest {
	static final String CONTENTS = "/products/ProbStat/contents.gz";
	/**
	 * The topic's desired-problems box:
	 * "%/products/ProbStat/contents.gz.contents.1.problems.desired".
	 */
	static final String DESIRED = "%" + CONTENTS + ".contents.1.problems.desired";
	Path mydocs;

	@BeforeEach
	void reportsIntoATemporaryFolder() throws Exception {
		mydocs = Files.createTempDirectory("contents-test");
		// Set before each Browser starts so reports land in a fresh temporary folder; clear()
		// unsets it, and the folder stays.
		System.setProperty("launcher.mydocs", mydocs.toString());
	}

	@AfterEach
	void clear() {
		System.clearProperty("launcher.mydocs");
	}

	static BrowserDriver openContents() throws Exception {
		BrowserDriver b = BrowserDriver.start(CONTENTS);
		b.waitPage("Contents");
		// The page title comes before the left panel's controls, so both are waited for.
		BrowserDriver.waitFor(() -> "1".equals(b.get("Contents")), "the left panel's contents controls");
		return b;
	}

	@Test
	void treeTagsAndCounts() throws Exception {
		try (BrowserDriver b = openContents()) {
			assertEquals("0", b.get("contents.1.1.visible"));
			b.click("contents.1.tri");
			assertEquals("1", b.get("contents.1.1.visible"));
			b.click("contents.1.1.tag");	// a lesson selected: its topic shows a selected part
			assertEquals("1", b.get("contents.1.1.tag.var"));
			assertEquals("5", b.get("contents.1.tag.var"));
			assertTrue(b.get("contents.1.tag.popup") != null);	// so a click on the topic's tag only explains
			b.click("contents.1.tag");
			assertEquals("5", b.get("contents.1.tag.var"));
			b.click("contents.1.1.tag");
			b.click("contents.1.tag");	// the topic selected, one lesson excluded
			b.click("contents.1.3.tag");
			assertEquals("1", b.get("contents.1.tag.var"));
			assertEquals("2", b.get("contents.1.2.tag.var"));
			assertEquals("3", b.get("contents.1.3.tag.var"));
			b.click("contents.1.tri");	// collapse
			assertEquals("0", b.get("contents.1.1.visible"));

			b.click("Test");
			BrowserDriver.waitFor(() -> b.get("TestDialogStart.popup") != null, "the test dialog asking for a problem");
			assertTrue(b.get("document").contains("Demo lessons (5 problems)"), b.get("document"));	// 6 less Venn's 1
			b.edit(DESIRED, "3");
			// Committing the desired count updates the total and closes the dialog's popup.
			assertEquals("3", b.get("problems.desired.total"));
			assertEquals(null, b.get("TestDialogStart.popup"));
		}
	}

	@Test
	void aTestRunFromTheDialogToASavedReport() throws Exception {
		// The desired box of lesson 3 only, not of the whole topic.
		String desired = "%" + CONTENTS + ".contents.1.3.problems.desired";
		try (BrowserDriver b = openContents()) {
			b.click("contents.1.3.tag");	// Venn diagrams: one problem
			b.click("Test");
			BrowserDriver.waitFor(() -> b.get("TestDialogStart.popup") != null, "the test dialog");
			b.edit(desired, "1");
			// The time limit and comments reappear verbatim at the top of the saved report.
			b.edit("%TimeLimit", "1:30");
			b.edit("%TestComments", "a run");
			b.click("TestDialogStart");
			BrowserDriver.waitFor(() -> "2".equals(b.get("Test")), "the test list");
			// Lesson 3 with one problem gives the test list one entry, contents.1.3.1p, whose
			// first problem is clicked next.
			assertEquals("contents.1.3.1p", b.get("%test-problems.0"));

			b.click("contents.1.3.1p.0.problem");
			BrowserDriver.waitFor(() -> "1".equals(b.get("GenProblem.disabled")), "the test's problem");
			assertEquals("1", b.get("ShowAnswer.disabled"));
			assertEquals("0", b.get("CheckAnswer.disabled"));
			assertEquals("0", b.get("%CanClose"));	// closing the window now asks first
			// The right selector is s followed by %1; in a test run Check answer only registers it
			// (4) and does not judge it.
			b.click("s" + b.get("%1") + "===1");
			b.checkAnswer(4);

			b.click("ContentsLink");
			BrowserDriver.waitFor(() -> "2".equals(b.get("Test")), "the test list again");
			b.click("TestExitReview");
			BrowserDriver.waitFor(() -> "3".equals(b.get("Test")), "the review");
			assertTrue(b.get("document").contains("test-problems.status.right"), b.get("document"));
			b.click("TestExitWiSave");
			// Saving returns to the dialog, and closing no longer asks first.
			BrowserDriver.waitFor(() -> "1".equals(b.get("%test-mode")), "the dialog after saving");
			assertEquals("1", b.get("%CanClose"));
		}
		// Read after the Browser is closed; listFiles gives null if the folder is missing, and the
		// length check then fails.
		File[] reports = new File(mydocs.toFile(), "CynoDor/ProbStat").listFiles();
		assertEquals(1, reports.length);
		String report = Files.readString(reports[0].toPath());
		// Report layout: comments and time limit, a blank line, then title and counts.
		assertTrue(report.startsWith("Comments=a run\nTimeLimit=1:30\n\nTitle=Demo lessons. Venn diagrams\nNumberTotal=1\n"), report);
		assertTrue(report.contains("\nNumberRight=1\n"), report);
	}

	@Test
	void theHistoryListsCopiesAndDeletesAReport() throws Exception {
		File dir = new File(mydocs.toFile(), "CynoDor/ProbStat");
		assertTrue(dir.mkdirs());
		// 3 right of 4 is 75%, and TimeTotal 65000 shows as 0:01:05, so it counts milliseconds.
		File report = new File(dir, "1700000000000");
		Files.writeString(report.toPath(), "Comments=by hand\nTimeLimit=0:00\n\nTitle=Demo lessons. Venn diagrams\n"
			+ "NumberTotal=4\nNumberVisited=0\nNumberRight=3\nNumberWrong=1\nTimeTotal=65000\n\n");
		try (BrowserDriver b = openContents()) {
			b.click("Test");
			// Test reads 0 for the dialog, 2 for the test list and 3 for the review.
			BrowserDriver.waitFor(() -> "0".equals(b.get("Test")), "the test dialog");
			b.click("TestDialogHistory");
			BrowserDriver.waitFor(() -> "Test history".equals(b.get("<TITLE>")), "the history");
			String item = b.get("history.0.tex");
			assertTrue(item.contains("by hand") && item.contains("Demo lessons. Venn diagrams")
				&& item.contains("3 (75%) right of 4, 0:01:05"), item);
			b.click("history.0");	// collapse, then expand again
			assertFalse(b.get("history.0.tex").contains("Venn"));
			b.click("history.0");
			b.click("history-copy.0");
			String copied = (String) java.awt.Toolkit.getDefaultToolkit().getSystemClipboard()
				.getData(java.awt.datatransfer.DataFlavor.stringFlavor);
			// The copied line is tab-separated: title, total, right with percentage, time.
			assertTrue(copied.contains("Demo lessons. Venn diagrams\t4\t3 (75%)\t0:01:05\n"), copied);
			assertTrue(b.get("history-delete.0.popup").contains("\\hot{history-delete-yes.0}"));
			b.click("history-delete-yes.0");
			// Deleting removes both the file and the history entry.
			assertFalse(report.exists());
			assertEquals(null, b.get("history.0.tex"));
		}
	}

	@Test
	void theStepPageChecksItsAnswer() throws Exception {
		try (BrowserDriver b = BrowserDriver.start("/products/ProbStat/demo/VennDiagram/step1/step.tex")) {
			b.waitPage("Venn diagrams: step 1");
			assertEquals("0", b.get("Lesson.disabled"));
			// %99===1 is judged right (2), %99===0 wrong (3).
			b.click("%99===1");
			b.checkAnswer(2);
			b.click("%99===0");
			b.checkAnswer(3);
		}
	}
}
