/*
 * Groups the attributes used while laying out text: style, colors, sizes, weight, slant, alignment
 * and line skip. The default constructor gives display style, the system window-text color, no
 * back or fill color and a line skip of 3. The copy constructor copies each field and shares the
 * Color objects.
 */
package com.cynodor.tex;

import java.awt.Color;
import java.awt.SystemColor;

class TexAttr {
    int style;
    Color fore;
    Color back;
    Color fill;
    float size;
    float relSize;
    boolean bold;
    boolean italic;
    boolean italicHard;
    int align;
    float lineSkip;

    TexAttr() {
        style = TexContext.DISP_STYLE;
        fore = SystemColor.windowText;
        back = null;
        fill = null;
        size = 0;
        relSize = 0;
        bold = italic = italicHard = false;
        align = 0;
        lineSkip = 3;
    }

    TexAttr(TexAttr obj) {
        style = obj.style;
        fore = obj.fore;
        back = obj.back;
        fill = obj.fill;
        size = obj.size;
        relSize = obj.relSize;
        bold = obj.bold;
        italic = obj.italic;
        italicHard = obj.italicHard;
        align = obj.align;
        lineSkip = obj.lineSkip;
    }
}
