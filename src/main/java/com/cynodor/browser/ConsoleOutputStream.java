package com.cynodor.browser;

import java.io.IOException;
import java.io.OutputStream;

/**
* Class that copies System.out.println ()-type output to console.
*/
class ConsoleOutputStream extends OutputStream {
  private Console console;
  private byte b [] = new byte [1];
  
  /**
  * Create console output stream.
  *
  * @param console GUI console.
  */
  ConsoleOutputStream (Console console) {
    this .console = console;
  }
  
  /**
  * Write one character.
  */
  public void write (int i) throws IOException {
    // Each single byte becomes its own string in the default charset.
    b [0] = (byte) i;
    append (new String (b, 0, 1));
  }
  
  /**
  * Write byte array.
  */
  public void write (byte [] ba) throws IOException {
    append (new String (ba, 0, ba .length));
  }
  
  /**
  * Write part of byte array.
  */
  public void write (byte [] ba, int offset, int length) throws IOException {
    append (new String (ba, offset, length));
  }

  private void append (String s) {
    // Once the buffer passes 25000 characters, further output is dropped from both the buffer and
    // the area until clear() empties it.
    if (Console .text .length () > 25000) return;
    Console .text .append (s);
    // A hidden window is not updated here; open() copies the buffer in when it is shown.
    if (console .isVisible ()) Console .textArea .append (s);
  }
}
