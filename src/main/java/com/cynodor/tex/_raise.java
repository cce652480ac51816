/*
 * Shifts its argument vertically by a factor of the x-height and keeps its width.
 */
package com.cynodor.tex;

class _raise extends TexObj
{
   private float df;
   private TexObj body;
    
   void _parse(TexParser parser) throws Exception
   {
      df = parser.parseFloat(-100, 0, 100);
      body = parser.parseParam();
   }
    
   TexObj _child(int i)
   {
      return (i == 0) ? body : null;
   }
    
   void _size()
   {
      // Rounds by adding 0.5 and truncating: df 0.5, xh 9 gives 5. A positive value moves the body
      // up, adding to height and taking from depth.
      int raise = (int)(df*context.xh + 0.5);
      w = body.w;
      h = body.h + raise;
      d = body.d - raise;
      body.y = -raise;
   }
    
   int _lGap(){ return 0; }
   int _rGap(){ return 0; }
}
