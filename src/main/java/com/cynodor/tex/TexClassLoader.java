/*
 * Loads classes by name and caches each Class by dotted name in one static TexCache of 100
 * entries. getClass turns a slash path into a dotted name and uses Class.forName for applets.
 * Otherwise it answers from the cache or from a new loader for the component's code base.
 * loadClass passes java., sun., com.cynodor. and platform-loader classes to the system loader and
 * fetches all other class bytes from the code base URL.
 */
package com.cynodor.tex;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Class loader that loads classes from the codebase, with class caching
 */
public class TexClassLoader extends ClassLoader {
    private static TexCache cache = new TexCache(100);

    private URL codebase;

    public static synchronized void clearCache() {
        cache.clear();
    }

    /**
     * Loads class
     */
    public static synchronized Class getClass(Component c, String className) throws Exception {
        if (className==null)
            return null;
        if (!className.startsWith("/"))
            className = "/" + className;

        // convert "/com/cynodor/tex/TexClassLoader.class" to "com.cynodor.tex.TexClassLoader"
        int slashIndex = className.lastIndexOf('/');
        int dotIndex = className.lastIndexOf('.');
        if (dotIndex==-1 || dotIndex<slashIndex)
            dotIndex = className.length();
        // Example: 'foo/Bar' becomes '/foo/Bar'; no dot follows the last slash, so everything
        // after the leading slash is kept, giving 'foo.Bar'.
        className = className.substring(1, dotIndex).replace('/', '.');

        if (TexContext.isApplet(c))
            return (Class.forName(className));

        // return cache entry if it exists in cache
        Class cl = (Class)cache.get(className);
        if (cl!=null)
            return (cl);

        // Each cache miss builds a fresh loader, so classes loaded on different misses belong to
        // different loaders.
        TexClassLoader classloader = new TexClassLoader(TexContext.getCodeBase(c));
        cl = classloader.loadClass(className);
        cache.put(className, cl);
        return (cl);
    }

    private TexClassLoader(URL codebase) {
        this.codebase = codebase;
    }

    /**
     * Loads class
     */
    public synchronized Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
        // use system classloader for system files (javax., org.w3c. and the platform's other packages too)
        if (className.startsWith("java.") ||
            className.startsWith("sun.") ||
            className.startsWith("com.cynodor.") || // com.cynodor must not use this classloader
            getPlatformClassLoader().getResource(className.replace('.', '/') + ".class") != null)
            return findSystemClass(className);

        // get class from codebase
        BufferedInputStream bis = null;
        try {
            String filename = className.replace('.', '/') + ".class";

            URL url = new URL(codebase, filename);
            URLConnection connection = url.openConnection();
            bis = new BufferedInputStream(connection.getInputStream());

            byte[] buffer = new byte[8192];
            int offset = 0;
            while (true) {
                // Keeps at least 1024 free bytes before each read; once full reads fill the first
                // 8192 bytes the buffer grows to 9216, and offset ends as the class length.
                if (buffer.length-offset<1024) {
                    byte[] oldBuffer = buffer;
                    buffer = new byte[oldBuffer.length+1024];
                    System.arraycopy(oldBuffer, 0, buffer, 0, oldBuffer.length);
                }
                int bytes = bis.read(buffer, offset, 1024);
                if (bytes==-1)
                    break;
                offset += bytes;
            }

            Class cl = defineClass(className, buffer, 0, offset);

            if (resolve)
                resolveClass(cl);

            return (cl);
        } catch (Exception e) {
            // Any Exception here surfaces as ClassNotFoundException carrying its text, and the
            // stream is closed either way.
            throw new ClassNotFoundException(e.toString());
        } finally {
            if (bis!=null) try {bis.close();} catch (Exception e) {}
        }
    }
}
