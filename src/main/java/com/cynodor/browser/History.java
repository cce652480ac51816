/*
 * Back/forward history of visited documents, stored as path, title, clone name and scroll position
 * strings, with index marking the current entry. Navigation asks the browser to load an entry's
 * path with a "<HISTORYn>" tag. When parsed later sees that tag it jumps to entry n; without it, a
 * new path is appended after the forward entries are cut. updateButtons rebuilds the Back and
 * Forward popup strings and disabled flags in the variable monitor. reset and restore set aside
 * and bring back entries on either side of the current one.
 */
package com.cynodor.browser;

import com.cynodor.tex.TexVarMonitor;

import java.util.StringTokenizer;
import java.util.Vector;

/*
name example
<HISTORY2>       the name of an item in the history list.
<TITLE>          doc name of an item in the history list.
<CLONE2>         clone name of an item in the history list.
*/

class History {
  private Browser browser;
  private TexVarMonitor vm;
  private Vector v = new Vector (); // {path, title, clone, scrollpos} as strings
  private int index;
  private Vector saveBack, saveForward;
  private static final String
    TITLE_NAME = "<TITLE>", // document name in history
    INDEX_PREFIX = "<HISTORY", INDEX_SUFFIX = ">",
    // hidden variables that mark the history id and the clone name.
    CLONE_PREFIX = "<CLONE", CLONE_SUFFIX = ">";
  
  private static final int
    ITEM_PATH = 0,
    ITEM_TITLE = 1,
    ITEM_CLONE = 2,
    ITEM_SCROLL = 3,
    ITEM_SIZE = 4;

  History (Browser browser, TexVarMonitor vm) {
    this .browser = browser;
    this .vm = vm;
  }

  /**
   * The clone name comes from the history entry when docId carries a valid index, and otherwise
   * from a "<CLONE...>" tag in docId, or null if there is none.
   */
  synchronized void loaded (String path, String docId) {
    String cloneName;
    int docIndex;
    
    docIndex = parseIndex (docId);
    if ((docIndex < 0) || (docIndex >= v .size ())) {
      cloneName = parseClone (docId);
    }
    else {
      cloneName = ((String []) v .elementAt (docIndex)) [ITEM_CLONE];
    }
    vm .setFolderGlobalsClone (path, cloneName);
  }  

  /**
   * Must run after each document is parsed. It records the visit, restores the entry's saved
   * scroll position (0,0 when none is saved) and refreshes the buttons.
   */
  synchronized void parsed (String path, String docId) {
    int docIndex;
    String s;
    String [] item;
    
    docIndex = parseIndex (docId);
    if ((docIndex < 0) || (docIndex >= v .size ())) {
      // Reloading the current path adds nothing. When the history is empty, index 0 is out of
      // range, so the first document is appended.
      if ((index < 0) || (index >= v .size ()) ||
        !path .equals (((String []) v .elementAt (index)) [ITEM_PATH])) {
        // Forward entries are dropped before appending. With 5 entries and index 2, the 2 entries
        // after index are removed, the new one is added at position 3, and index becomes 3.
        docIndex = v .size () - index - 1;
        for (int i = 0; i < docIndex; ++i) {
          v .removeElementAt (index + 1);
        }
        item = new String [ITEM_SIZE];
        item [ITEM_PATH] = path;
        item [ITEM_TITLE] = vm .getString (TITLE_NAME, path2words (path));
        item [ITEM_CLONE] = parseClone (docId);
        v .addElement (item);
        index = v .size () - 1;
      }
    }
    else {
      // A tagged load whose path does not match the stored entry is reported, but the index is
      // still moved to it.
      if (!path .equals (((String []) v .elementAt (docIndex)) [ITEM_PATH])) {
        System .out .println ("History: internal error");
      }
      index = docIndex;
    }
    s = ((String []) v .elementAt (index)) [ITEM_SCROLL];
    browser .setScrollPosition (parseScrollPos (s));
    updateButtons ();
  }
  
  /**
   * The current entry's title is refreshed from <TITLE>, falling back to the path words. Each
   * popup is built by filling the item template's <name> with the entry's history tag and <text>
   * with its title.
   */
  private void updateButtons () {
    String [] browseItem;
    String template, title, s;
    StringBuffer sb;
    
    if ((index >= 0) && (index < v .size ())) {
      browseItem = (String []) v .elementAt (index);
      browseItem [ITEM_TITLE] = vm .getString (
        TITLE_NAME, path2words (browseItem [ITEM_PATH]));
    }
    // Back items run from the nearest earlier entry down to the first.
    if (index != 0) { // if back is possible.
      template = vm .getString ("BackPopupItem");
      sb = new StringBuffer ();
      for (int i = index - 1; i >= 0; --i) {
        browseItem = (String []) v .elementAt (i);
        s = template;
        s = TexVarMonitor .replace (s, "<name>", makeIndexTag (i));
        s = TexVarMonitor .replace (s, "<text>", browseItem [ITEM_TITLE]);
        sb .append (s);
      }
      title = vm .getString ("BackPopup");
      title = TexVarMonitor .replace (title, "<body>", sb .toString ());
      vm .setString ("Back.popup", title);
      vm .setBoolean ("Back.disabled", false);
    }
    else {
      vm .setNull ("Back.popup");
      vm .setBoolean ("Back.disabled", true);
    }
    // Forward is disabled only when the current entry is the last one.
    if (index == v .size () - 1) { // if forward is not possible.
      vm .setNull ("Forward.popup");
      vm .setBoolean ("Forward.disabled", true);
    }
    else {
      template = vm .getString ("ForwardPopupItem");
      sb = new StringBuffer ();
      for (int i = index + 1; i < v .size (); ++i) {
        browseItem = (String []) v .elementAt (i);
        s = template;
        s = TexVarMonitor .replace (s, "<name>", makeIndexTag (i));
        s = TexVarMonitor .replace (s, "<text>", browseItem [ITEM_TITLE]);
        sb .append (s);
      }
      title = vm .getString ("ForwardPopup");
      title = TexVarMonitor .replace (title, "<body>", sb .toString ());
      vm .setString ("Forward.popup", title);
      vm .setBoolean ("Forward.disabled", false);
    }
  }

  /*
    if back/forward event from history popup or cheat menu then navigate
    history.
  */
  synchronized boolean event (String name) {
    int docIndex;

    if (name .equals ("Back")) {
      back ();
      return true;
    }
    if (name .equals ("Forward")) {
      forward ();
      return true;
    }
    // Any other name must contain a "<HISTORYn>" tag. Names without a parsable tag are left to
    // other handlers.
    docIndex = parseIndex (name);
    if (docIndex < 0) return false;
    go (docIndex);
    return true;
  }

  boolean back () {
    return go (index - 1);
  }
  
  boolean forward () {
    return go (index + 1);
  }
  
  boolean reload () {
    return go (index);
  }
  
  /**
   * An out-of-range target returns false without loading. Otherwise the index changes only when
   * parsed sees the returned tag.
   */
  private synchronized boolean go (int docIndex) {
    String item [];
    
    if ((docIndex < 0) || (docIndex >= v .size ())) return false;
    item = (String []) v .elementAt (docIndex);
    browser .goTag (item [ITEM_PATH], makeIndexTag (docIndex));
    return true;
  }

  /**
   * With 5 entries and index 2, resetting both sides moves entries 0 and 1 into saveBack and 3 and
   * 4 into saveForward, leaving only the current entry at index 0.
   */
  synchronized void reset (boolean b, boolean f) {
    if ((index < 0) || (index >= v .size ())) return;
    if (b) {
      saveBack = new Vector ();
      for (int i = 0; i < index; ++i) {
        saveBack .addElement (v .elementAt (0));
        v .removeElementAt (0);
      }
      index = 0;
    }
    if (f) {
      saveForward = new Vector ();
      int count = v .size () - index - 1;
      for (int i = 0; i < count; ++i) {
        saveForward .addElement (v .elementAt (index + 1));
        v .removeElementAt (index + 1);
      }
    }
    updateButtons ();
  }
  
  /**
   * Entries added before or after the current one since reset are discarded and the saved ones put
   * back. index becomes the number of restored back entries.
   */
  synchronized void restore (boolean b, boolean f) {
    if ((index < 0) || (index >= v .size ())) return;
    if (b && (saveBack != null)) {
      for (int i = 0; i < index; ++i) {
        v .removeElementAt (0);
      }
      for (int i = 0; i < saveBack .size (); ++i) {
        v .insertElementAt (saveBack .elementAt (i), i);
      }
      index = saveBack .size ();
      saveBack = null;
    }
    if (f && (saveForward != null)) {
      int count = v .size () - index - 1;
      for (int i = 0; i < count; ++i) {
        v .removeElementAt (index + 1);
      }
      for (int i = 0; i < saveForward .size (); ++i) {
        v .addElement (saveForward .elementAt (i));
      }
      saveForward = null;
    }
    updateButtons ();
  }
  
  /**
   * Each path segment gets a leading slash and a trailing " \hspace{-0.5}", so "a/b" gives "/a
   * \hspace{-0.5}/b \hspace{-0.5}".
   */
  private String path2words (String path) {
    StringBuffer sb;
    StringTokenizer st;
    
    sb = new StringBuffer ();
    st = new StringTokenizer (path, "/");
    while (st .hasMoreTokens ()) {
      sb .append ("/" + st .nextToken () + " \\hspace{-0.5}");
    }
    return sb .toString ();
  }

  /**
   * Persist {x, y} (a point in the doc that will be
   * used to scroll back to the doc).
   */
  synchronized void setScrollPosition (float [] fa) {
    if ((fa == null) || (index < 0) || (index >= v .size ())) return;
    ((String []) v .elementAt (index)) [ITEM_SCROLL] =
      String .valueOf (fa [0]) + " " + fa [1];
  }

  private String makeIndexTag (int index) {
    if (index < 0) return null;
    return INDEX_PREFIX + index + INDEX_SUFFIX;
  }
  
  String makeCloneTag (String cloneName) {
    if (cloneName == null) return null;
    return CLONE_PREFIX + cloneName + CLONE_SUFFIX;
  }

  /**
   * "<HISTORY3>" gives 3. A missing tag or a non-numeric body gives -1.
   */
  private int parseIndex (String s) {
    s = parseTag (s, INDEX_PREFIX, INDEX_SUFFIX);
    if (s == null) return -1;
    try {
      return Integer .valueOf (s) .intValue ();
    } 
    catch (NumberFormatException e) {}
    return -1;
  }

  private String parseClone (String s) {
    return parseTag (s, CLONE_PREFIX, CLONE_SUFFIX);
  }

  /**
   * Takes the text between the first occurrence of prefix and the next suffix after it, or null if
   * either is missing.
   */
  private String parseTag (String s, String prefix, String suffix) {
    int index, index2, prefixLen;

    if (s == null) return null;
    index = s .indexOf (prefix);
    if (index == -1) return null;
    prefixLen = prefix .length ();
    index += prefixLen;
    index2 = s .indexOf (suffix, index);
    if (index2 == -1) return null;
    return s .substring (index, index2);
  }

  /**
   * @return float {x, y} (a point in the doc that will be
   * used to scroll back to the doc).
   */
  private float [] parseScrollPos (String s) {
    float [] fa;
    int ssIndex;

    // Reads the "x y" string written by setScrollPosition. Without a space both values stay 0. If
    // only the second number fails to parse, x is kept and y stays 0.
    fa = new float [2];
    if (s == null) return fa;
    try {
      ssIndex = s .indexOf (" ");
      fa [0] = Float .valueOf (s .substring (0, ssIndex)) .floatValue ();
      fa [1] = Float .valueOf (s .substring (ssIndex + 1)) .floatValue ();
    } 
    catch (Exception e) {}
    return fa;
  }
}
