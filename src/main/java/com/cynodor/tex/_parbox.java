/*
 * Lays out a fixed-width box of paragraphs with floating inserts beside the text. _parse flattens
 * the body into list, where each _par wraps a group of consecutive items and each _insert is its
 * own entry. In the size pass, _child also does the layout: each call places the element handed
 * out by the previous call, stacks paragraphs downward and pins inserts to the left or right edge,
 * and the last call sets height and depth from the chosen alignment. processEdges,
 * currentLeft/currentRight and subtractInserts give paragraphs the space left beside inserts.
 */
package com.cynodor.tex;

import java.awt.Rectangle;
import java.util.Stack;
import java.util.Vector;

class _parbox extends TexObj
{
   private char pos; //'c','t','b'
   private TexObj body;
   /**
    * Width as parsed; it is turned into pixels at the start of each size pass.
    */
   float widthDimen[];
   private int width;
   /**
    * Ordered _par and _insert entries built by _parse; after parsing they are the only children.
    */
   private Vector list = new Vector();
   boolean hasInserts;
   /**
    * Space taken by inserts at currentY, measured from the box's left and right edges; 0 when no
    * insert is there.
    */
   private int insertLeft, insertRight;
   private int childIndex;
   /**
    * currentY is the layout cursor and processEdges may move it, previousY is the end of the last
    * placed paragraph, and insertBottom is the lowest insert bottom so far.
    */
   private int insertBottom, currentY, previousY;
  
   private int maxWidth;
   private int height, depth;
   /**
    * Baseline offsets of the first and last paragraph, used by 't' and 'b'; top stays -1 until a
    * paragraph is placed.
    */
   private int top, bot;
   private int _axisC;
   /**
    * Set when any insert reports a size change, so later paragraphs are re-sized.
    */
   private boolean sizeChanged;
    
   int currentLeft() {return insertLeft;}
   int currentRight() {return insertRight;}    


   void _parse(TexParser parser) throws Exception
   {
      // A missing position means centred; any value other than c, t or b is rejected.
      String s = parser.parseBracedString();
      if( s == null ) pos = 'c';
      else if( "c".equals(s) ) pos = 'c';
      else if( "t".equals(s) ) pos = 't';
      else if( "b".equals(s) ) pos = 'b';
      else throw new Exception("invalid value");
        
      widthDimen = parser.parseDimen(TexContext.PC_UNIT, 100, TexContext.EM_UNIT, true);
        
      body = parser.parseParam(TexContext.PARAGRAPH_STYLE);
        
      int pass = context.pass;
      context.pass = TexContext.PASS_DUMMY;
      
      _group group = null;
      int cr_count = 0;
      boolean is_prev_cr = false;
      int style2_flag = 0;
      int insert_flag = 0;
      TexAttr attr = this.attr;
      hasInserts = false;
      TexObj obj;
        
      // Walks the body's leaves in order; glue before the first paragraph is dropped, and inserts
      // leave the text to become list entries.
      for( int i = 0; (obj = __child(i)) != null; i++)
      {
         if( obj instanceof _glue )
         {
            if( group != null )	group.add(obj);
         }
         else if( obj instanceof _insert )
         {
            list.addElement(obj);
            insert_flag = 1;
            hasInserts = true;
         }
         else
         {
            int current_style = obj instanceof _group ?
               ((_group)obj).getStyle() : 0;
            boolean is_cr = obj instanceof _cr;

            // A new paragraph starts at the first item, after an insert, at a display group, after
            // a display group unless the item is a break, and at the first non-break after two or
            // more breaks in a row. The previous group gets two breaks after an insert or before a
            // display group, otherwise one, and always one if a display group preceded.
            if( (group == null) || (insert_flag != 0) ||
                (current_style == TexContext.DISP_STYLE) || ((style2_flag != 0) && !is_cr) ||
                (is_prev_cr && !is_cr && (cr_count > 1)) )
            {
               //add extra cr's at the end of last paragraph 
               addcr(parser, group, attr, ((insert_flag == 0) && (current_style != TexContext.DISP_STYLE) || (style2_flag != 0) ? 1 : 2));
                        
               group = new _group(TexContext.NO_STYLE);
               group.parse(parser);
               TexObj par = new _par(this, group, widthDimen);
               par.parse(parser);
               list.addElement(par);
               style2_flag = 0;
               insert_flag = 0;
            }
            group.add( obj );
            // cr_count counts breaks in a row; attr keeps the last item's attributes so added
            // breaks match them.
            cr_count = is_cr ? cr_count+1 : 0;
            is_prev_cr = is_cr;
            if( current_style == TexContext.DISP_STYLE ) style2_flag = 1;
            attr = obj.attr;
         }
      }
        
      // If the body ends with an insert, the last paragraph gets its breaks here: two, or one if
      // it held a display group.
      if( insert_flag != 0 )
      {
         addcr(parser, group, attr, ((insert_flag != 0) && (style2_flag == 0) ? 2 : 1));
      }
      context.pass = pass;
      // From here on, children come only from list.
      body = null;
   }
    
   //add extra cr
   private void addcr(TexParser parser, _group group, TexAttr attr, int count) throws Exception
   {
      // Before the first paragraph there is nothing to end.
      if( group == null ) return;
      context.push();
      context.set( attr );
      for(int i = 0; i < count; i++)
      {
         TexObj cr = new _cr();
         cr.parse(parser);
         group.add(cr);
      }
      context.pop();
   }
    
   /**
    * Traversal state for __child; each level pushes the index and then the parent, so the parent
    * pops first.
    */
   private Stack stack = new Stack();
  
   private TexObj curObj;
   private int curInd;
    
   /**
    * Returns the i-th leaf of body depth first, entering plain groups but returning formula groups
    * whole, and null at the end. Only i == 0 is read, to restart, so calls must run 0, 1, 2, ...
    * in order.
    */
   private TexObj __child (int i)
   {
      if( i == 0 )
      {
         stack.removeAllElements();
         curObj = body;
         curInd = 0;
      }
      while(true)
      {
         TexObj obj = curObj.child(curInd++);
            
         if( obj == null )
         {
            if( stack.empty() ) break;
            curObj = (TexObj)stack.pop();
            curInd = ((Integer)stack.pop()).intValue();
         }
         else if(!(obj instanceof _group) || ((_group)obj).isFormula() )
         {
            return obj;
         }
         else
         {
            stack.push(new Integer(curInd));
            stack.push(curObj);
            curObj = obj;
            curInd = 0;
         }
      }
      return null;
   }
    
   /**
    * Outside the size pass this only indexes list. In the size pass it is called with 0 to
    * list.size() in order, and call k places element k-1 from its w, h and d, which are already
    * set, then returns element k.
    */
   TexObj _child(int child_index)
   {
      TexObj obj = (child_index < list.size()) ? (TexObj)list.elementAt(child_index) : null;
      if( context.pass != TexContext.PASS_SIZE ) return obj;
      childIndex = child_index;
      if( child_index == 0  )
      {
         //initialize
         context.set( attr );
         _axisC = context.axisC;
         width = context.dimen2px(widthDimen);
            
         maxWidth = width;
         previousY = currentY = insertBottom = 0;
         insertLeft = insertRight = 0;
         top = -1;
         bot = 0;
         sizeChanged = false;
      }

      if( (child_index > 0) && (child_index <= list.size()) )
      {
         TexObj _prev = (TexObj)list.elementAt(child_index-1);
            
         // maxWidth starts at the box width and grows to the widest element.
         if( maxWidth < _prev.w ) maxWidth = _prev.w;
            
         if( hasInserts && (_prev instanceof _insert) )
         {
            _insert insert = (_insert)_prev;
            if( insert.sizeChanged ) sizeChanged = true;
               
            // An insert's top is set at currentY without moving it, so text can flow beside it.
            _prev.y = currentY + _prev.h;
               
            insertBottom = Math.max(insertBottom, _prev.y + _prev.d);
               
            // A left insert goes right of earlier left inserts if it fits, else flush right with x
            // at least 0; right inserts mirror this. E.g. width 100, insertLeft 80, w 30: 110 >
            // 100, so x = 70.
            if( ((_insert)_prev).align == 'l' )
            {
               if( (insertLeft + _prev.w) <= width )
                  _prev.x = insertLeft;
               else
                  _prev.x = (width - _prev.w > 0) ? width - _prev.w : 0;
            }
            else
            {
               if( (insertRight + _prev.w) <= width )
                  _prev.x = width - insertRight - _prev.w;
               else
                  _prev.x = 0;
            }
         }
         else
         {
            // processEdges may have moved currentY while this paragraph was sized, so the cursor
            // restarts at the paragraph's start.
            currentY = previousY;
            currentY += _prev.h;
            _prev.y = currentY;
            currentY += _prev.d;
            previousY = currentY;
            // Every entry that is not an insert is a _par, so the cast holds.
            if( top == -1 ) top = ((_par)_prev).top;
            bot = ((_par)_prev).bot;
         }
         // Recomputes the insert margins at the new currentY for the next element.
         processEdges(0, 0);
      }
      if( child_index == list.size() )
      {
         // When an insert reaches below the text, the bottom belongs to the insert, so 'b' keeps
         // no descent.
         if( insertBottom > currentY ) bot = 0;
         int bottom = Math.max(insertBottom, currentY);
            
         switch( pos )
         {
          // Centres on the math axis: bottom 41 and axis 5 give height 20+5 = 25 and depth 41-20-5
          // = 16.
          case 'c': 
          {
             height = bottom/2 + _axisC;
             depth = bottom - bottom/2 - _axisC;
             break;
          }
          case 't':
          {
             height = top;
             depth = bottom - top;
             break;
          }
          case 'b':
          {
             height = bottom - bot;
             depth = bot;
             break;
          }
         }
         // Positions were taken from the box top; subtracting height makes them relative to the
         // baseline.
         for(int i = 0; i < list.size(); i++)
         {
            TexObj _obj = (TexObj)list.elementAt(i);
            _obj.y -= height;
         }
      }
        
      // Once an insert changes size, each paragraph handed out later in this pass is marked for
      // re-sizing.
      if( sizeChanged && (obj != null) && (obj instanceof _par) )
      {
         //invalidate child paragraph
         obj.sizeValid = false;
      }
      return obj;
   }
    
   /**
    * Moves currentY by delta and recomputes the margins from inserts before childIndex whose top
    * is at or above currentY and whose bottom is at least top_margin below it. The scan runs
    * backward, so the latest match on each side wins.
    */
   void processEdges(int delta, int top_margin)
   {
      currentY += delta;
      if( !hasInserts ) return;
      insertLeft = insertRight = 0;
      for(int i = childIndex - 1; i >= 0; i--)
      {
         TexObj _obj = (TexObj)list.elementAt(i);
         if( !(_obj instanceof _insert) ) continue;
         if( (_obj.y - _obj.h - currentY <= 0) &&
             (_obj.y + _obj.d - currentY >= top_margin) )
         {
            //edge exists
            char align = ((_insert)_obj).align;
            if( (align == 'l') && (insertLeft == 0) )
            {
               insertLeft = _obj.x + _obj.w;
            }
            if( (align == 'r') && (insertRight == 0) )
            {
               insertRight = width - _obj.x;
            }
         }
      }
   }
    
   void _size()
   {
      w = maxWidth;
      h = height;
      d = depth;
   }

   /**
    * Returns the parts of the paragraph's rectangle not covered by inserts, in paragraph
    * coordinates, or null when no insert overlaps it. Each insert cuts every piece it meets: the
    * strip beside it is kept down to its bottom, and any part below stays full width. E.g. piece
    * (0,0,100,50) and left insert (0,0,30,20) give (30,0,70,20) and (0,20,100,30).
    */
   Rectangle[] subtractInserts(_par par)
   {
      if( !hasInserts ) return null;
      Rectangle rect = par.getRect();
      // Moved into box coordinates, where the inserts were placed.
      rect.translate(par.x, par.y);
        
      Vector v = new Vector();
        
      v.addElement( rect );
      boolean no_intersection = true;
        
      for(int i = 0; i < list.size(); i++)
      {
         TexObj _obj = (TexObj)list.elementAt(i);
         if( !(_obj instanceof _insert) ) continue;
            
         Rectangle rect1 = _obj.getRect();
         rect1.translate(_obj.x, _obj.y);
            
         Vector v1 = new Vector();

         for(int j = 0; j < v.size(); j++)
         {
            Rectangle rect2 = (Rectangle)v.elementAt(j);
            if( !rect2.intersects(rect1) )
               v1.addElement(rect2);
            else
            {
               no_intersection = false;
               int xx, ww;
               if( ((_insert)_obj).align == 'l' )
               {
                  xx = rect1.x + rect1.width;
                  ww = rect2.x + rect2.width - rect1.x - rect1.width;
               }
               else
               {
                  xx = rect2.x;
                  ww = rect1.x - rect2.x;
               }
               if( (rect2.y >= rect1.y) &&
                   (rect2.y + rect2.height <= rect1.y + rect1.height) )
               {
                  v1.addElement(new Rectangle(xx, rect2.y, ww, rect2.height));
               }
               else
               {
                  v1.addElement(new Rectangle(xx, rect2.y, ww, rect1.y + rect1.height - rect2.y));
                  v1.addElement(new Rectangle(rect2.x, rect1.y + rect1.height, rect2.width, 
                                              rect2.y + rect2.height - rect1.y - rect1.height));
               }
            }
         }
         v = v1;
      }
      if( no_intersection ) return null;
        
      Rectangle rcs[] = new Rectangle[v.size()];
      for(int i = 0; i < v.size(); i++)
      {
         rcs[i] = (Rectangle)v.elementAt(i);
         rcs[i].translate(-par.x, -par.y);
      }
      return rcs;
   }
    
   /**
    * The box is padded by a thin space on both sides.
    */
   int _lGap(){ return context.getSpace(TexContext.THINSP); }
   int _rGap(){ return context.getSpace(TexContext.THINSP); }
}
