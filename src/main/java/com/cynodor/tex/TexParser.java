/*
 * Turns a TeX-like markup string into a tree of TexObj nodes by recursive descent over one
 * character cursor. parse() resets the cursor and error buffers, then parseGroup collects objects
 * from parseObj. parseObj tries paragraph text tokens first, then parseCommand's table of
 * operators and commands, then a single character. Each created object gets parse(this) and can
 * read its own arguments through the non-private helpers, from wherever the cursor stands. Groups
 * push and pop the shared TexContext around their contents, and the group field is swapped on each
 * nesting so parseAtom can take back the object before a script. Errors are caught in parse(),
 * which prints the recent input lines and leaves an empty object as root.
 */
package com.cynodor.tex;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.Vector;

/** A TexParser receives a string and transforms it into a tree of TexObjs.
 */

class TexParser {
    /**
     * Shared rendering state: the style stack through push/pop, the variable manager vm, the
     * target component and the colors; parse() and every command handler read or change it.
     */
    TexContext context;
    
    /**
     * Input text; set and setForce never leave it null, so the length checks in the cursor helpers
     * need no null guard.
     */
    private String s = "";
    /**
     * Read cursor into s, moved only by getChar, chkNext and skipSpace; it may equal s.length() at
     * end of input.
     */
    private int spos;
    
    /**
     * Result of the last parse(), returned again while the input is unchanged.
     */
    private TexObj root;
    /**
     * Group currently being filled. parseGroup and parseAtom save it, install their own and
     * restore it, so parseAtom pops the object before a script from the right group.
     */
    private _group group;
    /**
     * Non-null when this parser handles a field or include rather than a top-level document.
     * parse() then leaves the variable manager and background alone, and error output names it.
     */
    String field;
    
    /**
     * Sentinel that peekChar and getChar return past the end of s; a literal NUL character in the
     * input reads the same way.
     */
    private static char END = '\0';
    /**
     * Set when the text changes or a rebuild is forced, and cleared by parse(); together with root
     * it decides whether the cached tree is reused.
     */
    private boolean changed;
    
    /**
     * Text of the current input line, built from consumed characters for error messages.
     */
    private StringBuffer line;
    /**
     * Up to nine completed lines before the current one, oldest first, kept by lineAppend for
     * error output.
     */
    private Vector lines;
    /**
     * One-based number of the line the cursor is on, raised at each consumed newline.
     */
    private int linesCounter;
    /**
     * Nesting depth counted by parseObj and around each command's own parse; above 50 the run
     * fails with "too complex".
     */
    private int level;
    
    /**
     * Sentinel returned by commands that only change context or variables; parseGroup does not add
     * it to the tree and parseAtom rejects it as a script.
     */
    private TexObj skip = new TexObj();
    
    /**
     * Parser for a top-level document, so each rebuild resets variables and background.
     */
    TexParser(TexContext context) {
        this.context = context;
    }
    
    /**
     * Parser for a named field or include; its rebuilds keep the document's variables and
     * background.
     */
    TexParser(TexContext context, String field) {
        this.context = context;
        this.field = field;
    }
    
    /**
     * Replaces the input and marks it changed even when the text is the same, so the next parse()
     * rebuilds instead of returning the cache.
     */
    void setForce (String s) {
        if (s == null) s = "";
        changed = true; this.s = s;
    }
    
    /**
     * Marks a change only when the text differs. The returned flag stays true from an earlier
     * unparsed change, e.g. set("a") then set("a") before parse() both return true.
     */
    boolean set(String s) {
        if (s == null) s = "";
        if (!s.equals(this.s)) changed = true;
        this.s = s;
        return changed;
    }
    
    /**
     * Returns the tree for the current text; the first call always builds, since root starts null.
     */
    TexObj parse() {
        if (!changed && root != null) return root;
        changed = false;
        if (s==null) s = "";
        if (field == null) {
            // Only top-level documents clear the variable manager and restore the window
            // background; fields and includes see the state left by their document.
            context.vm.reset(context.component);
            context.background = SystemColor.window;
        }
        // Depth, cursor and error buffers start fresh on every rebuild, with the line count
        // one-based.
        level = 0;
        spos = 0;
        line = new StringBuffer();
        lines = new Vector();
        linesCounter = 1;
        
        try {
            // The root group has no terminator, so it ends at end of input, and an unmatched
            // closer such as } or \right throws instead.
            root = parseGroup(TexContext.NO_STYLE, null);
        } catch (Exception ex) {
            // On any error the tree becomes a bare TexObj, parsed with its own errors ignored, so
            // callers always get a non-null root.
            root = new TexObj();
            try {root.parse(this);} catch(Exception ex1) {}

            // print the last lines read and the error position
            System.out.println();
            // Prints the kept previous lines, then the partial current line, which stops where
            // reading stopped.
            for (int i=0; i<lines.size(); i++) System.out.println((StringBuffer)lines.elementAt(i));
            System.out.println(line);
            // The message is usually the expected token, e.g. "}" for an unclosed brace, "\right"
            // for an unclosed \left group, or "delimiter".
            System.out.println("*** error: "+ex.getMessage());
            if (context.basepath != null) {
                System.out.println("*** in file: "+context.basepath);
            }
            if (field != null) System.out.println("*** in field/include: "+field);
            System.out.println("*** in line: "+linesCounter);
            System.out.println();
        }        
        // The line buffers are released; the cursor helpers use them only during a parse() run.
        line = null;
        lines = null;

        return root;
    }
    
    // parse single (non-empty) object
    private TexObj parseObj() throws Exception {
        // Returns one object, or null only at end of input or on a backslash at the very end;
        // callers take null as "nothing more here".
        TexObj obj = null;
        char c = peekChar();
        // Null at end of input lets parseGroup stop, or report its missing terminator.
        if (c == END) return null;

        // In paragraph style, signed numbers, runs of hyphens and word runs are read as whole text
        // tokens before commands and single math characters are tried.
        if (context.getStyle() == TexContext.PARAGRAPH_STYLE) {
            if (obj == null) obj = parseNumber();
            if (obj == null) obj = parseDash();
            if (obj == null) obj = parseString();
            if (obj != null) return obj;
        }
        
        // Depth guard for deep nesting. level is not lowered when an exception passes through, but
        // the next parse() sets it back to zero.
        if (level++ > 50) throw new Exception("too complex");
        obj = parseCommand();
        level--;
            
        if (obj != null) return obj;
               
        // try single universal character
        if (c == '\\') {
            // A backslash before a non-letter that nothing above matched, e.g. \% or \_, yields
            // the next character itself. A backslash before whitespace yields one space, and one
            // at end of input yields null.
            getChar();
            c = peekChar();
            if (Character.isWhitespace(c)) c = ' ';
        }
        // Any other character becomes its own one-character string, e.g. x, 7, or & outside a
        // table cell.
        if (c != END) {
            getChar();
            // The flag false marks plain text, unlike command names that fall through in
            // parseCommand with true.
            obj = new _string(String.valueOf(c), false);
            obj.parse(this);
            return obj;
        }
                        
        return obj;
    }
       
    // parse single number (e.g. -1,23 or +5.5);
    private TexObj parseNumber() throws Exception {
        
        // try signed number
        char c = peekChar();
        // Only a sign directly followed by a digit starts a number, e.g. -5 or +2.5; a lone - or
        // -- falls through to parseDash.
        if (c=='-' || c=='+') {
            if (!Character.isDigit(peekChar(1))) return null;
        } else return null;
        // The number is a text-style group holding the sign as an operator object and then the
        // digits, e.g. -1,23 gives a minus object and the string 1,23.
        _group g = new _group(TexContext.TEXT_STYLE);
        g.parse(this);
        // Push and pop around building the group keep text style from reaching the surrounding
        // paragraph.
        context.push();
        context.setStyle(TexContext.TEXT_STYLE);
        
        TexObj obj = null;
        if (c=='-') obj = new _binMinus();
        if (c=='+') obj = new _binPlus();
        if (obj != null) {
            getChar();
            obj.parse(this);
            g.add(obj);
            obj = null;
        }
        StringBuffer sb = new StringBuffer();
        while (true) {
            c = peekChar(); 
            if (c == END) break;
            // Digits, dots and commas are taken in any mix, so -1.2.3 keeps 1.2.3 as one string;
            // the sign check above ensures at least one digit.
            if (!Character.isDigit(c) && c!='.' && c!=',') break;
            sb.append(getChar());
        }
        // add numeric string
        obj = new _string(sb.toString(), false);
        obj.parse(this);
        g.add(obj);

        context.pop();
        return g;
    }
    
    // parse a run of dashes
    private TexObj parseDash() throws Exception {
        // count "-"
        int n = 0;
        // Counts consecutive hyphens, e.g. -- gives 2 and --- gives 3.
        while (peekChar() == '-') {
            n++;
            getChar();
        }
        if (n==0) return null;
        TexObj obj;
        // A single hyphen stays plain text; two or more become one dash object that carries the
        // count.
        if (n==1) obj = new _string("-", false);
        else obj = new _dash(n);
        obj.parse(this);
        return obj;
    }
    
    // get string with several letters
    private TexObj parseString() throws Exception {
        
        StringBuffer sb = null;
        char c = peekChar();
        while (c != END) {
            // Letters, digits and .,():;"%?! continue the word. Of the other characters only ~, a
            // pair '' or ``, and a lone apostrophe do, so don't stays one string, while
            // whitespace, hyphen, backslash, braces and $ end it.
            if (!Character.isLetterOrDigit(c) && ".,():;\"%?!".indexOf(c)==-1) {
                // A tilde becomes a space inside the word, e.g. Mr.~X stays one string.
                if (c=='~') c = ' ';
                else if (c=='\'' && peekChar(1)=='\'') {
                    // Two apostrophes or two backticks become one double quote; this getChar
                    // consumes the first of the pair, and the one below consumes the second.
                    c = '"';
                    getChar();
                } else if (c=='`' && peekChar(1)=='`') {
                    c = '"';
                    getChar();
                } else if (c!='\'') break;
            }
            if (sb == null) sb = new StringBuffer();
            sb.append(c);
            getChar();
            c = peekChar();
        }
        // Null means the first character was not word material, so parseObj tries commands next.
        if (sb == null) return null;
        TexObj obj = new _string(sb.toString(), false);
        obj.parse(this);
        return obj;    
    }
    
    private TexObj parseCommand() throws Exception {
        // Matches structural tokens, operators and backslash commands in a fixed order. Returns
        // null only when the input is none of these and not a backslash followed by a letter.
        TexObj obj = null;
        
        // try braces
        if (chkNext("{")) return parseGroup(TexContext.NO_STYLE, "}");
        // An opening brace is handled just above. A closing brace reaching this point was not
        // consumed as a terminator by parseGroup, so it is unmatched and throws.
        if (chkNext("}")) throw new Exception("}");

        // try math mode groups
        if (chkNext("\\[")) return parseGroup(TexContext.DISP_STYLE, "\\]");
        // \[ \] and \( \) open display and text math groups; their closers throw here the same way
        // when unmatched.
        if (chkNext("\\]")) throw new Exception("\\]");
        if (chkNext("\\(")) return parseGroup(TexContext.TEXT_STYLE, "\\)");
        if (chkNext("\\)")) throw new Exception("\\)");
        
        // $$ is tested before $, because chkNext("$") would also match the first character of $$
        // and open an empty text math group.
        if (chkNext("$$")) return parseGroup(TexContext.DISP_STYLE, "$$");
        if (chkNext("$")) return parseGroup(TexContext.TEXT_STYLE, "$");
                    
        // try sub/superscript and prime
        if (chkNext("_")) return parseAtom('_');
        // Scripts and primes attach to the previous object; chkNext has already consumed the
        // marker.
        if (chkNext("^")) return parseAtom('^');
        if (chkNext("'")) return parseAtom('\'');

        // try delimiters
        if ((obj = parseDelim(false)) != null) return obj;
        
        // try binary characters
        if (chkNext("+")) obj = new _binPlus();
        else if (chkNext("-")) obj = new _binMinus();
        else if (chkNext("=")) obj = new _binEq(true, true);
        else if (chkNext(">")) obj = new _binGL(true, false);
        else if (chkNext("<")) obj = new _binGL(false, false);
        
        // try fixed spaces
        else if (chkNext("\\!")) obj = new _space(TexContext.NEGSP);
        else if (chkNext("\\,")) obj = new _space(TexContext.THINSP);
        else if (chkNext("\\>")) obj = new _space(TexContext.MEDSP);
        else if (chkNext("\\;")) obj = new _space(TexContext.THICKSP);
        
        // try line break
        else if (chkNext("\\\\")) obj = new _cr();
        
        // parseDelim above ran with needed false, so a non-delimiter consumed nothing. Operators
        // and fixed spaces matched in the chain are parsed and returned here.
        if (obj != null) {
            obj.parse(this);
            return obj;
        }
        
        // get TeX command
        if (peekChar()!='\\' || !Character.isLetter(peekChar(1))) return null;
        // From here a command is a backslash plus one or more letters. The name runs to the first
        // non-letter, e.g. \alpha2 reads alpha and leaves 2.
        getChar();
        StringBuffer sb = new StringBuffer();
        char c = peekChar();
        while (c != END && Character.isLetter(c)) {
            sb.append(c);
            getChar();
            c = peekChar();
        }
        String cmd = sb.toString();

        // parse parameters by specific command

        // left/right
        if ("left".equals(cmd)) return parseGroup(TexContext.NO_STYLE, "\\right");
        // \left opens a group that only \right ends, and parseGroup reads both delimiters. A
        // \right met here belongs to no \left group.
        if ("right".equals(cmd)) throw new Exception(cmd);
        
        // set context properties
        if ("background".equals(cmd)) {context.background = parseColor(); return skip;}
        // Context commands read braced arguments and return skip, so they add nothing to the tree;
        // their settings land in the frame pushed by the enclosing group. \background writes the
        // context field directly, and top-level parse() sets it back to the window color.
        if ("color".equals(cmd)) {context.setFore(parseColor()); return skip;}
        if ("bgcolor".equals(cmd)) {context.setBack(parseColor()); return skip;}
        // \size takes the {sign, value} pair from parseFloatSigned, e.g. {+2} gives 1 and 2.
        if ("size".equals(cmd)) {context.setSize(parseFloatSigned());  return skip;}
        if ("rm".equals(cmd)) {context.setItalic(true, false); return skip;}
        if ("it".equals(cmd)) {context.setItalic(true, true); return skip;}
        if ("itEnd".equals(cmd)) {context.resetItalic(); return skip;}
        if ("bf".equals(cmd)) {context.setBold(true); return skip;}
        if ("bfEnd".equals(cmd)) {context.setBold(false); return skip;}
        if ("align".equals(cmd)) {context.setAlign(parseAlign()); return skip;}
        // \lineskip accepts 0 to 100, and empty braces give 3.
        if ("lineskip".equals(cmd)) {context.setLineSkip(parseFloat(0, 3, 100)); return skip;}

        // set without draw
        if ("set".equals(cmd)) {
            // Java evaluates arguments left to right, so the two braced strings reach vm in input
            // order.
            context.vm.set(parseBracedString(), parseBracedString(), context.component);
            return skip;
        }
        if ("let".equals(cmd)) {
            context.vm.let(parseBracedString(), parseBracedString(), context.component);
            return skip;
        }
        // \comment consumes one braced string and produces nothing.
        if ("comment".equals(cmd)) {
            parseBracedString();
            return skip;
        }

        //  special commands
        if ("field".equals(cmd)) obj = new _field(false);
        else if ("include".equals(cmd)) obj = new _field(true);
        else if ("control".equals(cmd)) obj = new _control();
        else if ("hot".equals(cmd)) obj = new _hot();
        else if ("variant".equals(cmd)) obj = new _variant();
        else if ("nvariant".equals(cmd)) obj = new _variant(false);
        else if ("slider".equals(cmd)) obj = new _slider();
        else if ("graphxy".equals(cmd)) obj = new _graphxy();
        else if ("graphxyz".equals(cmd)) obj = new _graphxyz();
        else if ("img".equals(cmd)) obj = new _img(false);
        else if ("imghi".equals(cmd)) obj = new _img(true);
        else if ("fixed".equals(cmd)) obj = new _fixed();
        else if ("redraw".equals(cmd)) obj = new _redraw();

        // table
        else if ("parbox".equals(cmd)) obj = new _parbox();
        else if ("text".equals(cmd)) obj = new _par();
        else if ("leftinsert".equals(cmd)) obj = new _insert('l');
        else if ("rightinsert".equals(cmd)) obj = new _insert('r');
        else if ("array".equals(cmd)) obj = new _array('a');
        else if ("table".equals(cmd)) obj = new _array('t');
        
        // functions
        else if ("frac".equals(cmd)) obj = new _frac(true);
        else if ("atop".equals(cmd)) obj = new _frac(false);
        else if ("sqrt".equals(cmd)) obj = new _root(false);
        else if ("root".equals(cmd)) obj = new _root(true);
        
        else if ("cdot".equals(cmd)) obj = new _binImage("dot", 0.25, 0.25, false);
        else if ("times".equals(cmd)) obj = new _binTimes();
        else if ("div".equals(cmd)) obj = new _binDiv();
        else if ("pm".equals(cmd)) obj = new _binPM(true);
        else if ("mp".equals(cmd)) obj = new _binPM(false);
        else if ("circ".equals(cmd)) obj = new _binImage(cmd, 0.5, 0.5, false);
        else if ("odot".equals(cmd)) obj = new _binImage(cmd, 1.2, 1.2, false);
        else if ("bullet".equals(cmd)) obj = new _binImage("dot", 0.5, 0.5, false);
        
        else if ("diamond".equals(cmd)) obj = new _binImage("diamond", 1, 1, false);
        else if ("Diamond".equals(cmd)) obj = new _binImage("diamond_", 1, 1, false);
        else if ("ast".equals(cmd)) obj = new _binImage(cmd, 1, 1.1, false);
        else if ("star".equals(cmd)) obj = new _binImage(cmd, 1.1, 1.1, false);
        else if ("cup".equals(cmd)) obj = new _binImage(cmd, 1.1, 1.3, false);
        else if ("cap".equals(cmd)) obj = new _binImage("cup", 1.1, 1.3, false, false, true, false);
        else if ("amalg".equals(cmd)) obj = new _binImage("prod", 1.3, 1.3, false, false, true, false);
        
        else if ("not".equals(cmd)) obj = new _not(null);
        else if ("neq".equals(cmd)) obj = new _not(new _binEq(true, true));
        else if ("ne".equals(cmd)) obj = new _not(new _binEq(true, true));
        else if ("eq".equals(cmd)) obj = new _binEq(true, true);
        else if ("lt".equals(cmd)) obj = new _binGL(false, false);
        else if ("leq".equals(cmd)) obj = new _binGL(false, true);
        else if ("le".equals(cmd)) obj = new _binGL(false, true);
        else if ("gt".equals(cmd)) obj = new _binGL(true, false);
        else if ("geq".equals(cmd)) obj = new _binGL(true, true);
        else if ("ge".equals(cmd)) obj = new _binGL(true, true);
        
        else if ("sim".equals(cmd)) obj = new _binImage("tilde", 1.5, 0.5, true);
        else if ("approx".equals(cmd)) obj = new _binEq(false, false);
        else if ("simeq".equals(cmd)) obj = new _binEq(false, true);
        else if ("equiv".equals(cmd)) obj = new _binEquiv();
        else if ("cong".equals(cmd)) obj = new _binCong();
        
        else if ("subset".equals(cmd)) obj = new _binSet(false, false);
        else if ("subseteq".equals(cmd)) obj = new _binSet(true, false);
        else if ("supset".equals(cmd)) obj = new _binSet(false, true);
        else if ("supseteq".equals(cmd)) obj = new _binSet(true, true);
        
        else if ("in".equals(cmd)) obj = new _binImage("in", 1.22, 1.44, true);
        else if ("ni".equals(cmd)) obj = new _binImage("in", 1.22, 1.44, true, true, false, false);
        else if ("owns".equals(cmd)) obj = new _binImage("in", 1.22, 1.44, true, true, false, false);
        
        else if ("perp".equals(cmd)) obj = new _binPerp();
        else if ("parallel".equals(cmd)) obj = new _binPara();
        
        else if ("smile".equals(cmd)) obj = new _binImage("paren", 2.2,0.6,true,true,false,true);
        else if ("frown".equals(cmd)) obj = new _binImage("paren", 2.2,0.6,true,false,false,true);
       
        else if ("filled".equals(cmd)) obj = new _boxed(false, true, 0);
        else if ("boxed".equals(cmd)) obj = new _boxed(true, true, 0);
        else if ("boxedup".equals(cmd)) obj = new _boxed(true, true, +1);
        else if ("boxeddown".equals(cmd)) obj = new _boxed(true, true, -1);
        else if ("rounded".equals(cmd)) obj = new _boxed(true, false, 0);
        else if ("roundedup".equals(cmd)) obj = new _boxed(true, false, +1);
        else if ("roundeddown".equals(cmd)) obj = new _boxed(true, false, -1);
        
        else if ("phantom".equals(cmd)) obj = new _phantom(false, false);
        else if ("hphantom".equals(cmd)) obj = new _phantom(false, true);
        else if ("vphantom".equals(cmd)) obj = new _phantom(true, false);

        else if ("rlap".equals(cmd)) obj = new _overlap('r');
        else if ("llap".equals(cmd)) obj = new _overlap('l');
        else if ("clap".equals(cmd)) obj = new _overlap('c');
        else if ("smash".equals(cmd)) obj = new _overlap('s');
        else if ("smasht".equals(cmd)) obj = new _overlap('t');
        else if ("smashb".equals(cmd)) obj = new _overlap('b');
        
        else if ("hspace".equals(cmd)) obj = new _space(true, false);
        else if ("vspace".equals(cmd)) obj = new _space(false, true);
        else if ("space".equals(cmd)) obj = new _space(true, true);
        else if ("negsp".equals(cmd)) obj = new _space(TexContext.NEGSP);
        else if ("thinsp".equals(cmd)) obj = new _space(TexContext.THINSP);
        else if ("medsp".equals(cmd)) obj = new _space(TexContext.MEDSP);
        else if ("thicksp".equals(cmd)) obj = new _space(TexContext.THICKSP);
        else if ("quad".equals(cmd)) obj = new _space(TexContext.QUADSP);
        else if ("qquad".equals(cmd)) obj = new _space(TexContext.QQUADSP);
        
        else if ("limits".equals(cmd)) obj = new _limits(true);
        else if ("mathop".equals(cmd)) obj = new _limits(false);
        
        else if ("sum".equals(cmd)) obj = new _opImage(cmd, 3,3);
        else if ("prod".equals(cmd)) obj = new _opImage(cmd, 3,3);
        else if ("coprod".equals(cmd)) obj = new _opImage("prod", 3,3, false, true, false);
        else if ("bigcup".equals(cmd)) obj = new _opImage("cup", 2,3);
        else if ("bigcap".equals(cmd)) obj = new _opImage("cup", 2,3, false, true, false);
        else if ("int".equals(cmd)) obj = new _opInt(1, false);
        else if ("iint".equals(cmd)) obj = new _opInt(2, false);
        else if ("iiint".equals(cmd)) obj = new _opInt(3, false);
        else if ("iiiint".equals(cmd)) obj = new _opInt(4, false);
        else if ("oint".equals(cmd)) obj = new _opInt(1, true);
        
        else if ("infty".equals(cmd)) obj = new _image(cmd, 2,1, 0, 0, false);
        else if ("partial".equals(cmd)) obj = new _image(cmd, 1,1.5, 0, 0, false);
        else if ("Im".equals(cmd)) obj = new _image("im", 1.5,1.5, 0, 0, false);
        else if ("Re".equals(cmd)) obj = new _image("re", 1.5,1.5, 0, 0, false);
        
        else if ("angle".equals(cmd)) obj = new _image(cmd, 1,1.5, 0, 0, false);
        else if ("triangle".equals(cmd)) obj = new _image(cmd, 2,1.5, 0, 0, false);
        else if ("square".equals(cmd)) obj = new _image(cmd, 1.5,1.5, 0, 0, false);
        else if ("parallelogram".equals(cmd)) obj = new _image("para", 2.5,1.5, 0, 0, false);
        
        else if ("exists".equals(cmd)) obj = new _image(cmd, 1,1.5, 0, 0, false);
        else if ("forall".equals(cmd)) obj = new _image(cmd, 1.25,1.5, 0, 0, false);
        
        else if ("emptyset".equals(cmd)) obj = new _image(cmd, 1,1.6, 0.1, 0, false);
        else if ("nabla".equals(cmd)) obj = new _image("bigdelta", 1.5,1.5, 0, 0, false, true, true, false);
        else if ("copyright".equals(cmd)) obj = new _image(cmd, 1.7,1.45, 0.25, 0, false);
        else if ("prime".equals(cmd)) obj = new _image(cmd, 0.5,1, 0, 0, false);
        
        else if ("ldots".equals(cmd)) obj = new _dots('l');
        else if ("cdots".equals(cmd)) obj = new _dots('c');
        else if ("ddots".equals(cmd)) obj = new _dots('d');
        else if ("vdots".equals(cmd)) obj = new _dots('v');
        
        else if ("vcenter".equals(cmd)) obj = new _valign('c');
        else if ("vtop".equals(cmd)) obj = new _valign('t');
        else if ("vbottom".equals(cmd)) obj = new _valign('b');
        
        else if ("raise".equals(cmd)) obj = new _raise();
        
        // greek letters
        else if ("alpha".equals(cmd)) obj = new _greek(cmd,90, 72);
        else if ("beta".equals(cmd)) obj = new _greek(cmd,92, 144);
        else if ("gamma".equals(cmd)) obj = new _greek(cmd,85, 106);
        else if ("delta".equals(cmd)) obj = new _greek(cmd,66, 116);
        else if ("epsilon".equals(cmd)) obj = new _greek(cmd,55, 72);
        else if ("varepsilon".equals(cmd)) obj = new _greek(cmd,60, 72);
        else if ("zeta".equals(cmd)) obj = new _greek(cmd,69, 144);
        else if ("eta".equals(cmd)) obj = new _greek(cmd,76, 106);
        else if ("theta".equals(cmd)) obj = new _greek(cmd,67, 116);
        else if ("vartheta".equals(cmd)) obj = new _greek(cmd,85, 116);
        
        else if ("iota".equals(cmd)) obj = new _greek(cmd,44, 72);
        else if ("kappa".equals(cmd)) obj = new _greek(cmd,78, 72);
        else if ("lambda".equals(cmd)) obj = new _greek(cmd,81, 116);
        else if ("mu".equals(cmd)) obj = new _greek(cmd,87, 106);
        else if ("nu".equals(cmd)) obj = new _greek(cmd,76, 72);
        
        else if ("xi".equals(cmd)) obj = new _greek(cmd,70, 144);
        else if ("pi".equals(cmd)) obj = new _greek(cmd,88, 72);
        else if ("varpi".equals(cmd)) obj = new _greek(cmd,128, 72);
        
        else if ("rho".equals(cmd)) obj = new _greek(cmd,76, 106);
        else if ("varrho".equals(cmd)) obj = new _greek(cmd,70, 106);
        
        else if ("sigma".equals(cmd)) obj = new _greek(cmd,86, 72);
        else if ("varsigma".equals(cmd)) obj = new _greek(cmd,67, 106);
        
        else if ("tau".equals(cmd)) obj = new _greek(cmd,78, 72);
        else if ("upsilon".equals(cmd)) obj = new _greek(cmd,80, 72);
        else if ("phi".equals(cmd)) obj = new _greek(cmd,84, 144);
        else if ("varphi".equals(cmd)) obj = new _greek(cmd,92, 106);
        else if ("chi".equals(cmd)) obj = new _greek(cmd,92, 106);
        else if ("psi".equals(cmd)) obj = new _greek(cmd,98, 144);
        else if ("omega".equals(cmd)) obj = new _greek(cmd,95, 72);
        else if ("Gamma".equals(cmd)) obj = new _greek("biggamma",92, 116);
        else if ("Delta".equals(cmd)) obj = new _greek("bigdelta",120, 116);
        else if ("Theta".equals(cmd)) obj = new _greek("bigtheta",106, 116);
        else if ("Lambda".equals(cmd)) obj = new _greek("biglambda",102, 116);
        else if ("Xi".equals(cmd)) obj = new _greek("bigxi",100, 116);
        else if ("Pi".equals(cmd)) obj = new _greek("bigpi",116, 116);
        else if ("Sigma".equals(cmd)) obj = new _greek("bigsigma",106, 116);
        else if ("Upsilon".equals(cmd)) obj = new _greek("bigupsilon",110, 116);
        else if ("Phi".equals(cmd)) obj = new _greek("bigphi",103, 116);
        else if ("Psi".equals(cmd)) obj = new _greek("bigpsi",113, 116);
        else if ("Omega".equals(cmd)) obj = new _greek("bigomega",105, 116);

        // over/underbrace
        else if ("overbrace".equals(cmd)) obj = new _horbrace(true);
        else if ("underbrace".equals(cmd)) obj = new _horbrace(false);
            
        // over/underline bar
        else if ("overline".equals(cmd)) obj = new _horline(_horline.OVER);
        else if ("underline".equals(cmd)) obj = new _horline(_horline.UNDER);
    
        else if ("bar".equals(cmd)) obj = new _horline(_horline.OVER);
        else if ("widebar".equals(cmd)) obj = new _horline(_horline.OVER);
        else if ("vec".equals(cmd)) obj = new _horline(_horline.VEC);
        else if ("widevec".equals(cmd)) obj = new _horline(_horline.VEC);
        else if ("hat".equals(cmd)) obj = new _horline(_horline.HAT);
        else if ("widehat".equals(cmd)) obj = new _horline(_horline.HAT);
        else if ("check".equals(cmd)) obj = new _horline(_horline.CHECK);
        else if ("widecheck".equals(cmd)) obj = new _horline(_horline.CHECK);

        // style changes
        else if ("displaystyle".equals(cmd)) {context.setStyle(TexContext.DISP_STYLE); return skip;}
        else if ("textstyle".equals(cmd)) {context.setStyle(TexContext.TEXT_STYLE); return skip;}
        else if ("scriptstyle".equals(cmd)) {context.setStyle(TexContext.SCRIPT_STYLE); return skip;}
        else if ("scriptscriptstyle".equals(cmd)) {context.setStyle(TexContext.SCRIPTSCRIPT_STYLE); return skip;}
        
        // triangles and arrows
        else if ("triangleleft".equals(cmd)) obj = new _binImage("triangle", 1,1, false, false,false,true);
        else if ("triangleright".equals(cmd)) obj = new _binImage("triangle", 1,1, false, false,true,true);
        else if ("triangleLeft".equals(cmd)) obj = new _binImage("triangle_", 1,1, false, false,false,true);
        else if ("triangleRight".equals(cmd)) obj = new _binImage("triangle_", 1,1, false, false,true,true);
        else if ("triangleup".equals(cmd)) obj = new _binImage("triangle", 1,1, false, false,false,false);
        else if ("triangledown".equals(cmd)) obj = new _binImage("triangle", 1,1, false, false,true,false);
        else if ("triangleUp".equals(cmd)) obj = new _binImage("triangle_", 1,1, false, false,false,false);
        else if ("triangleDown".equals(cmd)) obj = new _binImage("triangle_", 1,1, false, false,true,false);
        else if ("leftarrow".equals(cmd)) obj = new _binArrow(false,true, true,false);
        else if ("gets".equals(cmd)) obj = new _binArrow(false,true, true,false); // AMS compatible
        else if ("rightarrow".equals(cmd)) obj = new _binArrow(false,true, false,true);
        else if ("to".equals(cmd)) obj = new _binArrow(false,true, false,true); // AMS compatible
        else if ("leftrightarrow".equals(cmd)) obj = new _binArrow(false,true, true,true);
        else if ("Leftarrow".equals(cmd)) obj = new _binArrow(false,false, true,false);
        else if ("Rightarrow".equals(cmd)) obj = new _binArrow(false,false, false,true);
        else if ("implies".equals(cmd)) obj = new _binArrow(false,false, false,true); // AMS compatible
        else if ("Leftrightarrow".equals(cmd)) obj = new _binArrow(false,false, true,true);
        else if ("longleftarrow".equals(cmd)) obj = new _binArrow(true,true, true,false);
        else if ("llarrow".equals(cmd)) obj = new _binArrow(true,true, true,false); // AMS compatible
        else if ("longrightarrow".equals(cmd)) obj = new _binArrow(true,true, false,true);
        else if ("lrarrow".equals(cmd)) obj = new _binArrow(true,true, false,true); // AMS compatible
        else if ("longleftrightarrow".equals(cmd)) obj = new _binArrow(true,true, true,true);
        else if ("Longleftarrow".equals(cmd)) obj = new _binArrow(true,false, true,false);
        else if ("Longrightarrow".equals(cmd)) obj = new _binArrow(true,false, false,true);
        else if ("Longleftrightarrow".equals(cmd)) obj = new _binArrow(true,false, true,true);
        else if ("iff".equals(cmd)) obj = new _binArrow(true,false, true,true); // AMS compatible

        // no more special commands
        else {
            // A name not listed in the chain above becomes a string object flagged true, e.g. \sin
            // gives the string sin. Several names share one object, e.g. \ne and \neq, \le and
            // \leq, \gets and \leftarrow.
            obj = new _string(cmd, true);    
        }
  
        // level also counts the nesting while a command reads its own arguments, which may parse
        // groups that recurse back here.
        level++;
        obj.parse(this);
        level--;
        return obj;
    }
    
    // parse delimiter
    private _delim parseDelim(boolean needed) throws Exception {
        // Returns the delimiter object for the next token, or null. With needed true, a missing
        // delimiter is an error unless the placeholder "." stands in its place.
        TexObj obj = null;
        
        // Paired tokens share a class with a side flag, e.g. ( gives true and ) gives false; bars
        // and arrows all use _delimVert, told apart by four flags.
        if (chkNext("(")) obj = new _delimParen(true);
        else if (chkNext(")")) obj = new _delimParen(false);
        else if (chkNext("\\{")) obj = new _delimBrace(true);
        else if (chkNext("\\}")) obj = new _delimBrace(false);
        else if (chkNext("[")) obj = new _delimBrack(true);
        else if (chkNext("]")) obj = new _delimBrack(false);
        else if (chkNext("/")) obj = new _delimSlash(true);
        else if (chkNext("\\backslash")) obj = new _delimSlash(false);
        else if (chkNext("|")) obj = new _delimVert(true, true, false, false);
        else if (chkNext("\\|")) obj = new _delimVert(true, false, false, false);
        else if (chkNext("\\vert")) obj = new _delimVert(true, true, false, false);
        else if (chkNext("\\Vert")) obj = new _delimVert(true, false, false, false);
        else if (chkNext("\\lvert")) obj = new _delimVert(true, true, false, false);
        else if (chkNext("\\lVert")) obj = new _delimVert(true, false, false, false);
        else if (chkNext("\\rvert")) obj = new _delimVert(false, true, false, false);
        else if (chkNext("\\rVert")) obj = new _delimVert(false, false, false, false);
        else if (chkNext("\\uparrow")) obj = new _delimVert(true, true, true, false);
        else if (chkNext("\\Uparrow")) obj = new _delimVert(true, false, true, false);
        else if (chkNext("\\downarrow")) obj = new _delimVert(true, true, false, true);
        else if (chkNext("\\Downarrow")) obj = new _delimVert(true, false, false, true);
        else if (chkNext("\\updownarrow")) obj = new _delimVert(true, true, true, true);
        else if (chkNext("\\Updownarrow")) obj = new _delimVert(true, false, true, true);
        
        if (obj == null) {
            // "." stands for an empty delimiter, e.g. \left. x \right| has no left delimiter and
            // stores null there.
            if (needed && !chkNext(".")) throw new Exception("delimiter");
            return null;
        }
        obj.parse(this);
        
        return (_delim)obj;
    }
    
    // parses list of objects terminated by "term" (null for file root)
    private TexObj parseGroup(int style, String term) throws Exception {
        // Saves the group being filled so it can be restored at the end; parseAtom relies on group
        // always being the innermost open group.
        _group outer = group;
        group = new _group(style);
        group.parse(this);
        // Every group gets its own context frame and style, and display and text math also turn
        // bold off and reset italics.
        context.push();
        context.setStyle(style);
        if (style == TexContext.DISP_STYLE || style == TexContext.TEXT_STYLE) {
            context.setBold(false);
            context.resetItalic();
        }
        // A \right terminator marks a \left group, which carries delimiters at both ends. An &
        // terminator marks a table cell, which may also end at \\ or }.
        boolean left = "\\right".equals(term);
        boolean loop = "&".equals(term);
        
        if (left) {
            // The opening delimiter follows \left directly, after optional spaces, and must exist
            // or be ".".
            skipSpace();
            group.setLeft(parseDelim(true));
        }
        
        // Whitespace is always consumed first. Only paragraph style turns a run of it into one
        // glue object; in math styles it is dropped.
        while (true) {
            // try space
            if (skipSpace() && context.getStyle() == TexContext.PARAGRAPH_STYLE) {
                TexObj glue = new _glue();
                glue.parse(this);
                group.add(glue);
                continue;
            }
            
            // check term
            if (term != null) {
                if (loop) {
                    char mode = 0;
                    // The cell records how it ended: & gives '&', \\ gives '/' and } gives '}',
                    // which parseArray uses to end a row or the table.
                    if (chkNext("&")) mode = '&';
                    else if (chkNext("\\\\")) mode = '/';
                    else if (chkNext("}")) mode = '}';
                    if (mode != 0) {
                        group.setTerm(mode);
                        break;
                    }
                } else {
                    // \right ends the group only as a whole command, not as the start of \rightarrow
                    if ((!left || !Character.isLetter(peekChar(term.length()))) && chkNext(term)) break;
                }
            }
                        
            // try to parse next object
            TexObj obj = parseObj();
            // Objects are collected until the terminator, and skip results from context commands
            // are consumed without being added.
            if (obj != null) {
                if (obj != skip) group.add(obj);
                continue;
            }
            
            // no object found and terminator not found -> error
            if (term != null) {
                // parseObj found nothing only at end of input, so a bounded group is unclosed and
                // the terminator becomes the message, e.g. {a gives "}".
                throw new Exception(term);
            }
            // unbounded group -> okay
            break;
        }
        
        // After \right the closing delimiter is read, again "." for none.
        if (left) {
            skipSpace();
            group.setRight(parseDelim(true));
        }

        // The frame and outer group are restored in reverse order of setup, and the finished group
        // is returned for the caller to add.
        context.pop();
        _group inner = group;
        group = outer;       
        return inner;
    }
    
    // attach a sub/superscript or primes to the previous object as an _atom
    private TexObj parseAtom(char type) throws Exception {
        // The script is built in its own group with the reduced script style, then attached to the
        // object before it.
        _group outer = group;
        group = new _group(TexContext.SCRIPT_DECR_STYLE);
        group.parse(this);
        context.push();
        context.setStyle(TexContext.SCRIPT_DECR_STYLE);
    
        // For primes the first apostrophe is already consumed. The loop adds one prime image and
        // consumes each following apostrophe, e.g. f''' yields three primes.
        if (type=='\'') {
            do {
                TexObj obj = new _image("prime", 0.5,1, 0, 0, false);
                obj.parse(this);
                group.add(obj);
            } while (peekChar()=='\'' && getChar()=='\'');
        } else {
            // Subscripts and superscripts take exactly one object, so x^23 gets 2 as superscript
            // and 3 follows; a braced group counts as one object.
            skipSpace();
            TexObj obj = parseObj();
            // End of input or a context command such as \bf in script position is an error.
            if (obj == skip || obj == null) {
                throw new Exception("script");
            }
            group.add(obj);
        }
        _group g = group;
        group = outer;
        context.pop();
        
        // Underscore fills the subscript slot, while caret and primes both fill the superscript
        // slot.
        _group sub = type=='_' ? g : null;
        _group sup = type=='_' ? null : g;
        
        // check if last object is an _atom, otherwise create one
        TexObj obj = group.popLast();
        // The previous object is removed from the enclosing group, and parseGroup adds the
        // returned atom in its place. A script with nothing before it, e.g. at the start of a
        // group, gets an empty base.
        if (obj == null) {
            // create _atom around an empty object
            obj = new TexObj();
            obj.parse(this);
            obj = new _atom(obj, sub, sup);
            obj.parse(this);
        } else if (!(obj instanceof _atom)) {
            obj = new _atom(obj, sub, sup);
            obj.parse(this);
        } else {
            // x_1^2 fills both slots of one atom. A script for a slot already taken, e.g. x^2^3 or
            // f'^2, wraps the atom as the base of a new atom.
            _atom atom = (_atom)obj;
            if (sub != null && atom.sub == null) atom.sub = sub;
            else if (sup != null && atom.sup == null) atom.sup = sup;
            else {
                atom = new _atom(atom, sub, sup);
                atom.parse(this);
            }
            obj = atom;
        }
        
        return obj;
    }

    /**
     * Reads one required braced argument as a group that keeps the current style, for objects
     * reading parameters after their command name.
     */
    TexObj parseParam() throws Exception {
        return parseParam(TexContext.NO_STYLE);
    }
    
    /**
     * Whitespace may come before the brace; anything else there fails with "{", and the group runs
     * to the matching }.
     */
    TexObj parseParam(int style) throws Exception {
        skipSpace();
        if (getChar() != '{') throw new Exception("{");
        TexObj obj = parseGroup(style, "}");
        return obj;
    }
    
    /**
     * Reads the raw text of one braced argument without building objects, for names, numbers,
     * colors and variable text.
     */
    String parseBracedString() throws Exception {
        skipSpace();
        if (getChar() != '{') throw new Exception("{");
        StringBuffer sb = new StringBuffer();
        // Counts brace depth so nested pairs stay inside, e.g. { a{b}c } gives a{b}c.
        int level = 1;
        while (true) {
            char c = getChar();
            // Running out of input before the matching brace throws "}".
            if (c == END) throw new Exception("}");
            // A backslash and the character after it are copied together, so \} or \{ never change
            // the depth.
            if (c=='\\') {
                sb.append(c);
                sb.append(getChar());
                continue;
            }
            if (c=='{') level++;
            if (c=='}') level--;
            if (level == 0) break;
            sb.append(c);
        }
        // Whitespace at both ends is trimmed, and an empty argument returns null, which every
        // numeric, color and alignment reader treats as "use the default".
        String s = sb.toString().trim();
        if (s.length() == 0) return null;
        return s;
    }
    
    /**
     * The range check includes both ends, e.g. colspan with range 0 to 256 accepts 0 and 256;
     * empty braces return def without checking it.
     */
    int parseInteger(int min, int def, int max) throws Exception {
        int value = def;
        String s = parseBracedString();
        if (s == null) return def;
        try {
            // Integer.valueOf rejects decimals and inner spaces, so {1.5} fails with "invalid
            // value".
            value = Integer.valueOf(s).intValue();
        } catch (NumberFormatException ex) {
            throw new Exception("invalid value");
        }
        if (value >= min && value <= max) return value;
        throw new Exception("value out of range");
    }
    
    /**
     * Float form of parseInteger with the same default and range handling, e.g. lineskip {2.5}
     * with range 0 to 100 returns 2.5.
     */
    float parseFloat(float min, float def, float max) throws Exception {
        float value = def;
        String s = parseBracedString();
        if (s == null) return def;
        try {
            value = Float.valueOf(s).floatValue();
        } catch (NumberFormatException ex) {
            throw new Exception("invalid value");
        }
        if (!(value < min) && !(value > max)) return value;
        throw new Exception("value out of range");
    }
    
    /**
     * Returns {sign, magnitude}. Empty braces give {1, 0}, {+2} gives {1, 2}, {-1.5} gives {-1,
     * 1.5}, and {12} without a sign gives {0, 12}.
     */
    float[] parseFloatSigned() throws Exception {
        float[] value = new float[2];
        String s = parseBracedString();
        if (s == null) {value[0] = 1; value[1] = 0; return value;}
        if (s.startsWith("+")) {
            value[0] = 1;
            s = s.substring(1);
        } else if (s.startsWith("-")) {
            value[0] = -1;
            s = s.substring(1);
        } else value[0] = 0;
        try {
            value[1] = Float.valueOf(s).floatValue();
        } catch (NumberFormatException ex) {
            throw new Exception("invalid value");
        }
        return value;
    }
    
    /**
     * Returns {unit, value}. Empty braces give {defU, defV}; otherwise the unit is minU unless a
     * suffix em, ex, %, rt or px names one.
     */
    float[] parseDimen(float defU, float defV, float minU, boolean noNeg) throws Exception {
        float[] dim = new float[2];
        dim[0] = defU;
        dim[1] = defV;
        
        String s = parseBracedString();
        if (s == null) return dim;
        
        dim[0] = minU;
        int add = 0;
        // The length checks need at least one character before the suffix, so a bare em is no unit
        // and then fails as a number.
        if (s.length()>2 && s.endsWith("em")) {add=2;dim[0]=TexContext.EM_UNIT;}
        else if (s.length()>2 && s.endsWith("ex")) {add=2;dim[0]=TexContext.EX_UNIT;}
        else if (s.length()>1 && s.endsWith("%")) {add=1;dim[0]=TexContext.PC_UNIT;}
        else if (s.length()>2 && s.endsWith("rt")) {add=2;dim[0]=TexContext.RT_UNIT;}
        else if (s.length()>2 && s.endsWith("px")) {add=2;dim[0]=TexContext.PX_UNIT;}    
        try {
            // The suffix is cut off and the rest trimmed, e.g. {2.5 em} gives EM_UNIT and 2.5, and
            // {3} gives minU and 3. With noNeg, -1px becomes PX_UNIT and 0.
            dim[1] = Float.valueOf(s.substring(0, s.length()-add).trim()).floatValue();
            if (noNeg && dim[1] < 0) dim[1] = 0;
        } catch (NumberFormatException ex) {
            throw new Exception("invalid value");
        }
        return dim;
    }
    
    /**
     * Only the #RRGGBB form is accepted and decoded as hex by Color.decode, e.g. #FF0000 gives
     * red; empty braces return null.
     */
    Color parseColor() throws Exception {
        String s = parseBracedString();
        Color c = null;
        if (s==null) return c;
        // Any other length, or a missing #, is replaced by a string Color.decode cannot parse, so
        // it ends in "invalid color" just as bad hex digits do.
        if (s.length()!=7 || s.charAt(0)!='#')  s = "!";
        try {
            c = Color.decode(s);
        } catch (NumberFormatException ex) {
            throw new Exception ("invalid color");
        }
        return c;
    }
    
    /**
     * Only the first letter counts, so l, left and lx all give left alignment; empty braces give
     * the default.
     */
    int parseAlign() throws Exception {
        String s = parseBracedString();
        if (s == null) return TexContext.ALIGN_DEFAULT;
        if (s.startsWith("l")) return TexContext.ALIGN_LEFT;
        if (s.startsWith("r")) return TexContext.ALIGN_RIGHT;
        if (s.startsWith("c")) return TexContext.ALIGN_CENTER;
        if (s.startsWith("j")) return TexContext.ALIGN_JUSTIFY;
        throw new Exception("invalid value");
    }
    
    /**
     * Same scheme for vertical alignment: t, b and c, and l for baseline.
     */
    int parseVAlign() throws Exception {
        String s = parseBracedString();
        if (s == null) return TexContext.VALIGN_DEFAULT;
        if (s.startsWith("t")) return TexContext.VALIGN_TOP;
        if (s.startsWith("b")) return TexContext.VALIGN_BOTTOM;
        if (s.startsWith("c")) return TexContext.VALIGN_CENTER;
        if (s.startsWith("l")) return TexContext.VALIGN_BASELINE;
        throw new Exception("invalid value");
    }
    
    /**
     * Reads a table's placement, column alignments, options and cells; the array_table tag, 'a' or
     * 't', chooses the defaults.
     */
    void parseArray(_array table) throws Exception {
        String s  = parseBracedString();
        if (s != null) {
            // Placement c, t and b give 0, 1 and -1. rN gives N, with values below 1 set to 0,
            // e.g. r3 gives 3 and r-2 gives 0.
            if ("c".equals(s)) table.pos = 0;
            else if ("t".equals(s)) table.pos = 1;
            else if ("b".equals(s)) table.pos = -1;
            else if (s.startsWith("r")) {
                try {
                    table.pos = Integer.valueOf(s.substring(1)).intValue();
                    if (table.pos < 1) table.pos = 0;
                } catch (NumberFormatException ex) {
                    throw new Exception("invalid value");
                }
            } else throw new Exception("invalid value");
        }

        s = parseBracedString();
        // Without a spec, arrays center every column and tables left-align it.
        if (s == null) s = table.array_table == 'a' ? "c" : "l";
        int nalign = s.length();
        int[] align = new int[nalign];
        int lalign = 0;
        // One letter per column. lalign ends as the last letter's alignment and covers columns
        // past the spec, e.g. lr gives left, right, right, right for four columns.
        for (int i=0; i<nalign; i++) {
            switch (s.charAt(i)) {
                case 'l': align[i] = TexContext.ALIGN_LEFT; break;
                case 'r': align[i] = TexContext.ALIGN_RIGHT; break;
                case 'c': align[i] = TexContext.ALIGN_CENTER; break;
                case 'j': align[i] = TexContext.ALIGN_JUSTIFY; break;
                default: throw new Exception("invalid value");
            }
            lalign = align[i];
        }
        
        // Cells without \valign sit on the baseline in arrays and are centered in tables.
        int valign = table.array_table == 'a' ? TexContext.VALIGN_BASELINE : TexContext.VALIGN_CENTER;
        
        skipSpace();
        // The body must open with a brace, and options may come first in any order and repeat.
        if (getChar() != '{') throw new Exception("{");
        while (true) {
            skipSpace();
            if (chkNext("\\width")) {table.widthDimen = parseDimen(TexContext.PC_UNIT, 100, TexContext.EM_UNIT, true); continue;}
            // \border reads a dimension and then a color, both braced.
            if (chkNext("\\border")) {table.bordDimen = parseDimen(TexContext.RT_UNIT, 1, TexContext.RT_UNIT, true); table.bordColor = parseColor(); continue;}
            if (chkNext("\\hspacing")) {table.xgapDimen = parseDimen(TexContext.EM_UNIT, 1, TexContext.EM_UNIT, true); continue;}
            // \vspacing reads two dimensions in a row.
            if (chkNext("\\vspacing")) {
                table.yintDimen = parseDimen(TexContext.EX_UNIT, 3, TexContext.EX_UNIT, true);
                table.ygapDimen = parseDimen(TexContext.RT_UNIT, 4, TexContext.EX_UNIT, true);
                continue;
            }
            break;
        }
        
        // All cells are parsed in one style that _array picks from the current context.
        int style = _array.cellStyle(context);
        while (true) {
            skipSpace();
            // A closing brace before a cell ends the table, so an empty body, or a \\ right before
            // }, adds no empty cell.
            if (peekChar()=='}') {getChar(); return;}
            // Zero for alignp and alignx means no attribute was given, and colspan and rowspan
            // default to 1.
            int alignp = 0, alignx = 0, colspan = 1, rowspan = 1;
            Color bgcolor = null;
            attribute: while (true) {
                skipSpace();
                if (chkNext("\\align")) {alignp = parseAlign(); continue attribute;}
                if (chkNext("\\valign")) {alignx = parseVAlign(); continue attribute;}
                // parseInteger allows 0 through 256, and an empty argument keeps 1.
                if (chkNext("\\colspan")) {colspan = parseInteger(0, 1, 256); continue attribute;}
                if (chkNext("\\rowspan")) {rowspan = parseInteger(0, 1, 256); continue attribute;}
                if (chkNext("\\bgcolor")) {bgcolor = parseColor(); continue attribute;}
                break;
            }
            // The column default comes from the spec at the table's current column pcol, and past
            // the spec from the last letter.
            if (alignp == 0) alignp = table.pcol >= nalign ? lalign : align[table.pcol];
            if (alignx == 0) alignx = valign;
            // Each cell gets its own frame. Tables set its horizontal alignment, and background
            // and fill take the cell color, possibly null.
            context.push();
            if (table.array_table=='t') context.setAlign(alignp);
            context.setBack(bgcolor);
            context.setFill(bgcolor);
            // The cell body is a group ended by &, \\ or }, with that ending kept as the group's
            // term.
            _group g = (_group)parseGroup(style, "&");
            context.pop();
            
            _arrayCell cell = new _arrayCell(g, alignp, alignx, colspan, rowspan, bgcolor);
            cell.parse(this);
            char term = g.getTerm();
            // '/' tells the table this cell ends its row, and '}' ends the body and the method.
            table.addCell(cell, term=='/');
            if (term=='}') break;
        }
    }
        
   // basic parsing functions
   // ========================
    // skipSpace(): remove spaces and return true if some spaces were removed
    private boolean skipSpace() {
        // Whitespace passes through lineAppend, so skipped newlines still raise the line counter.
        boolean space = false;
        while (spos < s.length()) {
            char c = s.charAt(spos);
            if (!Character.isWhitespace(c)) break;
            space = true;
            lineAppend(c);
            spos++;
        }
        return space;
    }
    
    /**
     * Looks ahead without consuming, and characters past the end read as END.
     */
    private char peekChar() {
        return peekChar(0);
    }
    private char peekChar(int incr) {
        // An offset of 1 serves two-character checks such as '' or a backslash followed by a
        // letter.
        if (spos + incr >= s.length()) return END;
        return s.charAt(spos + incr);
    }
    private char getChar() {
        // At end of input END is returned and spos stays put, so repeated calls have no effect.
        if (spos == s.length()) return END;
        char c = s.charAt(spos++);
        // Every consumed character goes through lineAppend for error reports.
        lineAppend(c);
        return c;
    }

    /**
     * Consumes the exact token c if the input continues with it and otherwise leaves the cursor
     * unchanged. Matching is by prefix only, which is why longer tokens sharing a start, such as
     * $$ before $, are tested first.
     */
    private boolean chkNext(String c) {
        int spos = this.spos;
        if (!s.startsWith(c, spos)) return false;
        this.spos = spos + c.length();
        // The token goes straight into the line buffer; every token passed here is a literal
        // without newlines.
        line.append(c);
        return true;
    }
    
    private void lineAppend(char c) {
        // Carriage returns are dropped so CRLF input counts each line once.
        if (c=='\r') return;
        if (c=='\n') {
            linesCounter++;
            // At most nine previous lines are kept: when nine are stored, the oldest is dropped
            // before the finished line is added.
            if (lines.size() == 9) lines.removeElementAt(0);
            lines.addElement(line);
            line = new StringBuffer();
            return;
        }
        line.append(c);
     }
}
