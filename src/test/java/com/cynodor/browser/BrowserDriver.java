package com.cynodor.browser;

import com.cynodor.tex.TexEvent;
import com.cynodor.tex.TexPanel;
import com.cynodor.tex.TexVarMonitor;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the real Browser through its main(), passes the start check by clicking Continue,
 * fires events as the panels do and reads the Browser's variables.
 */
public class BrowserDriver implements AutoCloseable {
	public final Frame frame;
	public final Browser browser;
	public final TexVarMonitor vm;
	public final TexPanel mainPanel;

	/** Starts the program with these arguments (no console window) and waits for the start page. */
	public static BrowserDriver start(String... args) throws Exception {
		Frame[] before = Frame.getFrames();
		// "-console-" comes first and the arguments after it: start("x") passes {"-console-",
		// "x"}.
		String[] all = Arrays.copyOf(new String[] {"-console-"}, args.length + 1);
		System.arraycopy(args, 0, all, 1, args.length);
		// The new frame is looked up as soon as main returns, with no wait.
		Browser.main(all);
		Frame frame = null;
		// Of the frames not open before, the last with a Browser as first component wins; if none,
		// frame stays null and the line below throws NullPointerException.
		for (Frame f : Frame.getFrames())
			if (!Arrays.asList(before).contains(f) && f.getComponentCount() > 0 && f.getComponent(0) instanceof Browser)
				frame = f;
		return new BrowserDriver(frame, (Browser) frame.getComponent(0));
	}

	/** Takes over a Browser that its host has started, and passes its start check. */
	public BrowserDriver(Frame frame, Browser browser) throws Exception {
		this.frame = frame;
		this.browser = browser;
		// Browser's private fields are read by reflection, so renaming one breaks the driver only
		// at run time, with IllegalStateException.
		if ((Boolean) field("startFlag"))
			clickContinue();
		// vm and mainPanel are read only once a main panel exists and ready is true.
		waitFor(() -> field("mainPanel") != null && field("ready").equals(true), "the main panel");
		this.vm = (TexVarMonitor) field("vm");
		this.mainPanel = (TexPanel) field("mainPanel");
	}

	/** Clicks the start check's Continue link: a mouse press and release on it, posted as the window system does. */
	private void clickContinue() throws Exception {
		waitFor(() -> field("rectContinue") != null, "the start check's Continue link");
		Rectangle r = (Rectangle) field("rectContinue");
		// The press lands on the centre of the link's rectangle.
		int x = r.x + r.width / 2, y = r.y + r.height / 2;
		EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		// Posted, not dispatched: they run later on the event thread, hence the wait for startFlag
		// to turn false.
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
			q.postEvent(new MouseEvent(browser, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		waitFor(() -> field("startFlag").equals(false), "the start check to end");
	}

	/** A click on the element that fires this event, sent on the event thread as the main page sends it. */
	public void click(String name) {
		send(new TexEvent(mainPanel, TexEvent.CLICKED, name, null, null));
	}

	/** A processor event with no position (as Browser.nextEvent and an edit box's Enter send them). */
	public void event(String name) {
		send(new TexEvent(name));
	}

	private void send(TexEvent e) {
		try {
			// Runs the handler on the event thread and returns when it has finished; called from
			// the event thread itself, invokeAndWait throws.
			EventQueue.invokeAndWait(() -> browser.texEvent(e));
		} catch (Exception x) {
			throw new IllegalStateException(x);
		}
	}

	/** A key pressed on the main page, e.g. key(KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK). */
	public void key(int code, int modifiers) throws Exception {
		EventQueue.invokeAndWait(() -> mainPanel.dispatchEvent(
			new KeyEvent(mainPanel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/** Commits a value typed into an edit box, as Edit does on Enter: sets its variable and fires its event. */
	public void edit(String name, String value) {
		// The variable is set before the event so the handler sees the new value.
		vm.set(name, value);
		event(name);
	}

	/** Clicks Check answer and waits for its result: 2 right, 3 wrong, 4 registered. */
	public void checkAnswer(int result) throws Exception {
		click("CheckAnswer");
		waitFor(() -> vm.getInteger("CheckAnswer") == result, "Check answer showing " + result);
	}

	public String get(String name) {
		return vm.get(name);
	}

	public double getDouble(String name) {
		return vm.getDouble(name);
	}

	/** Waits until the page with this <TITLE> is shown and its processor has had "show". */
	public void waitPage(String title) throws Exception {
		waitFor(() -> title.equals(vm.get("<TITLE>")) && vm.getBoolean("%0"), "the page " + title);
		// A fixed 300 ms pause after the condition holds, before the test goes on.
		Thread.sleep(300);
	}

	public static void waitFor(BooleanSupplier condition, String what) throws Exception {
		// Gives up after 20 seconds, polling every 50 ms; the condition is evaluated on the
		// calling thread, not the event thread.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	private Object field(String name) {
		try {
			Field f = Browser.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(browser);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void close() {
		// Same order as AppletHost.close: stop the Browser, then dispose the frame.
		browser.stop();
		frame.dispose();
	}
}
