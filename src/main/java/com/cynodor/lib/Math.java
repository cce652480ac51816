/*
 * Static pass-throughs: each method returns java.lang.Math's result for the same arguments, with
 * no state, checks or required order of calls, so NaN, infinity and rounding behave exactly as in
 * the standard library.
 */
package com.cynodor.lib;

/*
 *  The functions of java.lang.Math that the documents' classes call,
 *  under the library's own name
 */

public class Math {

    public static final double PI = java.lang.Math.PI;

    public static double random() {
	return java.lang.Math.random();
    }

    public static double sqrt(double a) {
	return java.lang.Math.sqrt(a);
    }

    public static double exp(double a) {
	return java.lang.Math.exp(a);
    }

    public static double pow(double a, double b) {
	return java.lang.Math.pow(a, b);
    }

    public static double abs(double a) {
	return java.lang.Math.abs(a);
    }

    public static double max(double a, double b) {
	return java.lang.Math.max(a, b);
    }

    /**
     * Rounds halves toward positive infinity, so round(2.5) is 3 and round(-2.5) is -2; NaN gives
     * 0.
     */
    public static long round(double a) {
	return java.lang.Math.round(a);
    }

    public static double cos(double a) {
	return java.lang.Math.cos(a);
    }

    public static double sin(double a) {
	return java.lang.Math.sin(a);
    }
}
