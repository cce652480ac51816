/*
 * Carries one notification: the sender panel, an id from the constants, a name with an optional
 * subname, and a rectangle. QTY is internal and marks no event; the second constructor builds a
 * USER event from a name alone.
 */
package com.cynodor.tex;

import java.awt.Rectangle;

public class TexEvent {
    static final public int MOVED = 0;
    static final public int CLICKED = 1;
    static final public int DRAGGED = 2;
    static final public int ENTERED = 3;
    static final public int EXITED = 4;
    static final public int LOADED = 5;
    static final public int PARSED = 6;
    static final public int DRAWN = 7;
    static final public int SCROLL = 8;
    static final public int USER = 9;
    static final int QTY = 10; // internal

    public TexPanel sender;
    public int id;
    public String name;
    public String subname;
    public Rectangle rect;

    public TexEvent(TexPanel sender, int id, String name, String subname, Rectangle rect) {
        this.sender = sender;
        this.id = id;
        this.name = name;
        this.subname = subname;
        // getBounds copies the rectangle, so later changes to the caller's Rectangle stay out of
        // the event.
        this.rect = (rect==null)?null:rect.getBounds();
    }

    public TexEvent(String htmlName) {
        sender = null;
        id = USER;
        name = htmlName;
        subname = null;
        rect = null;
    }
}
