package com.cynodor.lib;

/*
 *  Basic arithmetic
 *   
 */

public class Arith {

    /**
     *  Calculates the greatest common divisor of two <code>int</code>'s.
     *
     *  @param p The first number.
     *  @param q The second number.
     *
     *  @return The greates common divisor. If <code>p</code> and <code>q</code>
     *    are both zero, 0 is returned. If only one of <code>p</code> and <code>q</code>
     *    is 0, the absolute value of the other one is returned. Otherwise, GCD is positive.
     */
    public static int gcd(int p, int q) {
	// Negating first makes the Euclidean loop work on magnitudes, so gcd(-12, 18) is 6 and gcd(0,
	// -5) is 5.
	if (p<0) p = -p;
	if (q<0) q = -q;
	while (q!=0) {
	    int r = p % q;
	    p = q;
	    q = r;
	}
	return p;
    }

    /**
     *  The smallest common multiple of two <code>int</code>'s.
     *  
     *  @param p The first number.
     *  @param q The second number.
     *
     *  @return The smallest common multiple. If either <code>p</code>
     *   or <code>q</code> is 0, the result will be 0, otherwise
     *   it will be positive.
     */
    public static int lcm (int p, int q) {
	if ((p==0)||(q==0)) return 0;
	// Dividing before multiplying keeps the intermediate value smaller; for 4 and 6: 4 / 2 * 6 =
	// 12.
	int  r = p / gcd(p,q) * q;
	// The sign follows the signs of p and q, so it is dropped here.
	if (r<0) r=-r;
	return r;
    }

    /** Sign of a number */
    public static int sign(double x) {
	if (x>0) return 1;
	if (x<0) return -1;;
	return 0;
    }
	
    /** The factorial function (n!). Defined for 0 &lt;= n &lt;= 20
     */

    public static long factorial(int n) {
	if (n<0) {
	    System.out.println("Arith.factorial:(n<0)");
	    return 1; }
	// 20! is the largest factorial that fits in a long.
	if (n>20) {
	    System.out.println("Arith.factorial:(n>20)");
	    return Long.MAX_VALUE;
	}
	long result = 1;
	for (int i=2; i<=n; i++){
	    result *= i;
	}
	return result;
    }
	
}
