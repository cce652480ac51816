/*
 * Rasterizes one triangle of three shared vertices into a ZBuffer, row by row. calcN hands each
 * vertex the unnormalized face normal through addN, and calcE turns the face normal into a
 * brightness from 0 to 255. draw sorts the vertices by screen row, walks a left and a right edge,
 * and fills each span, interpolating depth and, on request, texture values and vertex normals.
 */
package com.cynodor.tex.graphXYZ;

class Triangle
{
	P p1, p2, p3;
	Triangle(P v1, P v2, P v3)
	{
		p1 = v1;
		p2 = v2;
		p3 = v3;
	}

	/**
	 * The normal is the cross product of p1−p2 and p1−p3, and its length is twice the triangle's
	 * area.
	 */
	void calcN()
	{
		float dx12 = p1.xr - p2.xr;
		float dy12 = p1.yr - p2.yr;
		float dz12 = p1.zr - p2.zr;
		float dx13 = p1.xr - p3.xr;
		float dy13 = p1.yr - p3.yr;
		float dz13 = p1.zr - p3.zr;
		float xn = dy12*dz13-dy13*dz12;
		float yn = dx13*dz12-dx12*dz13;
		float zn = dx12*dy13-dx13*dy12;
		p1.addN(xn, yn, zn);
		p2.addN(xn, yn, zn);
		p3.addN(xn, yn, zn);
	}

	/**
	 * Brightness is |zn|/length*255, rounded: a normal along z gives 255, and one at 60 degrees
	 * gives 127.5+.5, which truncates to 128. A near-degenerate face gives 0.
	 */
	int calcE()
	{
		float dx12 = p1.xr - p2.xr;
		float dy12 = p1.yr - p2.yr;
		float dz12 = p1.zr - p2.zr;
		float dx13 = p1.xr - p3.xr;
		float dy13 = p1.yr - p3.yr;
		float dz13 = p1.zr - p3.zr;
		float xn = dy12*dz13-dy13*dz12;
		float yn = dx13*dz12-dx12*dz13;
		float zn = dx12*dy13-dx13*dy12;
		double dE = Math.sqrt(xn*xn+yn*yn+zn*zn);
		if(dE<1.e-5) return 0;
		return (int)( Math.abs(zn/dE)*255 + .5 );
	}

	/**
	 * A negative color makes graphFunc pick each pixel's color from the interpolated UVXYZ. A
	 * negative shade computes brightness per pixel from interpolated normals; otherwise shade is
	 * used directly as the palette index.
	 */
	void draw(final GraphXYZDesc desc, int color, int shade)
	{
		if(color==0) return;
		final ZBuffer zBuffer = desc.zbuffer;
		if(zBuffer==null) return;

		int h1 = desc.scaleH(p1.yr);
		int h2 = desc.scaleH(p2.yr);
		int h3 = desc.scaleH(p3.yr);

		P v1 = p1;
		P v2 = p2;
		P v3 = p3;
		// These swaps order the vertices so h1<=h2<=h3: rows 7, 3, 5 become 3, 5, 7, which gives
		// a=2, b=4, c=2 below.
		if(h1>h2)
		{
			P vt = v1; v1 = v2; v2 = vt;
			int ht = h1; h1 = h2; h2 = ht;
		}
		if(h1>h3)
		{
			P vt = v1; v1 = v3; v3 = vt;
			int ht = h1; h1 = h3; h3 = ht;
		}
		if(h2>h3)
		{
			P vt = v2; v2 = v3; v3 = vt;
			int ht = h2; h2 = h3; h3 = ht;
		}

		int a = h2 - h1;
		int b = h3 - h1;
		int c = h3 - h2;

		// b is the long edge's row count, so zero means the triangle covers no row.
		if(b==0) return;
		final int sw = desc.w;
		final int sh = desc.h;
		if(h1>sh || h3<0) return;

		final UVXYZ uvxyz = desc.uvxyz;
		float xc = v1.xr, zc=v1.zr, uc=v1.u, vc=v1.v, xcc=v1.x, ycc=v1.y, zcc=v1.z, cxc=v1.xn, cyc=v1.yn, czc=v1.zn;
		float xd = v1.xr, zd=v1.zr, ud=v1.u, vd=v1.v, xdd=v1.x, ydd=v1.y, zdd=v1.z, cxd=v1.xn, cyd=v1.yn, czd=v1.zn;
		float zcv=0, ucv=0, vcv=0, xccv=0, yccv=0, zccv=0, cxcv=0, cycv=0, czcv=0;
		float zdv=0, udv=0, vdv=0, xddv=0, yddv=0, zddv=0, cxdv=0, cydv=0, czdv=0;
		// c==0 means h2==h3, so the loop ends before the switch and icb goes unused. a==0 makes
		// the first row the switch, which resets the short-edge side.
		float iba = 1f/a, iba1 = 1f/b, icb = 1f/c;

		// INITIALIZE
		float xcv = (v3.xr - v1.xr)*iba1;
		float xdv = (v2.xr - v1.xr)*iba;
		// the "c" edge is kept on the left, the "d" edge on the right
		boolean swap = xcv > xdv;
		// Both edges start at v1, and the swap moves the long edge's steps into the right-hand d
		// set.
		if(swap)
		{
			float dum = xcv; xcv = xdv; xdv = dum;
			zdv = (v3.zr-v1.zr)*iba1;
			if(color<0)
			{
				udv = (v3.u - v1.u)*iba1;
				vdv = (v3.v - v1.v)*iba1;
				xddv = (v3.x - v1.x)*iba1;
				yddv = (v3.y - v1.y)*iba1;
				zddv = (v3.z - v1.z)*iba1;
			}
			if(shade<0)
			{
				cxdv = (v3.xn - v1.xn)*iba1;
				cydv = (v3.yn - v1.yn)*iba1;
				czdv = (v3.zn - v1.zn)*iba1;
			}
			if(a>0)
			{
				zcv = (v2.zr-v1.zr)*iba;
				if(color<0)
				{
					ucv = (v2.u - v1.u)*iba;
					vcv = (v2.v - v1.v)*iba;
					xccv = (v2.x - v1.x)*iba;
					yccv = (v2.y - v1.y)*iba;
					zccv = (v2.z - v1.z)*iba;
				}
				if(shade<0)
				{
					cxcv = (v2.xn - v1.xn)*iba;
					cycv = (v2.yn - v1.yn)*iba;
					czcv = (v2.zn - v1.zn)*iba;
				}
			}
		}
		else
		{
			zcv = (v3.zr-v1.zr)*iba1;
			if(color<0)
			{
				ucv = (v3.u - v1.u)*iba1;
				vcv = (v3.v - v1.v)*iba1;
				xccv = (v3.x - v1.x)*iba1;
				yccv = (v3.y - v1.y)*iba1;
				zccv = (v3.z - v1.z)*iba1;
			}
			if(shade<0)
			{
				cxcv = (v3.xn - v1.xn)*iba1;
				cycv = (v3.yn - v1.yn)*iba1;
				czcv = (v3.zn - v1.zn)*iba1;
			}
			if(a>0)
			{
				zdv = (v2.zr-v1.zr)*iba;
				if(color<0)
				{
					udv = (v2.u - v1.u)*iba;
					vdv = (v2.v - v1.v)*iba;
					xddv = (v2.x - v1.x)*iba;
					yddv = (v2.y - v1.y)*iba;
					zddv = (v2.z - v1.z)*iba;
				}
				if(shade<0)
				{
					cxdv = (v2.xn - v1.xn)*iba;
					cydv = (v2.yn - v1.yn)*iba;
					czdv = (v2.zn - v1.zn)*iba;
				}
			}
		}

		// LOOP
		final int jmax = Math.min(h3, sh);
		// Negative rows still advance the edges but are not drawn.
		for(int h = h1; h < jmax; h++)
		{
			// The short-edge side restarts exactly at v2 with v2–v3 steps.
			if(h==h2)	// SWITCH
			{
				if(swap)
				{
					xc = v2.xr; zc = v2.zr;
					uc = v2.u; vc = v2.v; xcc = v2.x; ycc = v2.y; zcc = v2.z;
					cxc = v2.xn; cyc = v2.yn; czc = v2.zn;
					xcv = (v3.xr - v2.xr)*icb;
					zcv = (v3.zr - v2.zr)*icb;
					if(color<0)
					{
						ucv = (v3.u - v2.u)*icb;
						vcv = (v3.v - v2.v)*icb;
						xccv = (v3.x - v2.x)*icb;
						yccv = (v3.y - v2.y)*icb;
						zccv = (v3.z - v2.z)*icb;
					}
					if(shade<0)
					{
						cxcv = (v3.xn - v2.xn)*icb;
						cycv = (v3.yn - v2.yn)*icb;
						czcv = (v3.zn - v2.zn)*icb;
					}
				}
				else
				{
					xd = v2.xr; zd = v2.zr;
					ud = v2.u; vd = v2.v; xdd = v2.x; ydd = v2.y; zdd = v2.z;
					cxd = v2.xn; cyd = v2.yn; czd = v2.zn;
					xdv = (v3.xr - v2.xr)*icb;
					zdv = (v3.zr - v2.zr)*icb;
					if(color<0)
					{
						udv = (v3.u - v2.u)*icb;
						vdv = (v3.v - v2.v)*icb;
						xddv = (v3.x - v2.x)*icb;
						yddv = (v3.y - v2.y)*icb;
						zddv = (v3.z - v2.z)*icb;
					}
					if(shade<0)
					{
						cxdv = (v3.xn - v2.xn)*icb;
						cydv = (v3.yn - v2.yn)*icb;
						czdv = (v3.zn - v2.zn)*icb;
					}
				}
			}
			int ic = desc.scaleW(xc);
			int id = desc.scaleW(xd);
			int jmax2 = id - ic;
			if(jmax2>0 && h>=0)
			{
				float zcj = zc;
				float cxcj = cxc, cycj = cyc, czcj = czc;
				uvxyz.u = uc; uvxyz.v = vc; uvxyz.x = xcc; uvxyz.y = ycc; uvxyz.z = zcc;
				// The steps spread each left-to-right difference over the span; for example,
				// depths 0 and 10 over 5 columns step by 2.
				float ijmax2 = 1f/jmax2;
				float zji = (zd-zc)*ijmax2;
				float uji = 0, vji = 0, xji = 0, yji = 0, zji2 = 0;
				float cxji = 0, cyji = 0, czji = 0;
				if(color<0)
				{
					uji = (ud - uc)*ijmax2;
					vji = (vd - vc)*ijmax2;
					xji = (xdd - xcc)*ijmax2;
					yji = (ydd - ycc)*ijmax2;
					zji2 = (zdd - zcc)*ijmax2;
				}
				if(shade<0)
				{
					cxji = (cxd - cxc)*ijmax2;
					cyji = (cyd - cyc)*ijmax2;
					czji = (czd - czc)*ijmax2;
				}
				final int jmax3 = Math.min(id, sw);
				// Columns left of 0 still advance the interpolants so that visible pixels get
				// correct values.
				for(int i = ic; i < jmax3; i++)
				{
					if(i>=0)
					{
						int color2 = color;
						// A result of 0 or less leaves the pixel unwritten.
						if(color2<0) color2 = desc.graphFunc(color2, uvxyz);
						if(color2>0)
						{
							int e = shade;
							if(e<0)
							{
								double len = Math.sqrt(cxcj*cxcj+cycj*cycj+czcj*czcj);
								e = len<1.e-5 ? 0 : (int)( Math.abs(czcj)/len*255 + .5 );
							}
							try
							{
								// The NOT_TRANS bits pick the ColorArray entry whose palette is
								// indexed by brightness e, and the TRANS bit marks the pixel
								// transparent.
								zBuffer.pixel(i, h, zcj, ColorArray.colors[color2&GraphXYZDesc.NOT_TRANS].palette[e], (color2&GraphXYZDesc.TRANS)!=0);
							}
							catch(Exception exc) {}
						}
					}

					zcj += zji;
					if(color<0)
					{
						uvxyz.u += uji;
						uvxyz.v += vji;
						uvxyz.x += xji;
						uvxyz.y += yji;
						uvxyz.z += zji2;
					}
					if(shade<0)
					{
						cxcj += cxji;
						cycj += cyji;
						czcj += czji;
					}
				}
			}

			// Both edges and, where enabled, their attributes step down one row.
			xc += xcv; zc += zcv;
			xd += xdv; zd += zdv;
			if(color<0)
			{
				uc += ucv; vc += vcv; xcc += xccv; ycc += yccv; zcc += zccv;
				ud += udv; vd += vdv; xdd += xddv; ydd += yddv; zdd += zddv;
			}
			if(shade<0)
			{
				cxc += cxcv; cyc += cycv; czc += czcv;
				cxd += cxdv; cyd += cydv; czd += czdv;
			}
		}
	}
}
