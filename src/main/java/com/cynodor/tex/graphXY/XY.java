/*
 * Mutable pair of double coordinates; the no-argument constructor leaves both at 0.0.
 */
package com.cynodor.tex.graphXY;

public class XY {
  public double x, y;

  public XY() {
  }

  public XY(double x, double y) {
    this.x = x;
    this.y = y;
  }
}
