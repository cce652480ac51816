package com.cynodor.tex;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 A class for maintaining a set of (variable-name,string) pairs.<p>
 
 Non-string primitive types are converted to their string representations.
 String values beginning with # are considered to be colors in
 hex RRGGBB format.<p>
 
 Special string formats and naming conventions provide 1D and 2D
 integer and double arrays, and radio control groups.<p>
 
 A variable can have 'related' variables named by appending '.min',
 '.max' and '.step'.  Setting such a variable keeps it between the
 values stored in '.min' and '.max', and variables with an associated
 '.step' variable are constrained to be integer multiples of the
 increment stored there.<p>
 
 Variables whose names begin with a % followed by a digit or another %
 are <i>folder globals</i>.  They are kept per folder, and each folder
 can maintain one or more <i>clones</i> of its folder globals.<p>
 
 A <tt>TexVarExternal</tt> object can take over the storage of a variable,
 and a <tt>TexVarListener</tt> can watch get() and set() calls.  A default
 Component can be given as the 'owner' of variables, for sorting out
 variable reset requests.
 */

public class TexVarMonitor {

	// main table for storing all the variables...
	private Hashtable vars = new Hashtable();

	// the source used when the caller doesn't specify one
	private Component defaultSource;

	// See TexVarListener
	private TexVarListener listener;

	/** folder / clone 'scope' information */
	private String folder;
	private String clone = "default";
	private Hashtable folderGlobals;
	private Hashtable thisFolder;
	private Hashtable thisClone;

	/**
	 Set the component used as source when a variable is set without one.
	 This allows for sorting out ownership in reset().  If no source is
	 ever defined, those variables will have a source of null.
	 */
	public synchronized void setDefaultSource(Component source) {
		defaultSource = source;
	}

	/**
	 Remove all variables from the table that were registered by 'source'.
	 Variables whose names begin with % are kept.
	 */
	public synchronized void reset(Component source) {
		Enumeration e = vars.keys();
		while (e.hasMoreElements()) {
			String s = (String) e.nextElement();
			// Names starting with '%' survive even when they are not folder globals. Ownership is
			// compared by identity, so reset(null) removes variables that were set with no source.
			if (!s.startsWith("%")) {
				TexVarRecord tr = (TexVarRecord) vars.get(s);
				if (tr.source == source)
					vars.remove(s);
			}
		}
	}

	/**
	 Add a Listener object for monitoring get() and set() calls.
	 Currently, only one listener can be associated with a TexVarMonitor object.
	 If another call is made to register a listener (or the listener is 
	 removed), the new listener replaces any previously registered listener.
	 */
	public synchronized void addListener(TexVarListener listener) {
		// A second listener replaces the first; the replacement is only logged.
		if (this.listener != null)
			System.out.println("TexVarMonitor.addListener");
		this.listener = listener;
	}

	/**
	 Remove a Listener object for monitoring get() and set() calls.
	 */
	public synchronized void removeListener(TexVarListener listener) {
		if (this.listener != listener)
			System.out.println("TexVarMonitor.removeListener");
		// The listener is cleared even if a different one is passed.
		this.listener = null;
	}

	/**
	 Register a TexVarExternal object for a particular variable name.
	 Whenever this particular variable is get() or set(), the
	 methods in the TexVarExternal object are invoked to complete the action.
	 
	 @param name The name of the variable of interest
	 @param owner The component that will be assuming responsibility for the variable
	 @param var The TexVarExternal object 
	 */
	public synchronized void setExternal(String name, Component owner, TexVarExternal var) {
		if (name == null)
			return;
		TexVarRecord tr = new TexVarRecord(owner, null, var);
		// Replaces any record for the name, dropping a stored value. From then on get() and set()
		// of the name go to var, with owner as the source.
		vars.put(name, tr);
	}

	/**
	 Gets the variable value from the folder globals, from the table, or
	 from the appropriate TexVarExternal object if the table lookup
	 produced a TexVarExternal object rather than an explicit string value.<P>
	 
	 Notify the listener if notify is true.
	 */
	private String _get(String name, boolean notify) {
		String val = null;
		if (isFolderGlobal(name)) {
			// Folder globals are never looked up in the main table, so they have no owner or
			// external and reset() leaves them alone. With no clone selected they read as null.
			val = (thisClone == null) ? null : (String) thisClone.get(name);
		} else {
			TexVarRecord tr = (TexVarRecord) vars.get(name);
			if (tr != null) {
				if (tr.extern != null) {
					val = tr.extern.texVarExternal_get(name);
				} else
					val = tr.value;
			}
		}
		if (notify && listener != null) {
			listener.texVarListener_get(name, val);
		}
		return val;
	}

	/** 
	 Stores the variable value in the folder globals, in the table, or
	 calls the appropriate TexVarExternal object if the table lookup
	 produced a TexVarExternal object rather than an explicit string value.<P>
	 
	 The value is stored verbatim, without .min/.max/.step or radio handling.
	 
	 Notify the listener if notify is true.
	 */
	private void _set(String name, String val, Component source, boolean notify) {
		// The listener hears about the store before it happens, even for a folder global that is
		// then dropped because no clone is selected.
		if (notify && listener != null)
			listener.texVarListener_set(name, val);
		if (isFolderGlobal(name)) {
			_setFolderGlobal(name, val);
			return;
		}
		TexVarRecord tr = (TexVarRecord) vars.get(name);
		if (tr == null) {
			tr = new TexVarRecord(source, val, null);
			vars.put(name, tr);
			return;
		}
		// An external record keeps its owner; the value is only handed on to the external.
		if (tr.extern != null) {
			tr.extern.texVarExternal_set(name, val);
			return;
		}
		// The last setter becomes the owner that reset() compares against.
		tr.value = val;
		tr.source = source;
		return;
	}

	/**
	 Set variable 'name1' to the contents of 'name2'.
	 */
	public void let(String name1, String name2) {
		set(name1, get(name2));
	}

	/**
	 Set variable 'name1' to the contents of 'name2' and
	 assume ownership for 'owner'.
	 */
	public void let(String name1, String name2, Component owner) {
		set(name1, get(name2), owner);
	}

	/* get() ********************************************* get() **/

	/**
	 Gets the value associated with the name and notifies the listener.
	 
	 @return the string value associated with the variable name or null
	 */
	public synchronized String get(String name) {
		if (name == null)
			return null;
		return _get(name, true);
	}

	public boolean isEmpty(String name) {
		// A null or whitespace-only value counts as empty.
		String val = get(name);
		if (val != null && val.trim().length() != 0)
			return false;
		return true;
	}

	/**
	 Fetches the variable value as a string, or the empty string otherwise.
	 */
	public String getString(String name) {
		return getString(name, "");
	}

	/**
	 Fetches the variable value as a string, or the default value otherwise.
	 */
	public String getString(String name, String def) {
		String val = get(name);
		if (val != null)
			return val;
		return def;
	}

	/**
	 Fetches the variable value as a boolean, or false otherwise.
	 */
	public boolean getBoolean(String name) {
		// The value is parsed as a double and then truncated, so "0.9" is false and "-1" is true.
		// Non-numeric text gives false.
		int val = (int) toDouble(get(name), 0);
		if (val == 0)
			return false;
		return true;
	}

	/**
	 Fetches the variable value as a boolean, or the default otherwise.
	 */
	public boolean getBoolean(String name, boolean def) {
		// A missing or non-numeric value gives def. Numeric text is truncated, so "0.5" is false
		// even when def is true.
		int val = (int) toDouble(get(name), (def) ? (1) : (0));
		if (val == 0)
			return false;
		return true;
	}

	/** 
	 Fetches the variable value as an integer, or zero otherwise.
	 */
	public int getInteger(String name) {
		// The cast truncates toward zero ("2.9" gives 2, "-2.9" gives -2) and saturates at the int
		// limits.
		return (int) toDouble(get(name), 0);
	}

	/** 
	 Fetches the variable value as an integer, or the default value otherwise.
	 */
	public int getInteger(String name, int def) {
		return (int) toDouble(get(name), def);
	}

	public double getDouble(String name) {
		return toDouble(get(name), 0);
	}

	public double getDouble(String name, double def) {
		return toDouble(get(name), def);
	}

	/** get a double rounded to d digits after the decimal point */
	public double getDouble(String name, int d) {
		// Keeps the scale between 1e-100 and 1e100. Example: d=2 and 3.14159 give 314.159, which
		// rounds to 314, so 3.14.
		if (d < -100)
			d = -100;
		if (d > 100)
			d = 100;
		double v = Math.pow(10, d);
		return Math.round(toDouble(get(name), 0) * v) / v;
	}

	public Color getColor(String name) {
		return toColor(get(name), Color.black);
	}

	public Color getColor(String name, Color def) {
		return toColor(get(name), def);
	}

	/* conversion ********************************************* conversion **/

	public static boolean toBoolean(String s) {
		int val = (int) toDouble(s, 0);
		if (val == 0)
			return false;
		return true;
	}

	public static boolean toBoolean(String s, boolean def) {
		int val = (int) toDouble(s, (def) ? (1) : (0));
		if (val == 0)
			return false;
		return true;
	}

	public static int toInteger(String s) {
		return (int) toDouble(s, 0);
	}

	public static int toInteger(String s, int def) {
		return (int) toDouble(s, def);
	}

	public static double toDouble(String s) {
		return toDouble(s, 0);
	}

	public static double toDouble(String s, double def) {
		if (s == null)
			return def;
		double v = def;
		try {
			// Unparsable text yields def instead of throwing.
			v = Double.valueOf(s).doubleValue();
		} catch (NumberFormatException e) {
		}
		return v;
	}

	/** Convert a hex RRGGBB number or a color name to a Color */
	public static Color toColor(String s) {
		return toColor(s, Color.black);
	}

	/** Convert a hex RRGGBB number or a color name to a Color */
	public static Color toColor(String s, Color def) {
		if (s == null)
			return def;
		s = s.trim();
		// Hex is parsed after trimming, and a bad hex string gives def rather than black.
		if (s.startsWith("#")) {
			try {
				int i = Integer.parseInt(s.substring(1), 16);
				return new Color(i);
			} catch (NumberFormatException e) {
			}
			return def;
		}
		// Color names match case-insensitively.
		String m = s.toLowerCase();
		// "null" returns null rather than def, so callers of getColor() can receive null.
		if (m.equals("null"))
			return null;
		if (m.equals("red"))
			return Color.red;
		if (m.equals("green"))
			return Color.green;
		if (m.equals("blue"))
			return Color.blue;
		if (m.equals("pink"))
			return Color.pink;
		if (m.equals("orange"))
			return Color.orange;
		if (m.equals("magenta"))
			return Color.magenta;
		if (m.equals("cyan"))
			return Color.cyan;
		if (m.equals("white"))
			return Color.white;
		if (m.equals("yellow"))
			return Color.yellow;
		if (m.equals("gray"))
			return Color.gray;
		if (m.equals("darkgray"))
			return Color.darkGray;
		if (m.equals("lightgray"))
			return Color.lightGray;
		if (m.equals("black"))
			return Color.black;
		return def;
	}

	/* set(String).  The typed setX methods convert their value back to a
	 * string and delegate to set() *********************** set(String) **/

	/**
	 Set the variable to the string value, using the default source.
	 */
	public synchronized void set(String name, String val) {
		set(name, val, defaultSource);
	}

	/**
	 Set the variable to the string value.<p>
	 
	 A null or empty value clears the variable.  If a '.radio' variable
	 exists for the name, its value names the radio group the variable
	 belongs to, and the group is updated.  Otherwise the value is
	 adjusted to match any associated '.min', '.max' and '.step' variables.
	 */
	public synchronized void set(String name, String val, Component owner) {
		if (name == null)
			return;
		if (val == null || val.length() == 0) {
			// A null or empty value clears the variable directly, skipping radio and bounds
			// handling.
			_set(name, null, owner, true);
			return;
		}
		// This lookup is not reported to the listener. The value of a '.radio' variable is the
		// name of the group variable.
		String v = _get(name + ".radio", false);
		if (v == null)
			setValue(name, val, owner);
		else
			setRadio(name, v, owner);
	}

	/* One-line primitive 'set' methods ************************ primitives **/

	/**
	 * Static bloat for converting a boolean to a suitable string value.<p>
	 * 
	 * @return "1" or "0" based on the truth of the boolean.
	 */
	public static String fromBoolean(boolean b) {
		return b ? "1" : "0";
	}

	/**
	 * Static bloat for converting an integer to a suitable string value.
	 * 
	 * @return an int-to-string converted value
	 */
	public static String fromInteger(int i) {
		return Integer.toString(i);
	}

	/**
	 * Static bloat for converting a double to a suitable string value
	 * 
	 * @return a double-to-string converted value.
	 */
	public static String fromDouble(double d) {
		// Writes up to 8 places with trailing zeros dropped: 0.1 gives "0.1", and 1/3 gives
		// "0.33333333".
		return double2String(d, 8, false, false, false, true);
	}

	/** Convert a color to its hex-formatted string, null for a null color */
	public static String fromColor(Color c) {
		return c2s(c);
	}

	public void setNull(String name) {
		set(name, null);
	}

	public void setString(String name, String value) {
		set(name, value);
	}

	public void setBoolean(String name, boolean value) {
		set(name, value ? "1" : "0");
	}

	public void setInteger(String name, int value) {
		set(name, Integer.toString(value));
	}

	public void setDouble(String name, double value) {
		set(name, double2String(value, 8, false, false, false, true));
	}

	public void setColor(String name, Color value) {
		set(name, c2s(value));
	}

	/* setValue additionally deals with various interval issues ************* set **/

	/**
	 Set the variable to the string value, but not before setting
	 it to the proper value and changing numeric settings and strings 
	 associated with .min/.max/.step
	 values to match.
	 */
	private void setValue(String root, String sVal, Component owner) {

		boolean validVal = false, validMin = false, validMax = false, validStep = false;
		boolean keepMin = false, keepMax = false, keepStep = false;
		double v = 0, min = 0, max = 0, step = 0;

		// we keep looking around for 'step' etc. if no *previously-existing*
		// min,max, or step is encountered
		if (_get(root + ".min", false) != null || _get(root + ".max", false) != null || _get(root + ".step", false) != null) {
			validVal = true;
			v = toDouble(sVal, 0);
		} else if (root.endsWith(".min")) {
			validMin = true;
			min = toDouble(sVal, 0);
			keepMin = true;
		} else if (root.endsWith(".max")) {
			validMax = true;
			max = toDouble(sVal, 0);
			keepMax = true;
		} else if (root.endsWith(".step")) {
			validStep = true;
			step = toDouble(sVal, 0);
			keepStep = true;
		} else {
			_set(root, sVal, owner, true);
			return;
		}

		// try and find an *assumed* value
		if (!validVal) {
			// Strip the suffix so root names the base variable. A missing base reads as 0, which
			// is then clamped like any other value.
			root = root.substring(0, root.lastIndexOf("."));
			sVal = _get(root, false);
			if (sVal != null)
				v = toDouble(sVal, 0);
		}
		// look up the other min/max/step's that weren't just given
		if (!validMin) {
			sVal = _get(root + ".min", false);
			if (sVal != null) {
				validMin = true;
				min = toDouble(sVal, 0);
			}
		}
		if (!validMax) {
			sVal = _get(root + ".max", false);
			if (sVal != null) {
				validMax = true;
				max = toDouble(sVal, 0);
			}
		}
		if (!validStep) {
			sVal = _get(root + ".step", false);
			if (sVal != null) {
				validStep = true;
				step = toDouble(sVal, 0);
			}
		}

		// now check and adjust
		double v0 = v, min0 = min, max0 = max, step0 = step;
		//doing steps
		if (validStep) {
			step = Math.abs(step);
			// A zero or negative step is made positive and at least 1e-8, so the divisions below
			// never divide by zero. The adjusted step differs from step0, so it is written back.
			if (step < 1.E-8)
				step = 1.E-8;
			// Rounds to the nearest multiple of step, with halves going away from zero. Example:
			// v=1.3 and step=0.5 give 1.3/0.5+0.5=3.1, truncated to 3, so 1.5; v=-1.3 gives -1.5.
			// The bounds get the same rounding.
			v = step * ((long) (v / step + ((v > 0) ? (0.5) : (-0.5))));
			if (validMin)
				min = step * ((long) (min / step + ((min > 0) ? (0.5) : (-0.5))));
			if (validMax)
				max = step * ((long) (max / step + ((max > 0) ? (0.5) : (-0.5))));
		}
		// adjust new min/new max if user set 'em...
		if (keepMin && validMax && min > max)
			max = min;
		if (keepMax && validMin && min > max)
			min = max;
		if (validMin && v < min)
			v = min;
		if (validMax && v > max)
			v = max;

		// Only variables that were given or changed are stored. Example: with x=3 and x.max=10,
		// set("x.min","5") stores x=5 and x.min=5 and leaves x.max alone.
		if (validVal || v0 != v)
			_set(root, double2String(v, 8, false, false, false, true), owner, true);
		if (keepMin || min0 != min)
			_set(root + ".min", double2String(min, 8, false, false, false, true), owner, true);
		if (keepMax || max0 != max)
			_set(root + ".max", double2String(max, 8, false, false, false, true), owner, true);
		if (keepStep || step0 != step)
			_set(root + ".step", double2String(step, 8, false, false, false, true), owner, true);
	}

	/* setRadio additionally groups radio button information ********** set **/

	/**
	 Set the radio group variable 'val' to 'root', set 'root' to 1 and
	 every other member of the group to 0.<p>
	 
	 The members of the group are kept in '&lt;val&gt;.&lt;RADIOLIST&gt;',
	 separated by '|'.
	 */
	private void setRadio(String root, String val, Component owner) {
		// check bogus name for radio button
		if (root.indexOf("|") != -1) {
			// Members are kept '|'-separated in the group list, so a '|' in a member name would
			// split it. Such names are rejected before anything is stored.
			System.out.println("radio name must not contain | <" + root + ">");
			return;
		}

		// store the member name in the group variable, then set root to 1
		_set(val, root, owner, true); // update the actual string...
		// The value passed to set() is not stored; a radio member always becomes 1.
		_set(root, "1", owner, true); // radio buttons are automatically 0/1's
		String name = val + ".<RADIOLIST>";
		val = _get(name, false); // val = group blob
		if (val == null) {
			// For the first member of a new group the list is just its name, and nobody needs
			// clearing. The list is written without notifying the listener.
			_set(name, root, owner, false);
			return;
		}

		// ok, now the group exists, zero out everybody but 'root'
		boolean didRoot = false;
		StringTokenizer t = new StringTokenizer(val, "|");
		while (t.hasMoreTokens()) {
			String member = t.nextToken();
			if (member.equals(root)) {
				didRoot = true;
				continue;
			}
			// Members are cleared through _set, which bypasses radio and bounds handling; each
			// change is still reported to the listener.
			_set(member, "0", owner, true);
		}
		if (!didRoot) {
			// A member selected for the first time is appended to the list.
			val = val + "|" + root;
			_set(name, val, owner, false);
		}
	}

	/* double2String() bloat ************************ double2String() **/

	public static String double2String(double v) {
		return double2String(v, 2, false, false, false, false);
	}

	public static String double2String(double v, int digits) {
		return double2String(v, digits, false, false, false, false);
	}

	/**
	 Convert a double to a string, taking various flags and settings.
	 
	 @param v the double value to emit as a string
	 @param digits the number of digits to emit past the decimal point; a negative value rounds to that power of ten
	 @param leadingMinus forces a leading minus sign when a number is positive
	 @param parens creates string values such as '(-3.14)' when the value is negative
	 @param leadingPlus requests a leading '+' sign
	 @param suppress if true, suppress trailing '0's past the decimal point
	 */
	public static String double2String(double v, int digits, boolean leadingMinus, boolean parens, boolean leadingPlus, boolean suppress) {
		// Magnitudes under 1e-10 print as zero, padded to digits places unless suppress is set.
		// The sign flags still apply, so leadingPlus gives "+0".
		if (Math.abs(v) < 1.e-10) {
			String ans = "0";
			if (!suppress && digits != 0) {
				char[] chi = new char[digits];
				for (int i = 0; i < digits; i++)
					chi[i] = '0';
				ans += "." + new String(chi);
			}
			return ((leadingPlus) ? ("+") : ((leadingMinus) ? ("-") : (""))) + ans;
		}

		// work with the absolute value and restore the sign at the end
		boolean wasPos = v >= 0;
		if (!wasPos)
			v = -v;

		double round = 0;
		if (digits < 0) {
			// Example: digits=-2 and v=1234 give round=0.01; 12.34 rounds to 12, so v becomes
			// 1200.
			double exp = digits;
			// round to that power of ten, then emit no digits past the point
			if (exp < -100)
				exp = digits = -100;
			round = Math.pow(10, exp);
			v = Math.round(v * round) / round;
			digits = 0;
		}
		String a = Double.toString(v);
		// Double.toString switches to E notation for very large or very small magnitudes.
		// NumberFormat with Locale.US gives plain digits with a '.' separator, plus one spare
		// fraction digit for the rounding pass below.
		if (a.indexOf('E') != -1) {
			NumberFormat nf = NumberFormat.getInstance(Locale.US);
			nf.setMaximumFractionDigits(digits + 1);
			nf.setGroupingUsed(false);
			a = nf.format(v);
		}

		int j = a.indexOf('.');
		int i = digits;
		// The decimal text is rounded by hand only when it has more fraction digits than asked
		// for. The first dropped digit decides, and a carry runs left over 9s and past the '.'.
		if (j != -1 && a.length() > i + j + 1) {
			char[] chi = new char[i + j + 1];
			char ch = a.charAt(i + j + 1);
			boolean rollOver = (ch < '5') ? (false) : (true);
			i += j;
			while (i >= 0) {
				ch = a.charAt(i);
				if (ch >= '0' && ch <= '9') {
					if (!rollOver)
						chi[i] = ch;
					else if (ch == '9') {
						chi[i] = '0';
						rollOver = true;
					} else {
						chi[i] = (char) (ch + 1);
						rollOver = false;
					}
				} else {
					chi[i] = ch;
				}
				i--;
			}
			a = new String(chi);
			// Example: "9.996" with digits=2 carries through every 9, leaving "0.00" and a carry;
			// this becomes "10.00", with j moved right by one.
			if (rollOver) {
				a = "1" + a;
				j++;
			}
		}
		// Trailing zeros are stripped, and the '.' too when nothing follows it: "2.50" becomes
		// "2.5" and "10.00" becomes "10". With suppress false the zeros are padded back below.
		if (j != -1) {
			i = a.length();
			do {
				i--;
			} while (i >= 0 && a.charAt(i) == '0');
			// if we ran out of characters, we know we were just
			// passing through an 'a.00000' type string, and
			// can just move the string boundary one character over
			// otherwise, the string will usually end in a '.'
			if (i != j)
				i++;
			a = a.substring(0, i);
		}
		// Pads the fraction to exactly digits places: "2.5" with digits=2 becomes "2.50", and "10"
		// becomes "10.00".
		if (!suppress && digits != 0) {
			char[] chi = new char[digits];
			for (i = 0; i < digits; i++)
				chi[i] = '0';
			j = a.indexOf('.');
			if (j == -1) {
				a += '.' + new String(chi, 0, digits);
			} else {
				a += new String(chi, 0, digits - (a.length() - j - 1));
			}
		}
		if (wasPos) {
			if (leadingMinus)
				a = "-" + a;
			else if (leadingPlus)
				a = "+" + a;
		} else {
			// Example: -3.5 with parens gives "(-3.5)".
			if (parens) {
				a = "(-" + a + ")";
				if (leadingMinus)
					a = "-" + a;
				else if (leadingPlus)
					a = "+" + a;
			} else if (!leadingMinus)
				a = "-" + a;
			else if (leadingPlus)
				a = "+" + a;
		}

		return a;
	}

	private static String c2s(Color c) {
		if (c == null) {
			return null;
		}
		// Alpha is dropped and the hex is left-padded to six lowercase digits: blue gives "ff",
		// stored as "#0000ff".
		String s = Integer.toHexString(0x00FFFFFF & c.getRGB());
		return "#000000".substring(0, 7 - s.length()) + s;

	}

	/* numeric array management ************************ arrays **/

	/** Set a 1-D integer array and store a simple string representation */

	public void setIntegerArray(String name, int[] a) {
		if (name == null || a == null)
			return;
		StringBuffer rep = new StringBuffer();
		// Stored as "IntegerArray1 n v1 ... vn". An empty array stores "IntegerArray1 0", which
		// getIntegerArray() reads back as null.
		rep.append("IntegerArray1");
		rep.append(' ');
		rep.append(a.length);
		for (int i = 0; i < a.length; i++) {
			rep.append(' ');
			rep.append(a[i]);
		}
		setString(name, rep.toString());
	}

	/** Get a 1-D integer array from its simple string representation */

	public int[] getIntegerArray(String name) {
		if (name == null)
			return null;

		String s = getString(name);
		// A missing variable reads as "" and fails this check. A malformed count or element also
		// gives null, and extra tokens are ignored.
		if (!s.startsWith("IntegerArray1"))
			return null;
		StringTokenizer t = new StringTokenizer(s, " ");
		t.nextToken(); // IntegerArray1
		int[] a = null;
		try {
			int count = Integer.valueOf(t.nextToken()).intValue();
			if (count <= 0)
				return null;
			a = new int[count];
			for (int i = 0; i < a.length; i++) {
				a[i] = Integer.valueOf(t.nextToken()).intValue();
			}
		} catch (Exception e) {
			a = null;
		}
		return a;
	}

	/** Set a 1-D double array and store a simple string representation */

	public void setDoubleArray(String name, double[] a) {
		if (name == null || a == null)
			return;
		StringBuffer rep = new StringBuffer();
		rep.append("DoubleArray1");
		rep.append(' ');
		rep.append(a.length);
		for (int i = 0; i < a.length; i++) {
			rep.append(' ');
			// Elements use Double.toString, which may write E notation; Double.valueOf reads it
			// back.
			rep.append(a[i]);
		}
		setString(name, rep.toString());
	}

	/** Get a 1-D double array from its simple string representation */

	public double[] getDoubleArray(String name) {
		if (name == null)
			return null;

		String s = getString(name);
		if (!s.startsWith("DoubleArray1"))
			return null;
		StringTokenizer t = new StringTokenizer(s, " ");
		t.nextToken(); // DoubleArray1
		double[] a = null;
		try {
			int count = Integer.valueOf(t.nextToken()).intValue();
			if (count <= 0)
				return null;
			a = new double[count];
			for (int i = 0; i < a.length; i++) {
				a[i] = Double.valueOf(t.nextToken()).doubleValue();
			}
		} catch (Exception e) {
			a = null;
		}
		return a;
	}

	/** Set a 2-D integer array and store a simple string representation */

	public void setIntegerArray2(String name, int[][] a) {
		if (name == null || a == null)
			return;
		StringBuffer rep = new StringBuffer();
		rep.append("IntegerArray2");
		rep.append(' ');
		// Stored as "IntegerArray2 rows cols" followed by the values row by row, with cols taken
		// from the first row.
		rep.append(a.length);
		rep.append(' ');
		rep.append(a[0].length);
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[i].length; j++) {
				rep.append(' ');
				rep.append(a[i][j]);
			}
		}
		setString(name, rep.toString());
	}

	/** Get a 2-D integer array from its simple string representation */

	public int[][] getIntegerArray2(String name) {
		if (name == null)
			return null;

		String s = getString(name);
		if (!s.startsWith("IntegerArray2"))
			return null;
		StringTokenizer t = new StringTokenizer(s, " ");
		t.nextToken(); // IntegerArray2
		int[][] a = null;
		try {
			int x = Integer.valueOf(t.nextToken()).intValue();
			int y = Integer.valueOf(t.nextToken()).intValue();
			if (x <= 0 || y <= 0)
				return null;
			// Exactly x*y values are read, in row order.
			a = new int[x][y];
			for (int i = 0; i < a.length; i++) {
				for (int j = 0; j < a[i].length; j++)
					a[i][j] = Integer.valueOf(t.nextToken()).intValue();
			}
		} catch (Exception e) {
			a = null;
		}
		return a;
	}

	/** Set a 2-D double array and store a simple string representation */

	public void setDoubleArray2(String name, double[][] a) {
		if (name == null || a == null)
			return;
		StringBuffer rep = new StringBuffer();
		rep.append("DoubleArray2");
		rep.append(' ');
		rep.append(a.length);
		rep.append(' ');
		rep.append(a[0].length);
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[i].length; j++) {
				rep.append(' ');
				rep.append(a[i][j]);
			}
		}
		setString(name, rep.toString());
	}

	/** Get a 2-D double array from its simple string representation */

	public double[][] getDoubleArray2(String name) {
		if (name == null)
			return null;

		String s = getString(name);
		if (!s.startsWith("DoubleArray2"))
			return null;
		StringTokenizer t = new StringTokenizer(s, " ");
		t.nextToken(); // DoubleArray2
		double[][] a = null;
		try {
			int x = Integer.valueOf(t.nextToken()).intValue();
			int y = Integer.valueOf(t.nextToken()).intValue();
			if (x <= 0 || y <= 0)
				return null;
			a = new double[x][y];
			for (int i = 0; i < a.length; i++) {
				for (int j = 0; j < a[i].length; j++)
					a[i][j] = Double.valueOf(t.nextToken()).doubleValue();
			}
		} catch (Exception e) {
			a = null;
		}
		return a;
	}

	/* short aliases ******************************************* aliases **/

	public void si(String name, int value) {
		setInteger(name, value);
	}

	public void sd(String name, double value) {
		setDouble(name, value);
	}

	public void ss(String name, String value) {
		setString(name, value);
	}

	public void sb(String name, boolean value) {
		setBoolean(name, value);
	}

	public void sn(String name) {
		setNull(name);
	}

	public int gi(String name) {
		return getInteger(name);
	}

	public double gd(String name) {
		return getDouble(name);
	}

	public double gd(String name, int round) {
		return getDouble(name, round);
	}

	public String gs(String name) {
		return getString(name);
	}

	public boolean gb(String name) {
		return getBoolean(name);
	}

	/* static conversion bloat ***************************** static conversion **/

	/** Create a general decimal string representation of a double */

	public static String d2s(double v) {
		return double2String(v, 2, false, false, false, true);
	}

	/** Create a decimal string representation with an arbitrary number
	    of places after the decimal point. */

	public static String d2s(double v, int digits) {
		return double2String(v, digits, false, false, false, true);
	}

	/** Create a decimal string representation controlled by flags.
	    Places after the decimal point default to 2.<p>
	    
	    The flags are:<ul>
	        <li>- : the leadingMinus setting of double2String()
	    	<li>+ : the leadingPlus setting of double2String()
	    	<li>( or ) : place negative values in parenthesis
	    	<li>0 : keep trailing zeros (suppressed otherwise)
	   </ul> */

	public static String d2s(double v, String flags) {
		return d2s(v, 2, flags);
	}

	/** @see comments to <tt>d2s(double,String)</tt> */

	public static String d2s(double v, int digits, String flags) {
		// Each flag is a single character anywhere in the string. Example: d2s(-3.5, "(") gives
		// "(-3.5)", and d2s(2.5, "0") gives "2.50".
		return double2String(v, digits, (flags.indexOf("-") != -1), ((flags.indexOf("(") != -1) || (flags.indexOf(")") != -1)), (flags.indexOf("+") != -1), (flags.indexOf("0") == -1));
	}

	/* general static string cruft .................................. string **/

	public static String replace(String s, String orig, String replacement) {
		if (s == null)
			return null;
		if (orig == null)
			return s;
		if (s.indexOf(orig) == -1)
			return s;

		StringBuffer b = new StringBuffer();
		int i = 0;
		int j;
		for (;;) {
			j = s.indexOf(orig, i);
			if (j == -1) {
				b.append(s.substring(i));
				break;
			}
			b.append(s.substring(i, j));
			// A null replacement deletes every occurrence of orig.
			if (replacement != null)
				b.append(replacement);
			i = j + orig.length();
		}
		return b.toString();
	}

	/**
	 Builds a string from source text and the values of corresponding
	 variables.  Included in the text are the variable names preceded by the % or
	 @ signs: a % followed by digits, or an @ followed by a name that ends at
	 the next whitespace.
	 */
	public String parseString(String root) {
		StringBuffer b = new StringBuffer();
		int len = root.length();
		int i = 0;
		while (i < len) {
			char ch = root.charAt(i++);
			// A '%' followed by digits names a folder global. A '%' not followed by a digit is
			// copied as it is.
			if (ch == '%' && i < len && Character.isDigit(root.charAt(i))) {
				StringBuffer b2 = new StringBuffer();
				while (i < len) {
					char ch2 = root.charAt(i);
					if (!Character.isDigit(ch2))
						break;
					b2.append(ch2);
					i++;
				}
				b.append(getString("%" + b2));
				continue;
			} else if (ch == '@' && i < len) {
				StringBuffer b2 = new StringBuffer();
				while (i < len) {
					char ch2 = root.charAt(i);
					// The terminating whitespace is not consumed and is copied to the output.
					// Example: "x=@a y" with a=3 gives "x=3 y". A missing variable inserts "".
					if (Character.isWhitespace(ch2))
						break;
					b2.append(ch2);
					i++;
				}
				b.append(getString(b2.toString()));
				continue;
			}
			b.append(ch);
		}
		return new String(b);
	}

	/* folder/clone setup ***************************** folder/clone **/

	/** Get the current clone name, useful for comparing clones.
	    If nobody's ever set the clone, "default" is returned */

	public synchronized String getClone() {
		return clone;
	}

	/** clean out the wee folderGlobals hashmap */

	public synchronized void resetFolderGlobals() {
		// Afterwards folder globals read as null and writes to them are dropped until
		// setFolderGlobalsClone() runs again. The clone name is kept for getClone().
		folderGlobals = null;
		thisFolder = null;
		thisClone = null;
	}

	/** Find the globals for a particular path / clone.
	   
	    @param path the path; the folder is everything up to the last '/'
	    @param clone the clone name, returned by getClone() afterwards
	   */

	public synchronized void setFolderGlobalsClone(String path, String clone) {
		if (path == null) {
			System.out.println("TexVarMonitor.setFolderGlobalsClone: path=null");
			return;
		}
		if (clone == null) {
			System.out.println("TexVarMonitor.setFolderGlobalsClone: clone=null");
			return;
		}
		int i = path.lastIndexOf("/");
		// The folder is everything up to and including the last '/': "a/b/c" gives "a/b/", and a
		// path without '/' gives "".
		String folderBlob = path.substring(0, i + 1);

		// same clone below the current folder: share the current folder's table
		if (thisFolder != null && clone.equals(this.clone) && folderBlob.startsWith(this.folder)) {
			// A subfolder visited with the same clone is mapped to the current folder's table, so
			// it shares its parent's globals. The current folder, clone and tables stay as they
			// are. Example: with current folder "a/", path "a/b/x" maps "a/b/" to the "a/" table.
			folderGlobals.put(folderBlob, thisFolder);
			return;
		}

		// new folder...
		this.folder = folderBlob;
		this.clone = clone;
		if (folderGlobals == null)
			folderGlobals = new Hashtable();

		// get all the folder globals
		thisFolder = (Hashtable) folderGlobals.get(folder);

		// folder doesn't exist yet -- create one
		if (thisFolder == null) {
			thisFolder = new Hashtable();
			folderGlobals.put(folder, thisFolder);
		}

		// thisClone is the live table that _get and _set use for every folder global until the
		// next scope change.
		thisClone = (Hashtable) thisFolder.get(this.clone);

		// clone doesn't exist yet -- create one.
		if (thisClone == null) {
			thisClone = new Hashtable();
			thisFolder.put(this.clone, thisClone);
		}

		return;

	}

	/* internal support for folderglobals ********************** folderglobals **/

	private boolean isFolderGlobal(String name) {
		// "%1" and "%%x" are folder globals. "%" and "%a" are not, so they live in the main table.
		if (name.length() < 2)
			return false;
		if (name.charAt(0) != '%')
			return false;
		char ch = name.charAt(1);
		if (!Character.isDigit(ch) && ch != '%')
			return false;
		return true;
	}

	// this should be the same as _set() except it doesn't bother with
	// sourcing and external calls....
	private void _setFolderGlobal(String name, String val) {
		if (thisClone == null)
			return;

		if (val != null)
			thisClone.put(name, val);
		else
			thisClone.remove(name);
	}

	private String _getFolderGlobal(String name) {
		if (thisClone == null)
			return null;
		String a = null;
		a = (String) (thisClone.get(name));
		return a;
	}

	/**
	 * True when another clone of the current folder has as many entries as this one, each equal to
	 * this clone's entry. With equal sizes that means identical key sets, so two empty clones
	 * count as identical.
	 */
	public synchronized boolean isThereIdenticalFolderGlobalsClone() {
		if (thisFolder == null || thisClone == null)
			return false;

		Enumeration e = thisFolder.elements();
		while (e.hasMoreElements()) {
			Hashtable other = (Hashtable) (e.nextElement());
			if (thisClone == other || other.size() != thisClone.size())
				continue;

			// if everything is the same, two houses become one
			boolean ok = true;
			Enumeration e2 = thisClone.keys();
			while (e2.hasMoreElements()) {
				String key2 = (String) (e2.nextElement());
				String val = (String) (thisClone.get(key2));
				String val2 = (String) (other.get(key2));
				if (val2 == null || !val2.equals(val)) {
					ok = false;
					break;
				}
			}
			if (!ok)
				continue;
			return true;
		}
		return false;
	}

}
