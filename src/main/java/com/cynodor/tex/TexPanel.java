package com.cynodor.tex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * AWT Panel for displaying TeX formulas and styled plain text.
 */
public class TexPanel extends Panel implements
        AdjustmentListener, // for scrolling
        TexLoaderListener { // for loading jobs

// reference to program notified about TeX-related events
private TexEventListener el;

// object keeping track of user variables
private TexVarMonitor vm;

// internal representation
private Tex tex;

// base path for this document
private String basepath;

// path and tag of loaded document not yet reported
// (loadpath is null if nothing was loaded since previous paint)
private String loadpath, loadtag;

// identifier of pending loading job
private String loading;

// flag for drawing document (otherwise it is only laid out)
private boolean revealFlag = true;

// scrollability flags
private boolean hScroll;
private boolean vScroll;

// scrollbars
private Scrollbar hs, vs;

// scrollbar cross-dimensions
private int hsh = 15, vsw = 15;

// origin of internal representation coordinates
// in relation to panel origin (not greater than 0)
private Point org = new Point();

// new values for scrollbar positions
// (if set at paint, scrolling will be triggered)
private float[] newScrollPos;

// positions of scrollbar handles
private float xScroll, yScroll;

// cached preferred size
private Dimension prefSize = new Dimension(1, 1);

// previous displayed internal document and panel geometry
private Dimension pdt, pdp;

// boolean flags for panel removing
private boolean removing, removed;

// tag of drawn event to send after next draw
private String drawnEvent;

// lock guarding drawnEvent
private Object drawnMutex = new Object();

// time of last forcePaint call
private long forcePaintTime;

// period after forcePaint call within which update performs full paint
private static final long FP_PERIOD = 300;

// operating system type
protected static boolean WIN =
        (System.getProperty("os.name").toLowerCase().indexOf("windows")
                != -1);

// Java program version: 1.2.2 => 10202, 1.3 => 10300
private static int javaVersion = -1;

// flag for Java VM from Sun
private static boolean isJavaVendorSun =
        (System.getProperty("java.vendor").indexOf("Sun") != -1);

/**
 * Clears caches of loaded documents, classes and images.
 */
public static void clearCaches() {

    // Clears loaded document, class file and image caches for all panels.
    TexLoader.clearCache(); // HTML
    TexClassLoader.clearCache(); // class files
    TexImage.clearCache(); // images
}

/**
 * Returns horizontal scrollbar height in pixels.
 * Default value is 15 pixels.
 *
 * @return horizontal scrollbar height.
 */
public int getHScrollHeight() {

    return hsh;
}

/**
 * Returns vertical scrollbar width in pixels.
 * Default value is 15 pixels.
 *
 * @return vertical scrollbar width.
 */
public int getVScrollWidth() {

    return vsw;
}

/**
 * Sets horizontal scrollbar height in pixels.
 * Argument of zero or negative value disables horizontal scrolling.
 *
 * @param hsh horizontal scrollbar height.
 */
public void setHScrollHeight(int hsh) {

    this.hsh = hsh;
    // Zero or negative disables horizontal scrolling. The value is still stored and used in
    // geometry.
    hScroll = (hsh > 0);
}

/**
 * Sets vertical scrollbar width in pixels.
 * Argument of zero or negative value disables vertical scrolling.
 *
 * @param vsw vertical scrollbar width.
 */
public void setVScrollWidth(int vsw) {

    this.vsw = vsw;
    vScroll = (vsw > 0);
}

/**
 * Checks if horizontal scrollbar is shown.
 *
 * @return true if horizontal scrollbar is shown.
 */
public boolean isHScrollVisible() {

    // The scrollbars are created in the constructor, so hs and vs are never null.
    return hs.isVisible();
}

/**
 * Checks if vertical scrollbar is shown.
 *
 * @return true if vertical scrollbar is shown.
 */
public boolean isVScrollVisible() {

    return vs.isVisible();
}

/**
 * Creates new panel with both horizontal and vertical scrolling.
 *
 * @param el event listener.
 * @param vm variable monitor.
 */
public TexPanel(TexEventListener el, TexVarMonitor vm) {

    this(el, vm, true, true);
}

/**
 * Creates new panel with user-defined scrolling.
 *
 * @param el       event listener.
 * @param vm       variable monitor.
 * @param hScroll  horizontal scrolling flag.
 * @param vScroll  vertical scrolling flag.
 */
public TexPanel(TexEventListener el, TexVarMonitor vm,
        boolean hScroll, boolean vScroll) {

    // notify listening program about TeX-related events
    this.el = el;

    // object keeping track of user variables
    this.vm = vm;

    // scrollability flags
    this.hScroll = hScroll;
    this.vScroll = vScroll;

    // disable layout
    setLayout(null);

    // horizontal scrollbar
    hs = new Scrollbar(Scrollbar.HORIZONTAL);

    // vertical scrollbar
    vs = new Scrollbar(Scrollbar.VERTICAL);

    // hide scrollbars on startup
    hs.setVisible(false);
    vs.setVisible(false);

    // put scrollbars in their container
    add(hs);
    add(vs);

    // notify about changes of scrollbar positions
    hs.addAdjustmentListener(this);
    vs.addAdjustmentListener(this);

    // object supplying string-based display
    tex = new Tex(this, el, vm);

    // enable required events for this panel
    this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    this.enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    this.enableEvents(AWTEvent.KEY_EVENT_MASK);
}

/**
 * Disables layout for this container.
 */
public final void setLayout(LayoutManager mgr) {

    // Always null: scrollbars are positioned manually with setBounds in draw, and the
    // constructor's call also lands here.
    super.setLayout(null);
}

/**
 * Sets contents of this panel to string given.
 *
 * @param text string to display.
 */
public void set(String text) {

    // Draw holds the tex lock, so the document cannot be swapped in the middle of a layout or
    // draw.
    synchronized (tex) { // block drawing and mouse position requests
        basepath = null;
        loading = null;
        loadpath = null;
        loadtag = null;
        tex.set(null, text);
        tex.invalidate();
    }

    // reset scroll handles to show beginning of text
    synchronized (org) {
        // A zeroed array scrolls to the start; it is taken and cleared at the next draw.
        newScrollPos = new float[2];
    }

    // let windowing system call paint method as soon as possible
    repaint();
}

/**
 * Loads document into this panel.
 *
 * @param service document path.
 */
public void load(String service) {

    load(service, null, true);
}

/**
 * Loads document with given tag into this panel.
 *
 * @param service document path.
 * @param flavor  tag name.
 * @param reveal  true if document is to be drawn.
 */
public void load(String service, String flavor, boolean reveal) {

    // get absolute path corresponding to given path
    String path = TexContext.getAbsPath(basepath, service);
    // Nothing is loaded, and the pending job is kept, when the path cannot be resolved.
    if (path == null) {
        return;
    }

    // mark loading job as pending
    synchronized (tex) { // block drawing and mouse position requests
        // Key matched in texLoading. A newer load replaces it, so the completion of an older job
        // is ignored. A null flavor appears as the text "null".
        loading = path + '+' + flavor;
        loadpath = null;
        loadtag = null;
    }

    // draw this document or only lay it out
    revealFlag = reveal;

    // start loading job
    TexLoader.load(this, path, flavor, vm.get("%encoding"), this);
}

/**
 * Method executed after loading completed.
 * Shouldn't be called by application program.
 *
 * @param service  document path,
 * @param flavor   tag name,
 * @param html     document content,
 * @param e        exception generated by loading,
 *                 null if not applicable,
 * @param complete <code>true</code>
 *                 if loading was complete and so should be reported,
 * @param save     (not used),
 * @param length   (not used),
 * @param count    (not used).
 */
public void texLoading(String service, String flavor,
                       String html, Exception e,
                       boolean complete, boolean save,
                       int length, int count) {

    // mark loading job ready
    if (!complete) {
        // Only complete loads are handled; partial progress callbacks are ignored.
        return;
    }
    synchronized (tex) { // block drawing and mouse position requests

        // check if loaded name is pending
        if ((service + '+' + flavor).equals(loading)) {
            loading = null;
            loadpath = service;
            loadtag = flavor;

        } else {
            return;
        }

        // replace html with loading error document if needed
        if (e != null) {
            String path = service;

            // create error text
            service = e.toString().replace('\\', '/');

            // get error message template
            html = vm.get("%LoadingErrorMessage");

            // create message on loading error
            if (html == null) {
                html = "\\align{c}\\parbox{}{}{\\\\ \\\\ \\\\" +
                        path + "\\\\ \\size{-1}" + service + '}';

            } else {
                html = TexVarMonitor.replace(
                        TexVarMonitor.replace(html,
                                "<file>", path),
                        "<exception>", service);
            }

            System.out.println(e.toString());
        }

        // set document and invalidate internal representation
        tex.set(loadpath, html);
        tex.invalidate();
    }

    // reset scroll handles to show beginning of text
    synchronized (org) {
        newScrollPos = new float[2];
    }

    // let windowing system call paint method as soon as possible
    repaint();
}

/**
 * Sends loaded event to listener.
 * Called by paint method if a loaded document is not yet reported.
 */
private void sendLoadedEvent() {

    // basepath is updated here, so it changes only when a listener is set.
    if (loadpath == null || el == null) {
        return;
    }

    // identifier of loaded document
    basepath = loadpath;

    // notify \onLoaded event listener
    el.texEvent(
        new TexEvent(this, TexEvent.LOADED, loadpath, loadtag, null));
}

/**
 * Sends parsed event to listener.
 * Called by paint method after sending loaded event. Clears load request.
 */
private void sendParsedEvent() {

    if (loadpath == null || el == null) {
        return;
    }

    // notify \onParsed event listener
    el.texEvent(
        new TexEvent(this, TexEvent.PARSED, loadpath, loadtag, null));

    // declare loading completed
    loadpath = null;
    loadtag = null;
}

/**
 * Makes document drawn, typically after it was loaded with
 * <code>reveal</code> parameter of <code>load</code> method
 * <code>false</code>.
 */
public void reveal() {

    // draw document when 'repaint' is called
    revealFlag = true;

    // let windowing system call paint method as soon as possible
    repaint();
}

/**
 * Invalidates internal representation and repaints this panel.
 */
public void refresh() {

    synchronized (tex) { // block drawing and mouse position requests
        tex.invalidate();
    }

    // let windowing system call paint method as soon as possible
    repaint();
}

/**
 * Gets scroll origin.
 *
 * @return coordinates of upper left corner of internal representation
 *         coordinate system in relation to this panel coordinate system.
 */
public Point getOrigin() {

    synchronized (org) {
        // Returns a copy, so callers cannot move the origin.
        return org.getLocation();
    }
}

/**
 * Gets scroll position.
 *
 * @return scrollbar positions (<code>float x 2</code>) normalized
 * to document length, i.e. decimal numbers from 0 to 1.
 */
public float[] getScrollPosition() {

    synchronized (org) {
        float[] scrollPos = new float[2];
        scrollPos[0] = xScroll;
        scrollPos[1] = yScroll;
        return scrollPos;
    }
}

/**
 * Sets scroll position to value given.
 *
 * @param scrollPos scrollbar position (<code>float x 2</code>) normalized
 *                  to document length, i.e. decimal number between 0 and 1.
 */
public void setScrollPosition(float[] scrollPos) {

    // Applied at the next draw; this method does not repaint by itself.
    synchronized (org) {
        newScrollPos = new float[2];
        newScrollPos[0] = scrollPos[0];
        newScrollPos[1] = scrollPos[1];
    }
}

/**
 * Method supplying position of mouse cursor in internal representation
 * coordinates.
 *
 * @return the latest cursor position in internal representation coordinates.
 */
public Point getMousePosition() {

    return tex.getMousePosition();
}

/**
 * Marks this panel for removal; it is removed from its container
 * at next draw.
 */
public void syncRemove() {

    // Repeated calls are ignored once removal is pending.
    if (removing) {
        return;
    }
    removing = true;
    tex.invalidate();

    // let windowing system call paint method as soon as possible
    // (to remove Panel from container)
    repaint();

    // reset variable monitor for this panel
    vm.reset(this);
}

/**
 * Sets tag of drawn event sent after next draw.
 *
 * @param name tag of drawn event.
 */
public void setDrawnEvent(String name) {

    // remember tag for next draw
    synchronized (drawnMutex) {
        drawnEvent = name;
    }
}

/**
 * Method forcing nearest <code>update()</code> calls to perform full paint.
 */
public void forcePaint() {

    forcePaintTime = System.currentTimeMillis();
}

/**
 * Method drawing this panel area.
 *
 * @param g graphic context.
 */
public void paint(Graphics g) {

    // use component graphics for Java 1.2 and 1.3
    int jv = getJavaVersion();
    Graphics cg = null;
    // On Java 1.2 and 1.3, painting uses the component's own graphics. That context is created
    // here, so it is disposed below.
    if (jv >= 10200 && jv < 10400) {
        g = cg = getGraphics();
    }

    // draw TeX image
    tex.drawImage(g);

    // draw document and scrollbars
    draw(g, true);
    if (cg != null) cg.dispose();
}

/**
 * Performs full paint if <code>forcePaint</code> was called recently,
 * otherwise draws changed parts only.
 *
 * @param g graphic context.
 */
public void update(Graphics g) {

    // Within 300 ms of forcePaint, a full paint is done; otherwise only changed parts are drawn,
    // with erase false.
    if (System.currentTimeMillis() - forcePaintTime < FP_PERIOD) {
        paint(g);
    } else {
        draw(g, false);
    }
}

/**
 * Method laying out and drawing document and scrollbars.
 *
 * @param g     graphic context.
 * @param erase flag passed to internal representation drawing.
 */
private void draw(Graphics g, boolean erase) {

    // Once removal is pending, the panel never draws again.
    if (removing) {

        // remove panel from container (only once)
        if (!removed) {
            Container c = getParent();
            if (c != null) {
                c.remove(this);
            }
            removed = true;
        }
        return;
    }

    // take pending drawn event tag
    String drawnName;
    // The tag is taken and cleared under the lock, so each setDrawnEvent yields at most one DRAWN
    // event.
    synchronized (drawnMutex) {
        drawnName = drawnEvent;
        drawnEvent = null;
    }

    // get size of panel
    Dimension ds = getSize();
    int dsw = ds.width;
    int dsh = ds.height;

    // get base scrollbar color
    Color bsb = getBackground().darker();

    boolean thi = hs.isVisible();
    boolean tvi = vs.isVisible();
    boolean hvi, vvi;

    // internal representation size
    Dimension dt;

    synchronized (tex) { // block drawing and mouse position requests

        // request base font size from variable monitor
        int bfs = vm.getInteger("%BaseFontSize", 16);

        // request internal representation width from subclass
        int ww = getBaseWidth();

        // display texLoading result notification if any
        sendLoadedEvent();

        // draw document only if requested
        if (revealFlag) {

            // visible document area
            int dw, dh;

            // compute size of internal representation
            if (ww > 0) {

                // lay out to base width set
                dt = tex.size(bfs, ww);

                // vertical scrollbar needed if document is higher than
                // area left by horizontal scrollbar
                int vh = dsh - (hScroll && dt.width > dsw ? hsh : 0);
                // Example: panel 200x100, hsh=15, document 300x90. The document is wider than 200,
                // so vh=85 and a vertical bar is needed.
                vvi = vScroll && dt.height > vh;

                // horizontal scrollbar needed if document is wider than
                // area left by vertical scrollbar
                dw = dsw - (vvi ? vsw : 0);
                hvi = hScroll && dt.width > dw;
                dh = dsh - (hvi ? hsh : 0);

            } else {

                // lay out to current panel width, starting with
                // scrollbars currently shown
                hvi = thi;
                vvi = tvi;
                int dw0 = dsw - (vvi ? vsw : 0);
                int dh0 = dsh - (hvi ? hsh : 0);
                // Layout starts from the scrollbars currently shown and is repeated only if the
                // available width changes.
                dt = tex.size(bfs, dw0);
                // pdt is set together with pdp, so it is non-null here.
                if (pdp != null && pdp.equals(ds) && pdt.equals(dt)) {

                    // geometry unchanged since previous draw
                    dh = dh0;
                    dw = dw0;

                } else {

                    // lay out again if vertical scrollbar changes width
                    int dw1 = dsw - (vScroll && dt.height > dh0 ? vsw : 0);
                    if (dw0 != dw1) {
                        dt = tex.size(bfs, dw1);
                    }
                    int dh1 = dsh - (hScroll && dt.width > dw1 ? hsh : 0);
                    vvi = vScroll && dt.height > dh1;
                    int dw2 = dsw - (vvi ? vsw : 0);
                    if (dw1 != dw2) {
                        dt = tex.size(bfs, dw2);
                    }
                    hvi = hScroll && dt.width > dw2;
                    dh = dsh - (hvi ? hsh : 0);
                    dw = dw2;
                }

                // remember geometry
                pdp = ds;
                pdt = dt;
            }

            // cross-check scrollbars
            if (dsw <= vsw) {
                vvi = false;
            }
            if (dsh <= hsh) {
                hvi = false;
            }

            // origin from scrollbar values
            int xo = 0, yo = 0;

            // true if scroll position changed
            boolean tesc;

            // draw scrollbars
            synchronized (org) { // protection against getOrigin() call

                // take requested scroll position or read scrollbars
                if (newScrollPos != null) {
                    // Requested positions are clamped at 0 but not above 1.
                    xScroll = Math.max(0, newScrollPos[0]);
                    yScroll = Math.max(0, newScrollPos[1]);
                    newScrollPos = null;
                    tesc = true;

                } else {
                    tesc = false;
                    float px = xScroll;
                    float py = yScroll;
                    // The position is a fraction of the maximum; for example, value 150 with
                    // maximum 600 gives 0.25. A hidden bar reads as 0.
                    xScroll = (hvi ? (float) hs.getValue() / hs.getMaximum() : 0);
                    yScroll = (vvi ? (float) vs.getValue() / vs.getMaximum() : 0);
                    if (px != xScroll || py != yScroll) {
                        tesc = true;
                    }
                }
                if (hvi) {
                    hs.setUnitIncrement(bfs); // scroll by base font size
                    // A block step is 90% of the visible extent; for example, dw=200 gives 180.
                    hs.setBlockIncrement(dw * 9 / 10);
                    // Adding .5 rounds to the nearest pixel; the maximum is the document size, so
                    // the fraction survives relayout.
                    setScrollValues(hs, (int) (xScroll * dt.width + .5),
                            dw, 0, dt.width);
                    hs.setBounds(0, dsh - hsh, dsw - (vvi ? vsw : 0), hsh);
                    if (WIN) {
                        hs.setBackground(bsb);
                    }
                    // A negative origin shifts the document left by the scrolled amount.
                    xo = -hs.getValue();

                } else if (thi) {

                    // reset scrollbar being hidden
                    setScrollValues(hs, 0, dw, 0, dt.width);
                }
                if (vvi) {
                    vs.setUnitIncrement(bfs); // scroll by base font size
                    vs.setBlockIncrement(dh * 9 / 10);
                    setScrollValues(vs, (int) (yScroll * dt.height + .5),
                            dh, 0, dt.height);
                    vs.setBounds(dsw - vsw, 0, vsw, dsh - (hvi ? hsh : 0));
                    if (WIN) {
                        vs.setBackground(bsb);
                    }
                    yo = -vs.getValue();

                } else if (tvi) {

                    // reset scrollbar being hidden
                    setScrollValues(vs, 0, dh, 0, dt.height);
                }
                hs.setVisible(hvi);
                vs.setVisible(vvi);

                // set internal representation location inside draw panel
                org.setLocation(xo, yo);
            }

            // display texLoading result notification if any
            sendParsedEvent();
            if (tesc && el != null) {
                el.texEvent(new TexEvent(this, TexEvent.SCROLL, null, null,
                                null));
            }

            // draw internal representation
            tex.draw(g, xo, yo, erase);

        } else {
            // When not revealed, the document is only laid out. This returns before scrollbars,
            // preferred size and the DRAWN event are handled.
            tex.size(bfs, ww);
            sendParsedEvent();
            return;
        }
    }

    // fill corner of scroll panels with base background color
    if (hvi && vvi) {
        g.setColor(bsb);
        g.fillRect(dsw - vsw, dsh - hsh, vsw, hsh);
    }

    // update preferred size
    synchronized (prefSize) {
        prefSize.width = dt.width;
        prefSize.height = dt.height;
        // The preferred size is kept at least 1x1, both before and after the subclass hook.
        if (prefSize.height < 1) {
            prefSize.height = 1;
        }
        if (prefSize.width < 1) {
            prefSize.width = 1;
        }
        getPreferredSize(prefSize);
        if (prefSize.height < 1) {
            prefSize.height = 1;
        }
        if (prefSize.width < 1) {
            prefSize.width = 1;
        }
    }

    // notify \onDrawnEvent listener
    if (drawnName != null && el != null) {
        el.texEvent(
            new TexEvent(this, TexEvent.DRAWN, basepath, drawnName, null));
    }
}

/**
 * Sets scrollbar value and extensions.
 */
private void setScrollValues(Scrollbar s, int val,
                             int visible, int start, int end) {

    // setValues is called only when some value differs, so an unchanged scrollbar is left
    // untouched on each draw.
    if (!(s.getValue() == val &&
            s.getVisibleAmount() == visible &&
            s.getMinimum() == start &&
            s.getMaximum() == end)) {
        s.setValues(val, visible, start, end);
    }
}

/**
 * Returns width to lay out document to; zero or less means
 * the document is laid out to panel width.
 *
 * @return layout width.
 */
protected int getBaseWidth() {

    return 0;
}

/**
 * Lets subclasses adjust preferred size computed from document size.
 *
 * @param d preferred size to adjust.
 */
protected void getPreferredSize(Dimension d) {

}

/**
 * Returns cached preferred size computed at last draw.
 */
public final Dimension getPreferredSize() {

    synchronized (prefSize) { // block preferred size access

        // Returns a copy of the cached size.
        return prefSize.getSize();
    }
}

/**
 * Disables focus transfer.
 */
public void transferFocus() {
}

/**
 * Method notified when adjustment value is changed.
 *
 * @param e <code>AdjustmentEvent</code> notifing about the change.
 */
public void adjustmentValueChanged(AdjustmentEvent e) {

    repaint();

    // notify scrolling listener
    if (el != null) {
        el.texEvent(
            new TexEvent(this, 1, null, null, null));
    }
}

/**
 * Passes events to internal representation and handles scrolling keys.
 *
 * @param e event to process.
 */
protected void processEvent(AWTEvent e) {

    // let tex check event
    tex.processEvent(e);

    // handle key events for scrolling
    if (e instanceof KeyEvent) {
        _processKeyEvent((KeyEvent) e);
    }

    // Every event goes to tex first, then key scrolling, then the normal AWT dispatch.
    super.processEvent(e);
}

/**
 * Invoked for key events to scroll scrollbars
 * and notify listener.
 *
 * @param e event to process.
 */
private void _processKeyEvent(KeyEvent e) {

    // for moving scrollbars
    if (e.getID() == KeyEvent.KEY_PRESSED &&
            e.getModifiers() == 0) {
        boolean moved = true;

        switch (e.getKeyCode()) {
            case KeyEvent.VK_UP:
                synchronized (org) { // block origin request
                    // AWT clamps the value to the scrollbar range; the repaint then reads the new
                    // value in draw.
                    vs.setValue(vs.getValue() - vs.getUnitIncrement());

                }
                break;
            case KeyEvent.VK_DOWN:
                synchronized (org) { // block origin request
                    vs.setValue(vs.getValue() + vs.getUnitIncrement());

                }
                break;
            case KeyEvent.VK_LEFT:
                synchronized (org) { // block origin request
                    hs.setValue(hs.getValue() - hs.getUnitIncrement());

                }
                break;
            case KeyEvent.VK_RIGHT:
                synchronized (org) { // block origin request
                    hs.setValue(hs.getValue() + hs.getUnitIncrement());

                }
                break;
            case KeyEvent.VK_PAGE_UP:
                synchronized (org) { // block origin request
                    vs.setValue(vs.getValue() - vs.getBlockIncrement());

                }
                break;
            case KeyEvent.VK_PAGE_DOWN:
                synchronized (org) { // block origin request
                    vs.setValue(vs.getValue() + vs.getBlockIncrement());

                }
                break;
            default:
                moved = false;
        }

        // update display
        if (moved) {
            repaint();
        }
    }

    // pass key event to listener
    if (el != null) {
        el.texEvent(e);
    }
}

/**
 * Reports if component can become focused.
 *
 * @return true for Java 1.4 and higher.
 */
public boolean isFocusTraversable() {

    // The panel is focusable only on Java 1.4 and later.
    return (getJavaVersion() < 10400 ? false : true);
}

/**
 * Gets the <em>Java Virtual Machine</em> version.
 *
 * @return <code>10000 * major + 100 * minor + step</code>,
 *         each part limited to <code>0-99</code>.
 */
public static int getJavaVersion() {

    // The result is cached. A missing property returns 0 without caching.
    if (javaVersion != -1) {
        return javaVersion;
    }
    // Example: "1.3.1_02" gives 1, 3 and 1, which is 10301. "17.0.2" gives 170002. Missing parts
    // count as 0.
    String s = System.getProperty("java.version");
    if (s == null) {
        return 0;
    }

    // build calculated version out of string
    StringTokenizer st = new StringTokenizer(s, ".");

    // major version
    int v1 = 0;
    String ss = "";
    try {
        ss = st.nextToken();
        v1 = Integer.valueOf(ss);

    } catch (Exception e) {
    }
    if (v1 < 0) {
        v1 = 0;
    }
    if (v1 > 99) {
        v1 = 99;
    }

    // minor version
    int v2 = 0;
    ss = "";
    try {
        ss = st.nextToken();
        v2 = Integer.valueOf(ss);

    } catch (Exception e) {
    }
    if (v2 < 0) {
        v2 = 0;
    }
    if (v2 > 99) {
        v2 = 99;
    }

    // step version (leading digits only)
    int v3 = 0;
    ss = "";
    try {
        ss = st.nextToken();
        int l = ss.length();
        for (int i = 0; i < l; i++) {
            // The step keeps only its leading digits. If there are none, the empty string fails to
            // parse and the step stays 0.
            if (!Character.isDigit(ss.charAt(i))) {
                ss = ss.substring(0, i);
                break;
            }
        }
        v3 = Integer.valueOf(ss);

    } catch (Exception e) {
    }
    if (v3 < 0) {
        v3 = 0;
    }
    if (v3 > 99) {
        v3 = 99;
    }

    // give version in form including release
    return (javaVersion = 10000 * v1 + 100 * v2 + v3);
}

/**
 * Maps old font names to logical font names for Sun Java VM.
 *
 * @param fontName font name.
 *
 * @return font name unchanged, except mapped
 * to the logical counterpart for Sun Java VM.
 */
public static String getFontName(String fontName) {

    // Other vendors receive the name unchanged.
    if (!isJavaVendorSun) {
        return fontName;
    }

    if ("timesroman".equalsIgnoreCase(fontName)) {
        fontName = "Serif";
    } else if ("courier".equalsIgnoreCase(fontName)) {
        fontName = "Monospaced";
    } else if ("helvetica".equalsIgnoreCase(fontName)) {
        fontName = "SansSerif";
    }
    return fontName;
}

/**
 * Calls <code>TexContext.getCodeBase</code> method.
 */
public static URL getCodeBase(Component c) {

    return TexContext.getCodeBase(c);
}
}
