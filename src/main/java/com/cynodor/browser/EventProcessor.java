package com.cynodor.browser;

import com.cynodor.tex.TexVarMonitor;

/**
* This class may be extended, compiled, and called as a parser for new
* cynodor/html tags.
*/
public abstract class EventProcessor {
  /**
  * Pointer to the cynodor browser.
  */
  public Browser browser;
  /**
  * Pointer to variable monitor.
  */
  public TexVarMonitor vm;
  /**
  * Pointer to variable monitor.
  */
  public TexVarMonitor VarMonitor;
  /**
  * Pointer to variable monitor.
  */
  public TexVarMonitor TypeConverter;
  /**
  * Pointer to timer.
  */
  public Timers Timer;
  
  /**
   * Package-private, so only the browser package fills these fields; vm, VarMonitor and
   * TypeConverter all refer to the same monitor.
   */
  void init (Browser browser, TexVarMonitor vm, Timers timer) {
    this .browser = browser;
    this .vm = vm;
    this .VarMonitor = vm;
    this .TypeConverter = vm;
    this .Timer = timer;
  }
  
  /**
  * Processes a cynodor/html command line.
  *
  * @param cmd The command line to process.
  * @return True if command was parsed.
  */
  public abstract boolean process (String cmd);
}
