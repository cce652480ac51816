/*
 * Text field laid over the browser to edit the variable named by an event. On construction it
 * loads the variable's value, drops a value equal to the placeholder, and sizes itself from
 * per-variable settings and the event's rectangle. Enter runs syncRemove, which takes the field
 * off its parent once and writes back a changed value, then raises a TexEvent for that name. Key
 * presses and mouse entry are forwarded to the browser.
 */
package com.cynodor.browser;

import com.cynodor.tex.TexEvent;
import com.cynodor.tex.TexPanel;
import com.cynodor.tex.TexVarMonitor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class Edit extends TextField
implements ActionListener, KeyListener, MouseListener {
  private Browser browser;
  private TexVarMonitor vm;
  private TexEvent texEvent;
  private String placeholder, initialValue;
  private boolean removed;
  
  TexEvent getEvent () {
    return texEvent;
  }

  Edit (Browser browser, TexVarMonitor vm, TexEvent event) {
    Dimension d;
    
    this .browser = browser;
    this .vm = vm;
    texEvent = event;
    // Monospaced font at three quarters of %BaseFontSize, but never below 10. For example, 16
    // gives 12, and 12 gives 9, which is raised to 10.
    setFont (
      new Font (
        TexPanel .getFontName ("Courier"), Font .PLAIN,
        Math .max (vm .getInteger ("%BaseFontSize", 16) * 3 / 4, 10)
      )
    );
    setBackground (Color .white);
    browser .compCreatedTime (true, 0);
    // Index 0 puts the field first among the browser's children, which AWT paints on top of the
    // others.
    browser .add (this, 0);
    addActionListener (this);
    addKeyListener (this);
    addMouseListener (this);
    placeholder = vm .get (event .name + ".edit_placeholder");
    initialValue = vm .getString (event .name);
    // A field showing the placeholder opens empty, so an untouched field compares equal to
    // initialValue and writes nothing back.
    if (initialValue .equals (placeholder)) initialValue = "";
    setText (initialValue);
    int minLength = vm .getInteger (event .name + ".edit_minlength", 0);
    if (vm .getBoolean (event .name + ".edit_vallength", false))
    minLength = Math .max (minLength, initialValue .length ());
    // minLength is used as the column count. With edit_vallength set, the field is at least as
    // wide as the current value.
    d = getPreferredSize (minLength);
    if (event .rect != null) {
      if (vm .getBoolean (event .name + ".edit_alignwidth", true))
      d .width = Math .max (d .width, event .rect .width);
      if (vm .getBoolean (event .name + ".edit_alignheight", true))
      d .height = Math .max (d .height, event .rect .height);
      /*
        Subtract one because if not the height will always be one pixel
        bigger than the other controls.
      */
      if (d .height - event .rect .height == 1) --d .height;
    }
    setBounds (
      new PopupLocator (browser, event,
        vm .getString (event .name + ".edit_location", "w-w"))
      .locate (d .width, d .height)
    );
    requestFocus ();
  }
  
  public void actionPerformed (ActionEvent ae) {
    syncRemove ();
  }
  
  public void keyTyped (KeyEvent ke) {}
  
  public void keyReleased (KeyEvent ke) {}
  
  public void keyPressed (KeyEvent ke) {
    browser .texEvent (ke);
  }
  
  /**
   * Runs from the Enter key and from Edits. The removed flag makes the write-back and event happen
   * only once, yet compRemovedTime is still reported on every call.
   */
  synchronized void syncRemove () {
    Container pa;
    String s;
    
    browser .compRemovedTime (true, true);
    if (removed) return;
    s = getText () .trim ();
    pa = getParent ();
    if (pa != null) pa .remove (this);
    removed = true;
    if (!s .equals (initialValue)) {
      // A field cleared to empty stores the placeholder rather than an empty string, and the
      // TexEvent with just the name tells the browser the value changed.
      vm .set (texEvent .name, s .length () == 0 ? placeholder : s);
      browser .texEvent (new TexEvent (texEvent .name));
    }
    browser ._requestFocus ();
  }
  
  public boolean isFocusTraversable () {
    if (TexPanel .getJavaVersion () < 10400) return false;
    return true;
  }
  
  /**
   * Left empty so focus is not passed on from the field.
   */
  public void transferFocus () {}
  
  public void mouseClicked (MouseEvent me) {}
  
  public void mousePressed (MouseEvent me) {}
  
  public void mouseReleased (MouseEvent me) {}
  
  public void mouseExited (MouseEvent me) {}
  
  /**
   * Entries within 300 ms of the browser's recorded component-creation time are ignored, so the
   * field appearing under the pointer does not count as entering it. Otherwise an ENTERED event
   * for the original name, subname and rectangle is raised.
   */
  public void mouseEntered (MouseEvent me) {
    if (System .currentTimeMillis () - browser .compCreatedTime (false, 0)
      < 300) return;
    browser .compCreatedTime (true, 0);
    browser .texEvent (new TexEvent (
      texEvent .sender, TexEvent .ENTERED,
      texEvent .name, texEvent .subname, texEvent .rect
    ));
  }
}
