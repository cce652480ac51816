/*
 * Models a graph point that can carry a small sphere (the dot) and a text label drawn with a
 * built-in bitmap font into the z-buffer. The constructor builds a fixed 8 by 5 vertex grid and 64
 * triangles over it once and reuses them. calc places the vertices around the current position,
 * rotate transforms them and recomputes normals, and draw renders the dot and label from the
 * rotated coordinates, so the three are meant to run in that order. An optional anchor set through
 * setR pushes the label off the point along the anchor-to-point direction, turned a quarter when
 * orto is set.
 */
package com.cynodor.tex.graphXYZ;

public class Marker extends GraphXYZObject {

 public String text = null;
 public int foreColor = 0;
 public int backColor = 0;

 public double dotD = 0.0;
 public int dotColor = 0;

 /**
  * Only assigned through setR; a negative value is treated as zero in calc.
  */
 public double gap;
 public boolean orto = false;

 P position = null;
 /**
  * When null the label is centered on the point; otherwise it is offset away from this point.
  */
 P anchor = null;

 /**
  * Indexed [meridian][latitude]: p runs over 8 meridians, j from 0 (bottom pole) to 4 (top pole);
  * j=0 and j=4 are one shared object each across all meridians.
  */
 private P[][] dotPoints = null;
 /**
  * Two triangles per grid cell: 8 meridians times 4 bands times 2 gives 64.
  */
 private Triangle[] dotTriangles = null;

 /**
  * Pixel distance kept between the label box and the point, computed in calc and read in draw.
  */
 private int fgap;

 /**
  * Package-level constructor with no label and no dot.
  */
 Marker(Object object) {
  this(object,null,0,0,0,0);
 }
 
 public Marker(Object object,String text,int foreColor) {
  this(object,text,foreColor,0,0,0);
 }
 
 public Marker(Object object,String text,int foreColor,int backColor) {
  this(object,text,foreColor,backColor,0,0);
 }
 
 public Marker(Object object,double dot,int dotColor) {
  this(object,null,0,0,dot,dotColor);
 }
 
 public Marker(Object object,String text,int foreColor,int backColor,double dot,int dotColor) {

  super(object);

  this.text = text;
  this.foreColor = foreColor;
  this.backColor = backColor;

  this.dotD = dot;
  this.dotColor = dotColor;

  position = new P();

  dotPoints = new P[8][5];
  for(int p=0;p<8;p++) {
   // Only the three inner latitudes get a point per meridian; the poles are filled in just below.
   for(int j=1;j<4;j++) {
    dotPoints[p][j] = new P();
   }
  }
  dotPoints[0][0] = new P();
  dotPoints[0][4] = new P();
  // Sharing the pole objects makes every meridian meet in one vertex, so rotating it once moves
  // all of them.
  for(int p=1;p<8;p++) {
   dotPoints[p][0] = dotPoints[0][0];
   dotPoints[p][4] = dotPoints[0][4];
  }

  dotTriangles = new Triangle[64];
  int index = -1;
  for(int p=0;p<8;p++) {
   // pp wraps 7 back to 0 so the last band of cells closes the sphere.
   int pp = (p<7) ? (p+1) : 0;
   for(int j=0;j<4;j++) {
    // Each cell between meridians p, pp and latitudes j, j+1 is split into two triangles; index
    // runs from 0 to 63.
    dotTriangles[++index] = new Triangle(dotPoints[p][j],dotPoints[pp][j],dotPoints[p][j+1]);
    dotTriangles[++index] = new Triangle(dotPoints[pp][j+1],dotPoints[p][j+1],dotPoints[pp][j]);
   }
  }
 }
 
 public void setP(double x,double y,double z) {
  position.set(x,y,z);
 }
 
 public void setR(double x,double y,double z) {
  this.setR(x,y,z,false,0.075);
 }
 
 public void setR(double x,double y,double z,boolean orto) {
  this.setR(x,y,z,orto,0.075);
 }
 
 public void setR(double x,double y,double z,double gap) {
  this.setR(x,y,z,false,gap);
 }
 
 public void setR(double x,double y,double z,boolean orto,double gap) {
  // The anchor is created on first use and then reused by later calls.
  if (anchor==null) anchor = new P();
  anchor.set(x,y,z);
  this.orto = orto;
  this.gap = gap;
 }
 
 public void setR() {
  anchor = null;
 }
 
 void setP(P v) {
  setP(v.x,v.y,v.z);
 }
 
 void setR(P v) {
  if (v==null) {
   setR();
  } else {
   setR(v.x,v.y,v.z);
  }
 }

 void calc() {
  // When gd.fast is 2, calc, rotate and draw all return at once.
  if (gd.fast == 2) return;
  float radius = (float)dotD/2;
  if (radius<0) radius = 0;
  float gap = (float)this.gap;
  if (gap<0) gap = 0;
  // Taking the difference of two scaleW calls turns radius plus gap into a length in pixels, not a
  // screen position.
  fgap = gd.scaleW(radius + gap) - gd.scaleW(0);
  // Sphere offsets are added in normalized coordinates and mapped back with norm2real, so the
  // radius is measured in normalized units.
  float x = gd.real2normX(position.x);
  float y = gd.real2normY(position.y);
  float z = gd.real2normZ(position.z);
  float fi,laf;
  fi = 0;
  // fi steps by a quarter pi for 8 meridians; laf goes from minus half pi to plus half pi in 5
  // steps, so j=2 lies on the equator with dz of 0.
  for(int p=0;p<8;p++) {
   laf = -(float)Math.PI/2;
   for(int j=0;j<5;j++) {
    float dx = radius*(float)(Math.cos(fi)*Math.cos(laf));
    float dy = radius*(float)(Math.sin(fi)*Math.cos(laf));
    float dz = radius*(float)(Math.sin(laf));
    gd.norm2real(dotPoints[p][j],x+dx,y+dy,z+dz);
    laf = laf + (float)Math.PI/4;
   }
   fi = fi + (float)Math.PI/4;
  }
 }
 
 void rotate() {
  if (gd.fast == 2) return;
  // Nothing is transformed when neither the dot nor the label has a color.
  if (this.dotColor!=0 || this.foreColor!=0) {
   gd.rotate(position);
   if (anchor != null) gd.rotate(anchor);
   for(int p=0;p<8;p++) {
    for(int j=0;j<5;j++) {
	 this.gd.rotate(dotPoints[p][j]);
	}
   }
   // Triangle normals are computed only after all vertices are rotated, and vertex normals are
   // handled only after all triangles.
   for(int d=0;d<64;d++) {
    dotTriangles[d].calcN();
   }
   for(int p=0;p<8;p++) {
    for(int j=0;j<5;j++) {
	 dotPoints[p][j].normN();
	}
   }
  }
 }

 void draw() {
  if (gd.fast == 2) return;
  ZBuffer zb = gd.zbuffer;
  if (zb == null) return;
  if (dotColor != 0 && dotD > 0.0) {
   for(int d=0;d<64;d++) {
    dotTriangles[d].draw(gd,dotColor,-1);
   }
  }
  // The label is skipped when a real width of 0.05 scales to one pixel or less.
  if (foreColor != 0 && text!=null && text.length()!=0 && gd.scaleW(0.05f) - gd.scaleW(0) > 1) {
   int w = charW * text.length();
   int x0,y0;
   // x0 and y0 are the top-left pixel of the label box centered on the point.
   x0 = (gd.scaleW(position.xr)) - w/2 + 1;
   y0 = gd.scaleH(position.yr) - charH/2;
   if (anchor != null) {
    // shift the label away from the anchor direction so it does not cover the point
    float dx = position.xr - anchor.xr;
    float dy = position.yr - anchor.yr;
    // orto turns (dx, dy) into (dy, -dx), a quarter turn, so the label sits beside the anchor
    // line.
    if (orto) {
     float t = dx;
     dx = dy;
     dy = -t;
    }
    int sx = (dx>0) ? 1 : -1;
    // sy takes the opposite sign of dy because it is added to the pixel row y0.
    int sy = (dy>0) ? -1 : 1;
    dx = Math.abs(dx);
    dy = Math.abs(dy);
    int xx,yy,y;
    // Steep directions push the box vertically by half its height plus fgap, shallow ones
    // horizontally, and the rest diagonally. Example with w=16, half height 7, fgap=3, dx=1, dy=4:
    // 32 > 10, so yy=10 and xx=(int)(2.5+0.5)=3.
    if (dy*w/2.0f > dx*(charH/2+fgap)) {
     yy = charH/2+fgap;
     y = yy;
     xx = (int)(yy*dx/dy+0.5);
    } else if (dy*(w/2+fgap) < dx*charH/2.0f) {
     xx = w/2+fgap;
     yy = (int)(xx*dy/dx+0.5);
     y = yy;
    } else {
     // Diagonal case: each half size grows by fgap scaled by the unit direction; a zero-length
     // direction splits fgap evenly.
     double d = Math.sqrt(dx*dx + dy*dy);
     if (d>0.00001d) {
      xx = w/2+(int)(fgap*dx/d+0.5);
      yy = charH/2+(int)(fgap*dy/d+0.5);
      y = charH/2+(int)(fgap*dy/d+0.5);
     } else {
      xx = w/2+fgap/2;
      yy = charH/2+fgap/2;
      y = charH/2+fgap/2;
     }
    }
    x0 = x0 + sx * xx;
    // Only when y is nonzero, the row gets an extra -1 when moving down or +2 when moving up.
    y0 = y0 + sy * yy + ((y==0)?0:(sy>0)?-1:2);
   }
   gd.uvxyz.x = position.x;
   gd.uvxyz.y = position.y;
   gd.uvxyz.z = position.z;
   float z = position.zr;
   int foreColor = this.foreColor;
   // Negative colors are computed by graphFunc at the marker's position; a result below 1 draws no
   // label.
   if (foreColor<0) foreColor = gd.graphFunc(foreColor,gd.uvxyz);
   if (foreColor < 1) return;
   try {
    // The TRANS bit selects alpha blending and NOT_TRANS masks the index into ColorArray.colors.
    boolean alpha_fore = (foreColor & GraphXYZDesc.TRANS) != 0;
    int color_fore = ColorArray.colors[foreColor & GraphXYZDesc.NOT_TRANS].scalar;
    int backColor = this.backColor;
    if (backColor<0) backColor = gd.graphFunc(backColor,gd.uvxyz);
    boolean alpha_back = (backColor & GraphXYZDesc.TRANS) != 0;
    int color_back = 0;
    // Background stays 0, so unset pixels are left untouched unless the background index is
    // positive.
    if (backColor>0) color_back = ColorArray.colors[backColor & GraphXYZDesc.NOT_TRANS].scalar;
    int n,offset,scan;
    char c;
    // unknown characters are skipped but still take up one character cell
    for(int i=0;i<text.length();i++, x0 = x0 + charW) {
     c = text.charAt(i);
     // Only ASCII letters and digits are drawn.
     n = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c);
     if (n != -1) {
      offset = capitOffset + n;
     } else {
      n = "abcdefghijklmnopqrstuvwxyz".indexOf(c);
      if (n != -1) {
       offset = smallOffset + n;
      } else {
       n = "0123456789".indexOf(c);
       if (n != -1) {
        offset = digitOffset + n;
       } else {
        continue;
       }
      }
     }
     // Converts glyph number to byte index: 'c' gives 36+2=38, times 15 is 570.
     offset *= charH;
     for(int dy=0;dy<charH;dy++) {
      scan = bitmap[offset + dy];
      for(int dx=0;dx<charW;dx++) {
       // Bit 7 is the leftmost pixel; sign extension of negative bytes never matters because only
       // bit 7 is tested over the 8 shifts.
       if ((scan & 128)!=0) {
        zb.cpixel((x0+dx),(y0+dy),z,color_fore,alpha_fore);
       } else if (color_back!=0) {
        zb.cpixel((x0+dx),(y0+dy),z,color_back,alpha_back);
       }
       scan = scan << 1;
      }
     }
    }
   } catch(Exception aiEX) {
   }
  }
 }

 private static final int charW = 8;
 private static final int charH = 15;
 /**
  * Offsets count glyphs, not bytes; draw multiplies them by charH.
  */
 private static final int digitOffset = 0;
 private static final int capitOffset = 10;
 private static final int smallOffset = 36;

 // 8x15 glyphs, one byte per row: digits, capital letters, small letters
 private static byte[] bitmap = new byte[] {
  //glyph '0'
  0,0,124,-58,-58,-58,-58,-58,-58,-58,-58,124,0,0,
  0,
  //glyph '1'
  0,0,24,56,120,24,24,24,24,24,24,126,0,0,
  0,
  //glyph '2'
  0,0,124,-58,6,12,24,48,96,-64,-58,-2,0,0,
  0,
  //glyph '3'
  0,0,124,-58,6,6,60,6,6,6,-58,124,0,0,
  0,
  //glyph '4'
  0,0,12,28,60,108,-52,-2,12,12,12,30,0,0,
  0,
  //glyph '5'
  0,0,-2,-64,-64,-64,-4,6,6,6,-58,124,0,0,
  0,
  //glyph '6'
  0,0,56,96,-64,-64,-4,-58,-58,-58,-58,124,0,0,
  0,
  //glyph '7'
  0,0,-2,-58,6,6,12,24,48,48,48,48,0,0,
  0,
  //glyph '8'
  0,0,124,-58,-58,-58,124,-58,-58,-58,-58,124,0,0,
  0,
  //glyph '9'
  0,0,124,-58,-58,-58,126,6,6,6,12,120,0,0,
  0,
  //glyph 'A'
  0,0,16,56,108,-58,-58,-2,-58,-58,-58,-58,0,0,
  0,
  //glyph 'B'
  0,0,-4,102,102,102,124,102,102,102,102,-4,0,0,
  0,
  //glyph 'C'
  0,0,60,102,-62,-64,-64,-64,-64,-62,102,60,0,0,
  0,
  //glyph 'D'
  0,0,-8,108,102,102,102,102,102,102,108,-8,0,0,
  0,
  //glyph 'E'
  0,0,-2,102,98,104,120,104,96,98,102,-2,0,0,
  0,
  //glyph 'F'
  0,0,-2,102,98,104,120,104,96,96,96,-16,0,0,
  0,
  //glyph 'G'
  0,0,60,102,-62,-64,-64,-34,-58,-58,102,58,0,0,
  0,
  //glyph 'H'
  0,0,-58,-58,-58,-58,-2,-58,-58,-58,-58,-58,0,0,
  0,
  //glyph 'I'
  0,0,60,24,24,24,24,24,24,24,24,60,0,0,
  0,
  //glyph 'J'
  0,0,30,12,12,12,12,12,-52,-52,-52,120,0,0,
  0,
  //glyph 'K'
  0,0,-26,102,102,108,120,120,108,102,102,-26,0,0,
  0,
  //glyph 'L'
  0,0,-16,96,96,96,96,96,96,98,102,-2,0,0,
  0,
  //glyph 'M'
  0,0,-58,-18,-2,-2,-42,-58,-58,-58,-58,-58,0,0,
  0,
  //glyph 'N'
  0,0,-58,-26,-10,-2,-34,-50,-58,-58,-58,-58,0,0,
  0,
  //glyph 'O'
  0,0,124,-58,-58,-58,-58,-58,-58,-58,-58,124,0,0,
  0,
  //glyph 'P'
  0,0,-4,102,102,102,124,96,96,96,96,-16,0,0,
  0,
  //glyph 'Q'
  0,0,124,-58,-58,-58,-58,-58,-58,-42,-34,124,12,14,
  0,
  //glyph 'R'
  0,0,-4,102,102,102,124,108,102,102,102,-26,0,0,
  0,
  //glyph 'S'
  0,0,124,-58,-58,96,56,12,6,-58,-58,124,0,0,
  0,
  //glyph 'T'
  0,0,126,126,90,24,24,24,24,24,24,60,0,0,
  0,
  //glyph 'U'
  0,0,-58,-58,-58,-58,-58,-58,-58,-58,-58,124,0,0,
  0,
  //glyph 'V'
  0,0,-58,-58,-58,-58,-58,-58,-58,108,56,16,0,0,
  0,
  //glyph 'W'
  0,0,-58,-58,-58,-58,-42,-42,-42,-2,-18,108,0,0,
  0,
  //glyph 'X'
  0,0,-58,-58,108,124,56,56,124,108,-58,-58,0,0,
  0,
  //glyph 'Y'
  0,0,102,102,102,102,60,24,24,24,24,60,0,0,
  0,
  //glyph 'Z'
  0,0,-2,-58,-122,12,24,48,96,-62,-58,-2,0,0,
  0,
  //glyph 'a'
  0,0,0,0,0,120,12,124,-52,-52,-52,118,0,0,
  0,
  //glyph 'b'
  0,0,-32,96,96,120,108,102,102,102,102,124,0,0,
  0,
  //glyph 'c'
  0,0,0,0,0,124,-58,-64,-64,-64,-58,124,0,0,
  0,
  //glyph 'd'
  0,0,28,12,12,60,108,-52,-52,-52,-52,118,0,0,
  0,
  //glyph 'e'
  0,0,0,0,0,124,-58,-2,-64,-64,-58,124,0,0,
  0,
  //glyph 'f'
  0,0,56,108,100,96,-16,96,96,96,96,-16,0,0,
  0,
  //glyph 'g'
  0,0,0,0,0,118,-52,-52,-52,-52,-52,124,12,-52,
  120,
  //glyph 'h'
  0,0,-32,96,96,108,118,102,102,102,102,-26,0,0,
  0,
  //glyph 'i'
  0,0,24,24,0,56,24,24,24,24,24,60,0,0,
  0,
  //glyph 'j'
  0,0,6,6,0,14,6,6,6,6,6,6,102,102,
  60,
  //glyph 'k'
  0,0,-32,96,96,102,108,120,120,108,102,-26,0,0,
  0,
  //glyph 'l'
  0,0,56,24,24,24,24,24,24,24,24,60,0,0,
  0,
  //glyph 'm'
  0,0,0,0,0,-20,-2,-42,-42,-42,-42,-58,0,0,
  0,
  //glyph 'n'
  0,0,0,0,0,-36,102,102,102,102,102,102,0,0,
  0,
  //glyph 'o'
  0,0,0,0,0,124,-58,-58,-58,-58,-58,124,0,0,
  0,
  //glyph 'p'
  0,0,0,0,0,-36,102,102,102,102,102,124,96,96,
  -16,
  //glyph 'q'
  0,0,0,0,0,118,-52,-52,-52,-52,-52,124,12,12,
  30,
  //glyph 'r'
  0,0,0,0,0,-36,118,102,96,96,96,-16,0,0,
  0,
  //glyph 's'
  0,0,0,0,0,124,-58,96,56,12,-58,124,0,0,
  0,
  //glyph 't'
  0,0,16,48,48,-4,48,48,48,48,54,28,0,0,
  0,
  //glyph 'u'
  0,0,0,0,0,-52,-52,-52,-52,-52,-52,118,0,0,
  0,
  //glyph 'v'
  0,0,0,0,0,102,102,102,102,102,60,24,0,0,
  0,
  //glyph 'w'
  0,0,0,0,0,-58,-58,-42,-42,-42,-2,108,0,0,
  0,
  //glyph 'x'
  0,0,0,0,0,-58,108,56,56,56,108,-58,0,0,
  0,
  //glyph 'y'
  0,0,0,0,0,-58,-58,-58,-58,-58,-58,126,6,12,
  -8,
  //glyph 'z'
  0,0,0,0,0,-2,-52,24,48,96,-58,-2,0,0,
  0,
  };
}
