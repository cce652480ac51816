package com.cynodor.lib;

import java.util.Random;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.distribution.TDistribution;
import org.apache.commons.math3.special.Gamma;

/*
 *  Probability and statistics functions with the names and meanings of Cephes.
 *  Like Cephes, every argument is answered with a number: none of them throws.
 */

public class ProbStat {

    private static final NormalDistribution normal = new NormalDistribution(null, 0, 1);
    private static final Random random = new Random();

    /** The gamma function. */
    public static double gamma(double x) {
	return Gamma.gamma(x);
    }

    /** P(Z &lt;= x) for a standard normal Z. */
    public static double ndtr(double x) {
	return normal.cumulativeProbability(x);
    }

    /** The x for which ndtr(x) = p. */
    public static double ndtri(double p) {
	if (!(p > 0 && p < 1)) return p >= 1 ? Double.MAX_VALUE : -Double.MAX_VALUE;
	return normal.inverseCumulativeProbability(p);
    }

    /** One N(0,1) random number. */
    public static double nrandom() {
	return random.nextGaussian();
    }

    /** P(T &lt;= t) for Student's t with k degrees of freedom; 0 for k &lt; 1. */
    public static double stdtr(int k, double t) {
	if (k < 1) return 0;
	return new TDistribution(null, k).cumulativeProbability(t);
    }

    /** The t for which stdtr(k, t) = p; 0 for k &lt; 1 or p outside (0,1). */
    public static double stdtri(int k, double p) {
	if (k < 1 || !(p > 0 && p < 1)) return 0;
	return new TDistribution(null, k).inverseCumulativeProbability(p);
    }
}
