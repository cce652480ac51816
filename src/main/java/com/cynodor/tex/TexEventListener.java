/*
 * Callback for TexEvent notifications and for AWT key events.
 */
package com.cynodor.tex;

import java.awt.event.KeyEvent;

public interface TexEventListener {
    void texEvent(TexEvent e);

    void texEvent(KeyEvent e);
}
