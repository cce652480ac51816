package com.cynodor.tex;

import java.awt.Color;
import java.awt.Rectangle;

// object embodying atomary part of internal representation of TeX text
class TexObj {

// associated context
protected TexContext context;

// associated text attributes
TexAttr attr;

// nucleus for inheritance
protected TexObj nuc;

// frame for this object within container object
protected int x; // left x-coordinate relative to area x-coordinate origin
protected int y; // baseline y-coordinate relative to area y-coordinate origin
protected int h; // size above baseline
protected int d; // size below baseline
protected int w; // width

// true if layout size valid
protected boolean sizeValid;

// true if drawing made in context attributed by the attr field
protected boolean drawValid;

// true if image(s) in this node were invalidated
protected boolean imageValid;

// if true and child was redrawn, this node is redrawn too
protected boolean redrawIfChildChanged;

// mark for initial layout call
private boolean justCreated = true;

/**
 * Frame in the object's own coordinates: the origin is on the baseline, so the top is at -h and
 * the height is h + d. For example, h=10, d=3, w=20 gives (0, -10, 20, 13).
 */
Rectangle getRect() {

    return new Rectangle(0, -h, w, h + d);
}

/**
 * Null means the single rectangle from getRect covers the object; draw relies on this to choose
 * between rs and r.
 */
Rectangle[] getRects() {

    return null;
}

/**
 * Context and attributes are captured before _parse so subclass parsing already sees them.
 */
void parse(TexParser tp) throws Exception {

    context = tp.context;
    attr = context.get();
    _parse(tp);
}

TexObj child(int i) {

    // Every traversal starts at index 0, so the per-pass invalidation hook runs once per node per
    // traversal. Callers loop until the first null child.
    if (i == 0) {
        if (context.pass == TexContext.PASS_SIZE) {
            _sizeInvalidate();
        } else if (context.pass == TexContext.PASS_DRAW_INVALIDATE) {
            _drawInvalidate();
        }
    }

    return _child(i);
}

/**
 * Returns true if the reported size changed. Kids are sized first so that _size can use their
 * sizes.
 */
boolean size(boolean reset) {

    // remember current width
    int xwi = context.getWidth();

    // size kids, find if one has size change
    TexObj kid;
    boolean szi = false;
    for (int i = 0; ; i++) {
        if ((kid = child(i)) == null) {
            break;
        }
        if (kid.size(reset)) {
            szi = true;
        }
    }

    // restore remembered width
    context.setWidth(xwi);

    // size up to date?
    if (reset || szi || !sizeValid) {

        // clear reported size
        if (reset) {
            // After a reset, any nonzero computed size counts as a change.
            w = 0;
            h = 0;
            d = 0;
        }

        // remember previously reported size
        int w0 = w;
        int h0 = h;
        int d0 = d;

        // reset context attributes
        context.set(attr);

        // compute size, revalidate
        _size();
        sizeValid = true;

        // detect size change to report it
        boolean szo = justCreated || (w != w0) || (h != h0) || (d != d0);
        // Overlap nodes pass a child's size change upward even when their own frame is unchanged.
        if (this instanceof _overlap) {
            if (szi) {
                szo = true;
            }
        }
        justCreated = false;

        // if child changed, redraw object
        if (szi || szo) {
            // A changed size or child leaves the drawing stale, so the next draw repaints this
            // node.
            drawValid = false;
        }

        // return result
        return szo;

    } else {

        // size up to date, size not changed
        return false;
    }
}

/**
 * Returns true if this node or a descendant needs redrawing. Nodes outside the clip area return
 * false without visiting their kids.
 */
boolean drawInvalidate() {

    // check clip rectangle
    Rectangle rect = getRect();
    rect.translate(context.xo + x, context.yo + y);
    // The rectangle is in clip coordinates here; it must overlap [0, clipW) x [0, clipH).
    if (rect.x + rect.width > 0) {
        if (rect.x < context.clipW) {
            if (rect.y + rect.height > 0) {
                if (rect.y < context.clipH) {

                    // compute new origin
                    context.xo += x;
                    context.yo += y;

                    // invalidate kids if any,
                    // and check if they invalidated themselves
                    TexObj kid;
                    boolean chi = false;
                    for (int i = 0; ; i++) {
                        if ((kid = child(i)) == null) {
                            break;
                        }
                        if (kid.drawInvalidate()) {
                            chi = true;
                        }
                    }

                    // if child invalidated self, redraw this node
                    if (chi) {
                        // Without redrawIfChildChanged, a child's invalidation is still reported
                        // upward but this node keeps its valid drawing.
                        if (redrawIfChildChanged) {
                            drawValid = false;
                        }
                    }

                    // restore origin
                    context.xo -= x;
                    context.yo -= y;

                    // if kids revalidated self or this node revalidated self,
                    // draw is invalid
                    if (chi || !drawValid) {

                        // draw invalid
                        return true;

                    } else {

                        // draw valid
                        return false;
                    }

                } else {

                    // out of bottom of clip rectangle
                    return false;
                }

            } else {

                // out of top of clip rectangle
                return false;
            }

        } else {

            // out of right of clip rectangle
            return false;
        }

    } else {

        // out of left of clip rectangle
        return false;
    }
}

/**
 * Draws this node and its kids. When erased is true, an ancestor has already filled the
 * background.
 */
void draw(boolean erased) {

    // check clip rectangle
    Rectangle rect = getRect();
    rect.translate(context.xo + x, context.yo + y);
    if (rect.x + rect.width > 0) {
        if (rect.x < context.clipW) {
            if (rect.y + rect.height > 0) {
                if (rect.y < context.clipH) {

                    // compute new origin
                    context.xo += x;
                    context.yo += y;

                    // get rectangle(s) in new coordinates
                    Rectangle[] rs = getRects();
                    // Exactly one of rs and r is non-null from here on.
                    Rectangle r = (rs != null ? null : getRect());

                    // flag invalid draw
                    boolean draw = (erased || !drawValid);

                    // declare that image not filled yet
                    boolean fill = false;

                    // need to draw something?
                    if (draw) {

                        // reset context attributes
                        context.set(attr);

                        // fill rectangle(s) with background if not erased yet
                        if (!erased) {
                            // The background is filled only if no ancestor filled it. Erased is
                            // then passed down as true, so kids do not fill again.
                            if (r == null) {
                                for (int k = 0; k < rs.length; k++) {
                                    context.fillRect(rs[k]);
                                }
                            } else {
                                context.fillRect(r);
                            }
                            if (context.debug) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                }
                            }
                            // Only the node that filled the background pushes its rectangles to
                            // the screen, after its kids are drawn.
                            fill = true; // needed for image updating
                            erased = true; // pass down
                        }

                        // perform draw part 1 of this node
                        _draw1();
                    }

                    // draw kids, pass along `erase' flag
                    TexObj kid;
                    for (int i = 0; ; i++) {
                        if ((kid = child(i)) == null) {
                            break;
                        }
                        kid.draw(erased);
                    }

                    // need to draw something?
                    if (draw) {

                        // reset context attributes
                        context.set(attr);

                        // perform draw part 2 of this node
                        _draw2();

                        // if requested, to debug group position,
                        // draw node's rectangle and group axis and origin
                        if (context.debug) {
                            context.push();
                            context.setFore(Color.lightGray);
                            if (r == null) {
                                for (int k = 0; k < rs.length; k++) {
                                    context.drawRect(rs[k]);
                                }
                            } else {
                                context.drawRect(r);
                            }
                            if (!(this instanceof _group)) {
                                context.setFore(Color.pink);
                                context.horLine(0, -context.axisC, w, 1);
                            }
                            context.setFore(Color.orange);
                            context.horLine(0, 0, w, 1);
                            context.pop();
                        }
                    }

                    // if image was filled, update rectangle(s) on screen
                    if (fill) {
                        if (r == null) {
                            for (int k = 0; k < rs.length; k++) {
                                context.updateScreen(rs[k]);
                            }
                        } else {
                            context.updateScreen(r);
                        }
                    }

                    // mark drawn
                    drawValid = true;

                    // restore origin
                    context.xo -= x;
                    context.yo -= y;

                } else {

                    // out of bottom of clip rectangle, nothing to display
                    drawValid = true;
                }

            } else {

                // out of top of clip rectangle, nothing to display
                drawValid = true;
            }

        } else {

            // out of right of clip rectangle, nothing to display
            drawValid = true;
        }

    } else {

        // out of left of clip rectangle, nothing to display
        drawValid = true;
    }
}

void _parse(TexParser tp) throws Exception {

}

void _size() {

}

void _draw1() {

}

void _draw2() {

}

void _sizeInvalidate() {

}

void _drawInvalidate() {

}

TexObj _child(int i) {

    return null;
}

// check if images invalidate nodes
protected static void imageInvalidate(TexObj node, String image,
        boolean toSze) {

    // check if already invalidated
    if (node.imageValid) {
        return;
    }

    // check image state
    if (TexImage.check(node.context, image)) {

        // invalidate draw and size if requested
        if (toSze) {
            node.sizeValid = false;
        }
        node.drawValid = false;

        // mark to avoid double invalidation
        node.imageValid = true;
    }
}

/**
 * Invalidates only if every image passes the check. An empty array invalidates unconditionally.
 */
protected static void imageInvalidate(TexObj node, String[] images,
        boolean toSze) {

    // check if already invalidated
    if (node.imageValid) {
        return;
    }

    // loop through images
    for (int i = 0; i < images.length; i++) {

        // every image has to pass the check
        if (!TexImage.check(node.context, images[i])) {
            return;
        }
    }

    // invalidate draw and size if requested
    if (toSze) {
        node.sizeValid = false;
    }
    node.drawValid = false;

    // mark to avoid double invalidation
    node.imageValid = true;
}

// rule methods
//

boolean isLimits() {

    // Rule queries follow the nuc chain; the last object without a nucleus answers.
    if (nuc == null) {
        return _isLimits();
    } else {
        return nuc.isLimits();
    }
}

boolean isBin() {

    if (nuc == null) {
        return _isBin();
    } else {
        return nuc.isBin();
    }
}

boolean isOpen() {

    if (nuc == null) {
        return _isOpen();
    } else {
        return nuc.isOpen();
    }
}

boolean isClose() {

    if (nuc == null) {
        return _isClose();
    } else {
        return nuc.isClose();
    }
}

boolean isPunct() {

    if (nuc == null) {
        return _isPunct();
    } else {
        return nuc.isPunct();
    }
}

int shift() {

    if (nuc == null) {
        return _shift();
    } else {
        return nuc.shift();
    }
}

int lGap() {

    if (nuc == null) {
        return _lGap();
    } else {
        return nuc.lGap();
    }
}

int rGap() {

    if (nuc == null) {
        return _rGap();
    } else {
        return nuc.rGap();
    }
}

void setUnar(boolean flag) {

    if (nuc == null) {
        _setUnar(flag);
    } else {
        nuc.setUnar(flag);
    }
}

// methods to override
//

boolean _isLimits() {

    return false;
}

boolean _isBin() {

    return false;
}

boolean _isOpen() {

    return false;
}

boolean _isClose() {

    return false;
}

boolean _isPunct() {

    return false;
}

int _shift() {

    return 0;
}

int _lGap() {

    // By default, both gaps are the context's minimum gap.
    return context.mingap;
}

int _rGap() {

    return context.mingap;
}

void _setUnar(boolean flag) {

}

}
