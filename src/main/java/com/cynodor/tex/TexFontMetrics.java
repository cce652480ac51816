/*
 * Measures text in the font TexPanel.getFontName gives for 'TimesRoman'. get returns one cached
 * instance per size, bold and italic. Each instance is built by create, which renders sample
 * strings into a scratch image and scans the pixels for Xh, xh and yd. If any scan is more than 2
 * pixels off, create replaces all three with formula defaults. strSize combines these heights with
 * the upright or italic character sets to give a string's width, vertical extent, overhangs and
 * kerning.
 */
package com.cynodor.tex;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.PixelGrabber;

class TexFontMetrics {
    /**
     * Keys look like '14/10' for size 14, bold and not italic; the key omits the context, so a
     * cached instance keeps the context that created it, and strSize reads that context's style.
     */
    private static TexCache cache = new TexCache(100);

    private FontMetrics fontMetrics;

    TexContext context;
    Font font;
    int size;
    boolean bold;
    boolean italic;

    float Mw; // average character width
    int Xh; // height of digits
    int xh; // x-height
    int yd; // depth of descenders below the baseline

    //----------------
    // kerning constants
    private static final String uprightAscendingChars =
        "bdfhijkltABCDEFGHIJKLMNOPQRSTUVWXYZ'()!?\"%${}[]/@#^&*\\`+<>|";
    private static final String uprightDescendingChars = "gjpqyQ,();{}[]@_|";
    private static final String uprightXHeightChars = " acemnorsuvwxz.-:=~";
    private static final String uprightLeftOverhangChars = "j";
    private static final String uprightLeftOverhangExtra = "";
    private static final String uprightRightOverhangChars = "f";
    private static final String uprightRightOverhangExtra = "";
    private static final String uprightKernFirstChars = "bfjorDFJOTU";
    private static final String uprightKernSecondChars = "yvwPVWY";

    /**
     * The italic sets differ from the upright ones by counting 'f' as descending and by using
     * wider overhang and kern sets.
     */
    private static final String italicAscendingChars =
        "bdfhijkltABCDEFGHIJKLMNOPQRSTUVWXYZ'()!?\"%${}[]/@#^&*\\`+<>|";
    private static final String italicDescendingChars = "fgjpqyQ,();{}[]@_|";
    private static final String italicXHeightChars = " acemnorsuvwxz.-:=~";
    private static final String italicLeftOverhangChars = "gpxyJ";
    private static final String italicLeftOverhangExtra = "fj";
    private static final String italicRightOverhangChars = "FHIJMNTVWXYZ";
    private static final String italicRightOverhangExtra = "f";
    private static final String italicKernFirstChars = "befgjopqrvwyBCDEFJGOQUSTY";
    private static final String italicKernSecondChars = "PVW";
    //----------------

    static synchronized TexFontMetrics get(TexContext context, int size, boolean bold, boolean italic) {
        // return existing instance if it exists
        String key = size + "/" + (bold?'1':'0') + (italic?'1':'0');
        TexFontMetrics fm = (TexFontMetrics)cache.get(key);
        if (fm!=null)
            return fm;

        // create new instance
        fm = create(context, size, bold, italic);
        cache.put(key, fm);
        return fm;
    }

    private TexFontMetrics() {
    }

    /**
     * Returns {width, ascent, descent, left overhang, right overhang, right overhang plus kern} in
     * pixels; an empty string gives all zeros.
     */
    int[] strSize(String s) {
        String ascendingChars = uprightAscendingChars;
        String descendingChars = uprightDescendingChars;
        String xHeightChars = uprightXHeightChars;
        String leftOverhangChars = uprightLeftOverhangChars;
        String rightOverhangChars = uprightRightOverhangChars;
        String kernFirstChars = uprightKernFirstChars;
        String leftOverhangExtra = uprightLeftOverhangExtra;
        String rightOverhangExtra = uprightRightOverhangExtra;
        String kernSecondChars = uprightKernSecondChars;
        if (italic) {
            ascendingChars = italicAscendingChars;
            descendingChars = italicDescendingChars;
            xHeightChars = italicXHeightChars;
            leftOverhangChars = italicLeftOverhangChars;
            rightOverhangChars = italicRightOverhangChars;
            kernFirstChars = italicKernFirstChars;
            leftOverhangExtra = italicLeftOverhangExtra;
            rightOverhangExtra = italicRightOverhangExtra;
            kernSecondChars = italicKernSecondChars;
        }

        int[] ret = new int[6];
        int len = s.length();

        if (len==0)
            return ret;

        // get y bounds
        for (int i=0; i<len; i++) {
            // Digits and ascending characters reach Xh, descending ones reach yd, and x-height
            // ones stay at xh with no descent; a character in no set gives the string full Xh and
            // yd at once. The loop stops once both maxima are reached, so 'by' stops at 'y', while
            // 'ace' ends with xh and 0.
            char c = s.charAt(i);
            int ascent = xh;
            int descent = 0;
            boolean yFound = false;
            if (Character.isDigit(c)) {
                ascent = Xh;
                yFound = true;
            }
            if (ascendingChars.indexOf(c)!=-1) {
                ascent = Xh;
                yFound = true;
            }
            if (descendingChars.indexOf(c)!=-1) {
                descent = yd;
                yFound = true;
            }
            if (xHeightChars.indexOf(c)!=-1)
                yFound = true;

            if (!yFound) {
                ret[1] = Xh;
                ret[2] = yd;
                break;
            }

            if (ascent>ret[1])
                ret[1] = ascent;
            if (descent>ret[2])
                ret[2] = descent;

            if (ret[1]==Xh && ret[2]==yd)
                break;
        }

        // Paragraph style keeps the plain font width and leaves the overhang and kern fields at
        // zero.
        if (context.getStyle()==TexContext.PARAGRAPH_STYLE) {
            ret[0] = fontMetrics.stringWidth(s);
            return ret;
        }

        // Example, upright 'of' with xh 12: 'o' adds no left overhang, and 'f' adds 12/5 = 2 on
        // the right. Because 'f' is in the kern-first set, ret[5] becomes 2 + 2 = 4, and the width
        // is the font width plus 2.
        if (leftOverhangChars.indexOf(s.charAt(0))!=-1)
            ret[3] = xh/6;
        else if (leftOverhangExtra.indexOf(s.charAt(0))!=-1)
            ret[3] = xh/3;

        if (rightOverhangChars.indexOf(s.charAt(len-1))!=-1)
            ret[4] = xh/5;
        else if (rightOverhangExtra.indexOf(s.charAt(len-1))!=-1)
            ret[4] = xh/3;

        if (kernFirstChars.indexOf(s.charAt(len-1))!=-1)
            ret[5] = xh/5;
        else if (kernSecondChars.indexOf(s.charAt(len-1))!=-1)
            ret[5] = xh/3;
        ret[5] += ret[4];

        // get width
        ret[0] = fontMetrics.stringWidth(s) + ret[3] + ret[4];
        return ret;
    }

    //----------------

    private static TexFontMetrics create(TexContext context, int size, boolean bold, boolean italic) {
        TexFontMetrics tfm = new TexFontMetrics();
        tfm.context = context;
        tfm.size = size;
        tfm.bold = bold;
        tfm.italic = italic;
        int style = 0;
        if (bold)
            style |= Font.BOLD;
        if (italic)
            style |= Font.ITALIC;
        tfm.font = new Font(TexPanel.getFontName("TimesRoman"), style, size);
        tfm.fontMetrics = context.component.getToolkit().getFontMetrics(tfm.font);

        String abc = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        tfm.Mw = 0.023f*tfm.fontMetrics.stringWidth(abc);

        // scratch image wide enough for three characters
        int w, ascent, descent;
        String mmm = "MMM";
        w = tfm.fontMetrics.stringWidth(mmm);
        ascent = tfm.fontMetrics.getAscent();
        descent = tfm.fontMetrics.getDescent();
        // The scratch image is as wide as 'MMM' and as tall as ascent plus descent, and every scan
        // below uses those bounds.
        Image img = context.component.createImage(w, ascent+descent);
        Graphics g = img.getGraphics();
        g.setFont(tfm.font);

        try {
            // xh is the ink height of 'mxn', Xh is that of '000', and yd is the ink height of
            // 'qpy' minus xh.
            tfm.xh = scanCharHeight("mxn", g, img, w, ascent, descent);
            tfm.Xh = scanCharHeight("000", g, img, w, ascent, descent);
            tfm.yd = scanCharHeight("qpy", g, img, w, ascent, descent)-tfm.xh;
        } catch (Exception e) {
            System.out.println(e.toString());
            tfm.xh = 0;
            tfm.Xh = 0;
            tfm.yd = 0;
        }

        // fall back to formula-derived default values when the scanned metrics deviate too much
        int defaultCapHeight = (int)(0.000602003589659894*size*size+0.629707972142708*size+0.57156195666395+0.5);
        int defaultXHeight = (int)(0.000507465580198208*size*size+0.407087656323825*size+0.761232163791332+0.5);
        int defaultDescentHeight = (int)(-0.000278790024181297*size*size+0.227401600492753*size-0.141233759822813+0.5);
        if (Math.abs(tfm.Xh-defaultCapHeight)>2 ||
            Math.abs(tfm.xh-defaultXHeight)>2 ||
            Math.abs(tfm.yd-defaultDescentHeight)>2) {
            System.out.println("TexFontMetrics problem " + size + "-" + style);
            tfm.Xh = defaultCapHeight;
            tfm.xh = defaultXHeight;
            tfm.yd = defaultDescentHeight;
        }

        g.dispose();
        img.flush();
        return tfm;
    }

    /**
     * Returns the ink height in pixels of abc drawn with its baseline at row ascent.
     */
    private static int scanCharHeight(String abc, Graphics g, Image img, int w, int ascent, int descent) throws Exception {
        // draw
        g.setColor(Color.white);
        g.fillRect(0, 0, w+1, ascent+descent+1);
        g.setColor(Color.black);
        g.drawString(abc, 0, ascent);
        int h = ascent+descent;
        int[] pix = new int[w*h];

        // get pixels
        PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pix, 0, w);
        img.getSource().addConsumer(pg);
        pg.grabPixels();

        // analyze pixels row-by-row
        int y = 0;
        // The top-right pixel is taken as the background, so the sample string must leave that
        // corner blank.
        int bkg = pix[w-1]; // background color taken from the top right pixel

        // find first row
        for (int i=0; i<w*h; i++) {
            // The first non-background pixel in row order sets y, the top row of the ink.
            if (pix[i]!=bkg) {
                y = i/w;
                break;
            }
        }

        // look for entire row of background color from top down
        for (int y2=y+1; y2<h; y2++) {
            // The first entirely blank row y2 below y ends the ink, so y2 - y is its height; ink
            // on rows 3 to 10 gives 11 - 3 = 8. Ink that reaches the bottom gives h - y, and a
            // blank image leaves y at 0 with row 1 blank, giving 1.
            int i = y2*w;
            for (int x=0; x<=w; x++) {
                if (x==w)
                    return y2-y;
                if (pix[i++]!=bkg)
                    break;
            }
        }

        // full row not found
        return h-y;
    }
}
