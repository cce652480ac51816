/*
 * Receives the progress reports and the final content or exception of a TexLoader.
 */
package com.cynodor.tex;

public interface TexLoaderListener {

  public void texLoading(String abspath, String parameter,
      String content, Exception exception,
      boolean finished, boolean clean,
      int contentLength, int loadedLength);

}
