/*
 * Holds the data of one graph marker: its world position and optional relative offsets, the font,
 * colours and gap, its content as text, image or tex, link and status strings, and flags for
 * hiding, selecting and dragging.
 */
package com.cynodor.tex.graphXY;

import java.awt.Color;
import java.awt.Rectangle;

public class Marker {

    public String name;
    public boolean dynamic, disabled, hidden, draggable, selectable, selected;
    public double x, y;
    /**
     * NaN marks the relative offsets as unset.
     */
    public double xRel = Double.NaN, yRel = Double.NaN;
    public boolean orto;
    public int gap = 5;
    public String fontName;
    public boolean fontBold = true, fontItalic = false;
    public int fontSize;
    public Color foreColor, bordColor, backColor;

    public String t;
    public String image;
    public String tex;
    public Object texobj;

    public int dotR;
    public Color dotColor;

    public String href, radio, status;

    /**
     * Shared by every instance and only advanced by the no-argument constructor.
     */
    static private int serial = 0;

    public Rectangle rect;
    public boolean active, pressed, draggingDelayed;
    public double draggingX, draggingY;
    public int dynaX, dynaY;
	/**
	 *  Konstruktor
	 */
	public Marker() {
        // Unnamed markers get the names Marker1, Marker2 and so on, in creation order.
        name = new StringBuffer("Marker").append(++serial).toString();
    }

	/**
	 * A supplied name does not use the serial counter.
	 */
	public Marker(String name) {
        this.name = name;
    }


}
