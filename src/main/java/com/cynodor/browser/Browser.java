/*
 * Hosts a document viewer that runs either as an applet in a web page or, through main, as a
 * standalone window, with a narrow left panel and a main TexPanel sharing one variable monitor.
 * Startup is gated: init checks the runtime environment and, if that yields warnings, paints a
 * warning screen and waits for a click on Continue before _init builds the panels and _start
 * creates the popup, tip, edit and cursor helpers and loads the first document. Panel events
 * arrive through the synchronized texEvent methods, which handle load, parse, draw and scroll
 * notifications, link clicks, history names and name===value assignments, then pass event names to
 * a per-document event processor and a base one. Key shortcuts drive history, reload, font size
 * and the console, and links that leave the viewer go to the host page or to an external browser
 * command.
 */
package com.cynodor.browser;

import com.cynodor.project.BaseEventProcessor;
import com.cynodor.project.VarMonitor;
import com.cynodor.tex.TexClassLoader;
import com.cynodor.tex.TexEvent;
import com.cynodor.tex.TexEventListener;
import com.cynodor.tex.TexLoader;
import com.cynodor.tex.TexLoaderListener;
import com.cynodor.tex.TexPanel;
import com.cynodor.tex.TexVarMonitor;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * One instance serves as applet, panel container and listener for its own window, focus, mouse,
 * panel and loader events.
 */
public class Browser extends Applet 
implements TexEventListener, WindowListener, 
FocusListener, MouseListener,
TexLoaderListener, Runnable {

	/**
	 * Stays true until the environment check passes or Continue is clicked; while true, start()
	 * does nothing and paint draws the start screen.
	 */
	private boolean startFlag = true;
	/**
	 * Refers to this instance in applet mode; main sets it to null, and every
	 * applet-versus-standalone branch tests it.
	 */
	private Applet applet = this;
	private String args[];

	/**
	 * Returns false only after main has cleared applet.
	 */
	public boolean isApplet() {
		if (applet == null)
			return false;
		else
			return true;
	}
	/**
	 * Set in _init only in applet mode with a "border" parameter; it adds a 2-pixel inset in
	 * layout, viewport and paint.
	 */
	private boolean border = false;
	private static final String LEFT_PATH = "/start/left.gz";
	private static final String START_PATH = "/start/start.gz";
	/**
	 * The document path is appended, e.g. "<LOADED>/start/start.gz", and sent to the processors
	 * after each parse of the main panel.
	 */
	public static final String LOADED_EVENT_NAME = "<LOADED>";
	public static final String DRAWN_EVENT_NAME = "<DRAWN>";
	private TexVarMonitor vm;
	private History history;
	private Timers timers;
	private TexPanel leftPanel, mainPanel;
	Popups popups;
	Tips tips;
	Edits edits;
	WaitCursor cursor;
	/**
	 * Set last in _start; until then windowClosing exits without reading %CanClose.
	 */
	private boolean ready;

	// EventProcessor
	private EventProcessor docEventProcessor, baseEventProcessor;

	/**
	 * The last of "-console" or "-console-" on the command line decides the console; it is created
	 * by default.
	 */
	public static void main(String[] args) {
		// Look for additional command-line arguments first
		boolean consoleFlag = true;
		for (int argIdx=0; argIdx<args.length; argIdx++) {
			if (args[argIdx].equals("-console"))
				consoleFlag = true;
			if (args[argIdx].equals("-console-"))
				consoleFlag = false;
		}
		if (consoleFlag)
			Console.create();
		com.cynodor.browser.Browser browser = new com.cynodor.browser.Browser();
		browser.applet = null;
		browser.args = args;
		// There is no applet container here, so init and start are called by hand in that order;
		// start relies on state built by init.
		browser.init();
		browser.start();
		Frame frame = new Frame("CynoDor TeX Browser");
		frame.setLayout(new BorderLayout(0,0));
		frame.add("Center", browser);
		frame.pack();
		// Runs after pack, so the work area or screen-based size replaces the packed size.
		frame_setBounds(frame);
		try {
			// Any exception while loading the icon is ignored and the frame opens without it.
			frame.setIconImage(Toolkit.getDefaultToolkit().getImage("images/misc/icon.gif"));
		} catch (Exception e) {
		}
		frame.show();
		frame.addWindowListener(browser);
		frame.addFocusListener(browser);
	}

	/**
	 * Reads launcher.workarea as "x_y_w_h"; if it is missing, short or not numeric, it falls back
	 * to screen fractions, e.g. a 1200x800 screen gives x=100, y=50, w=1000, h=700.
	 */
	private static void frame_setBounds(Frame frame) {
		int x,y,w,h;
		try {
			String work = System.getProperty("launcher.workarea");
			StringTokenizer st = new StringTokenizer(work, "_");
			x = Integer.valueOf(st.nextToken()).intValue();
			y = Integer.valueOf(st.nextToken()).intValue();
			w = Integer.valueOf(st.nextToken()).intValue();
			h = Integer.valueOf(st.nextToken()).intValue();
		} catch (Exception e) {
			Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
			x = size.width/12;
			y = size.height/16;
			w = 10*size.width/12;
			h = 14*size.height/16;
		}
		frame.setBounds(x, y, w, h);
	}

	/**
	 * Before startup finishes, or while %CanClose is true (the default), the process exits;
	 * otherwise a synthetic "%Closing" click lets the processors decide and the window stays open.
	 */
	public void windowClosing(WindowEvent e) {
		if (!ready || vm.getBoolean("%CanClose", true))
			System.exit(0);
		texEvent(new TexEvent(mainPanel, TexEvent.CLICKED, "%Closing", null, null));
	}
	public void windowOpened(WindowEvent e) {
	}
	public void windowClosed(WindowEvent e) {
	}
	public void windowDeiconified(WindowEvent e) {
		if (mainPanel != null)
			mainPanel.requestFocus();
	}
	public void windowActivated(WindowEvent e) {
		if (mainPanel != null)
			mainPanel.requestFocus();
	}
	/**
	 * Floating children are dismissed without the disappear flag whenever the window is iconified
	 * or deactivated.
	 */
	public void windowIconified(WindowEvent e) {
		removeChildren(false);
	}
	public void windowDeactivated(WindowEvent e) {
		removeChildren(false);
	}

	void _requestFocus() {
		if (mainPanel != null)
			mainPanel.requestFocus();
	}

	public void focusGained(FocusEvent e) {
		if (mainPanel != null)
			mainPanel.requestFocus();
	}
	public void focusLost(FocusEvent e) {
	}

	/**
	 * Three paths: a "startreload" parameter only starts the delayed page reload; a failed
	 * environment check registers the mouse listener so Continue can finish startup; otherwise
	 * startFlag is cleared and the viewer is built.
	 */
	public void init() {
		super.init();
		setBackground(Color.white);
		String startreload = applet != null ? applet.getParameter("startreload") : null;
		if (startreload != null) {
			Thread t = new Thread(this);
			t.start();
			return;
		}
		if (startFlag) {
			if (!startCheck()) {
				addMouseListener(this);
				return;
			} else
				startFlag = false;
		}
		_init();
	}

	/**
	 * An interrupted sleep is ignored and the reload still happens.
	 */
	public void run() {	// reload start.html after a short delay
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		htmlReload();
	}

	/**
	 * While the start screen is up, mouseClicked calls _start instead.
	 */
	public void start() {
		if (startFlag)
			return;
		_start();
	}

	public void mousePressed(MouseEvent mouseevent) {
	}
	public void mouseReleased(MouseEvent mouseevent) {
	}
	public void mouseEntered(MouseEvent mouseevent) {
	}
	public void mouseExited(MouseEvent mouseevent) {
	}
	/**
	 * Acts only on the start screen; the rectangles come from startPaint, and startFlag is cleared
	 * only after _init and _start so later paint and start calls switch to normal mode.
	 */
	public void mouseClicked(MouseEvent e) {
		if (!startFlag)
			return;
		if (rectSysreqs != null && rectSysreqs.contains(e.getX(), e.getY()))
			startDefaultHtmlBrowser("start/sysreqs.html", "_self");
		if (rectContinue != null && rectContinue.contains(e.getX(), e.getY())) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		
			_init();
			_start();
			startFlag = false;
		}
	}

	/**
	 * Creates the variable monitor, History and Timers before the panels and helpers that take
	 * them. An encoding comes from the applet parameter or the first argument starting with
	 * "-encoding", e.g. "-encodingUTF-8" gives "UTF-8"; a blank value is not stored.
	 */
	private void _init() {
		border = (applet != null) && (getParameter("border") != null);

		// With no layout manager, doLayout positions both panels by hand.
		setLayout(null);
		vm = new VarMonitor();
		history = new History(this, vm);
		timers = new Timers(this);
		if (applet == null) {
			String mydocs = System.getProperty("launcher.mydocs");
			if (mydocs == null)
				mydocs = System.getProperty("user.home");
			vm.setString("%user.home", mydocs);
			vm.setString("%user.name", System.getProperty("user.name"));
		}
		vm.setString("%codebase", TexPanel.getCodeBase(this).toString());
		String encoding = null;
		if (applet != null)
			encoding = applet.getParameter("encoding");
		else
			if (args != null)
				for (int i=0; i<args.length; i++)
					if (args[i].startsWith("-encoding")) {
						encoding = args[i].substring("-encoding".length());
						break;
					}
		if (encoding != null && encoding.trim().length() > 0) {
			System.out.println("encoding="+encoding);
			vm.setString("%encoding", encoding);
		}

		setBaseFontSize();

		mainPanel = new TexPanel(this, vm);
		leftPanel = new BorderPanel(this, vm, false);
		leftPanel.setVScrollWidth(10);
		vm.setDefaultSource(mainPanel);
		// Sets panel bounds before they are added, since the layout manager is null.
		doLayout();
		add(leftPanel);
		add(mainPanel);
	}

	/**
	 * Helpers are created before reload loads the first document; ready is set last so
	 * windowClosing only then consults %CanClose.
	 */
	private void _start() {
		popups = new Popups(this, vm);
		tips = new Tips(this, vm);
		edits = new Edits(this, vm);
		cursor = new WaitCursor(this);
		reload();
		mainPanel.requestFocus();
		ready = true;
	}

	/**
	 * Each helper is null-checked because stop can run while startup is still held at the warning
	 * screen.
	 */
	public void stop() {
		removeChildren(false);
		if (popups != null)
			popups._stop();
		if (tips != null)
			tips._stop();
		if (edits != null)
			edits._stop();
		if (timers != null)
			timers._stop();
		if (cursor != null)
			cursor._stop();
	}
	/**
	 * The flag is passed to popups and edits; tips are removed the same way either way.
	 */
	private void removeChildren(boolean disappear) {
		if (popups != null)
			popups.remove(disappear);
		if (tips != null)
			tips.remove();
		if (edits != null)
			edits.remove(disappear);
	}
	/**
	 * Leaves a 7-pixel stripe column left of each panel; e.g. width 800, left preferred width 150,
	 * no border: left panel at x=7 width 150, main at x=164 width 636, ending at 800.
	 */
	public void doLayout() {
		// Floating children are dismissed before the panels move, on every layout pass, including
		// one before the panels exist.
		removeChildren(true);
		if (leftPanel == null) 
			return;
		if (mainPanel == null) 
			return;
		Dimension bounds = getSize();
		Dimension leftPreferredSize = leftPanel.getPreferredSize();
		int inset = border ? 2 : 0;
		leftPanel.setBounds(inset+7, inset, leftPreferredSize.width, bounds.height-2*inset);
		mainPanel.setBounds(inset+7+leftPreferredSize.width+7, inset, 
			bounds.width-leftPreferredSize.width-2*inset-14, bounds.height-2*inset);
	}

	/**
	 * Returns the Browser's own area from 0,0, shrunk by the 2-pixel border and by the main
	 * panel's visible scrollbars; before the panels exist only the border is taken off.
	 */
	Rectangle getViewport() {
		Rectangle r = getBounds();
		r.y = r.x = 0;
		if (border)
			r.grow(-2, -2);
		if (mainPanel == null)
			return r;
		// don't go over the scrollbars
		if (mainPanel.isVScrollVisible())
			r.width -= mainPanel.getVScrollWidth();
		if (mainPanel.isHScrollVisible())
			r.height -= mainPanel.getHScrollHeight();
		return r;
	}

	/**
	 * In normal mode draws two 7-column gradient stripes, matching the 7-pixel gaps that doLayout
	 * leaves before each panel.
	 */
	public void paint(Graphics g) {
		if (startFlag) {
			startPaint(g);
			return;
		}
		int cx = getSize().width;
		int cy = getSize().height;
		g.setClip(0, 0, cx, cy);
		if (leftPanel != null) {
			int inset = border ? 2 : 0;
			int cxm = leftPanel.getSize().width;
			int c1=7, c2=7;		// number of stripes
			int r,g2,b,r1,g1,b1;
			r = 0xA6; g2 = 0x70; b = 0x26;
			r1 = 0xff; g1 = 0xbc; b1 = 0x47;
			// Each column adds one seventh of the span, so column 6 stops short of the end color;
			// e.g. red goes from 166 in steps of about 12.71, reaching 242 at column 6.
			float rs = (r1-r)/(float)c1;
			float gs = (g1-g2)/(float)c1;
			float bs = (b1-b)/(float)c1;
			for (int i=0; i<c1; i++) {
				g.setColor(new Color((int)(r+i*rs+0.5f), (int)(g2+i*gs+0.5f), (int)(b+i*bs+0.5f)));
				g.drawLine(inset+i, inset, inset+i, cy-inset-1);
			}
			r = 0x4C; g2 = 0x80; b = 0xA8;
			r1 = 0xff; g1 = 0xff; b1 = 0xff;
			rs = (r1-r)/(float)c2;
			gs = (g1-g2)/(float)c2;
			bs = (b1-b)/(float)c2;
			for (int i=0; i<c2; i++) {
				g.setColor(new Color((int)(r+i*rs+0.5f), (int)(g2+i*gs+0.5f), (int)(b+i*bs+0.5f)));
				// Starts right after the left panel's width, filling the gap before the main
				// panel.
				g.drawLine(inset+7+cxm+i, inset, inset+7+cxm+i, cy-inset-1);
			}
		}
		// Gray and white outer lines with black and light gray inner lines draw a sunken frame
		// inside the 2-pixel inset.
		if (border) {
			g.setColor(Color.gray);	// shadow
			g.drawLine(0,0, cx-2,0);
			g.drawLine(0,0, 0,cy-2);
			g.setColor(Color.white);
			g.drawLine(0,cy-1, cx-1,cy-1);
			g.drawLine(cx-1,0, cx-1,cy-1);
			g.setColor(Color.black);
			g.drawLine(1,1, cx-3,1);
			g.drawLine(1,1, 1,cy-3);
			g.setColor(Color.lightGray);	// shadow
			g.drawLine(1,cy-2, cx-2,cy-2);
			g.drawLine(cx-2,1, cx-2,cy-2);
		}
	}

	/**
	 * Cleared at the start of each texEvent pass; a processor may set it to chain a further event.
	 */
	private String nextEvent;

	// Can be called from event processor and replace the current event.
	public void nextEvent(String nextEvent) {
		this.nextEvent = nextEvent;
	}
	
	/**
	 * Loops so that each name set through nextEvent during a pass is sent as a CLICKED event from
	 * mainPanel, until a pass sets none. USER events go straight to the processors by name; all
	 * others go through _texEvent. Both texEvent methods are synchronized, so one event at a time
	 * runs on this Browser.
	 */
	public synchronized void texEvent(TexEvent event) {
		while (true) {
			nextEvent = null;
			if (event.id != TexEvent.USER) {
				_texEvent(event);
			} else {
				eventProcessor(event.name);
			}
			if (nextEvent != null) {
				// Redirect/replace the current event.
				event = new TexEvent(mainPanel, TexEvent.CLICKED, nextEvent, null, null);
			} else
				break;
		}
	}
	/**
	 * The four notification handlers consume their event ids first; the rest is input handling.
	 */
	private void _texEvent(TexEvent event) {
		if (processLoaded(event))
			return;
		if (processParsed(event))
			return;
		if (processDrawn(event))
			return;
		if (processScroll(event))
			return;
		// Ignores ENTERED events within 300 ms of the last child removal; the call with false,
		// false only reads that time.
		if ((event.id == TexEvent.ENTERED) && (System.currentTimeMillis() - compRemovedTime(false, false) < 300L))
			return;
		if ((event.id == TexEvent.CLICKED) || (event.id == TexEvent.DRAGGED))
			event.sender.requestFocus();
		if (event.name != null) {
			if (event.id == TexEvent.CLICKED) {
				String href = vm.get(event.name+".href");
				if (href != null) {	// <A> clicked
					eventProcessor(event.name);
					if (href.startsWith("http://") || href.endsWith(".html")) {
						String htarget = vm.get(event.name+".href.target");
						startDefaultHtmlBrowser(href, htarget);
						return;
					}
					String clone = vm.get(event.name+".href.clone");
					go(href, clone);
					return;
				}
				// History consumes its navigation names here.
				if (history.event(event.name)) 	// <BACK>, etc.
					return;
				// E.g. "Mode===edit" sets variable "Mode" to "edit" and the rest of this method
				// sees the name "Mode".
				int eq = event.name.indexOf("===");
				if (eq != -1) {
					// name===value assignment
					String value = event.name.substring(eq+3).trim();
					event.name = event.name.substring(0,eq).trim();
					vm.set(event.name, value);
				}
			}
		}
		// All three helpers get the event, with no short circuit; if any returns true, the
		// dispatch below is skipped, otherwise a named click, or a drag on a name whose
		// ".draggable" is true, goes to the processors.
		boolean callEventProcessor = false;
		if (popups.event(event))
			callEventProcessor = true;
		if (tips.event(event))
			callEventProcessor = true;
		if (edits.event(event))
			callEventProcessor = true;
		if (!callEventProcessor && event.name != null) {
			if (event.id == TexEvent.CLICKED ||
				event.id == TexEvent.DRAGGED && vm.getBoolean(event.name+".draggable"))
				eventProcessor(event.name);
		}
	}

	/**
	 * Acts only on KEY_PRESSED; unmatched combinations fall through with no effect. The R case
	 * tests Shift first, so Ctrl+Shift+R never reaches the plain reload; in standalone mode that
	 * combination does nothing.
	 */
	public synchronized void texEvent(KeyEvent e) {
		if (e.getID() != KeyEvent.KEY_PRESSED)
			return;
		switch (e.getKeyCode()) {
		case KeyEvent.VK_LEFT:
			if (!e.isAltDown() && !e.isControlDown())
				break;
			if (vm.getBoolean("Back.hidden") || vm.getBoolean("Back.disabled"))
				break;
			history.back();
			return;
		case KeyEvent.VK_RIGHT:
			if (!e.isAltDown() && !e.isControlDown())
				break;
			if (vm.getBoolean("Forward.hidden") || vm.getBoolean("Forward.disabled"))
				break;
			history.forward();
			return;
		case KeyEvent.VK_F5:
			if (e.isControlDown()) {
				reload();
				return;
			}
			refresh();	// repaint all TexPanels
			return;
		case KeyEvent.VK_R:
			if ((e.isAltDown() || e.isControlDown()) && e.isShiftDown()) {
				if (applet != null)
					htmlReload(); 
				return;
			}
			if (e.isControlDown()) {
				reload();
				return;
			}
			break;
		case KeyEvent.VK_UP:
			if (!e.isControlDown())
				break;
			removeChildren(true);
			vm.setInteger("%BaseFontSize", vm.getInteger("%BaseFontSize") + 1);
			repaint_all();
			return;
		case KeyEvent.VK_DOWN:
			if (!e.isControlDown())
				break;
			removeChildren(true);
			vm.setInteger("%BaseFontSize", vm.getInteger("%BaseFontSize") - 1);
			repaint_all();
			return;
		case KeyEvent.VK_ESCAPE:
			removeChildren(true);
			return;
		case KeyEvent.VK_C:
			if (!(e.isAltDown() || e.isControlDown()))
				break;
			if (!e.isShiftDown())
				break;
			removeChildren(false);
			Console.open();
			return;
		}
		return;
	}

	/**
	 * LOADED events from other panels are consumed without touching history.
	 */
	private boolean processLoaded(TexEvent event) {		// load into history
		if (event.id != TexEvent.LOADED)
			return false;
		if (event.sender != mainPanel)
			return true;
		String path = event.name;
		String tag = event.subname;
		history.loaded(path, tag);
		return true;
	}

	/**
	 * The base processor is made once and kept until reload clears it; the document processor is
	 * dropped on every parse and rebuilt from the document's class only when its "EventProcessor"
	 * variable is true. Failures are printed and leave the field null. Then the wait cursor goes
	 * off and the LOADED name with the path is sent.
	 */
	private boolean processParsed(TexEvent event) {	// start EventProcessor
		if (event.id != TexEvent.PARSED)
			return false;
		if (event.sender != mainPanel)
			return true;
		String path = event.name;
		String tag = event.subname;
		history.parsed(path, tag);
		if (baseEventProcessor == null) {
			try {
				baseEventProcessor = new BaseEventProcessor();
				baseEventProcessor.init(this, vm, timers);
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
		docEventProcessor = null;
		if (vm.getBoolean("EventProcessor")) {
			try {
				Class c = TexClassLoader.getClass(this, path);
				docEventProcessor = (EventProcessor) c.newInstance();	// load each time
				docEventProcessor.init(this, vm, timers);
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
		waiting(false);
		eventProcessor(LOADED_EVENT_NAME+path);
		return true;
	}

	/**
	 * subname carries the name set through setDrawnEvent.
	 */
	private boolean processDrawn(TexEvent event) {	// forward to post-drawing EventProcessor
		if (event.id != TexEvent.DRAWN)
			return false;
		if (event.sender != mainPanel)
			return true;
		eventProcessor(event.subname);
		return true;
	}

	private boolean processScroll(TexEvent event) {	// save scrolled position
		if (event.id != TexEvent.SCROLL)
			return false;
		if (event.sender != mainPanel)
			return true;
		history.setScrollPosition(mainPanel.getScrollPosition());
		return true;
	}

	/**
	 * The document processor runs first and its false return keeps the event from the base one;
	 * exceptions are printed, and every TexPanel is repainted afterwards.
	 */
	private void eventProcessor(String event) {	// scripting
		if (event == null)
			return;

		// Document eventProcessor gets the first crack
		try {
			boolean base = true;
			if (docEventProcessor != null)
				base = docEventProcessor.process(event);
			if (baseEventProcessor != null && base)
				baseEventProcessor.process(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		repaint_all();
	}

	/**
	 * Clears caches and drops the base processor so the next parse recreates it. When history has
	 * nothing to reload, the start path is the non-blank "startpath" parameter, else the first
	 * argument not starting with "-", else START_PATH, loaded with clone "start".
	 */
	public void reload() {
		TexPanel.clearCaches();
		baseEventProcessor = null;
		leftPanel.load(LEFT_PATH);
		if (!history.reload()) {
			String startPath = START_PATH;
			if (applet != null) {
				String param = applet.getParameter("startpath");
				if (param != null && param.trim().length() > 0)
					startPath = param;
			} else 
				if (args != null)
					for (int i=0; i<args.length; i++)
						if (args[i].startsWith("-"))
							continue;
						else {
							startPath = args[i];
							break;
						}
			go(startPath, "start");
		}
	}
	public void historyBack() {
		history.back();
	}
	public void historyForward() {
		history.forward();
	}
	public void historyUpdate() {
		history.reset(false, false);
	}
	public void historyReset(boolean back, boolean forward) {
		history.reset(back, forward);
	}
	public void historyRestore(boolean back, boolean forward) {
		history.restore(back, forward);
	}
	public void go(String path) {
		go(path, null);
	}
	/**
	 * A null clone is replaced by the monitor's current clone before history turns it into a tag.
	 */
	public void go(String path, String clone) {
		if (clone == null)
			clone = vm.getClone();
		goTag(path, history.makeCloneTag(clone));
	}
	/**
	 * The wait cursor turned on here is turned off in processParsed; timers and floating children
	 * are cleared before the new document loads.
	 */
	void goTag(String path, String tag) {
		waiting(true);
		timers._stop();
		removeChildren(true);
		mainPanel.load(path, tag, false);
	}
	public void reveal() {
		mainPanel.reveal();
	}

	public void setScrollPosition(float posX, float posY) {
		float pos[] = new float[2];
		pos[0] = posX; pos[1] = posY;
		setScrollPosition(pos);
	}
	public void setScrollPosition(float pos[]) {
		mainPanel.setScrollPosition(pos);
	}

	public void waiting(boolean flag) {
		cursor.set(flag);
	}
	public void setDrawnEvent(String event) {
		mainPanel.setDrawnEvent(event);
	}
	public void setDrawnEvent() {
		mainPanel.setDrawnEvent(DRAWN_EVENT_NAME);
	}

	/**
	 * Loads with this as listener, so the result arrives in texLoading rather than in history.
	 */
	public void load(String path) {	// different from history.load()
		TexLoader.load(this, path, null, vm.get("%encoding"), this);
	}
	/**
	 * Progress calls are ignored; on completion the path is stored under the name and the error
	 * text under name+".x" (null on success), then an event with the name is dispatched.
	 */
	public void texLoading(String name, String urlPath, String docPath, Exception error, boolean loaded, boolean success, int bytesRead, int packetsRead) {
		if (!loaded)
			return;
		vm.setString(name, docPath);
		vm.setString(name+".x", error == null ? null : error.toString());
		texEvent(new TexEvent(name));
	}

	/**
	 * Starts at 16 with range 10 to 50 and step 1, stored as variables for documents.
	 */
	private void setBaseFontSize() {
		vm.setInteger("%BaseFontSize", 16);
		vm.setInteger("%BaseFontSize.min", 10);
		vm.setInteger("%BaseFontSize.max", 50);
		vm.setInteger("%BaseFontSize.step", 1);
	}
	private void incBaseFontSize(int inc) {
		removeChildren(true);
		vm.setInteger("%BaseFontSize", vm.getInteger("%BaseFontSize") + inc);
		repaint_all();
	}

	/**
	 * Unlike repaint_all, which only schedules repaints, this calls each TexPanel's refresh.
	 */
	public void refresh() {
		removeChildren(true);	// so edit not get refreshed.
		Component comps[] = getComponents();
		for (int i=0; i<comps.length; i++)
			if (comps[i] instanceof TexPanel) 
				((TexPanel)comps[i]).refresh();
	}
	private void repaint_all() {
		Component comps[] = getComponents();
		for (int i=0; i<comps.length; i++)
			if (comps[i] instanceof TexPanel) 
				comps[i].repaint();
	}

	/**
	 * Separate locks let creation and removal stamps be updated independently.
	 */
	private Object compCreatedMutex = new Object();	// TexComponent creation time
	private Object compRemovedMutex = new Object();	// TexComponent removal time
	private long compCreatedTime_[] = new long[3];
	private long compRemovedTime_;

	/**
	 * Optionally stamps slot i, then returns the latest stamp among the other slots; e.g. {100,
	 * 250, 180} with i=1 gives 180, and 0 when none are set.
	 */
	long compCreatedTime(boolean set, int i) {
		synchronized(compCreatedMutex) {
			if (set)
				compCreatedTime_[i] = System.currentTimeMillis();
			long time = 0L;
			for (int k=0; k<compCreatedTime_.length; k++)	// get max.
				if (k != i && time < compCreatedTime_[k]) 
					time = compCreatedTime_[k];
			return time;
		}
	}
	/**
	 * With flush and set it stamps now; with flush it forces a paint of every TexPanel; it always
	 * returns the last stamp.
	 */
	long compRemovedTime(boolean flush, boolean set) {
		synchronized(compRemovedMutex) {
			if (flush && set)
				compRemovedTime_ = System.currentTimeMillis();
			if (flush) {
				Component comps[] = getComponents();
				for (int i=0; i<comps.length; i++)
					if (comps[i] instanceof TexPanel) 
						((TexPanel)comps[i]).forcePaint();
			}
			return compRemovedTime_;
		}
	}

	/**
	 * Null means the check passed; otherwise newline-separated lines, with a leading "!" marking a
	 * warning.
	 */
	private String startWarning;
	private static final String LoadedText = "LOADED";
	private static final String ModeStandaloneText = "Standalone Application Mode";
	private static final String ModeAppletText = "Applet Mode";
	private static final String WarnOS = "Unsupported operating system";
	private static final String WarnJavaVendor = "Unsupported Java vendor";
	private static final String WarnJavaVersion = "Unsupported Java version";
	private static final String WarnProtocol = "Unsupported Protocol in Applet Mode";
	private static final String WarnBrowser = "Microsoft Internet Explorer recommended";
	private static final String WarnNotGuar = "CynoDor products are expected to run,\nbut some nonessential functionality may be lost.";
	private static final String SysreqsText = "CynoDor System Requirements";
	private static final String ContinueText = "Continue";
	/**
	 * Logs the environment to stdout, classifies OS and vendor by lowercase substring, and in
	 * applet mode walks parent containers' class names to guess the host browser. Version limits
	 * are compared with TexPanel.getJavaVersion(); any warning builds startWarning and returns
	 * false.
	 */
	private boolean startCheck() {
		String os_name = System.getProperty("os.name");
		String os_version = System.getProperty("os.version");
		String java_vendor = System.getProperty("java.vendor");
		String java_version = System.getProperty("java.version");
		System.out.println("os.name="+os_name);
		System.out.println("os.version="+os_version);
		System.out.println("java.vendor="+java_vendor);
		System.out.println("java.version="+java_version);
		if (applet == null) {
			System.out.println("java.home="+System.getProperty("java.home"));
			System.out.println("user.home="+System.getProperty("user.home"));
			System.out.println("user.name="+System.getProperty("user.name"));
			System.out.println("user.dir="+System.getProperty("user.dir"));
			System.out.println("launcher.mydocs="+System.getProperty("launcher.mydocs"));
			System.out.println("launcher.workarea="+System.getProperty("launcher.workarea"));
		}
		System.out.println("codebase="+TexPanel.getCodeBase(this).toString());

		String os = os_name.toLowerCase();
		boolean windows = os.indexOf("windows") != -1;
		boolean linux = os.indexOf("linux") != -1;
		String vendor = java_vendor.toLowerCase();
		boolean msvm = vendor.indexOf("microsoft") != -1;
		boolean javasoft = vendor.indexOf("sun") != -1;
		boolean netscape = vendor.indexOf("netscape") != -1;
		int jv = TexPanel.getJavaVersion();
		boolean MSIE = false;
		String mode = ModeStandaloneText;
		if (applet != null) {
			String browser = "Unknown Browser";
			if (msvm) {
				browser = "Internet Explorer";
				MSIE = true;
			} else if (netscape)
				browser = "Netscape Communicator";
			else if (javasoft)
				for (Component c=getParent(); c!=null; c=c.getParent()) {
					String s = c.getClass().toString();
					System.out.println("*** "+s);
					s = s.toLowerCase();
					if (s.indexOf("iexplorer") != -1) {
						browser = "Internet Explorer";
						MSIE = true;
						break;
					}
					if (s.indexOf("ocx") != -1) {
						browser = "Internet Explorer";
						MSIE = true;
						break;
					}
					if (s.indexOf("netscape") != -1) {
						browser = "Netscape/Mozilla";
						break;
					}
					if (s.indexOf("navig") != -1) {
						browser = "Netscape/Mozilla";
						break;
					}
					if (s.indexOf("opera") != -1) {
						browser = "Opera";
						break;
					}
				}
			mode = ModeAppletText+" - "+browser+" - protocol "+getCodeBase().getProtocol()+"://";
		}
		System.out.println("mode="+mode);
		String warn = "";
		if (!(windows || linux))
			warn += "!"+WarnOS+"\n";
		if (msvm) {
			int tested = 10104;
			if (jv < tested)
				warn += "!"+WarnJavaVersion+"\n";
		} else if (javasoft) {
			int tested = 10108;
			// This vendor branch accepts exactly the tested value or anything from 10300 up.
			if (jv != tested && jv < 10300)
				warn += "!"+WarnJavaVersion+"\n";
		} else if (!netscape)
			warn += "!"+WarnJavaVendor+"\n";
		if (applet != null) {	// applet in browser
			if (windows && !MSIE)
				warn += "!"+WarnBrowser+"\n";
			if (javasoft && jv >= 10402 && !"http".equals(getCodeBase().getProtocol()))
				warn += "!"+WarnProtocol+"\n";
		}
		// The " " lines are a single space because StringTokenizer skips empty tokens, which would
		// drop the blank spacer lines.
		if (warn.length() > 0) {
			startWarning = os_name+" ("+os_version+")\n"+
				"Java "+java_version+" ("+java_vendor+")\n"+
				mode+"\n"+
				" \n"+
				warn+
				" \n"+
				WarnNotGuar;
			return false;
		}
		return true;
	}
	private Rectangle rectSysreqs;
	private Rectangle rectContinue;
	/**
	 * Without a warning, only a centered 20-point "LOADED" is drawn; otherwise a box of lines with
	 * warnings in red, followed by a Continue link.
	 */
	private void startPaint(Graphics g) {
		int cx = getSize().width;
		int cy = getSize().height;

		if (startWarning == null) {
			String fontName = TexPanel.getFontName("Helvetica");
			Font font = new Font(fontName, Font.PLAIN, 20);
			g.setFont(font);
			FontMetrics metrics = g.getFontMetrics();
			int h = metrics.getHeight();
			int w = metrics.stringWidth(LoadedText);
			// Two thirds of the line height stands in for the ascent, centering the baseline
			// vertically.
			int y = h*2/3;
			g.setColor(Color.black);
			g.drawString(LoadedText, (cx-w)/2, (cy+y)/2);
			return;
		}
		String fontName = TexPanel.getFontName("Helvetica");
		Font font = new Font(fontName, Font.PLAIN, 12);
		g.setFont(font);
		FontMetrics metrics = g.getFontMetrics();
		int h = metrics.getHeight();
		StringTokenizer st = new StringTokenizer(startWarning, "\n");
		int n = st.countTokens();
		if (n == 0)
			return;
		String s[] = new String[n];
		boolean warn[] = new boolean[n];
		int i = 0, w, maxWidth = 0;
		while (st.hasMoreTokens()) {
			s[i] = st.nextToken();
			warn[i] = s[i].startsWith("!");
			if (warn[i])
				s[i] = s[i].substring(1);
			i++;
		}
		for (i=0; i<n; i++) {
			w = metrics.stringWidth(s[i]);
			maxWidth = Math.max(maxWidth, w);
		}
		// Adds 40 pixels each side; the height is n lines plus 30 pixels of margin.
		maxWidth += 80;	// margins
		int maxHeight = 10*3+h*n;	// margins between lines
		int x = (cx-maxWidth)/2;
		int y = (cy-maxHeight)/2;
		g.setColor(new Color(0x99CC99));
		g.fillRect(x, y, maxWidth, maxHeight);

		y+=10+h;	// margin
		for (i=0; i<n; i++) {
			Color color = warn[i] ? new Color(0xDD1100) : Color.black;
			g.setColor(color);
			w = metrics.stringWidth(s[i]);
			g.drawString(s[i], (cx-w)/2, y);
			y += h;
		}

		// E.g. with h=15: a 5-pixel gap, hit rectangle top at y+3 and height 15, baseline at y+15,
		// so the box also covers the underline.
		y+=h/3;

		g.setColor(Color.blue);
		String label = ContinueText;
		w = metrics.stringWidth(label);
		x = (cx-w)/2;
		rectContinue = new Rectangle(x, y+h/5, w, h);
		y+=h;
		g.drawString(label, x, y);
		g.drawLine(x, y+1, x+w, y+1);
	}

	/**
	 * Opens start.html relative to the document base in the same frame; any failure is ignored.
	 */
	private void htmlReload() {
		// load start.html
		try {
			URL url = new URL(getDocumentBase(), "start.html");
			getAppletContext().showDocument(url, "_self");
		} catch (Exception e) {
		}
	}
	public void startDefaultHtmlBrowser(String path) {
		startDefaultHtmlBrowser(path, null);
	}
	/**
	 * In applet mode the path is resolved against the codebase, with "_self" as default target.
	 * Standalone tries shell commands in turn and returns after the first exec that does not
	 * throw; the target is not used. If none succeeds, nothing happens.
	 */
	public void startDefaultHtmlBrowser(String path, String target) {
		if (applet != null) {
			if (target == null)
				target = "_self";
			try {
				URL url = new URL(getCodeBase(), path);
				getAppletContext().showDocument(url, target);
			} catch (Exception e) {
			}
			return;
		}
		try/*windows*/ {
			String dir = null;
			String doc = path;
			if (path.startsWith("http://")) {
				// ?? How to use target ??
			} else {
				doc = doc.replace('/', '\\');
				// E.g. "C:/x/y.html" becomes dir "C:\x" and doc "y.html", run as cmd /c start
				// /d"C:\x" y.html; "docs/a.html" stays relative with no /d.
				if (doc.startsWith("\\") || doc.substring(1).startsWith(":\\")) {	// absolute Windows path
					int i = doc.lastIndexOf("\\");
					dir = doc.substring(0, i);
					doc = doc.substring(i+1);
				}
			}
			Runtime.getRuntime().exec("cmd /c start "+(dir == null ? "" : "/d\""+dir+"\" ")+doc);
			return;
		} catch (Exception e) {
		}
		try/*guessing*/ {
			if (!path.startsWith("http://"))
				path = path.replace('/', '\\');
			Runtime.getRuntime().exec("start \""+path+"\"");
			return;
		} catch (Exception e) {
		}
		// For the last two browser commands, slashes are forward again and relative paths get
		// user.dir prepended with a trailing "/".
		String doc = path.replace('\\', '/');
		String dir = "";
		if (!doc.startsWith("http://") && !doc.startsWith("/")) {// relative document path
			dir = System.getProperty("user.dir");
			if (!dir.endsWith("/"))
				dir += "/";
		}
		try /* Mozilla */ {
			Runtime.getRuntime().exec("mozilla "+dir+doc);
			return;
		} catch (Exception e) {
		}
		try /* Netscape */ {
			Runtime.getRuntime().exec("netscape "+dir+doc);
			return;
		} catch (Exception e) {
		}
	}
}
