/*
 * Wraps its argument at the same size and sets redrawIfChildChanged on itself while parsing.
 */
package com.cynodor.tex;

class _redraw extends TexObj
{
   private TexObj body;
    
   void _parse(TexParser parser) throws Exception
   {
      redrawIfChildChanged = true;
      body = parser.parseParam();
   }
    
   TexObj _child(int i)
   {
      return (i == 0) ? body : null;
   }
    
   void _size()
   {
      w = body.w;
      h = body.h;
      d = body.d;
   }
    
   int _lGap(){ return 0; }
   int _rGap(){ return 0; }
}
