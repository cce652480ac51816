package com.cynodor.lib;

/**
 *  Utilities for rational expressions
 */

public class Fraction {

    /**
     * Grey placeholder box shown in place of a missing component by tex(String[], true).
     */
    private static final String box =
	"{\\color{#999999}"+
	"\\scriptstyle"+
	"\\boxed"+
	"{\\space{1.2em}{0em}{0.75em}}"+
	"}";

    /**
     *  Simplifies a fraction and returns the result in a <code>String[]</code>.
     *  
     * @param n Numerator
     * @param d Denominator
     *
     * @return  <code>String[]</code> which elements represent the simplified fraction. See
     * <code>parse</code> for more details. If denominator is zero, <code>"", "", ""</code>
     *  will be returned.
     */

    public static String[] simplify(int n, int d){
	String[] result = new String[3];
	result[0] = ""; result[1] = ""; result[2] = "";
	if (d == 0) return result;
	int sign = 0;
	// The sign is taken from the product before both values are made non-negative.
	if (n*d < 0) sign = -1;
	int g = Arith.gcd(n,d);
	// Example: n=-14, d=4 gives g=2, n=7, d=2, then w=3, n=1, so the result is {"-3", "1", "2"}.
	n = (n>=0) ? n/g : -n/g;
	d = (d>=0) ? d/g : -d/g;
	int w = n / d;
	n = n % d;
	if (sign < 0) result[0] += "-";
	// The whole part is written when it is nonzero or when nothing is left over, so 0/5 gives
	// {"0", "", ""}.
	if ((w != 0)||(n == 0)) result[0] += w;
	if ((n != 0) && (d != 1)) {
	    result[1] += n;
	    result[2] += d;
	}
	return result;
    }
		
    /**  Parses fraction out of a <code>String</code>.
     *
     *  This function parses a <code>String</code> as a "generalized" fraction:
     *  {[sign]*[w]* &nbsp; [n]* &nbsp; / &nbsp; [d]*}
     *  where <code>[n]</code> stands for one or more decimal digits, asterisks
     *  signify zero or more occurrences of the preceding string, and the the square
     *  brackets signify conditional occurrence (zero or one).
     *
     *
     * @param s   Input string (fraction).
     * @param reduce If true reduces the fraction to the lowest terms. 
     * <code>true</code> is recommended.
     *
     * @return   String array
     * <code>{</code> sign and whole part, numerator, denominator <code>}</code>;
     *  missing components are empty strings.
     *
     *  For example, calling <code>parse</code> with the arguments 
     *  "-2  4 / 10" and <code>false</code> &nbsp; will return 
     *  the array <code>{"-2", "4", "10"}</code> whereas
     *  calling it with the second argument = <code>true</code> will return
     *  <code>{"-2", "2", "5"}</code>.
     */

    public static String[] parse(String s, boolean reduce)  {
	boolean fw = false;				//whole number found
	boolean fn = false;				//numerator found
	boolean fd = false;				//denominator found
	int sign = 1;					//sign =1 --> positive, =-1 --> negative
	int whole = 0;					//whole part of the number
	int n = 0;						//numerator
	int d = 0;						//denominator
	s = s.trim();
	// A leading minus is kept only in sign; the components themselves are always unsigned.
	if (s.startsWith("-")) {
	    sign = -1;
	    s = s.substring(1).trim();
	}
	int i = s.indexOf("/");
	if (i==-1)
	    {
		// Unparseable text leaves the component marked as not found instead of failing.
		try { whole = Integer.valueOf(s); fw = true; }
		catch (Exception xx) {} }
	else	{
	    int j = s.indexOf(" ");
	    // A space before the slash, with text between them, means a mixed number "w n/d". "4 /10"
	    // leaves only blanks between the space and the slash, so it is read as a plain fraction.
	    if ((j != -1) && (j < i) && (s.substring(j,i).trim().length() > 0))	{
		try { whole = Integer.valueOf(s.substring(0,j).trim()); fw = true; }
		catch (Exception xx) {}
		try { n     = Integer.valueOf(s.substring(j+1 , i).trim()); fn = true; }
		catch (Exception xx) {}
		try { d     = Integer.valueOf(s.substring(i+1).trim()); fd = true; }
		catch (Exception xx) {}
	    }
	    else    {
		try { n = Integer.valueOf(s.substring(0,i).trim()); fn = true; }
		catch (Exception xx) {}
		try { d = Integer.valueOf(s.substring(i+1).trim()); fd = true; }
		catch (Exception xx) {} }
	}
	//the sign of the number is extracted and is not a part of the componets:
	if (whole < 0) { fw = false; whole = 0; }
	// Zero or negative numerator and denominator count as missing.
	if (n <= 0) { fn = false; n = 0; }
	if (d <= 0) { fd = false; d = 0; }
	//
	if ((reduce) && (fn) && (fd)) return simplify(sign*(whole*d+n),d);
	//
	String[] result = new String[3];
	// result[0] may be just "-" when there is no whole part.
	result[0] = (sign<0) ? "-" : ""; result[1] = ""; result[2] = "";
	if (fw) result[0] += whole;
	if (fn) result[1] += n;
	if (fd) result[2] += d;
	return result;
    }
		

		    
    /**
     * Extract sign from a <code>String[]</code> representing a fraction
     *
     * @param res <code>String[]</code> representing a fraction
     *
     * @return 1 if sign of the fraction is <code>+</code>, -1 otherwise
     */
    public static int sign(String[] res){
	if (res[0].startsWith("-")) return -1;
	return 1;
    }

    /**
     * Extract the "whole" component representing a fraction
     *
     * @param res <code>String[]</code> representing a fraction
     *
     * @return The whole part without its sign. 0 is returned if no
     *  whole part found.
     */
    public static int whole (String[] res){
	String s = res[0];
	// The sign is stripped so that only the magnitude is parsed.
	if (res[0].startsWith("-")) s = res[0].substring(1).trim();
	try { return Integer.valueOf(s); }
	catch (Exception xx) {}
	return 0;
    }
		
    /**
     *  Extracts a numerator from a  <code>String[]</code> representing
     *   a fraction.
     *
     * @param res <code>String[]</code> representing a fraction.
     *
     * @return   The Numerator of the fraction. 0 is returned if no
     *  numerator found.
     */
    public static int numer(String[] res) {
	try { return Integer.valueOf(res[1]); }
	catch (Exception xx) {}
	return 0;
    }
		

    /** 
     *  Extracts a denominator from a <code>String[]</code> representing
     *   a fraction.
     *
     * @param res <code>String[]</code> representing a fraction.
     *
     * @return   The denominator of the fraction. 0 is returned if no
     *  denominator found.
     */
    public static int denom(String[] res) {
	try { return Integer.valueOf(res[2]); }
	catch (Exception xx) {}
	return 0;
    }

    /**
     *  Composes a <code>String</code> from a <code>String[]</code> representing
     *   a fraction. The result is a "pretty printed" fraction in a form 
     *   sign wholenumber numerator "/" denominator.
     *
     * @param res <code>String[]</code> representing a fraction.
     *
     * @return <code>String</code> representation of the fraction.
     */

    public static String plain(String[] res){
	String s = res[0];
	if ((res[1].length() > 0) || (res[2].length() > 0) ) {
	    // A space goes only between whole digits and the fraction; a bare "-" joins directly, as
	    // in "-3/4".
	    if ((res[0].length() > 0) && (!res[0].equals("-") )) s += " ";
	    s += res[1] + "/" + res[2];
	}
	return s;
    }

    /** 
     *  Creates a proper TeXmacs fraction from its components.
     *
     *  @param p The numerator.
     *  @param q The denominator.
     *
     *  @return If <code>fopt=0</code>, the result will be 
     *   <code>{frac p q}</code>.
     *   If <code>fopt=1</code> all common factors in numerator and denominator
     *   will be canceled out, but a fraction line will still be visible.
     *   If <code>fopt=2</code> a forum proper for inclusion into
     *    mixed algebraic fractions will be produced; e.g., for p=4, q=5, 
     *    the result is 4/5, and for p=9 and q=8, the result is 1\frac{1}{8}.
     *   If the reduced denominator is 1, only the numerator is returned.
     */
		
    public static String tex(int p, int q) { return tex(p,q,2); }
    public static String tex(int p, int q, int fopt) {
	String s;
	// fopt 0 returns the raw values before the zero check and without reduction.
	if (fopt == 0) return "\\frac{"+p+"}{"+q+"}";
	if (q == 0) return "\\infty";
	int r = 0;
	// The sign comes from the product, because p and q are made non-negative below.
	if (p*q < 0) s = "-";
	else s = "";
	int g = Arith.gcd(p, q);
	p = (p>=0) ? p/g : -p/g;
	q = (q>=0) ? q/g : -q/g;
	// A reduced denominator of 1 means the value is an integer, so no fraction line is drawn.
	if (q == 1) return s + p;
	// Only fopt > 1 splits off a whole part; fopt 1 keeps an improper fraction. Example: 9/8 gives
	// 1\frac{1}{8}.
	if (fopt > 1) {
	    r = p / q;
	    p = p % q;
	}
	if (r != 0)	s += r;
	s+= "\\frac{"+p+"}{"+q+"}";
	return s;
    }
	

    /** 
     * Creates a proper TeXmacs fraction from three components.
     *
     * @param res <code>String[]</code> representing a fraction
     *
     * @return String TeX representation
     *
     * The result is a "pretty printed" fraction. This method is the same as
     * {@link #tex(String[], boolean)} with its parameter "boolean" set
     * to <code>false</code>.
     */

    public static String tex(String[] res ) { return tex(res, false); }
    public static String tex(String[] res, boolean freduced){
	// A null argument is treated like an all-empty fraction.
	if (res == null) {
	    res = new String[3]; res[0] = ""; res[1] = ""; res[2] = "";
	}
	String s = "";
	if (freduced) {
	    String w = res[0];
	    //take care of the minus sign:
	    if (w.startsWith("-")) { s += "-\\,"; w = w.substring(1); }
	    // Each missing component is drawn as the placeholder box, so all three slots stay visible.
	    s += ((w.length() > 0) ? w : box) + "\\,\\frac{"
		+ (res[1].length()>0 ? res[1] : box) + "}{"
		+ (res[2].length()>0 ? res[2] : box) + "}"; }
	else {
	    // The unreduced form puts the whole part directly before \frac with no spacing and no
	    // boxes.
	    s += res[0];
	    if ((res[1].length() > 0) || (res[2].length() > 0) )
		s += "\\frac{" +res[1] + "}{" + res[2] + "}"; }
	return s;
    }
 
    /** 
     * Compares two fractions represented by two String[] fractions.
     *
     * @param res1 <code>String[]</code> representing a fraction
     * @param res2 <code>String[]</code> representing a fraction
     *
     * @return   True if both arrays contain the same components
     * (in exactly the same locations) and False otherwise.
     */
 		
    public static boolean compare(String[] res1, String[] res2){
	// Strings are compared as written, so {"", "4", "10"} and {"", "2", "5"} are not equal unless
	// both were reduced.
	if (    res1[0].equals( res2[0] )&&
		res1[1].equals( res2[1] )&&
		res1[2].equals( res2[2] ) )
	    return true;
	return false;
    }
		
}
