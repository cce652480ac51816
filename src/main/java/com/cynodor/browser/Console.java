/*
 * One shared console window that shows what is printed to System.out and System.err. create builds
 * the frame once and points both streams at a ConsoleOutputStream. That stream appends to the
 * static text buffer, and to textArea while the window is visible. open reloads the area from the
 * buffer, close hides the window and empties only the area, and clear empties both. Each static
 * entry point is synchronized on the class and does nothing until create has run, and the listener
 * callbacks route into these methods.
 */
package com.cynodor.browser;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
* Console so "System.out.println ()" output may be seen in the browser.
*/
public class Console extends Frame
implements WindowListener, ActionListener, KeyListener {
  private static Console console;
  private static Button closeButton, clearButton, copyButton;
  static TextArea textArea;
  static StringBuffer text = new StringBuffer ();

  private Console () {
    super ("CynoDor Console");
  }
  
  /**
  * Create console.
  */
  public synchronized static void create () {
    Container panel;
  
    // Repeated calls return here, so the streams are redirected only once.
    if (console != null) return;
    textArea = new TextArea ();
    textArea .setEditable (false);
    textArea .setBackground (Color .white);
    closeButton = new Button ("Close");
    clearButton = new Button ("Clear");
    copyButton = new Button ("Copy");
    panel = new Panel ();
    panel .setLayout (new GridLayout (1, 0));
    panel .add (clearButton);
    panel .add (copyButton);
    panel .add (closeButton);
    console = new Console ();
    console .setLayout (new BorderLayout (0, 0));
    console .add ("Center", textArea);
    console .add ("South", panel);
    console .pack ();
    console .setBounds (100, 100, 400, 300);
    // The window starts hidden. Output is still gathered in text until open shows it.
    console .setVisible (false);
    console .addWindowListener (console);
    textArea .addKeyListener (console);
    closeButton .addActionListener (console);
    clearButton .addActionListener (console);
    copyButton .addActionListener (console);
    // With autoflush on, each println flushes straight through to the console stream. Both
    // standard streams share this one PrintStream, so their output interleaves in the order it is
    // written.
    PrintStream out = new PrintStream (new ConsoleOutputStream (console), true);
    System .setOut (out);
    System .setErr (out);
  }
  
  /**
  * Open the console window.
  */
  public synchronized static void open () {
    if (console == null) return;
    // While hidden, the area is left empty, so the whole buffer is copied in here before the
    // window is shown.
    textArea .setText (text .toString ());
    textArea .append ("");
    console .setVisible (true);
    textArea .requestFocus ();
  }
  
  /**
  * Close the console window.
  */
  public synchronized static void close () {
    if (console == null) return;
    // Only the displayed copy is dropped. text keeps the output, so a later open shows it all
    // again.
    textArea .setText ("");
    console .setVisible (false);
  }
  
  /**
  * Clear console.
  */
  public synchronized static void clear () {
    if (console == null) return;
    // Resetting the buffer also lets appends resume once output has stopped at the size cap the
    // stream applies.
    text .setLength (0);
    textArea .setText ("");
    textArea .requestFocus ();
  }
  
  /**
  * Copy the selected text to the system clipboard or the whole console if no 
  * text was selected.
  */
  public synchronized static void copy () {
    String s;
    StringTokenizer st;
    StringBuffer sb;
    StringSelection ss;
    Toolkit toolkit;
    Clipboard cp;
    
    if (console == null) return;
    s = textArea .getSelectedText ();
    // An empty selection falls back to the full text. If that is empty too, the clipboard is left
    // unchanged.
    if (s .length () == 0) s = textArea .getText ();
    if (s .length () == 0) return;
    st = new StringTokenizer (s, "\r\n", true);
    sb = new StringBuffer ();
    while (st .hasMoreTokens ()) {
      String t = st .nextToken ();
      // keep empty lines: every "\n" ends a line, a "\r" is dropped
      if (!t .equals ("\r")) sb .append (t);
    }
    ss = new StringSelection (sb .toString ());
    toolkit = Toolkit .getDefaultToolkit ();
    cp = toolkit .getSystemClipboard ();
    // The selection object is also registered as its own clipboard owner.
    cp .setContents (ss, ss);
    textArea .requestFocus ();
  }
  
  /**
  * Handles button pressed event.
  */
  public void actionPerformed (ActionEvent event) {
    // Each button calls the same synchronized static method as external callers, so clicks and
    // program calls follow one path.
    if (event .getSource () == closeButton) close ();
    if (event .getSource () == clearButton) clear ();
    if (event .getSource () == copyButton) copy ();
  }
  
  /**
  * Handles "Escape" key.
  */
  public void keyPressed (KeyEvent event) {
    if (event .getKeyCode () == KeyEvent .VK_ESCAPE) close ();
  }
  
  /**
  * Not used.
  */
  public void keyReleased (KeyEvent event) {}
  /**
  * Not used.
  */
  public void keyTyped (KeyEvent event) {}
  
  /**
  * Handles window opened event.
  */
  public void windowOpened (WindowEvent event) {
    textArea .requestFocus ();
  }
  
  /**
  * Handles window closing event.
  */
  public void windowClosing (WindowEvent event) {
    // Closing the window only hides it. The frame and the stream redirection stay in place for the
    // next open.
    close ();
  }
  
  /**
  * Not used.
  */
  public void windowClosed (WindowEvent event) {}
  /**
  * Restores focus to text area.
  */
  public void windowDeiconified (WindowEvent event) {
    textArea .requestFocus ();
  }
  /**
  * Not used.
  */
  public void windowIconified (WindowEvent event) {}
  /**
  * Restores focus to text area.
  */
  public void windowActivated (WindowEvent event) {
    textArea .requestFocus ();
  }
  /**
  * Not used.
  */
  public void windowDeactivated (WindowEvent event) {}
}
