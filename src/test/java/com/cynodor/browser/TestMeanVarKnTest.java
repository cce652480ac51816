package com.cynodor.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.junit.jupiter.api.Test;

class TestMeanVarKnTest {
	private static final String DIR = "/products/ProbStat/demo/TestMeanVarKn/";
	private static final NormalDistribution Z = new NormalDistribution();

	/** z = (x̄ - μ0) / sqrt(σ² / n) from problem 1's numbers: %9 x̄, %3 μ0, %4 σ², %2 n. */
	private static double z1(BrowserDriver b) {
		// x̄ 10.5, μ0 10, σ² 4 and n 16 give z = 0.5 / 0.5 = 1.
		return (b.getDouble("%9") - b.getDouble("%3")) / Math.sqrt(b.getDouble("%4") / b.getDouble("%2"));
	}

	@Test
	void example1GivesZAndTheDecisionForTheSliders() throws Exception {
		try (BrowserDriver b = BrowserDriver.start(DIR + "example1/example.tex")) {
			b.waitPage("Example 1: Critical Value Method");
			b.edit("n", "16");
			b.edit("s", "4");
			b.edit("b", "0.6");
			// z = 0.6 / sqrt(4 / 16) = 1.2, below the two-sided 5% critical value 1.96, so H0 is
			// not rejected.
			assertEquals(1.2, b.getDouble("%6"), 1e-9);
			assertEquals(1.96, b.getDouble("%5"), 0.001);
			assertTrue(b.get("%7").contains("is not rejected"), b.get("%7"));
			// At a = 0.3 the critical value drops to 1.036, below 1.2, so H0 is rejected.
			b.edit("a", "0.3");
			assertEquals(1.036, b.getDouble("%5"), 0.001);
			assertFalse(b.get("%7").contains("is not rejected"), b.get("%7"));
		}
	}

	@Test
	void problem1ChecksTheChosenDecision() throws Exception {
		try (BrowserDriver b = BrowserDriver.start(DIR + "problem1/problem.tex")) {
			b.waitPage("Problem 1: Reject or Not");
			// ansB reads "hidden" until a choice is clicked.
			assertEquals("hidden", b.get("ansB"));
			// Reject when |z| exceeds the two-sided critical value for level %5: 1.96 for 0.05.
			boolean reject = Math.abs(z1(b)) > Z.inverseCumulativeProbability(1 - b.getDouble("%5") / 2);
			String right = reject ? "Rej" : "noRej", wrong = reject ? "noRej" : "Rej";
			b.click(right + "===1");
			assertEquals(right, b.get("ansB"));
			b.checkAnswer(2);
			b.click(wrong + "===1");
			assertEquals(wrong, b.get("ansB"));
			b.checkAnswer(3);
		}
	}

	@Test
	void problem1SolutionWorksTheProblemsNumbers() throws Exception {
		try (BrowserDriver b = BrowserDriver.start(DIR + "problem1/problem.tex")) {
			b.waitPage("Problem 1: Reject or Not");
			// z and x̄ are taken before the solution page, which must keep the same numbers.
			double z = z1(b);
			String x = b.get("%9");
			b.click("Solution");
			b.waitPage("Problem 1: Solution");
			BrowserDriver.waitFor(() -> b.get("%23") != null, "the solution");
			assertEquals(z, b.getDouble("%6"), 1e-6);
			assertEquals(x, b.get("%9"));
			// %1 of 0 expects the reject answer, any other value the other one.
			assertEquals(b.vm.getInteger("%1") == 0 ? "Answer:   Reject H_0." : "Answer:   Do not reject H_0.", b.get("%21"));
		}
	}

	@Test
	void problem2AcceptsThePValueTypedIn() throws Exception {
		try (BrowserDriver b = BrowserDriver.start(DIR + "problem2/problem.tex")) {
			b.waitPage("Problem 2: The P-Value");
			// the P-value from the numbers shown: x̄ (%19, 3 decimals), μ0 %3, σ² %4, n %2
			double x = Double.parseDouble(b.get("%19").replace("\\bar{x} = ", ""));
			// x̄ comes from the shown, rounded text, so z uses the number the user sees.
			double z = (x - b.getDouble("%3")) / Math.sqrt(b.getDouble("%4") / b.getDouble("%2"));
			// Two-sided P-value to two decimals; Locale.US keeps '.' as the decimal point.
			String p = String.format(java.util.Locale.US, "%.2f", 2 * (1 - Z.cumulativeProbability(Math.abs(z))));
			b.edit("ansS", p);
			// One trailing zero is dropped in the echo: "0.10" shows as "0.1".
			assertEquals("Your Answer: \\( P=" + p.replaceAll("0$", "") + ".\\)", b.get("%21"));
			b.checkAnswer(2);
		}
	}
}
