/*
 * Pairs a cached value with its last access time in milliseconds.
 */
package com.cynodor.tex;

class TexCacheEntry {
    Object obj;
    long time;

    TexCacheEntry(Object obj) {
        this.obj = obj;
        touch();
    }

    void touch() {
        time = System.currentTimeMillis();
    }
}
