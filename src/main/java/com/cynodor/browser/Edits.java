/*
 * Background thread that decides when to show an Edit for an editable event and keeps at most one
 * open. event handles clicks, drags and mouse entry: a click opens the field at once, while entry
 * arms createFlag for a hover delay. run polls every 100 ms and creates the field once the pointer
 * has rested still inside the event's rectangle long enough. Shared fields are read and written
 * under this object's lock, and _stop ends the loop on its next pass.
 */
package com.cynodor.browser;

import com.cynodor.tex.TexEvent;
import com.cynodor.tex.TexVarMonitor;

import java.awt.Component;
import java.awt.Point;

class Edits extends Thread {
  private Browser browser;
  private TexVarMonitor vm;
  private boolean createFlag, removeFlag, stopping, ignoreNull;
  private long createTime;
  private Edit edit;
  private TexEvent texEvent, prevEvent;
  private Point prevOrigin, prevMouse;
  private int delay;

  Edits (Browser browser, TexVarMonitor vm) {
    this .browser = browser;
    this .vm = vm;
    start ();
  }

  void _stop () {
    stopping = true;
  }

  /**
   * Returns true when the event was taken as an edit action. A click on something not editable, or
   * any drag, removes the open field and returns false.
   */
  synchronized boolean event (TexEvent event) {
    Component components [];
    boolean editable, cancel;

    // An event is editable when its subname is "edit", or when name+subname.editable or
    // name.editable is true in the variable monitor.
    editable = false;
    if (event .name != null) {
      if (event .subname != null) {
        editable = event .subname .equals ("edit");
        if (!editable) editable = vm .getBoolean (
          event .name + "+" + event .subname + ".editable"
        );
      }
      if (!editable) editable = vm .getBoolean (event .name + ".editable");
    }
    if (
      (event .id == TexEvent .CLICKED) &&
      !editable
    ) {
      remove (true);
      return false;
    }
    cancel = event .id == TexEvent .DRAGGED;
    if (cancel) {
      remove (true);
      return false;
    }
    if (editable && (
      (event .id == TexEvent .CLICKED) ||
      (event .id == TexEvent .ENTERED)
    )) {
      // A field that is no longer among the browser's children is forgotten. A field still shown
      // for the same name is not rebuilt. A click more than 500 ms after a hover-created field
      // toggles it closed, and an earlier click just refocuses it.
      if (edit != null) {
        cancel = false;
        components = browser .getComponents ();
        for (int i = 0; i < components .length; ++i) {
          if (
            (components [i] == edit) &&
            (((Edit) components [i]) .getEvent () .name .equals (event .name))
          ) {
            if (event .id == TexEvent .CLICKED) {
              if (System .currentTimeMillis () - createTime > 500) {
                edit .syncRemove ();
                browser ._requestFocus ();
                edit = null;
              }
              else edit .requestFocus ();
            }
            return true;
          }
          else if (components [i] == edit) {
            // Another name's field stays referenced here, so create can remove it before opening
            // the new one.
            cancel = true;
            break;
          }
        }
        if (!cancel) edit = null;
      }
      texEvent = event;
      createFlag = false;
      if (event .id == TexEvent .CLICKED) create ();
      else if (event .id == TexEvent .ENTERED) {
        // run ticks every 100 ms, so edit_delay is turned into a tick count, for example 500 to 5.
        // A value under 100 gives 0 and disables opening on hover.
        delay =
          vm .getInteger (event .name + ".edit_delay", 500) / 100;
        if (delay > 0) createFlag = true;
      }
      return true;
    }
    return false;
  }

  synchronized void create () {
    browser .popups .removeIfSenderIsForeign (texEvent .sender);
    if (edit != null) edit .syncRemove ();
    edit = new Edit (browser, vm, texEvent);
  }

  /**
   * removeFlag tells a pending hover in run to give up instead of creating the field.
   */
  synchronized void remove (boolean focus) {
    if (edit != null) edit .syncRemove ();
    edit = null;
    if (focus) browser ._requestFocus ();
    removeFlag = true;
  }

  /*
    Waits until the mouse has rested over the event's area for the
    configured delay, then creates the edit component.
   */
  public void run () {
    int count;
    boolean inactive;
    Point p;

    // inactive is true while no hover is pending. count is the number of ticks the pointer has
    // stayed still.
    inactive = true;
    count = 0;
    while (true) {
      if (stopping) return;
      try {sleep (100);} catch (InterruptedException ie) {}
      synchronized (this) {
        try {
          if (createFlag) {
            createFlag = false;
            removeFlag = false;
            inactive = false;
            count = 0;
            // The sender's origin and the pointer position are recorded at arming. A later change
            // of origin, or a different event, cancels the hover.
            prevOrigin = texEvent .sender .getOrigin ();
            prevMouse = getMousePosition (true);
            prevEvent = texEvent;
          }
          if (inactive) continue;
          // The hover survives only while the event, the sender's origin and a pointer inside the
          // rectangle all hold. Any failure goes idle until createFlag is set again.
          if (
            (texEvent == prevEvent) &&
            texEvent .sender .getOrigin () .equals (prevOrigin)
          ) {
            p = getMousePosition (false);
            if (
              (p != null) &&
              texEvent .rect .contains (p)
            ) {
              // Any pointer movement restarts the count.
              if (!p .equals (prevMouse)) {
                prevMouse = p;
                count = 0;
              }
              // With delay 5, count goes 1 to 5 on the arming tick and the next four, and the
              // sixth tick creates the field, about 600 ms after arming. createTime is recorded
              // here so that event can tell how recent a hover-created field is.
              if ((count != delay) || removeFlag) {
                if (removeFlag) {
                  removeFlag = false;
                  inactive = true;
                  continue;
                }
                ++count;
              }
              else {create (); createTime = System .currentTimeMillis (); inactive = true;}
            }
            else inactive = true;
          }
          else inactive = true;
        } catch (Exception e) {e .printStackTrace ();}
      }
    }
  }

  /**
   * In the 300 ms after the browser's last component creation, a null pointer position counts as
   * unmoved. It is replaced by the last known point, or at arming by the rectangle's top-left
   * corner, which keeps the hover alive. ignoreNull stays set until the next arming.
   */
  private Point getMousePosition (boolean init) {
    Point p;

    if (init) ignoreNull = false;
    if (!ignoreNull) ignoreNull =
      (System .currentTimeMillis () - browser .compCreatedTime (false, 0) < 300);
    p = texEvent .sender .getMousePosition ();
    if (
      ignoreNull &&
      (p == null)
    ) {
      if (init) prevMouse =
        texEvent .rect .getLocation ();
      p = prevMouse;
    }
    return p;
  }
}
