package com.cynodor.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LeastSquaresTest {
	static final String LESSON = "/products/ProbStat/demo/LeastSquares/index.tex";

	/** {a, b} of the least-squares line y = a + b x through the points x[i], y[i], i = from..to. */
	static double[] fit(double[] x, double[] y, int from, int to) {
		// n counts both ends, so indices 1..6 give 6 points. Points (0,1), (1,3), (2,5) give b =
		// (13 - 9) / (5 - 3) = 2 and a = (9 - 6) / 3 = 1. With all x equal the denominator is 0
		// and the result is NaN or infinite.
		double n = to - from + 1, sx = 0, sy = 0, sxx = 0, sxy = 0;
		for (int i = from; i <= to; i++) {
			sx += x[i];
			sy += y[i];
			sxx += x[i] * x[i];
			sxy += x[i] * y[i];
		}
		double b = (sxy - sx * sy / n) / (sxx - sx * sx / n);
		return new double[] {(sy - b * sx) / n, b};
	}

	@Test
	void exampleDrawsTheLeastSquaresLineOfTheTypedValues() throws Exception {
		try (BrowserDriver b = BrowserDriver.start(LESSON)) {
			b.waitPage("Least squares");
			b.click("Example");
			b.waitPage("Least squares: example");
			// Only the y values are typed; these x values must match the page's fixed points.
			double[] x = {-9, -5.5, -1.5, 2, 6, 9};
			double[] y = {3, -1, 4, 1, -5, 9};
			for (int k = 1; k <= 6; k++) {
				b.edit("y" + k, String.valueOf(y[k - 1]));
			}
			double[] ab = fit(x, y, 0, 5);
			assertEquals(9, b.getDouble("my6.y"), 1e-9);
			// %8 and %10 are the fitted line's values at x = -10 and x = 10.
			assertEquals(ab[0] - 10 * ab[1], b.getDouble("%8"), 1e-6);
			assertEquals(ab[0] + 10 * ab[1], b.getDouble("%10"), 1e-6);
		}
	}

	@Test
	void problemChecksTheUsersLineAndShowsTheFit() throws Exception {
		try (BrowserDriver b = BrowserDriver.start(LESSON)) {
			b.waitPage("Least squares");
			b.click("Problem");
			b.waitPage("Least squares: problem");
			// The problem's arrays hold their points at indices 1 to 6.
			double[] ab = fit(b.vm.getDoubleArray("%55"), b.vm.getDoubleArray("%58"), 1, 6);
			double yA = ab[0] - 10 * ab[1], yB = ab[0] + 10 * ab[1];

			// Both ends 8 above the fitted line must be judged wrong.
			b.vm.setDouble("mA.y", yA + 8);
			b.vm.setDouble("mB.y", yB + 8);
			b.event("mA");
			b.checkAnswer(3);
			assertFalse(b.vm.getBoolean("%99"));

			b.vm.setDouble("mA.y", yA);
			b.vm.setDouble("mB.y", yB);
			b.event("mB");
			b.checkAnswer(2);
			assertTrue(b.vm.getBoolean("%99"));

			b.click("ShowAnswer");
			assertEquals(yA, b.getDouble("%7"), 1e-6);
			assertEquals(yB, b.getDouble("%8"), 1e-6);
		}
	}
}
