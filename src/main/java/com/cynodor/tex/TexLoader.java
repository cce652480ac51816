/*
 * Fetches a text resource on a background thread, unzipping it when the path ends in .gz, decodes
 * it to a String and reports progress to listeners. load shares one loader per path and encoding
 * through the static cache. addListener registers each listener with its parameter and asks
 * threadStart to run the thread, which defers it once five threads are counted until
 * threadFinished starts it. Listeners hear when the connection opens and after each chunk, then
 * get a final call with content or exception; a listener added later gets the stored result at
 * once.
 */
package com.cynodor.tex;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class TexLoader extends Thread {

  /**
   * Keyed by path, "$" and encoding, such as "doc.tex$UTF-8"; every access is under this object's
   * monitor.
   */
  private static TexCache cache = new TexCache(100);
  private static int threadCounter = 0;

  private Component comp;
  private String abspath;
  private String encoding;
  private String content;
  private Exception exception;
  private int contentLength, loadedLength;
  private boolean waiting;
  private boolean stopping;
  private Vector listeners;

  /**
   * Running loaders check stopping before each read and end without a final callback.
   */
  static void clearCache() {
    synchronized (cache) {
      for (Enumeration e = cache.keys(); e.hasMoreElements();) {
        TexLoader tl = (TexLoader) cache.get(e.nextElement());
        tl.stopping = true;
      }
      cache.clear();
    }
  }

  /**
   * Lookup and creation happen under the cache lock, so concurrent calls for one key share a
   * single loader.
   */
  public static void load(Component comp, String abspath,
      String parameter, String encoding,
      TexLoaderListener listener) {
    if (abspath == null) return;

    TexLoader tl;
    synchronized (cache) {
      tl = (TexLoader)
          cache.get(abspath + "$" + encoding);
      if (tl == null) {
        tl = new TexLoader(comp, abspath, encoding);
        cache.put(abspath + "$" + encoding, tl);
      }
    }

    tl.addListener(listener, parameter);
  }

  private static void threadStart(TexLoader tl) {
    synchronized (cache) {
      if (tl.waiting || tl.getState() != State.NEW) return; // queued, running or ended already
      if (threadCounter < 5) {
        threadCounter++;
        tl.start();
      } else {
        tl.waiting = true;
      }
    }
  }

  private static void threadFinished() {
    synchronized (cache) {
      threadCounter--;
      for (Enumeration e = cache.keys(); e.hasMoreElements();) {
        TexLoader tl = (TexLoader) cache.get(e.nextElement());
        if (tl.waiting) {
          tl.waiting = false;
          threadCounter++;
          tl.start();
          break;
        }
      }
    }
  }

  private TexLoader(Component comp, String abspath, String encoding) {
    listeners = new Vector();
    this.comp = comp;
    this.abspath = abspath;
    this.encoding = encoding;
  }

  private void _stop() {
    stopping = true;
  }

  /**
   * Once a result exists, the listener gets it at once with finished set; a listener added again
   * only has its parameter replaced.
   */
  synchronized private void addListener(TexLoaderListener listener, String parameter) {
    if (content != null || exception != null) {
      listener.texLoading(abspath, parameter, content, exception, true, true,
          contentLength, loadedLength);
    } else {
      if (listeners == null) {
        System.out.println("TexLoader.addListener: listeners==null");
        return;
      }
      boolean found = false;
      for (int i = 0; i < listeners.size(); i++) {
        Object o[] = (Object[]) listeners.elementAt(i);
        if (o[0] == listener) {
          o[1] = parameter;
          found = true;
          break;
        }
      }
      if (!found) {
        Object o[] = new Object[2];
        o[0] = listener;
        o[1] = parameter;
        listeners.addElement(o);
      }
      // A finished thread is also not alive; threadStart's state check keeps it from being started
      // again.
      if (!isAlive()) {
        threadStart(this);
      }
    }
  }

  public void run() {
    _run();
    threadFinished();
  }

  private void _run() {
    if (stopping) return;
    texLoading(false, false);

    InputStream is = null;
    try {
      URL url = TexContext.getURL(comp, abspath);
      if (url == null) {
        throw new Exception("getURL: " + abspath); // reported to the listeners as a loading error
      }
      URLConnection uc = url.openConnection();
      // Stays -1 when the server gives no length.
      contentLength = uc.getContentLength();

      if (stopping) {
        return;
      }
      texLoading(false, false);

      is = new BufferedInputStream(uc.getInputStream());
      if (abspath.endsWith(".gz")) {
        is = new GZIPInputStream(is);
      }

      byte[] content1 = new byte[8 * 1024];
      for (; ; ) {
        if (stopping) return;

        // Grows the buffer by 1024 whenever less than 1024 bytes are free, so each read fits; 7200
        // bytes loaded into 8192 grows it to 9216.
        if (content1.length - loadedLength < 1024) {
          byte[] content2 = content1;
          content1 = new byte[content2.length + 1024];
          System.arraycopy(content2, 0, content1, 0, content2.length);
        }

        int len = is.read(content1, loadedLength, 1024);
        if (len != -1) {
          loadedLength += len;
          texLoading(false, false);
        } else {
          // Set under this lock, so addListener sees either no content and waits for callbacks, or
          // the whole string.
          synchronized (this) {
            content = encoding != null ?
                new String(content1, 0, loadedLength, encoding) :
                new String(content1, 0, loadedLength);
            break;
          }
        }
      }

    } catch (Exception e) {
      synchronized (this) {
        exception = e;
      }
    } finally {
      try {
        if (is != null) is.close();
      } catch (Exception e2) {
      }
    }

    // Not reached after a stop, since those paths return inside the try.
    texLoading(true, false);
  }

  /**
   * Every call in this file passes clean as false.
   */
  private synchronized void texLoading(boolean finished, boolean clean) {
    for (int i = 0; i < listeners.size(); i++) {
      Object o[] = (Object[]) listeners.elementAt(i);
      TexLoaderListener listener = (TexLoaderListener) o[0];
      String parameter = (String) o[1];
      listener.texLoading(abspath, parameter, content, exception, finished, clean,
          contentLength, loadedLength);
    }
    if (finished) {
      listeners.removeAllElements();
      listeners = null;
    }
  }

}
