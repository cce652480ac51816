/*
 * Checks the normal and Student t distribution functions, their inverses and the gamma function
 * against tabulated values, and that degenerate arguments return plain numbers.
 */
package com.cynodor.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ProbStatTest {
	@Test
	void givesTheReferenceValues() {
		assertEquals(0.97500, ProbStat.ndtr(1.96), 5e-6);
		assertEquals(1.95996, ProbStat.ndtri(0.975), 5e-6);
		// 2.228 is the rounded two-sided 95% critical value for 10 degrees of freedom, so the CDF
		// lands just under 0.975.
		assertEquals(0.97499, ProbStat.stdtr(10, 2.228), 5e-6);
		assertEquals(2.22814, ProbStat.stdtri(10, 0.975), 5e-6);
		assertEquals(java.lang.Math.sqrt(java.lang.Math.PI), ProbStat.gamma(0.5), 1e-12);
		assertEquals(24, ProbStat.gamma(5), 1e-9);
	}

	@Test
	void answersOutOfRangeArgumentsWithANumber() {
		assertEquals(0, ProbStat.stdtr(0, 1.5));
		assertEquals(0, ProbStat.stdtri(0, 0.9));
		assertEquals(-Double.MAX_VALUE, ProbStat.ndtri(0));
		assertEquals(Double.MAX_VALUE, ProbStat.ndtri(1));
	}
}
