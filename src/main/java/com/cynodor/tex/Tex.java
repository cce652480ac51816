/*
 * Runs the layout passes of a text tree and turns mouse state into TexEvents. set hands the text
 * to the parser, and size runs a parse pass and a size pass, returning the root's width and
 * height. draw runs an invalidate pass and a draw pass into a reused offscreen image, then
 * compares this frame's event target with the previous frame's to send events. TexContext carries
 * the state all passes share, and size must run before draw because only size assigns root.
 */
package com.cynodor.tex;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

class Tex {
    private TexContext context;
    private TexParser parser;
    private TexObj root;
    /**
     * Kept between draws; replaced only when missing or smaller than the window, and dropped when
     * the background color changes.
     */
    private Image image;
    private Graphics offscreenGraphics;

    Image getImage() {
        return image;
    }

    Tex(TexPanel component, TexEventListener el, TexVarMonitor vm) {
        context = new TexContext(component, el, vm);
        parser = new TexParser(context);
    }

    void set(String basepath, String text) {
        context.basepath = basepath;

        parser.setForce(text);
    }

    void invalidate() {
        context.invalidateFlag = true;
        context.invalidateCounter++;
    }

    Dimension size(float baseFontSize, int viewWidth) {
        // The pending flag is read and cleared here, so one invalidate affects one size pass; a
        // true result from setBaseFontSize or setViewWidth also forces it.
        boolean invalidateFlag = context.invalidateFlag;
        context.invalidateFlag = false;

        // initialize variables
        if (context.setBaseFontSize(baseFontSize))
            invalidateFlag = true;
        if (context.setViewWidth(viewWidth))
            invalidateFlag = true;

        // parse
        context.pass = TexContext.PASS_PARSE;
        context.reset();
        root = parser.parse();

        // repaint background
        if (!context.component.getBackground().equals(context.background)) {
            context.component.setBackground(context.background);
            image = null;
        }

        // calculate size
        context.pass = TexContext.PASS_SIZE;
        context.reset();
        root.size(invalidateFlag);

        return new Dimension(root.w, root.h+root.d);
    }

    void drawImage(Graphics graphics) {
        if (image!=null && !context.debug)
            graphics.drawImage(image, 0, 0, context.component);
    }

    void draw(Graphics graphics, int x, int y, boolean scrolling) {
        // initialize
        Dimension size = context.component.getSize();
        // clipW and clipH keep the raw size, while winW and winH are raised to at least 1 for the
        // clip and the image.
        int winW = context.clipW = size.width;
        int winH = context.clipH = size.height;
        // use at least (1,1) for the window size
        if (winW<=0)
            winW = 1;
        if (winH<=0)
            winH = 1;
        graphics.setClip(0, 0, winW, winH);

        // determine whether to redraw
        boolean redraw = false;
        if (scrolling && context.debug)
            redraw = true;
        // A larger image is reused when the window shrinks; growing past it frees the old image
        // and graphics and forces a full redraw.
        if (image==null || winW>image.getWidth(null) || winH>image.getHeight(null)) {
            if (image!=null)
                image.flush();
            if (offscreenGraphics!=null)
                offscreenGraphics.dispose();
            image = context.component.createImage(winW, winH);
            offscreenGraphics = image.getGraphics();
            redraw = true;
        }
        if (context.setOrigin(x, y+root.h))
            redraw = true;
        if (!root.drawValid)
            redraw = true;

        // The previous frame's target and press state are saved for the comparisons below;
        // clearing the fields means any values present after root.draw come from this frame.
        String oldEventName = context.eventName;
        Rectangle oldEventRect = context.eventRect;
        boolean oldPressed = context.mousePressed;
        context.eventName = null;
        context.eventRect = null;
        context.draggingMarker = null;
        context.snapMouse();

        // invalidate drawing state
        context.pass = TexContext.PASS_DRAW_INVALIDATE;
        context.reset();
        root.drawInvalidate();

        // draw
        Graphics g = (context.debug)?graphics:offscreenGraphics;
        context.pass = TexContext.PASS_DRAW;
        context.reset();
        context.setGraphics(graphics, g, image);
        if (redraw) {
            g.setColor(context.getFill());
            g.fillRect(0, 0, winW, winH);
        }
        root.draw(redraw);
        if (redraw && !context.debug)
            graphics.drawImage(image, 0, 0, context.component);

        if (context.draggingMarker!=null) {
            context.draggingMarker.x = context.draggingMarker.draggingX; // mouse dropped
            context.draggingMarker.y = context.draggingMarker.draggingY;
            context.component.repaint();
        }

        // process events
        int event = TexEvent.QTY;
        if (context.mouseMoved)
            event = TexEvent.MOVED;
        if (context.mouseDragged)
            event = TexEvent.DRAGGED;
        if (context.vm.getBoolean(context.eventName+".draggable")) {
            if (context.mouseClicked)
                event = TexEvent.CLICKED;
        }
        else {
            // For non-draggable targets, a click is a press seen last frame and released this
            // frame over the same name, or over no name both times.
            if (oldPressed && !context.mousePressed) {
                if ((oldEventName==null && context.eventName==null) ||
                    (oldEventName!=null && oldEventName.equals(context.eventName)))
                    event = TexEvent.CLICKED;
            }
        }
        if (event!=TexEvent.QTY)
            sendEvent(event, context.eventName, context.eventRect);

        // EXITED for the old target is sent before ENTERED for the new one, each only when the
        // names differ; moving from 'a' to 'b' sends EXITED a with the old rectangle, then ENTERED
        // b.
        processEnterExit(TexEvent.EXITED, oldEventName, context.eventName, oldEventRect);
        processEnterExit(TexEvent.ENTERED, context.eventName, oldEventName, context.eventRect);
    }

    private void processEnterExit(int event, String name1, String name2, Rectangle rect1) {
        if (name1!=null && (name2==null || !name1.equals(name2)))
            sendEvent(event, name1, rect1);
    }

    /**
     * Variant cycling runs before the listener is told, and 'group+item' is split at its first '+'
     * into name 'group' and subname 'item'.
     */
    private void sendEvent(int id, String name, Rectangle rect) {
        processVariant(id, name);

        String objName = null;
        if (name!=null) {
            int plus = name.indexOf("+");
            if (plus!=-1) {
                objName = name.substring(plus+1).trim(); // item or group member
                name = name.substring(0, plus).trim(); // group
            }
        }

        if (context.el!=null)
            context.el.texEvent(new TexEvent(context.component, id, name, objName, rect));
    }

    private void processVariant(int id, String name) {
        if (id==TexEvent.CLICKED && name!=null) {
            // Only names with a positive '.<VARIANT>' count cycle; with 3 variants the value goes
            // 0, 1, 2, 0.
            int variants = context.vm.getInteger(name + ".<VARIANT>");
            if (variants<=0) return;
            int value = context.vm.getInteger(name);
            value = (value+1)%variants;
            context.vm.setInteger(name, value);
        }
    }

    void processEvent(AWTEvent e) {
        context.processEvent(e);
    }

    Point getMousePosition() {
        return context.getMousePosition();
    }
}
