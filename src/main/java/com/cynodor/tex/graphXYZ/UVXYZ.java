/*
 * Holds the per-pixel u, v, x, y, z values that draw passes to graphFunc.
 */
package com.cynodor.tex.graphXYZ;

public class UVXYZ
{
	public double u;
	public double v;
	public double x;
	public double y;
	public double z;
}
