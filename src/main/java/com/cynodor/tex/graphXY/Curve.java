/*
 * Builds and paints one plotted curve inside a graph's pixel area. calc gets the curve's points in
 * one of two ways: it asks the graph for points along a parameter range, or it walks an explicit
 * vertex list made by polygon, arc or rhomb. It then maps each point to pixels, clips it to the
 * drawing area and closes it into a Polygon. fill shades that polygon in one of several hatch
 * styles, and draw strokes it, falls back to plain line drawing when needed, and adds arrowheads
 * at either end. calc must run after any change to the settings and before fill, draw or contains,
 * since all three read the poly, coordinate arrays and arrow end points it leaves behind.
 */
package com.cynodor.tex.graphXY;

import com.cynodor.tex.java2.Java2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class Curve{
	public boolean dynamic=true;
	/**
	 * Passed to graph.graphFunc in calc to choose what the graph evaluates for this curve.
	 */
	public int id;
	/**
	 * For t1 and t2, NaN means unset; calc then replaces them with the x axis range and stores
	 * that back, so later calc calls keep that range.
	 */
	public double t1=Double.NaN;//curve segment parameters
	public double t2=Double.NaN;//curve segment parameters
	/**
	 * Sample count for function curves; polygon and the arc and rhomb builders overwrite it with
	 * their vertex count, and calc builds nothing below 2.
	 */
	public int points=50;//number of points along curve
	public Color color=Color.black;
	public int width=1;//curve width (pixels)
	/**
	 * calc turns thickness into width as (thickness+1)/2 truncated, at least 1: thickness 3 gives
	 * width 2, thickness 0.5 gives 1, while _thickness keeps the exact value.
	 */
	public double thickness=-1;//curve thickness; takes precedence over width, if given
	private float _thickness;
	public Color fillColor;//fill color
	/**
	 * calc appends two closing points for up, down and axes. inside_ is set by arcCalc and
	 * rhombCalc for filled shapes whose own last two vertices close them. draw leaves the last two
	 * entries unstroked in all four of these modes.
	 */
	public String fillMode="axes";//'up','down', 'axes' or 'inside'
	public String fillStyle="solid";
	  //solid: solid fill.
	  //diag1: diagonal stripes (/)
	  //diag2: diagonal stripes (\)
	  //vert: vertical stripes
	  //horiz: horizontal stripes
	  //cross1: diagonal cross-hatching
	  //cross2: vertical/horizontal cross-hatching
	public int fillStep=5;
	/**
	 * a1Width is half the base width and a1Length the length along the curve, both in pixels.
	 */
	public boolean a1=false;
	public int a1Width=4;
	public int a1Length=11;
	/**
	 * Curve start and its neighbour as graph XY values, set in calc and read by draw to aim the
	 * start arrowhead.
	 */
	private XY startArrowStart,startArrowNext;

	public boolean a2=false;
	public int a2Width=4;
	public int a2Length=11;
	private XY endArrowStart,endArrowNext;

	/**
	 * Pixel outline built by calc, including any fill closing points; null before calc and when
	 * calc stops early for fewer than two points.
	 */
	Polygon poly;
	/**
	 * Filled alongside poly's vertices and handed to Java2.drawCurve in draw, which passes only
	 * the first nps entries.
	 */
	private float[] xCoords;//used for better curve drawing using Java2D graphics
	private float[] yCoords;//used for better curve drawing using Java2D graphics

	/**
	 * Scratch buffers for up to four edge crossings of one segment, allocated on first need and
	 * reused across calc calls.
	 */
	private double[] interParams;
	private XY[] interPoints;

	/**
	 * Set by arc or rhomb; the ex_ fields hold their arguments until calc rebuilds exPoints from
	 * them.
	 */
	private boolean arcFlag,rhombFlag;
	private double ex_x0,ex_y0,ex_x1,ex_y1,ex_x2,ex_y2;
	private int ex_r;
	private boolean ex_min;
	private Marker ex_m;

	/**
	 * Explicit vertices used instead of sampling graphFunc; null means a function curve.
	 */
	private XY[] exPoints;
	//===========================================================================
	public    void polygon(){
		// Clears the vertex list and zeroes points, so calc builds no outline until polygon(x,y)
		// adds vertices.
		exPoints=null;
		points=0;
	}
	//===========================================================================
	public    void polygon(double x,double y){
		// The one-slot array with a null entry lets the copy loop below, which skips the closing
		// last entry, copy nothing on the first call. The first vertex is then repeated at the
		// end, so the first call gives [A,A] and the second [A,B,A].
		if(exPoints==null) exPoints=new XY[1];
		XY[] newPoints=new XY[exPoints.length+1];
		for(int i=0;i<exPoints.length-1;i++) newPoints[i]=exPoints[i];
		newPoints[newPoints.length-2]=new XY(x,y);
		newPoints[newPoints.length-1]=newPoints[0];
		exPoints=newPoints;
		points=exPoints.length;
		// inside mode makes calc add no closing points, because the repeated first vertex already
		// closes the shape.
		fillMode="inside";
	}
	//===========================================================================
	public void arc(double ex_x0,double ex_y0,double ex_x1,double ex_y1,double ex_x2,double ex_y2,int ex_r,boolean ex_min,Marker ex_m){
		// Stores a circular arc around (ex_x0,ex_y0), running from the direction of point 1 to
		// that of point 2 with pixel radius ex_r. ex_min picks the shorter way round, and ex_m, if
		// non-null, is placed at the arc's middle by arcCalc.
		arcFlag=true;
		this.ex_x0=ex_x0;
		this.ex_y0=ex_y0;
		this.ex_x1=ex_x1;
		this.ex_y1=ex_y1;
		this.ex_x2=ex_x2;
		this.ex_y2=ex_y2;
		this.ex_r=ex_r;
		this.ex_min=ex_min;
		this.ex_m=ex_m;
	}
	//===========================================================================
	public void rhomb(double ex_x0,double ex_y0,double ex_x1,double ex_y1,double ex_x2,double ex_y2,int ex_r){
		// Stores a rhomb corner with the same corner and direction points as arc and side length
		// ex_r pixels; rhombCalc builds it.
		rhombFlag=true;
		this.ex_x0=ex_x0;
		this.ex_y0=ex_y0;
		this.ex_x1=ex_x1;
		this.ex_y1=ex_y1;
		this.ex_x2=ex_x2;
		this.ex_y2=ex_y2;
		this.ex_r=ex_r;
	}
	//==============================================================================
	public boolean contains(int x,int y){
		// Hit test in pixels against the last polygon calc built, fill closing points included.
		if(poly==null) return false;
		return poly.contains(x,y);
	}
	//==============================================================================
	void calc(GraphXYDesc graph){
    // Rebuilds poly, xCoords, yCoords and the arrow end points from the current settings and the
    // graph's geometry.
    if(thickness>=0){
			_thickness=(float)thickness;
			width=(int)((thickness+1)/2);
			if(width<1) width=1;
		}else{
			if(width<1) width=1;
			_thickness=width;
    }
		if(arcFlag) arcCalc(graph);
		if(rhombFlag) rhombCalc(graph);
		poly=null;
		xCoords=null;
		yCoords=null;
		if(points<2) return;
		int xo=graph.xo,yo=graph.yo,w=graph.w,h=graph.h;
		// Drawing area shrunk by width-1 on each side so thick lines stay inside: xo=10, w=100,
		// width=2 gives left 11 and right 108.
		int left=xo+width-1,right=xo+w-1-width+1,top=yo+width-1,bottom=yo+h-1-width+1;
		boolean OK0=false,OK1;
		Point p0,p1;
		XY f,xy0,xy1;
		if(Double.isNaN(t1)) t1=graph.xAxes.beg;
		if(Double.isNaN(t2)) t2=graph.xAxes.end;
		// dt spaces the samples evenly so the last one lands on t2, e.g. t1=0, t2=1 and points 5
		// give steps of 0.25.
		double t=t1,dt=(t2-t1)/(points-1);
		// Each sample after the first can add its predecessor plus two edge crossings, then the
		// last point and two fill points follow, so 3*(points-1)+1+2 = 3*points entries at most.
		int[] x=new int[3*points];
		int[] y=new int[3*points];
		xCoords=new float[3*points];
		yCoords=new float[3*points];
		p0=new Point();
		p1=new Point();
		f=new XY();
		xy0=new XY();
		xy1=new XY();
		OK1=false;
		// j starts at 1 so the first valid sample, having no predecessor, adds nothing; after each
		// valid sample j is reset to 0, and in between it counts edge crossings.
		int j=1,k=0;
		for(int i=0;i<points;i++,t+=dt){
			if(exPoints==null){
				graph.graphFunc(id,t,f);
				if((a1) && (i==0)) startArrowStart=new XY(f.x,f.y);
				if((a1) && (i==1)) startArrowNext=new XY(f.x,f.y);
				if((a2) && (i==points-1)) endArrowStart=new XY(f.x,f.y);
				if((a2) && (i==points-2)) endArrowNext=new XY(f.x,f.y);
			}else{
				f.x=exPoints[i].x;
				f.y=exPoints[i].y;
				if(i==0){
					// In inside_ mode exPoints ends with the centre and a copy of the first
					// vertex, so n0 drops two entries and the end arrow sits on the last real
					// vertex; the same cut is applied in up, down and axes modes.
					int n0=points;
					if(
						 (fillMode.equals("up")) ||
						 (fillMode.equals("down")) ||
						 (fillMode.equals("axes")) ||
						 (fillMode.equals("inside_"))
					) n0-=2;
					startArrowStart=exPoints[0];
					startArrowNext=exPoints[1];
					endArrowStart=exPoints[n0-1];
					endArrowNext=exPoints[n0-2];
				}
			}
			// A NaN sample is skipped entirely, so p0 and xy0 still hold the last valid sample and
			// the next valid one is joined to it.
			if((!Double.isNaN(f.x)) && (!Double.isNaN(f.y))){
				xy1.x=f.x;
				xy1.y=f.y;
				graph.XY2Point(xy1,p1);
				OK1=(p1.x>=left) && (p1.x<=right) && (p1.y>=top) && (p1.y<=bottom);

				//---add previous point, clipped and joined to the drawing area edges
				if(j==0){
					x[k]=p0.x;
					y[k]=p0.y;
					xCoords[k]=(float)xy0.x;
					yCoords[k]=(float)xy0.y;
					if(!OK0){

						//---clip at left edge----------------

						if(x[k]<left){
							x[k]=left;
							xCoords[k]=left;
						}

						//---clip at right edge---------------

						if(x[k]>right){
							x[k]=right;
							xCoords[k]=right;
						}

						//---clip at top edge-----------------

						if(y[k]<top){
							y[k]=top;
							yCoords[k]=top;
						}

						//---clip at bottom edge--------------

						if(y[k]>bottom){
							y[k]=bottom;
							yCoords[k]=bottom;
						}
					}
					k++;
					if(
						(!OK0) ||
						(!OK1)
					){
						// Edge crossings are sought only when the segment is not wholly beyond one
						// side, e.g. both ends to the left of the area skip it.
						if(
							((p0.x>=left) || (p1.x>=left)) &&
							((p0.x<=right) || (p1.x<=right)) &&
							((p0.y>=top) || (p1.y>=top)) &&
							((p0.y<=bottom) || (p1.y<=bottom))
						){
							if(interParams==null){
								interParams=new double[4];
								interPoints=new XY[4];
								for(int ii=0;ii<4;ii++) interPoints[ii]=new XY();
							}
							j=0;
							interParams[j]=inter(xy0.x,xy0.y,xy1.x,xy1.y,left,top,right,top,interPoints[j]);
							// Only crossings with a parameter above 0 count, so a crossing exactly
							// at the segment start is ignored.
							if(interParams[j]>0) j++;
							interParams[j]=inter(xy0.x,xy0.y,xy1.x,xy1.y,left,bottom,right,bottom,interPoints[j]);
							if(interParams[j]>0) j++;
							interParams[j]=inter(xy0.x,xy0.y,xy1.x,xy1.y,left,top,left,bottom,interPoints[j]);
							if(interParams[j]>0) j++;
							interParams[j]=inter(xy0.x,xy0.y,xy1.x,xy1.y,right,top,right,bottom,interPoints[j]);
							if(interParams[j]>0) j++;
							if(j==1){
								xCoords[k]=(float)interPoints[0].x;
								x[k]=(int)interPoints[0].x;
								yCoords[k]=(float)interPoints[0].y;
								y[k]=(int)interPoints[0].y;
								k++;
							}else if(j>1){
								// With two or more crossings, the first two are ordered by
								// parameter so the one nearer the previous point is emitted first;
								// a third or fourth crossing is dropped.
								if(interParams[0]>interParams[1]){
									XY xyTemp;
									xyTemp=interPoints[0];
									interPoints[0]=interPoints[1];
									interPoints[1]=xyTemp;
								}
								xCoords[k]=(float)interPoints[0].x;
								x[k]=(int)interPoints[0].x;
								yCoords[k]=(float)interPoints[0].y;
								y[k]=(int)interPoints[0].y;
								k++;
								xCoords[k]=(float)interPoints[1].x;
								x[k]=(int)interPoints[1].x;
								yCoords[k]=(float)interPoints[1].y;
								y[k]=(int)interPoints[1].y;
								k++;
							}
						}
					}
				}
				p0.x=p1.x;
				p0.y=p1.y;
				xy0.x=xy1.x;
				xy0.y=xy1.y;
				OK0=OK1;
				j=0;
			}
		}
		if(p0!=null){
			// Adds the last valid sample the same way, since the loop emits each point only when
			// its successor arrives.
			x[k]=p0.x;
			y[k]=p0.y;
			xCoords[k]=(float)xy0.x;
			yCoords[k]=(float)xy0.y;
			if(!OK0){

				//---clip at left edge----------------

				if(x[k]<left){
					x[k]=left;
					xCoords[k]=left;
				}

				//---clip at right edge---------------

				if(x[k]>right){
					x[k]=right;
					xCoords[k]=right;
				}

				//---clip at top edge-----------------

				if(y[k]<top){
					y[k]=top;
					yCoords[k]=top;
				}

				//---clip at bottom edge--------------

				if(y[k]>bottom){
					y[k]=bottom;
					yCoords[k]=bottom;
				}
			}
			k++;
		}
		if(k>0){
			// up and down close the outline by dropping from the last point to the top or bottom
			// edge and running back under the first point.
			if(fillMode.equals("up")){
				xCoords[k]=xCoords[k-1];
				x[k]=x[k-1];
				yCoords[k]=top;
				y[k]=top;
				k++;
				xCoords[k]=xCoords[0];
				x[k]=x[0];
				yCoords[k]=top;
				y[k]=top;
				k++;
			}else if(fillMode.equals("down")){
				xCoords[k]=xCoords[k-1];
				x[k]=x[k-1];
				yCoords[k]=bottom;
				y[k]=bottom;
				k++;
				xCoords[k]=xCoords[0];
				x[k]=x[0];
				yCoords[k]=bottom;
				y[k]=bottom;
				k++;
			}else if(fillMode.equals("axes")){
				// axes closes to the pixel row of y=0, clamped into the area so a zero line off
				// screen closes along the nearer edge.
				Point pa=graph.XY2Point(0.0,0.0);
				if(pa.y<top) pa.y=top;
				if(pa.y>bottom) pa.y=bottom;
				xCoords[k]=xCoords[k-1];
				x[k]=x[k-1];
				yCoords[k]=y[k]=pa.y;
				k++;
				xCoords[k]=xCoords[0];
				x[k]=x[0];
				yCoords[k]=y[k]=pa.y;
				k++;
			}
			poly=new Polygon(x,y,k);
		}
	}
	//===========================================================================
	private void arcCalc(GraphXYDesc graph){
		// Builds exPoints in graph units but works out radius and angles in pixels, so the arc
		// looks circular whatever the axis scales.
		double x0=ex_x0,y0=ex_y0,x1=ex_x1,y1=ex_y1,x2=ex_x2,y2=ex_y2;
		int r=ex_r;
		boolean min=ex_min;
		Marker sqMark=ex_m;
		Point p0,p1,p2;
		XY xy0,xyr1;
		double xa,ya,xr,yr,fi1,fi2,fi;

		//---from points-----------------------------------------------------------

		p0=graph.XY2Point(x0,y0);
		p1=graph.XY2Point(x1,y1);
		p2=graph.XY2Point(x2,y2);

		int dx1=p1.x-p0.x,dy1=p1.y-p0.y;
		int l1=(int)Math.sqrt(dx1*dx1+dy1*dy1);
		int dx2=p2.x-p0.x,dy2=p2.y-p0.y;
		int l2=(int)Math.sqrt(dx2*dx2+dy2*dy2);
		// The radius is capped at half of each pixel distance to the direction points. Centre
		// (100,100), p1 (140,100) and p2 (100,70) give l1 40 and l2 30, so a requested 20 becomes
		// 15; a radius of 0 clears the shape.
		if(r>l1/2) r=l1/2;
		if(r>l2/2) r=l2/2;
		if(r==0){
			points=0;
			exPoints=null;
			return;
		}

		//---new points------------------------------------------------------------

		xy0=graph.Point2XY(0,0);
		// xr and yr are the pixel radius converted to graph units separately on each axis, which
		// keeps the arc round on screen when the scales differ.
		xyr1=graph.Point2XY(r,r);
		xr=Math.abs(xy0.x-xyr1.x);
		yr=Math.abs(xy0.y-xyr1.y);
		// Pixel y grows downward, so dy is negated to get angles in the upward sense.
		fi1=Math.atan2(-dy1,dx1);
		fi2=Math.atan2(-dy2,dx2);
		// The sweep runs counterclockwise from fi1 to fi2, and with min a sweep over half a turn
		// is reversed. fi1 0 and fi2 -PI/2 first give fi2 3PI/2, then fi1 2PI, a sweep of -PI/2.
		if(fi1>fi2) fi2+=2*Math.PI;
		if(min && (fi2-fi1>Math.PI)) fi1+=2*Math.PI;//minor
		// About three vertices per radian plus two: three quarter turns give (int)(7.07)+2 = 9.
		// The two spare slots hold the fill closing points.
		int arcLength=(int)(3*Math.abs(fi2-fi1))+2;
		exPoints=new XY[arcLength+2];
		int iEnd=arcLength;
		fi=fi1;
		// Dividing by iEnd-1 makes the last vertex land exactly on fi2.
		double dFi=(fi2-fi1)/(iEnd-1);
		for(int i=0;i<iEnd;i++,fi+=dFi){
			xa=x0+xr*Math.cos(fi);
			ya=y0+yr*Math.sin(fi);
			exPoints[i]=new XY(xa,ya);
		}
		if(sqMark!=null){
			// The marker goes at the arc's mid angle, with the centre as its reference point.
			sqMark.x=x0+xr*Math.cos((fi1+fi2)/2);
			sqMark.y=y0+yr*Math.sin((fi1+fi2)/2);
			sqMark.xRel=x0;
			sqMark.yRel=y0;
		}

		//---fill------------------------------------------------------------------

		if(fillColor!=null){
			// A filled arc becomes a wedge by adding the centre and a copy of the first vertex.
			exPoints[arcLength++]=new XY(x0,y0);
			exPoints[arcLength++]=exPoints[0];
			points=arcLength;
			fillMode="inside_";
		}else{
			points=arcLength;
			fillMode="inside";
		}
	}
	//===========================================================================
	private void rhombCalc(GraphXYDesc graph){
		// Builds a parallelogram of side d pixels along the two directions from the corner point:
		// three vertices when unfilled, a closed five-vertex outline when filled.
		double x0=ex_x0,y0=ex_y0,x1=ex_x1,y1=ex_y1,x2=ex_x2,y2=ex_y2;
		int r=ex_r;
		Point p0,p1,p2;

		//---from points-----------------------------------------------------------

		p0=graph.XY2Point(x0,y0);
		p1=graph.XY2Point(x1,y1);
		p2=graph.XY2Point(x2,y2);

		int px1=p1.x-p0.x,py1=p1.y-p0.y;
		double l1=Math.sqrt(px1*px1+py1*py1);
		int px2=p2.x-p0.x,py2=p2.y-p0.y;
		double l2=Math.sqrt(px2*px2+py2*py2);
		double d=r;
		if(d>l1/2) d=l1/2;
		if(d>l2/2) d=l2/2;
		// d is capped like the arc radius; a length under 1e-5 pixels clears the shape.
		if(d<1e-5){
			points=0;
			exPoints=null;
			return;
		}
		// Each offset is d times the unit pixel direction, rounded by adding 0.5: d 10 toward
		// (30,0) gives dx1 10 and dy1 0.
		int dx1=(int)(d*(p1.x-p0.x)/l1+0.5);
		int dy1=(int)(d*(p1.y-p0.y)/l1+0.5);
		int dx2=(int)(d*(p2.x-p0.x)/l2+0.5);
		int dy2=(int)(d*(p2.y-p0.y)/l2+0.5);

		int i=0;
		exPoints=new XY[5];

		//---first corner----------------------------------------------------------

		exPoints[i++]=graph.Point2XY(p0.x+dx1,p0.y+dy1);

		//---second corner---------------------------------------------------------

		exPoints[i++]=graph.Point2XY(p0.x+dx1+dx2,p0.y+dy1+dy2);

		//---third corner----------------------------------------------------------

		exPoints[i++]=graph.Point2XY(p0.x+dx2,p0.y+dy2);

		//---fill------------------------------------------------------------------

		if(fillColor!=null){
			// Filling closes the bend through the corner itself and back to the first vertex.
			exPoints[i++]=new XY(x0,y0);
			exPoints[i++]=exPoints[0];
			points=i;
			fillMode="inside_";
		}else{
			points=i;
			fillMode="inside";
		}
	}
	//====================================================================================
	private double inter(double x1,double y1,double x2,double y2,double x3,double y3,double x4,double y4,XY p){
		// Intersects segment (x1,y1)-(x2,y2) with segment (x3,y3)-(x4,y4) by solving both
		// parametric forms. Returns the parameter along the first segment and writes the point
		// into p, or returns -1 when the segments are parallel or do not meet within both.
		double a1,b1,c1,a2,b2,c2,d,t1,t2;
		a1=x2-x1;
		b1=y2-y1;
		a2=x4-x3;
		b2=y4-y3;
		d=a2*b1-a1*b2;
		// d is the cross product of the two directions; near zero means parallel or degenerate.
		if(Math.abs(d)<1e-10) return -1;
		c1=x3-x1;
		c2=y3-y1;
		t1=(c2*a2-c1*b2)/d;
		t2=(c2*a1-c1*b1)/d;
		if(
			(t1<0) || (t1>1) ||
			(t2<0) || (t2>1)
		) return -1;
		p.x=x1+a1*t1;
		p.y=y1+b1*t1;
		return t1;
	}
	//==============================================================================
	void fill(Graphics g,GraphXYDesc graph){
		// Needs both a polygon from calc and a fill colour. An unknown fillStyle draws nothing,
		// and the cross styles overlay two hatches.
		if((poly==null) || (fillColor==null)) return;
		if(fillStyle.equals("solid")){
			g.setColor(fillColor);
			g.fillPolygon(poly);
		}else if(fillStyle.equals("diag1")){
			shadeDiag1(g);
		}else if(fillStyle.equals("diag2")){
			shadeDiag2(g);
		}else if(fillStyle.equals("vert")){
			shadeVert(g);
		}else if(fillStyle.equals("horiz")){
			shadeHoriz(g);
		}else if(fillStyle.equals("cross1")){
			shadeDiag1(g);
			shadeDiag2(g);
		}else if(fillStyle.equals("cross2")){
			shadeHoriz(g);
			shadeVert(g);
		}
	}
	//==============================================================================
	private void shadeVert(Graphics g){
		// Hatches with vertical lines step pixels apart across the bounds. Each line collects its
		// crossings with every edge, including the closing edge from last to first vertex, then
		// draws from the first crossing to the second, the third to the fourth, and so on.
		Rectangle r=poly.getBounds();
		int nps=poly.npoints;
		int step=fillStep;
		if(step<1) step=1;
		g.setColor(fillColor);
		// r.x/step*step aligns the lines to multiples of step, so hatches of separate shapes line
		// up.
		for(int x=r.x/step*step;x<=r.x+r.width;x+=step){
			SortedIntegers sorted=new SortedIntegers();
			for(int i=0;i<nps;i++){
				int x1=poly.xpoints[i];
				int y1=poly.ypoints[i];
				int x2=i<nps-1 ? poly.xpoints[i+1] : poly.xpoints[0];
				int y2=i<nps-1 ? poly.ypoints[i+1] : poly.ypoints[0];
				// The half-open range on x counts a vertex shared by two edges once, and vertical
				// edges, which have no single crossing, are skipped.
				if(
					(x1!=x2) &&
					(
						(x1<x2 && x>=x1 && x<x2) ||
						(x2<x1 && x>=x2 && x<x1)
					)
				){
					// Linear interpolation in integer arithmetic, truncating toward zero.
					int yy=y2-(y2-y1)*(x2-x)/(x2-x1);
					sorted._add(yy);
				}
			}
			for(int i=0;i<sorted.size()-1;i+=2){
				int yy1=sorted._get(i);
				int yy2=sorted._get(i+1);
				if(yy1!=yy2) g.drawLine(x,yy1,x,yy2);
			}
		}
	}
	//==============================================================================
	private void shadeHoriz(Graphics g){
		// Same scan as shadeVert with the axes swapped: horizontal lines step pixels apart, with
		// crossing x values paired along each line.
		Rectangle r=poly.getBounds();
		int nps=poly.npoints;
		int step=fillStep;
		if(step<1) step=1;
		g.setColor(fillColor);
		for(int y=r.y/step*step;y<=r.y+r.height;y+=step){
			SortedIntegers sorted=new SortedIntegers();
			for(int i=0;i<nps;i++){
				int x1=poly.xpoints[i];
				int y1=poly.ypoints[i];
				int x2=i<nps-1 ? poly.xpoints[i+1] : poly.xpoints[0];
				int y2=i<nps-1 ? poly.ypoints[i+1] : poly.ypoints[0];
				if(
					(y1!=y2) &&
					(
						(y1<y2 && y>=y1 && y<y2) ||
						(y2<y1 && y>=y2 && y<y1)
					)
				){
					int xx=x2-(x2-x1)*(y2-y)/(y2-y1);
					sorted._add(xx);
				}
			}
			for(int i=0;i<sorted.size()-1;i+=2){
				int xx1=sorted._get(i);
				int xx2=sorted._get(i+1);
				if(xx1!=xx2) g.drawLine(xx1,y,xx2,y);
			}
		}
	}
	//==============================================================================
	private void shadeDiag1(Graphics g){
		// Hatches along lines x+y=c, which run like / on a y-down screen. Each vertex is rewritten
		// as u=x-y, v=x+y, and c is scanned over the bounds' range of v, as shadeVert scans x.
		Rectangle r=poly.getBounds();
		int nps=poly.npoints;
		int step=fillStep;
		// Spacing in c is about 1.5 step rounded down to an even number, at least 2: step 5 gives
		// 6, about 4.2 pixels between lines measured at right angles.
		int step1=(step+step/2)/2*2;
		if(step1<2) step1=2;
		g.setColor(fillColor);
		for(int c=r.x+r.y;c<=r.x+r.y+r.width+r.height;c+=step1){
			SortedIntegers sorted=new SortedIntegers();
			for(int i=0;i<nps;i++){
				int x1=poly.xpoints[i];
				int y1=poly.ypoints[i];
				int x2=i<nps-1 ? poly.xpoints[i+1] : poly.xpoints[0];
				int y2=i<nps-1 ? poly.ypoints[i+1] : poly.ypoints[0];
				int u1=x1-y1;
				int v1=x1+y1;
				int u2=x2-y2;
				int v2=x2+y2;
				if(
					(v1!=v2) && (
						(v1<v2 && c>=v1 && c<v2) ||
						(v2<v1 && c>=v2 && c<v1)
					)
				){
					int u=u2-(u2-u1)*(v2-c)/(v2-v1);
					// step1 and u are kept even so c+u keeps one parity on every line, and halving
					// to recover x=(c+u)/2 and y=(c-u)/2 rounds the same way throughout.
					u=u/2*2;
					sorted._add(u);
				}
			}
			for(int i=0;i<sorted.size()-1;i+=2){
				int u1=sorted._get(i);
				int u2=sorted._get(i+1);
				if(u1!=u2){
					int x1=(c+u1)/2;
					int y1=(c-u1)/2;
					int x2=(c+u2)/2;
					int y2=(c-u2)/2;
					g.drawLine(x1,y1,x2,y2);
				}
			}
		}
	}
	//==============================================================================
	private void shadeDiag2(Graphics g){
		// Mirror of shadeDiag1 for lines y-x=c, running like \ on screen: u=y+x, v=y-x, and c
		// spans the bounds' range of y-x.
		Rectangle r=poly.getBounds();
		int nps=poly.npoints;
		int step=fillStep;
		int step1=(step+step/2)/2*2;
		if(step1<2) step1=2;
		g.setColor(fillColor);
		for(int c=r.y-r.x-r.width;c<=r.y+r.height-r.x;c+=step1){
			SortedIntegers sorted=new SortedIntegers();
			for(int i=0;i<nps;i++){
				int x1=poly.xpoints[i];
				int y1=poly.ypoints[i];
				int x2=i<nps-1 ? poly.xpoints[i+1] : poly.xpoints[0];
				int y2=i<nps-1 ? poly.ypoints[i+1] : poly.ypoints[0];
				int u1=y1+x1;
				int v1=y1-x1;
				int u2=y2+x2;
				int v2=y2-x2;
				if(
					(v1!=v2) && (
						(v1<v2 && c>=v1 && c<v2) ||
						(v2<v1 && c>=v2 && c<v1)
					)
				){
					int u=u2-(u2-u1)*(v2-c)/(v2-v1);
					u=u/2*2;
					sorted._add(u);
				}
			}
			for(int i=0;i<sorted.size()-1;i+=2){
				int u1=sorted._get(i);
				int u2=sorted._get(i+1);
				if(u1!=u2){
					// Undoes the rotation: x=(u-c)/2, y=(u+c)/2.
					int x1=(u1-c)/2;
					int y1=(u1+c)/2;
					int x2=(u2-c)/2;
					int y2=(u2+c)/2;
					g.drawLine(x1,y1,x2,y2);
				}
			}
		}
	}
	//==============================================================================
	void draw(Graphics g,GraphXYDesc graph){
		int nps;
		int x0,y0,x1,y1,width0;
		// Strokes only the curve part of the outline, leaving off the two closing entries in the
		// modes that have them, so the fill edges are not drawn.
		if((poly==null) || (this.color==null)) return;
		nps=poly.npoints;
		if(
			 (fillMode.equals("up")) ||
			 (fillMode.equals("down")) ||
			 (fillMode.equals("axes")) ||
			 (fillMode.equals("inside_"))
		) nps-=2;
		if(nps<2) return;
		int xo=graph.xo,yo=graph.yo,w=graph.w,h=graph.h;
		int dif,difMax;
		int left=xo+width-1,right=xo+w-1-width+1,top=yo+width-1,bottom=yo+h-1-width+1;
		g.setColor(color);
		boolean OK;
		// Java2.drawCurve gets the drawing area inset on each side by thickness+1 truncated, at
		// least 2 pixels; when it returns false, the loop below draws the segments itself.
		width0=(int)(_thickness+1);
		if(width0<2) width0=2;
		OK=Java2.drawCurve(g,xCoords,yCoords,nps,_thickness,xo+width0,yo+width0,w-2*width0,h-2*width0);
		if(!OK){
			int direction,direction0=0;
			for(int i=1;i<nps;i++){
				x0=poly.xpoints[i-1];
				y0=poly.ypoints[i-1];
				x1=poly.xpoints[i];
				y1=poly.ypoints[i];
				// Segments lying along a clipped edge come from snapping in calc and are not
				// drawn, and the join state is reset.
				if((x0==x1) && ((x0==left) || (x0==right))){
					direction0=0;
					continue;
				}
				if((y0==y1) && ((y0==top) || (y0==bottom))){
					direction0=0;
					continue;
				}
				g.drawLine(x0,y0,x1,y1);
				if(width>1){

					//---current direction-----------------------------

					difMax=Math.abs(x0-x1)>=Math.abs(y0-y1) ? 1 : -1;
					direction=difMax;

					//---draw segment thick----------------------------

					if(direction==1){
						for(dif=1;dif<width;dif++){
							g.drawLine(x0,y0-dif,x1,y1-dif);
							g.drawLine(x0,y0+dif,x1,y1+dif);
						}
					}
					if(direction==-1){
						for(dif=1;dif<width;dif++){
							g.drawLine(x0-dif,y0,x1-dif,y1);
							g.drawLine(x0+dif,y0,x1+dif,y1);
						}
					}

					//---join segments---------------------------------

					if((direction0!=0) && (direction!=direction0)){
						int[] xx=new int[4],yy=new int[4];
						xx[0]=x0;
						yy[0]=y0-width;
						xx[1]=x0+width;
						yy[1]=y0;
						xx[2]=x0;
						yy[2]=y0+width;
						xx[3]=x0-width;
						yy[3]=y0;
						g.fillPolygon(xx,yy,4);
					}
					direction0=direction;
				}
			}
		}
		if(!(a1 || a2)) return;
		//---arrow-----------------------------------------------------------------

		int nArrow;
		//---calc curve length-----------------------------------------------------

		double length0=0;
		// Pixel length of the stroked part; arrowheads are capped at 40% of it so short curves are
		// not swallowed.
		for(int i=1;i<nps;i++){
			x0=poly.xpoints[i-1];
			y0=poly.ypoints[i-1];
			x1=poly.xpoints[i];
			y1=poly.ypoints[i];
			length0+=Math.sqrt((x0-x1)*(x0-x1)+(y0-y1)*(y0-y1));
		}

		XY xy0,xy1;
		// dx and dy are graph units per 100 pixels on each axis. For a linear mapping, dividing
		// graph differences by them gives the pixel direction scaled by 1/100, with the y axis
		// sign carried by dy.
		xy0=graph.Point2XY(0,0);
		xy1=graph.Point2XY(100,100);
		double dx=xy1.x-xy0.x;
		double dy=xy1.y-xy0.y;

		int[] xx=new int[4],yy=new int[4];

		double dXArrow,dYArrow,dArrow;
		if(a1){
			if((a1Width>0) && (a1Length>0)){
				dXArrow=(startArrowNext.x-startArrowStart.x)/dx;
				dYArrow=(startArrowNext.y-startArrowStart.y)/dy;
				dArrow=Math.sqrt(dXArrow*dXArrow+dYArrow*dYArrow);
				// Skips the arrow when the two end points coincide on screen.
				if(dArrow>1e-5){
					double wAr=a1Width;
					double lAr=a1Length;
					if(lAr>0.4*length0) lAr=0.4*length0;
					// (dwx,dwy) is the unit normal times the half width. The tip sits on the
					// curve's first point and the base lies lAr pixels toward the next point:
					// width 4 and length 11 give an 8-pixel base 11 pixels back.
					double dwx=dYArrow*wAr/dArrow;
					double dwy=-dXArrow*wAr/dArrow;
					Point p=graph.XY2Point(startArrowStart);
					double xBase=p.x+lAr*dXArrow/dArrow;
					double yBase=p.y+lAr*dYArrow/dArrow;
					xx[0]=p.x;
					yy[0]=p.y;
					xx[1]=(int)(xBase+dwx+.5);
					yy[1]=(int)(yBase+dwy+.5);
					xx[2]=(int)(xBase-dwx+.5);
					yy[2]=(int)(yBase-dwy+.5);
					nArrow=3;
					int xx1=Math.min(xx[0],Math.min(xx[1],xx[2]));
					int xx2=Math.max(xx[0],Math.max(xx[1],xx[2]));
					int yy1=Math.min(yy[0],Math.min(yy[1],yy[2]));
					int yy2=Math.max(yy[0],Math.max(yy[1],yy[2]));
					// The head is drawn only when its bounding box lies strictly within the shrunk
					// area, so a head near an edge is dropped rather than cut.
					if(
						(xx1>left) &&
						(xx2<right) &&
						(yy1>top) &&
						(yy2<bottom)
					){
						g.drawPolygon(xx,yy,nArrow);
						g.fillPolygon(xx,yy,nArrow);
					}
				}
			}
		}
		if(a2){
			if((a2Width>0) && (a2Length>0)){
				// Same construction at the other end, with the tip on the curve's last point and
				// the base toward the point before it.
				dXArrow=(endArrowNext.x-endArrowStart.x)/dx;
				dYArrow=(endArrowNext.y-endArrowStart.y)/dy;
				dArrow=Math.sqrt(dXArrow*dXArrow+dYArrow*dYArrow);
				if(dArrow>1e-5){
					double wAr=a2Width;
					double lAr=a2Length;
					if(lAr>0.4*length0) lAr=0.4*length0;
					double dwx=dYArrow*wAr/dArrow;
					double dwy=-dXArrow*wAr/dArrow;
					Point p=graph.XY2Point(endArrowStart);
					double xBase=p.x+lAr*dXArrow/dArrow;
					double yBase=p.y+lAr*dYArrow/dArrow;
					xx[0]=p.x;
					yy[0]=p.y;
					xx[1]=(int)(xBase+dwx+.5);
					yy[1]=(int)(yBase+dwy+.5);
					xx[2]=(int)(xBase-dwx+.5);
					yy[2]=(int)(yBase-dwy+.5);
					nArrow=3;
					int xx1=Math.min(xx[0],Math.min(xx[1],xx[2]));
					int xx2=Math.max(xx[0],Math.max(xx[1],xx[2]));
					int yy1=Math.min(yy[0],Math.min(yy[1],yy[2]));
					int yy2=Math.max(yy[0],Math.max(yy[1],yy[2]));
					if(
						(xx1>left) &&
						(xx2<right) &&
						(yy1>top) &&
						(yy2<bottom)
					){
						g.drawPolygon(xx,yy,nArrow);
						g.fillPolygon(xx,yy,nArrow);
					}
				}
			}
		}
	}
}
