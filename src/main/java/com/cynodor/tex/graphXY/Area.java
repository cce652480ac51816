package com.cynodor.tex.graphXY;

import java.awt.Color;

/**
 * Information for one area on graph
 */
public class Area {

    /**
     * Passed to desc.graphArea to test whether a pixel belongs here.
     */
    public int id;
    public Color color = Color.black;
}
