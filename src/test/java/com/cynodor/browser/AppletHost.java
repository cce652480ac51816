package com.cynodor.browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for a web browser's applet host (none runs on Java 17), used by the README's applet-mode command and
 * by AppletModeTest. It plays the browser's part for start/start.html and no more: its document base is that page
 * (found on the classpath, in the built codebase folder), its code base the folder the page's codebase names, its
 * parameters the page's &lt;param&gt;s (arguments name=value add or replace them, e.g. border=1, encoding=UTF-8,
 * startreload=1); showDocument prints the URL and target. It puts the Browser in a Frame, calls init(), shows it
 * and calls start(), and stop() when the Frame closes.
 */
@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {
	final URL documentBase, codeBase;
	final Map<String, String> params = new HashMap<>();
	final Browser browser = new Browser();
	final Frame frame = new Frame("CynoDor TeX Browser - applet host");
	private boolean active;

	public static void main(String[] args) throws Exception {
		AppletHost host = new AppletHost(args);
		host.frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				host.close();
				System.exit(0);
			}
		});
	}

	public AppletHost(String... args) throws Exception {
		// getResource gives null when start/start.html is not on the classpath, and openStream
		// then throws NullPointerException.
		documentBase = AppletHost.class.getResource("/start/start.html");
		// ISO-8859-1 maps every byte to one char, so any page bytes decode; the patterns below
		// match only ASCII.
		String page = new String(documentBase.openStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		// Only the first codebase="..." attribute counts.
		Matcher m = Pattern.compile("codebase=\"([^\"]*)\"").matcher(page);
		// The added slash makes the code base a folder, so relative URLs resolve inside it; with
		// no codebase attribute it is the page's own folder.
		codeBase = new URL(documentBase, m.find() ? m.group(1) + "/" : "./");
		m = Pattern.compile("<param name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(page);
		// Only params written exactly as <param name="..." value="..."> are found; a repeated name
		// keeps its last value.
		while (m.find())
			params.put(m.group(1), m.group(2));
		// Arguments split at the first '=', so values may hold '='; one with no '=' throws
		// StringIndexOutOfBoundsException and the host never starts.
		for (String a : args)
			params.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
		// The stub goes in before init(), which reads parameters and bases through it.
		browser.setStub(this);
		frame.add("Center", browser);
		frame.setBounds(40, 30, 1100, 800);
		// isActive() is true from init() on, and turns false before stop() in close().
		active = true;
		browser.init();
		frame.setVisible(true);
		browser.start();
	}

	public void close() {
		active = false;
		browser.stop();
		frame.dispose();
	}

	// AppletStub
	public boolean isActive() { return active; }
	public URL getDocumentBase() { return documentBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	// AppletContext
	public void showDocument(URL url) { showDocument(url, "_self"); }
	/**
	 * Only prints the request; no page is opened.
	 */
	public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
	public void showStatus(String status) { }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	/**
	 * Lookup by name always answers null, though getApplets() lists the browser.
	 */
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(browser)); }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
