/*
 * _size gives a default box of Xh above and yd below, while stretch sets a requested height and
 * depth. Both then call the subclass's width() on that unexpanded height, and center() makes the
 * box symmetric about the axis.
 */
package com.cynodor.tex;

//Base of brackets, braces and parentheses

abstract class _delim extends TexObj {
   protected boolean left; //false - right, true - left
   private int expand;

   void _size() {
	   h = context.Xh;
	   d = context.yd;
	   width();
	   // A normal-size delimiter shrinks by half a thickness, while a stretched one grows by
	   // thickness+1.
	   expand = -context.thickness/2;
	   center();
   }
   void stretch(int hSize, int dSize) {
	   h = hSize;
	   d = dSize;
	   width();
	   expand = context.thickness+1;
	   center();
   }
   abstract void width();
   void center() {
	   // Example with h=10, d=2, axisC=3 and expand=0: a=7, which gives h=10 and d=4.
	   int a = Math.max(h - context.axisC, d + context.axisC) + expand;
	   h = a + context.axisC;
	   d = a - context.axisC;
   }
   boolean _isOpen() { return left; }
   boolean _isClose() { return !left; }
}
