/*
 * Keeps Integer values in ascending order: _add scans from the start and inserts before the first
 * larger value, so an equal value goes after the existing ones.
 */
package com.cynodor.tex.graphXY;

import java.util.Vector;

public class SortedIntegers extends Vector {

    public void _add(int n) {
        int i = 0;
        while (i < elementCount) {
            if (n < ((Integer)elementAt(i)).intValue()) break;
            i++;
        }
        insertElementAt(new Integer(n), i);
    }

    public int _get(int j) {
        return ((Integer)elementAt(j)).intValue();
    }

}
