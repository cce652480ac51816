/*
 * Lays out a radical sign with an optional index placed before the radicand. The radicand is set
 * in the current style, with paragraph style changed to text style, and the index in a reduced
 * script style.
 */
package com.cynodor.tex;

class _root extends TexObj
{
   private boolean hasPow;
   private TexObj rad, pow;
   private int rx, ry, rw, rh, rl;
    
   _root(boolean hasPow)
   {
      this.hasPow = hasPow;
   }
    
   void _parse(TexParser parser) throws Exception
   {
      if( hasPow )
      {
         pow = parser.parseParam( TexContext.SCRIPT_DECR_STYLE );
      }
      int inner_mode = context.getStyle();
      if( inner_mode == TexContext.PARAGRAPH_STYLE ) inner_mode = TexContext.TEXT_STYLE;
        
      rad = parser.parseParam(inner_mode);
   }
    
   TexObj _child(int i)
   {
      switch(i)
      {
       case 0: return rad;
       case 1: return hasPow ? pow : null;
       default: return null;
      }
   }
    
   void _size()
   {
      int thickness = context.thickness;
      // Space above and below the radicand is two rule thicknesses, or three in display style;
      // radicands no taller than Xh get an extra third of xh.
      int extra = (context.getStyle() == TexContext.DISP_STYLE) ? 3*thickness : 2*thickness;
      h = rad.h + extra;
      d = rad.d + extra;
      if( rad.h <= context.Xh ) h += context.xh/3;
      rh = h + d;
      // The sign widens with the fourth root of its total height: xh 9 and rh 81 give 6 + 4*3 =
      // 18.
      rw = context.xh*2/3 + (int)(4*Math.sqrt(Math.sqrt( rh )));
      rl = rad.w;
      rx = 0;
      ry = -h;
      w = rw + rl;
      rad.x = rw;
      rad.y = 0;
        
      if( hasPow )
      {
         // The index ends at half the sign's width; a wider index pushes the sign and radicand
         // right by the excess.
         int xx1 = (int)(rw*0.5 + 0.5);
         if( pow.w < xx1 )
         {
            pow.x = xx1 - pow.w;
         }
         else
         {
            pow.x = 0;
            rx = pow.w - xx1;
            w += rx;
            rad.x += rx;
         }
         int yy1 = (int)(rh*0.5 + 0.5);
         // Puts the index's bottom two thicknesses above the sign's vertical middle, and raises h
         // if the index's top goes higher.
         pow.y = d - yy1 - 2*thickness - pow.d;
         if( pow.h - pow.y > h ) h = pow.h - pow.y;
      }
   }
    
   void _draw1()
   {
      int thickness = context.thickness;
      context.drawImage("root", rx, ry, rw, rh, false, false, false);
        
      // The bar starts a third of a thickness inside the sign so the two join, then spans the
      // radicand.
      context.horLine(rx+rw-thickness/3, ry, rl+thickness/3, thickness);
   }
    
   void _drawInvalidate()
   {
      imageInvalidate(this, "root", false);
   }
}
