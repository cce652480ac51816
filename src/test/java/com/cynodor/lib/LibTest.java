package com.cynodor.lib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LibTest {
	/**
	 * Markers as Util produces them: atom() wraps text in A and B, list1() puts L before an item,
	 * par() adds P and Q inside A and B.
	 */
	static final String A = "\\comment{atom1}", B = "\\comment{atom2}", L = "\\comment{list}";
	static final String P = "\\comment{par}\\left(", Q = "\\comment{par}\\right)";
	static final String BOX = "{\\color{#999999}\\scriptstyle\\boxed{\\space{1.2em}{0em}{0.75em}}}";

	/**
	 * A fraction as strings: whole part, numerator, denominator.
	 */
	static String[] f(String w, String n, String d) {
		return new String[] {w, n, d};
	}

	@Test
	void arith() {
		// gcd and lcm ignore signs and are never negative; gcd(0, 0) and lcm with a zero are 0.
		assertEquals(0, Arith.gcd(0, 0));
		assertEquals(7, Arith.gcd(0, -7));
		assertEquals(6, Arith.gcd(-12, 18));
		assertEquals(0, Arith.lcm(0, 5));
		assertEquals(12, Arith.lcm(-4, 6));
		assertEquals(-1, Arith.sign(-0.5));
		assertEquals(0, Arith.sign(0));
		assertEquals(1, Arith.sign(3));
		assertEquals(1, Arith.factorial(0));
		assertEquals(120, Arith.factorial(5));
		// 20! is the largest factorial that fits in a long; from 21 on the result is
		// Long.MAX_VALUE, and a negative argument gives 1.
		assertEquals(2432902008176640000L, Arith.factorial(20));
		assertEquals(Long.MAX_VALUE, Arith.factorial(21));
		assertEquals(1, Arith.factorial(-1));
	}

	@Test
	void fractionSimplifyParseAndParts() {
		// The sign rides on the whole part, as "-" alone when there is none: 6/-4 is -1 1/2. A
		// zero denominator gives three empty parts.
		assertArrayEquals(f("-1", "1", "2"), Fraction.simplify(6, -4));
		assertArrayEquals(f("-", "1", "2"), Fraction.simplify(-1, 2));
		assertArrayEquals(f("2", "", ""), Fraction.simplify(8, 4));
		assertArrayEquals(f("0", "", ""), Fraction.simplify(0, 5));
		assertArrayEquals(f("", "", ""), Fraction.simplify(1, 0));

		// The flag reduces and takes whole parts out: -7/2 becomes -3 1/2; with false, 4/10 stays.
		// A zero denominator keeps only the numerator; non-numbers give empty parts, keeping a
		// leading "-".
		assertArrayEquals(f("-2", "4", "10"), Fraction.parse("-2 4 / 10", false));
		assertArrayEquals(f("-2", "2", "5"), Fraction.parse("-2 4/10", true));
		assertArrayEquals(f("", "3", "4"), Fraction.parse(" 3/4 ", true));
		assertArrayEquals(f("", "3", "4"), Fraction.parse("3 /4", false));
		assertArrayEquals(f("-3", "1", "2"), Fraction.parse("-7/2", true));
		assertArrayEquals(f("7", "", ""), Fraction.parse("7", true));
		assertArrayEquals(f("", "3", ""), Fraction.parse("3/0", true));
		assertArrayEquals(f("", "", ""), Fraction.parse("x/y", true));
		assertArrayEquals(f("-", "", ""), Fraction.parse("-abc", true));

		String[] r = f("-2", "2", "5");
		// The sign comes from the whole part; empty parts read as 0.
		assertEquals(-1, Fraction.sign(r));
		assertEquals(2, Fraction.whole(r));
		assertEquals(2, Fraction.numer(r));
		assertEquals(5, Fraction.denom(r));
		String[] e = f("-", "", "");
		assertEquals(0, Fraction.whole(e));
		assertEquals(0, Fraction.numer(e));
		assertEquals(0, Fraction.denom(e));
		assertEquals(1, Fraction.sign(f("3", "", "")));
		assertEquals(3, Fraction.whole(f("3", "", "")));
	}

	@Test
	void fractionPrintsAndCompares() {
		assertEquals("-2 2/5", Fraction.plain(f("-2", "2", "5")));
		assertEquals("-1/2", Fraction.plain(f("-", "1", "2")));
		assertEquals("3/4", Fraction.plain(f("", "3", "4")));
		assertEquals("5", Fraction.plain(f("5", "", "")));

		// tex(n, d) reduces and writes a mixed number: 9/8 is 1\frac{1}{8}, 4/-2 is -2, 1/0 is
		// \infty. A third argument of 0 keeps 6/8 as is; 1 reduces without taking out a whole
		// part.
		assertEquals("1\\frac{1}{8}", Fraction.tex(9, 8));
		assertEquals("-\\frac{3}{4}", Fraction.tex(-6, 8));
		assertEquals("-2", Fraction.tex(4, -2));
		assertEquals("0", Fraction.tex(0, 5));
		assertEquals("\\infty", Fraction.tex(1, 0));
		assertEquals("\\frac{6}{8}", Fraction.tex(6, 8, 0));
		assertEquals("-\\frac{3}{2}", Fraction.tex(-12, 8, 1));

		assertEquals("-2\\frac{2}{5}", Fraction.tex(f("-2", "2", "5")));
		assertEquals("7", Fraction.tex(f("7", "", "")));
		assertEquals("", Fraction.tex(null));
		// With true, empty parts are drawn as grey boxes.
		assertEquals("-\\," + BOX + "\\,\\frac{" + BOX + "}{5}", Fraction.tex(f("-", "", "5"), true));

		assertTrue(Fraction.compare(f("-2", "2", "5"), Fraction.parse("-2 4/10", true)));
		assertFalse(Fraction.compare(f("-2", "2", "5"), f("-2", "2", "3")));
	}

	@Test
	void utilPolyParAtom() {
		// poly drops zero terms and unit factors, and "--" or "++" puts the next term in
		// parentheses: plain ones for a number, \left( \right) otherwise. A "#rrggbb" prefix
		// colours the next token.
		assertEquals("a {{}+{}} b {{}-{}} c", Util.poly("a + b - c"));
		assertEquals("- x", Util.poly("- x"));
		assertEquals("2 \\cdot x {{}-{}} z", Util.poly("2 * x + 0 * y - 1 * z"));
		assertEquals("a {{}-{}} (-3)", Util.poly("a -- -3"));
		assertEquals("a {{}+{}} \\left(-x\\right)", Util.poly("a ++ -x"));
		assertEquals("0", Util.poly(""));
		assertEquals("0", Util.poly("0"));
		assertEquals("1", Util.poly("1 * 1"));
		assertEquals("{\\color{#00ff00}1}", Util.poly("#00ff00 1"));
		assertEquals("{\\color{#ff0000}-\\,} x", Util.poly("#ff0000 - x"));
		assertEquals("x {\\color{#0000ff}{}\\cdot{}} y", Util.poly("x #0000ff * y"));
		assertEquals(A + "a {{}-{}} b" + B, Util.poly(Util.par(Util.poly("a - b"))));
		assertEquals(A + P + "a {{}-{}} b" + Q + B + " \\cdot c", Util.poly(Util.par(Util.poly("a - b")) + " * c"));
		// An opening atom marker with no closing one gives "atom?".
		assertEquals("atom?", Util.poly(A + "x"));
		String product = Util.atom(Util.par("-x") + " * " + Util.par("-y"));
		// A product of atoms passes through poly unchanged.
		assertEquals(product, Util.poly(product));

		assertEquals("x", Util.par("x"));
		assertEquals(A + P + "-x" + Q + B, Util.par(" -x"));
		assertEquals(A + P + "{\\color{#ff0000}-\\,} x" + Q + B, Util.par(Util.poly("#ff0000 - x")));
		assertEquals(A + "a {{}+{}} b" + B, Util.par(A + "a {{}+{}} b" + B));
		assertEquals("atom?", Util.par(A + "x"));

		assertEquals("", Util.atom(" "));
		assertEquals("", Util.atom(null));
		assertEquals(A + "ab" + B, Util.atom("a" + Util.atom("b")));
	}

	@Test
	void utilPowEncloseLists() {
		// An empty or "0" base gives 0; an empty or 0 exponent gives 1; exponent 1 returns the
		// base.
		assertEquals("0", Util.pow("", 2));
		assertEquals("0", Util.pow("0", "n"));
		assertEquals("1", Util.pow("x", ""));
		assertEquals("1", Util.pow("x", 0));
		assertEquals("x", Util.pow("x", 1));
		assertEquals("x^{3}", Util.pow("x", 3));

		// Null delimiters count as empty; empty or null content gives "".
		assertEquals("(x)", Util.enclose("(", "x", ")"));
		assertEquals("x", Util.enclose(null, "x", ""));
		assertEquals("", Util.enclose("(", "", ")"));
		assertEquals("", Util.enclose("(", null, ")"));

		// Text without list markers gives ""; the default separator is ",\;".
		assertEquals("", Util.list("x", ";"));
		assertEquals("x;y;z", Util.list(L + "x" + L + "y" + L + "z", ";"));
		assertEquals("x,\\;y", Util.list(Util.list1("x") + Util.list1("y")));
		assertEquals("", Util.list1(""));
		assertEquals(L + "x", Util.list1("x", ""));
		// The second argument opens before the item, the third closes after it; L sits after the
		// opening.
		assertEquals("\\{" + L + "x\\}", Util.list1("x", "\\{", "\\}"));
		assertEquals("(a,\\;b)", Util.list(Util.list1("a", "(") + Util.list1("b", "", ")")));
	}
}
