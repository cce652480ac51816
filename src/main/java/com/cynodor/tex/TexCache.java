/*
 * Synchronized Hashtable of values wrapped in TexCacheEntry, where each get refreshes the entry's
 * time stamp.
 */
package com.cynodor.tex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class TexCache {
    private int len;
    private Hashtable cache;

    TexCache(int len) {
        this.len = len;
        cache = new Hashtable(len);
    }

    synchronized void clear() {
        cache.clear();
    }

    synchronized Enumeration keys() {
        return cache.keys();
    }

    synchronized Object get(Object key) {
        TexCacheEntry entry = (TexCacheEntry)cache.get(key);
        if (entry==null)
            return null;

        entry.touch();
        return (entry.obj);
    }

    /**
     * Eviction runs only once the size has reached len, and it drops entries untouched for over
     * 300000 ms (five minutes); the new entry is added even when none qualify, so the table can
     * hold more than len.
     */
    synchronized void put(Object key, Object obj) {
        if (cache.size()>=len) {
            long t = System.currentTimeMillis();
            Vector deleteKeys = new Vector();
            for (Enumeration e=cache.keys(); e.hasMoreElements(); ) {
                Object g = e.nextElement();
                long t2 = ((TexCacheEntry)cache.get(g)).time;
                if (t-t2>300000) {
                    deleteKeys.addElement(g);
                }
            }

            for (Enumeration e=deleteKeys.elements(); e.hasMoreElements(); )
                cache.remove(e.nextElement());
        }

        cache.put(key, new TexCacheEntry(obj));
    }
}
