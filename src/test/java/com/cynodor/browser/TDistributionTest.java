package com.cynodor.browser;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.apache.commons.math3.distribution.TDistribution;
import org.junit.jupiter.api.Test;

class TDistributionTest {
	private static final String DIR = "/products/ProbStat/demo/t_Distrbtn/";

	private static void check(BrowserDriver b, String box, String answer, int result) throws Exception {
		b.edit(box, answer);
		b.checkAnswer(result);
	}

	@Test
	void exampleGivesBothProbabilitiesForTheSetNAndC() throws Exception {
		try (BrowserDriver b = BrowserDriver.start(DIR + "index.tex")) {
			b.waitPage("Student's t distribution");
			b.click("Example");
			b.waitPage("t distribution: example");
			b.edit("n", "8");
			b.edit("c", "1.5");
			// With n = 8 and c = 1.5 the page shows P(Z < 1.5) as 0.933 and its t_8 value as
			// 0.914, to three decimals.
			assertTrue(b.get("%12").contains("P(Z \\lt 1.5)") && b.get("%12").contains("0.933."), b.get("%12"));
			assertTrue(b.get("%13").contains("t_{8}") && b.get("%13").contains("0.914."), b.get("%13"));
		}
	}

	@Test
	void problem1ChecksTheVarianceAndItsSolutionKeepsN() throws Exception {
		try (BrowserDriver b = BrowserDriver.start(DIR + "index.tex")) {
			b.waitPage("Student's t distribution");
			b.click("Problem1");
			b.waitPage("t distribution: problem 1");
			int n = Integer.parseInt(b.get("%1"));
			// Locale.ROOT keeps '.' as the decimal point: n = 10 gives "0.125".
			String right = String.format(Locale.ROOT, "%.3f", 1.0 / (n - 2));
			check(b, "ansA", "1", 3);
			check(b, "ansA", right, 2);
			b.click("Solution");
			b.waitPage("t distribution: solution 1");
			// Trailing zeros and a bare point go: "0.250" becomes "0.25", "1.000" becomes "1".
			assertTrue(b.get("%21").contains("= " + right.replaceAll("\\.?0+$", "") + "."), b.get("%21"));
		}
	}

	@Test
	void problem2ChecksTheQuantileAndItsSolutionKeepsTheNumbers() throws Exception {
		try (BrowserDriver b = BrowserDriver.start(DIR + "problem2/problem.tex")) {
			b.waitPage("t distribution: problem 2");
			int n = Integer.parseInt(b.get("%1"));
			// The answer c is the t_n quantile at probability %14, divided by sqrt(n).
			double c = new TDistribution(n).inverseCumulativeProbability(b.getDouble("%14")) / Math.sqrt(n);
			String right = String.format(Locale.ROOT, "%.2f", c);
			// c + 0.05 must be judged wrong.
			check(b, "ansS", "" + (c + 0.05), 3);
			check(b, "ansS", right, 2);
			b.click("Solution");
			b.waitPage("t distribution: solution 2");
			assertTrue(b.get("%21").contains("c = " + right.replaceAll("\\.?0+$", "") + "."), b.get("%21"));
		}
	}

	@Test
	void problem2CalculatorGivesTnOfX() throws Exception {
		try (BrowserDriver b = BrowserDriver.start(DIR + "problem2/problem.tex")) {
			b.waitPage("t distribution: problem 2");
			// Table values: t_10(0.95) = 1.812 and t_20(0.99) = 2.528; the calculator follows
			// editN and editX.
			assertTrue(b.get("%22").contains("t_{10} (0.95)} = {\\color{#FF0000}1.812}"), b.get("%22"));
			b.edit("editN", "20");
			b.edit("editX", "0.99");
			assertTrue(b.get("%22").contains("t_{20} (0.99)} = {\\color{#FF0000}2.528}"), b.get("%22"));
		}
	}
}
