package com.cynodor.lib;

/*
 *  Miscellaneous utilities
 */

public class Util {

    //
    //  Polynomial support
    //

    private static final String ATOM_BEG = "\\comment{atom1}";
    /**
     * Atom markers enclose text that poly and mono treat as a single factor; signs inside them are
     * ignored.
     */
    private static final String ATOM_END = "\\comment{atom2}";

    private static final String PAR_BEG = "\\comment{par}\\left(";
    private static final String PAR_END = "\\comment{par}\\right)";

  /**
     *  Creates a properly formated polynomial.
     *
     *  Throws away any unnecessary symbols like zero terms, or extra
     *  occurrences of 1, and does proper sign reduction.
     *
     *  A polynomial term is a product of zero or more factors, separated
     *  by asterisk, preceded by a sign in {+,-,++,--} followed by a space
     *  and optionally by a color spec in the form #XXXXXX, where
     *  X is a hexadecimal digit. A factor may be one of an atomized 
     *  expression, a parenthesized expression, or a single token. 
     *  The ATOM_* and PAR_* braces are necessary to tell the difference
     *  between "x" and -x, for example, to get the minus-signs into the
     *  proper places.
     *
     *  @param p Polynomial
     *  @return Properly formatted polynomial expression, possibly parenthesized
     */
    public static String poly(String p){
       String result = "";
       int start = 0;
       int termSign = +1;
       String termColor = null;
       int i = 0,j = 0;
       while (i < p.length()) {
	  if (Character.isWhitespace(p.charAt(i))) {
	     i++;
	     continue;
	  }
	  // A whole atom is skipped, so a minus inside it is never read as a term sign.
	  if (p.startsWith(ATOM_BEG,i)) {
	     j = p.indexOf(ATOM_END,i+ATOM_BEG.length());
	     // An unclosed atom yields the marker string "atom?" instead of a polynomial.
	     if (j == -1) return "atom?";
	     i = j+ATOM_END.length();
	     continue;
	  }
	  // This catches the color spec before the +/-
	  String tc = null;
	  int     k = 0;
	  // A color spec is taken as exactly seven characters, "#" plus six hex digits.
	  if (p.startsWith("#",i)) {
	     tc = p.substring(i,i+7);
	     k  = i;
	     i += 7;
	     // skip whitespace following color spec
	     while (i<p.length()) {
		if (Character.isWhitespace(p.charAt(i))) i++;
		else break;
	     }
	  }
	  // Catch the (explicit) sign before each term
	  int ts = 0;
	  if (p.startsWith("++ ",i)) {
	     ts  = 2;
	  } else if (p.startsWith("-- ",i)) {
	     ts  = -2;
	  } else if (p.startsWith("+ ",i)) {
	     ts = 1;
	  } else if (p.startsWith("- ",i)) {
	     ts = -1;
	  }
	  if (ts != 0) {
	     // we found a new sign, store the previous term
	     result += mono(termSign,termColor,p.substring(start,tc==null ? i : k));
	     // This skips the sign and its trailing space: 2 characters for "+ ", 3 for "-- ".
	     i += 1+(ts<0 ? -ts : ts);
	     start = i;
	     termSign = ts;
	     termColor = tc;
	     continue;
	  }
	  // Not yet in a term, just skip to the next sign.
	  if (tc == null)	i++;
       }
       result += mono(termSign,termColor,p.substring(start));
       // Every term was empty or had a zero factor, so the polynomial is 0.
       if (result.length() == 0) return "0";
       // Try to compress the representation a little
       if (result.startsWith("{{}+{}}")) {
	  result = result.substring(7);
       } else if (result.startsWith("{{}-{}}")) {
	  result = "-"+result.substring(7);
       } else if (result.startsWith("{\\color{#")) {
	  // In "{\color{#XXXXXX}{{}+{}}}" the closing brace of the color head is at offset 15, and 24
	  // characters cover the whole colored sign.
	  if (result.startsWith("}{{}+{}}}",15)) {
	     result = result.substring(24);
	  } else if (result.startsWith("}{{}-{}}}",15)) {
	     // This keeps "{\color{#XXXXXX}" and colors a plain minus; par looks for "-\,}" at offset
	     // 16.
	     result = result.substring(0, 16)+"-\\,}"+result.substring(24);
	  }
       }
       // Strip outer parens
       result = result.trim();
       if (result.startsWith(ATOM_BEG+PAR_BEG) && result.endsWith(PAR_END+ATOM_END)) {
	  // Stripping happens only when the result is a single atom holding parentheses.
	  if (result.lastIndexOf(ATOM_BEG+PAR_BEG) == 0) {
	     i = result.indexOf(PAR_BEG); j = result.lastIndexOf(PAR_END);
	     // strip only when the first paren is closed by the last one
	     int depth = 0, m;
	     // Depth tracking finds where the first parenthesis closes; for "(a)+(b)" it closes before
	     // the last one, so nothing is stripped.
	     for (m = i; m < j; m++) {
		if (result.startsWith(PAR_BEG,m)) depth++;
		else if (result.startsWith(PAR_END,m) && --depth == 0) break;
	     }
	     if (m == j) {
		result = result.substring(0,i)+result.substring(i+PAR_BEG.length(),j)
		   +result.substring(j+PAR_END.length());
		result = result.trim();
	     }
	  }
       }
       return result;
    }

    //  Auxiliary function to process one single term, IOW [sign,]factor{*factor}
    private static String mono(int sign, String fitcol, String t) {
       // A blank term contributes nothing, not even a sign.
       if (t.trim().length() == 0) return "";
       String result = "";
       int i = 0,j,k;
       boolean factormode = false;
       String factorcol = null;
       String onecolor = null;
       while (i < t.length()) {
	  if (Character.isWhitespace(t.charAt(i))) {
	     i++;
	     continue;
	  }
	  String tc = null;
	  if (t.startsWith("#",i)) {
	     tc = t.substring(i,i+7);
	     i += 7;
	     while (i<t.length()) {
		if (Character.isWhitespace(t.charAt(i))) i++;
		else break;
	     }
	  }
	  // "*" marks that the next factor needs a multiplication dot; a color before it colors the
	  // dot.
	  if (t.startsWith("*",i)) {
	     factormode = true;
	     factorcol = tc;
	     ++i;
	     continue;
	  }
	  String f;
	  if (t.startsWith(ATOM_BEG,i)) {
	     k = i;
	     j = t.indexOf(ATOM_END,i+ATOM_BEG.length());
	     if (j == -1) return "atom?";
	     k = j+ATOM_END.length();
	     f = t.substring(i,k);
	     i = k;
	  } else {
	     k = i;
	     while ((i<t.length())&&(!Character.isWhitespace(t.charAt(i)))) i++;
	     f = t.substring(k,i);
	  }
          // factor is now in f
	  if (f.startsWith("-")) {
	     if ((sign<0 ? -sign : sign) == 2) {
		boolean numeric = true;
		for (k=1; k<f.length(); k++) {
		   if (Character.isDigit(f.charAt(k)) || f.charAt(k) == '.') continue;
		   numeric = false;
		   break;
		}
		if (numeric) f = "("+f+")";
		else f = "\\left("+f+"\\right)";
	     } else {
		f = f.substring(1);
		sign = -sign;
	     }
	  }
          // A zero factor removes the whole term.
          if ("0".equals(f)) return "";
          // Factors of 1 are dropped; their color is kept in case the term has no other factor.
          if ("1".equals(f)) {
             if (tc != null) onecolor = tc;
             continue;
          } else if (f.length() == 18 && f.startsWith("{\\color{#")  &&
                     f.endsWith("}1}")) {
             onecolor = f.substring(8,15);
             continue;
          }
	  // The dot goes only between factors, never before the first one.
	  if (factormode && (result.length() > 0)) {
	     if (factorcol != null) {
		result = result+"{\\color{"+factorcol+"}{}\\cdot{}}";
	     } else {
		result = result+"\\cdot";
	     }
	     result += " ";
	  }
	  factormode = false;
	  if (tc != null) {
	     result = result+"{\\color{"+tc+"}"+f+"}";
	  } else {
	     result += f;
	  }
          result += " ";
       }
       // When every factor was 1 the term is 1, keeping the last color seen for it.
       if (result.length() == 0) {
	  if (onecolor != null) {
	     result =  "{\\color{"+onecolor+"}1}";
	  } else {
	     result = "1";
          }
          result += " ";
       }
       String tofit = "";
       if (fitcol != null) {
	  tofit += "{\\color{"+fitcol+"}";
       }
       // The empty groups around the sign keep TeX's binary spacing; poly matches these exact
       // strings.
       tofit += "{{}"+(sign<0 ? "-" : "+")+"{}}";
       if (fitcol != null) tofit += "}";
       tofit += " ";
       return tofit+result;
    }

    /**
     *  Add parens around a term if necessary.
     *
     *  This function embeds a term within parens and then atom markers
     *  if it starts with a minus sign or contains a sign marker outside
     *  of atoms; otherwise the term is returned unchanged.
     *
     *  @param t Polynomial
     *  @return Polynomial term, possibly parenthesized.
     */
    public static String par(String t) {
       String trimmed = t.trim();
       // Offset 16 matches the colored leading minus that poly produces.
       boolean needparen = trimmed.startsWith("-") || 
          (trimmed.startsWith("{\\color{#") && trimmed.startsWith("-\\,}",16));
       if (!needparen) {
          int i = 0;
          while (i<trimmed.length()) {
             if (trimmed.startsWith(ATOM_BEG,i)) {
                int j = trimmed.indexOf(ATOM_END,i+ATOM_BEG.length());
                if (j == -1) return "atom?";
                i = j+ATOM_END.length();
                continue;
             }
             // A sign marker outside atoms means the text has more than one term.
             if (trimmed.startsWith("{{}+{}}",i) || trimmed.startsWith("{{}-{}}",i)) {
                needparen = true;
                break;
             }
             ++i;
          }
       }
       if (needparen) {
          // The text is wrapped as an atom so poly treats it as one factor and can later strip the
          // parentheses.
          trimmed = PAR_BEG+trimmed+PAR_END;
          return atom(trimmed);
       } else {
          return t;
       }
    } 

    /** 
     *
     *  Enclose an expression in atom markers to make it an "atom".
     *
     *  This function prepares a polynomial term to be processed by {@link #poly}.
     *  Inner atom markers are removed.
     *
     *  @param p Expression to be enclosed.
     *  @return Expression enclosed in atom markers.
     */	

    public static String atom(String p) {
       if (p == null || p.trim().length() == 0) return "";
       if (p.indexOf(ATOM_BEG) == -1) {
	  return ATOM_BEG+p+ATOM_END;
       }
       StringBuffer b = new StringBuffer();
       int i=0;
       // Inner markers are removed because poly pairs each ATOM_BEG with the first following
       // ATOM_END, so nested atoms would be cut short.
       while (i<p.length()) {
	  if (p.startsWith(ATOM_BEG,i)) {
	     i += ATOM_BEG.length();
	  } else if (p.startsWith(ATOM_END,i)) {
	     i += ATOM_END.length();
	  } else {
	     b.append(p.charAt(i++));
	  }
       }
       return ATOM_BEG+b+ATOM_END;
    }

    /**
     *  Compute a power of a polynomial
     *
     *  @param base Expression to raise to a power
     *  @param exp the exponent
     *  @return The generated expression.
     *  <p>
     *   An empty or zero base always gives 0; otherwise an empty or zero
     *   exponent gives 1.
     */

    public static String pow(String base, int exp) {
       return pow(base,String.valueOf(exp));
    }
    public static String pow(String base, String exp) {
       // The base is checked before the exponent, so a zero base with a zero exponent gives "0".
       if ("".equals(base)) return "0";
       else if ("0".equals(base)) return "0";
       else if ("".equals(exp)) return "1";
       else if ("0".equals(exp)) return "1";
       else if ("1".equals(exp)) return base;
       // Braces keep multi-character exponents together.
       return base+"^{"+exp+"}";
    }

    /**
     *  Handy list wrapper
     *
     *  @param prefix String at front of list
     *  @param list Expression to be enclosed
     *  @param suffix String at end of list
     *  @return The generated expression.
     */
    public static String enclose(String prefix, String list, String suffix) {
       // An empty list gives "" even when a prefix or suffix is given.
       if (list == null || list.length() == 0) return "";
       if ((prefix != null) && (prefix.length() != 0))
	  list = prefix+list;
       if ((suffix != null) && (suffix.length() != 0))
	  list += suffix;
       return list;
    }

    //
    //  Comma- (or semicolon-, or whatever-)delimited list handling.
    //  For example 1,2,3 is represented as [1][2][3], and so forth.
    //

    private static final String LIST_SEPARATOR = "\\comment{list}";

    /**
     *  List maker.
     *
     *  Every list item begins with a list marker; the markers are removed
     *  and the separator is put between consecutive items. For example, if
     *  s="[x][y][z]", where [ stands for the list marker,
     *  <pre>
     *    list(s,";")
     *  </pre>
     *  would return x;y;z.
     *
     * @param s Each list item must begin with a list marker.
     * @param separator The char sequence separating the list items.
     *
     * @return The generated list, or an empty string if s contains no list marker.
     */
    public static String list(String s, String separator) {
       if (s.indexOf(LIST_SEPARATOR) == -1) return "";
       StringBuffer r = new StringBuffer();
       int i = 0;
       boolean first = true;
       while (i<s.length()) {
	  if (s.startsWith(LIST_SEPARATOR, i)) {
	     // The separator goes only between items; text before the first marker is copied
	     // unchanged.
	     if (!first) {
		r.append(separator);
	     }
	     i += LIST_SEPARATOR.length();
	     first = false;
	  } else {
	     r.append(s.charAt(i++));
	  }
       }
       return r.toString();
    }

    /**
     *  Simple Comma delimited list
     *
     *  Just a short-form which just delimits terms by comma.
     *
     * @param s Each list item must begin with a list marker implicitly.
     *
     * @return The generated list.
     */
    public static String list(String s) {
       return list(s,",\\;");
    }

    /** 
     *
     *  Single term list wrapper
     *
     *
     *  @param t The expression to wrap
     *  @param prefix The prefix to apply before expression
     *  @param suffix The suffix to apply after expression
     *  @return A single-element list starting with the expression and 
     *   terminated with suffix.
     */
    public static String list1(String t, String prefix, String suffix) {
       return enclose(prefix,LIST_SEPARATOR+t,suffix);
    }

    /** 
     * Single term list wrapper (overload: prefix-only case)
     *
     *  @param t The expression to be made a single elementlist
     *  @param prefix The prefix to apply before expression.
     *
     *  @return A single-element list starting with the expression t
     *   and prefix.
     */
    public static String list1(String t, String prefix) {
       return enclose(prefix,LIST_SEPARATOR+t,null);
    }

    /**
     *  Single term list wrapper (overload: basic case).
     *
     * @param t The expression to be made a single element list.
     * @return A single-element list beginning with [.
     */
    public static String list1(String t) {
       // Here the marker is the prefix, so an empty t gives "", while the other list1 forms always
       // produce at least the marker.
       return enclose(LIST_SEPARATOR,t,null);
    }
}
