/*
 * Takes its argument's size, with width or height and depth optionally forced to zero. The body is
 * a child only in the size pass, so it is measured but not visited in other passes.
 */
package com.cynodor.tex;

class _phantom extends TexObj
{
   private boolean zerow, zeroh;
   private TexObj body;

   _phantom(boolean zerow, boolean zeroh)
   {
      this.zerow = zerow;
      this.zeroh = zeroh;
   }
    
   void _parse(TexParser parser) throws Exception
   {
      body = parser.parseParam();
   }
    
   TexObj _child(int i)
   {
      return (i == 0) && (context.pass == TexContext.PASS_SIZE) ? body : null;
   }
    
   void _size()
   {
      w = zerow ? 0 : body.w;
      h = zeroh ? 0 : body.h;
      d = zeroh ? 0 : body.d;
   }
    
   int _lGap(){ return 0; }
   int _rGap(){ return 0; }
}
