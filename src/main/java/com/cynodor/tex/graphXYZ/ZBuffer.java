/*
 * Per-pixel depth buffer with two modes chosen at clear. When fast is positive, each pixel keeps
 * only its highest-z color. Otherwise every write joins a list sorted by ascending z, and
 * getPixels blends each list from lowest to highest z into the pixel array once per clear.
 */
package com.cynodor.tex.graphXYZ;

import java.util.Vector;

class ZBuffer
{
	final class ZNode
	{
		float z;
		int color;
		ZNode next;

		/**
		 * Transparency is encoded by clearing the alpha byte, and getPixels blends such colors.
		 */
		void set(float _z, int c, boolean transparent)
		{
			if(transparent) c &= 0x00FFFFFF;
			z = _z;
			color = c;
			next = null;
		}
	}

	private ZNode[] nodes;
	private int[] pixels;
	private Vector pool;
	private int ipool;
	private int width, height, backColor, fast;
	private boolean done;

	ZBuffer(int _width, int _height)
	{
		width = _width; height = _height;
		pixels = new int[width*height];
		nodes = new ZNode[width*height];
		for(int i = (width*height-1); i>=0; i--) nodes[i] = new ZNode();
		pool = new Vector(width*height);
	}

	/**
	 * Reuses pooled nodes from ipool onward and grows the pool when it runs out; clear rewinds
	 * ipool.
	 */
	private ZNode getZ(float _z, int c, boolean transparent)
	{
		if(ipool==pool.size()) pool.addElement(new ZNode());
		 ZNode zn = (ZNode)pool.elementAt(ipool++); 
		 zn.set(_z, c, transparent);
		 return zn;
	}

	synchronized void clear(int backColor, int fast)
	{
		ipool = 0;
		done = false;
		this.backColor = backColor | 0xFF000000;
		this.fast = fast;
		for(int i = width*height-1; i>=0; i--)
		{
			pixels[i] = this.backColor;
			nodes[i].set(-Float.MAX_VALUE, this.backColor, false);
		}
	}

	void cpixel(int x, int y, float z, int col, boolean transparent)
	{
		if(x>=0 && x<width && y>=0 && y<height) pixel(x, y, z, col, transparent);
	}

	void pixel(int x, int y, float z, int col, boolean transparent)
	{
		int idx = x + y*width;

		// DRAW IMMEDIATELY
		if(fast>0)
		{
			// Mode 1 draws transparent pixels only where x and y have equal parity, giving a
			// checkerboard; ties in z go to the later write.
			if(fast==1 && transparent && ((x&0x01)^(y&0x01))!=0) return;
			if(z>=nodes[idx].z)
			{
				nodes[idx].z = z;
				pixels[idx] = col;
			}
			return;
		}

		// ADD COLORS
		ZNode zn = getZ(z, col, transparent);

		// INSERT TO SORTED LIST
		ZNode last = null;
		ZNode zb = nodes[idx];
		while(zb!=null)
		{
			// Nodes with equal z go after existing ones, so the background node at
			// -Float.MAX_VALUE stays at the head for any finite z.
			if(z<zb.z)
			{
				zn.next = zb;
				break;
			}
			last = zb;
			zb = zb.next;
		}
		if(last!=null) last.next = zn;
		else nodes[idx] = zn;
	}

	synchronized int[] getPixels()
	{
		// ALREADY DONE: RETURN
		if(done) return pixels;

		// DRAWN IMMEDIATELY, DONE
		if(fast>0)
		{
			done = true;
			return pixels;
		}

		// COLORS ARRAY PREVIOUSLY FILLED: COMPUTE COLORS OF IMAGE
		for(int idx = width*height-1; idx >= 0; idx--)
		{
			int r = 0, g = 0, b = 0;
			ZNode zb = nodes[idx];
			while(zb!=null)
			{
				int color = zb.color;
				if((color&~0xFFFFFF)==0)	// transparent: blend with what lies below
				{
					// Each channel is halved together with the running value: red 0xFF0000 with a
					// transparent color whose red is 0 gives 0x7F0000.
					r = ((r + (color&0x00FF0000))>>1) & 0x00FF0000;
					g = ((g + (color&0x0000FF00))>>1) & 0x0000FF00;
					b = ((b + (color&0x000000FF))>>1) & 0x000000FF;
				}
				else	// opaque
				{
					r = color&0x00FF0000;
					g = color&0x0000FF00;
					b = color&0x000000FF;
				}
				zb = zb.next;
			}
			pixels[idx] = 0xFF000000 | r | g | b;
		}
		done = true;
		return pixels;
	}
}
