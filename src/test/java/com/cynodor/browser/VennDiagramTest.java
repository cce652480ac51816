package com.cynodor.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VennDiagramTest {
	private static final String DIR = "/products/ProbStat/demo/VennDiagram/";

	@Test
	void exampleSelectorShadesItsRegion() throws Exception {
		try (BrowserDriver b = BrowserDriver.start(DIR + "example1/example.tex")) {
			b.waitPage("Venn diagrams: example");
			assertEquals("0", b.get("%1"));
			// Clicking s7===1 sets %1 to 7 and s to "s7".
			b.click("s7===1");
			assertEquals("7", b.get("%1"));
			assertEquals("s7", b.get("s"));
		}
	}

	@Test
	void problemChecksTheChosenExpression() throws Exception {
		try (BrowserDriver b = BrowserDriver.start(DIR + "problem1/problem.tex")) {
			b.waitPage("Venn diagrams: problem");
			// s reads "hidden" until a selector is clicked.
			assertEquals("hidden", b.get("s"));
			int k = Integer.parseInt(b.get("%1"));
			b.click("s" + k + "===1");
			b.checkAnswer(2);
			// (k + 1) % 12 always differs from k for 0 ≤ k ≤ 11, wrapping 11 to 0.
			b.click("s" + (k + 1) % 12 + "===1");
			b.checkAnswer(3);
		}
	}
}
