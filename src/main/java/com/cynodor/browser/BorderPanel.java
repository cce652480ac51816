/*
 * Panel that sizes itself to its parent's width in vertical mode, and to zero width when
 * horizontal or unparented. It widens its preferred size by the visible scrollbar and re-lays out
 * the parent whenever that size changes.
 */
package com.cynodor.browser;

import com.cynodor.tex.TexEventListener;
import com.cynodor.tex.TexPanel;
import com.cynodor.tex.TexVarMonitor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

class BorderPanel extends TexPanel {
  private boolean hor;
  private Dimension oldSize;

  BorderPanel (TexEventListener texeventListener, TexVarMonitor vm,
               boolean hor) {
    super (texeventListener, vm, hor, !hor);
    this .hor = hor;
  }

  protected int getBaseWidth () {
    Component pa;

    pa = getParent ();
    if ((pa == null) || hor) return 0;
    return pa.getSize () .width;
  }

  protected void getPreferredSize (Dimension d) {
    Container pa;

    pa = getParent ();
    if (pa == null) return;
    if (hor && isHScrollVisible ()) d.height += getHScrollHeight ();
    if (!hor && isVScrollVisible ()) d.width += getVScrollWidth ();
    // Only a size that differs from the last call triggers the parent's doLayout. getSize returns
    // a copy, so later changes the caller makes to d do not alter oldSize.
    if ((oldSize != null) && (oldSize .equals (d))) {}
    else pa .doLayout ();
    oldSize = d .getSize ();
  }
}
