/*
 * Embeds an interactive XY graph whose drawing and markers come from a GraphXYDesc subclass. The
 * subclass is loaded by the braced name resolved to an absolute path. Parsing reads the name and a
 * width and height, instantiates the graph and routes every marker property variable to this
 * object through texVarExternal_get/_set. Each _drawInvalidate pass updates hover and press state
 * for the whole graph and for each marker, applies marker drags, and runs gd.loop() while
 * recording variable reads on the calling thread. It then rebuilds the label objects for the
 * markers. _draw1 fills the background and draws the graph, then the markers, then the active
 * point. Marker changes made through variables clear _drawValid, which the next _drawInvalidate
 * folds into drawValid.
 */
package com.cynodor.tex;

import com.cynodor.tex.graphXY.GraphXYDesc;
import com.cynodor.tex.graphXY.Marker;
import com.cynodor.tex.graphXY.XY;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Acts as the graph's layout object, as the listener for variable reads during gd.loop(), and as
 * the external owner of every marker property variable.
 */
class _graphxy extends TexObj
implements TexVarListener, TexVarExternal {
    /**
     * Serves three roles: the class path of the graph, the event name when the whole graph is
     * active, and the prefix of the "<name>.draggable" variable.
     */
    private String name;
    /**
     * Stays null when the class cannot be loaded or instantiated. _drawInvalidate and _draw1
     * return early or skip drawing in that case. If init throws after instantiation, it stays set
     * but no marker externals are registered.
     */
    private GraphXYDesc gd;
    /**
     * Kept after parsing because markersToTexObjAndSize parses each marker's _control child with
     * it later.
     */
    private TexParser parser;
    /**
     * Raw dimensions from parseDimen. _sizeInvalidate converts them to pixels on each pass, so
     * they follow changes in the context attributes.
     */
    private float[] widthDimen;
    private float[] heightDimen;
    private int width;
    private int height;
    /**
     * Last flag given to size(), passed on unchanged when the marker labels are sized.
     */
    private boolean forceSize;
    /**
     * Hover or press state of the graph as a whole, computed in _drawInvalidate. Comparing it with
     * the new value decides whether drawValid must be cleared.
     */
    private boolean active;
    private boolean pressed;
    /**
     * True until the first _drawInvalidate finishes. While true, a pointer already inside the box
     * makes the graph or a marker active even if the button is down.
     */
    private boolean first = true;
    /**
     * Thread that runs gd.loop(). texVarListener_get ignores reads made on any other thread.
     */
    private Thread thread;
    /**
     * Maps each variable key read during the loop to the last value seen, so a read that differs
     * from the previous one clears drawValid.
     */
    private Hashtable vars = new Hashtable();
    /**
     * Cleared by texVarExternal_set when a marker property really changes, and restored to true
     * once _drawInvalidate has turned it into drawValid = false. The external set does not touch
     * drawValid directly.
     */
    private boolean _drawValid;
    /**
     * Last pointer position applied to a drag. A new drag step is computed only when the context's
     * position differs from it. One field serves all markers.
     */
    Point mousePos = new Point();
    /**
     * Pointer offset from the dragged marker's centre, recorded on the first pressed pass. Later
     * positions subtract it so the marker does not jump to the pointer.
     */
    int offsetX;
    int offsetY;


    private static String circleImage = "circ";
    private static String dotImage = "dot";
    /**
     * Names handed to imageInvalidate. markersDraw uses the same two strings directly as image
     * names.
     */
    private static String[] images = new String[2];
    static {
        images[0] = _graphxy.circleImage;
        images[1] = _graphxy.dotImage;
    }


    /**
     * Reads, in order, the graph name and then the width and height dimensions. If the graph class
     * cannot be loaded, the exception is printed and parsing still succeeds.
     */
    void  _parse( TexParser parser ) throws Exception {
        this.parser = parser;
        this.name = parser.parseBracedString();
        // A missing name aborts parsing, because every later step keys off it.
        if ( this.name == null )  throw new Exception( "name?" );
        this.widthDimen = parser.parseDimen( TexContext.PC_UNIT, 100, TexContext.EM_UNIT, true );
        this.heightDimen = parser.parseDimen( TexContext.PC_UNIT, 100, TexContext.EM_UNIT, true );
        try {  // GraphXY
            // The name is resolved to an absolute path, and that path is used as the class name
            // for TexClassLoader.
            String className = this.context.getAbsPath( this.name );
            this.gd = ( GraphXYDesc ) TexClassLoader.getClass(
                                                     this.context.component, className ).newInstance() ;
            this.gd.init( this.context.vm );
            markersSetExternals();
        } catch ( Exception ex1 ) {
            System.out.println( ex1.toString() ); 
        }        
        // Runs whether or not the graph loaded, so "<name>.draggable" is always "1" after parsing.
        this.context.vm.set( this.name + ".draggable", "1", this.context.component );
    }

    /**
     * Stores the flag before delegating so markersToTexObjAndSize can size the labels with the
     * same value.
     */
    boolean  size( boolean forceSize )  {
        this.forceSize = forceSize;
        return super.size( forceSize );
    }

    /**
     * Converts the stored dimensions to pixels under this object's attributes, and clears
     * sizeValid if either pixel value differs from the last pass.
     */
    void  _sizeInvalidate() {
        this.context.set( this.attr );
        int width = this.width;
        this.width = this.context.dimen2px( this.widthDimen );
        if ( this.width != width ) this.sizeValid = false;
        int width1 = this.context.getWidth();
        // The context width is temporarily set to this object's new width while the height is
        // converted, then restored at the end. The height conversion therefore sees the graph's
        // own width, not the surrounding width.
        this.context.setWidth( this.width );
        int height = this.height;
        this.height = this.context.dimen2px( this.heightDimen );
        if ( this.height != height ) this.sizeValid = false;
        this.context.setWidth( width1 );
    }

    /**
     * Splits the total height around the math axis, so h + d always equals height. Example: height
     * 101 and axisC 4 give h = 50 + 4 = 54 and d = 101 - 50 - 4 = 47.
     */
    void  _size() {
        this.w = this.width;
        this.h = this.height/2 + this.context.axisC;
        this.d = this.height - this.height/2 - this.context.axisC;
    }

    /**
     * Runs once per invalidation pass. It updates the graph's own hover and press state, the
     * active point and the markers, runs the graph loop, and rebuilds the marker labels, clearing
     * drawValid whenever any of these changed.
     */
    void  _drawInvalidate() {
        if ( this.gd == null )  return;
        TexObj.imageInvalidate( this, _graphxy.images, false );
        Rectangle rect = this.getRect();
        // The box is moved to absolute position so it can be tested against the context's pointer
        // position.
        rect.translate( this.context.xo, this.context.yo );
        boolean pressed = this.context.mousePressed;
        boolean contains = rect.contains( this.context.mousePos );
        boolean active;
        // While the button is down the previous active state is kept, so a press that starts
        // outside cannot activate the graph by dragging in. With the button up, activity follows
        // hover. On the first pass, hover alone counts.
        if ( ( pressed ? this.active : contains ) ||
             this.first && contains )  active = true;  else active = false;

        if ( active && this.context.disabled )  active = false;
        
        // Pressed is recorded only for an active graph, so a press elsewhere on the page does not
        // count.
        boolean pressed1 = pressed & active;
        if ( this.active != active || this.pressed != pressed1 ) this.drawValid = false;
        this.active = active;
        this.pressed = pressed1;
        // An active graph publishes its name and absolute box as the context's current event
        // target. markersDrawInvalidate may overwrite them later in the same pass with an active
        // marker.
        if ( this.active ) {
            this.context.eventName = this.name;
            this.context.eventRect = rect;
        }

        boolean activePoint = this.gd.activePoint.active;
        // The active point follows a press inside the box, and takes the current pointer position
        // for drawActivePoint.
        this.gd.activePoint.active = contains & this.pressed;
        this.gd.activePoint.p = this.context.mousePos;
        if ( this.gd.activePoint.active != activePoint )  this.drawValid = false;
        
        // Each drag step with the active point shown clears drawValid, even when the active state
        // is unchanged.
        if ( this.gd.activePoint.active &&
             this.context.mouseDragged ) this.drawValid = false;
        this.markersDrawInvalidate();

        // The listener is attached only around gd.loop(), and the calling thread is recorded. Only
        // variable reads made by this loop on this thread reach texVarListener_get and can clear
        // drawValid.
        this.thread = Thread.currentThread();
        this.context.vm.addListener( this );
        this.gd.loop();
        this.context.vm.removeListener( this );
        // Runs after the loop so the labels are built from the marker values as they stand once
        // the loop has run.
        this.markersToTexObjAndSize();

        // Turns a marker change made through texVarExternal_set since the last pass into an
        // invalid drawing, then resets the flag.
        if ( !this._drawValid ) {
            this.drawValid = false;
            this._drawValid = true;
        }
        this.first = false;
    }

    /**
     * Draws nothing when the box is under 20 pixels wide or high. Otherwise it paints the
     * background, giving the graph's own backColor priority over the context's, and draws the
     * graph, the markers and the active point in that order so each lies on top of the previous.
     */
    void  _draw1() {
        if ( this.w < 20 || this.h + this.d < 20 )  return;
        Color backColor = this.context.getBack();
        if ( this.gd != null && this.gd.backColor != null )  backColor = this.gd.backColor;
        if ( this.gd != null )  this.gd.background =  backColor;
        Rectangle rect = this.getRect();        
        this.context.setFill( backColor );
        this.context.fillRect( rect );
        if ( this.gd != null ) {
            // Bounds start at the top of the box (yo - h) and span the full height h + d, matching
            // the rectangle filled above.
            this.gd.setBounds( this.context.xo, this.context.yo - this.h, this.w,
                               this.h + this.d );
            this.gd.draw( this.context.g );
            this.markersDraw();
            this.gd.drawActivePoint( this.context.g );
        }
    }

    /**
     * Writes need no handling, because only reads made during the loop are tracked.
     */
    public void  texVarListener_set( String key, String value ) {
    }

    /**
     * Records each value read during gd.loop() and clears drawValid when it differs from the
     * previous read of the same key. A value that appears or disappears also counts as a change.
     * Example: the first read of "a" as "3" stores it and clears drawValid, and a second read of
     * "3" returns without change.
     */
    public void  texVarListener_get( String key, String value ) {
        if ( Thread.currentThread() != this.thread )  return;
        Object newValue = value;
        Object oldValue = this.vars.get( key );
        if ( oldValue == null && newValue == null )  return;
        if ( oldValue != null && newValue == null ) {
            this.vars.remove( key );
        }
        else if ( oldValue == null && newValue != null ) {
            this.vars.put( key, newValue );
        }
        else if ( !oldValue.equals( newValue ) ) {
            this.vars.put( key, newValue );
        }
        else {
            return;
        }
        this.drawValid = false;  // self-variable
    }

    /**
     * Registers 27 variable names per marker (the bare name plus 26 suffixes) with this object as
     * the external owner, so the variable manager sends gets and sets for them here. ".x.<DYNA>"
     * and ".y.<DYNA>" have no branch in texVarExternal_set, so writing them changes nothing.
     */
    private void  markersSetExternals() {
        for( int i = 0; i < this.gd.markers.size(); i++ ) {
            Marker marker = ( Marker ) this.gd.markers.elementAt( i );
            this.context.vm.setExternal( marker.name, this.context.component, this );
            this.context.vm.setExternal( marker.name + ".selected", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".x", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".y", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".x.<DYNA>", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".y.<DYNA>", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".hidden", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".disabled", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".draggable", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".selectable", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".tex", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".t", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".image", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".xRel", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".yRel", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".orto", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".gap", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".fontSize", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".fontBold", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".fontItalic", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".dotR", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".dotColor", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".foreColor", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".backColor", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".bordColor", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".href", this.context.component, this );
            this.context.vm.setExternal( marker.name + ".radio", this.context.component, this );
        }
    }

    /**
     * Splits the variable name at its first dot into the marker name and the property. For example
     * "m1.x.<DYNA>" gives "m1" and "x.<DYNA>". It then updates the first marker with that name and
     * clears _drawValid only when the stored value actually changes. Unknown markers and
     * properties are ignored.
     */
    public void  texVarExternal_set( String name, String value ) {
        String name1 = name;
        String property = null;
        int ind = name.indexOf( "." );
        if ( ind != -1 ) {
            name1 = name.substring( 0, ind );
            property = name.substring( ind + 1 );
        }
        Marker marker = null;
        boolean found = false;
        boolean changed = false;
        
        for( int i = 0; i < this.gd.markers.size(); i++ ) {
            Marker marker1 = ( Marker ) this.gd.markers.elementAt( i );
            if ( !name1.equals( marker1.name ) )  continue;
            marker = marker1;
            found = true;
            break;
        }
        if ( found ) {
            // "selected" is passed on as a write to the bare marker name, so it shares the
            // property == null path below instead of setting the field here.
            if ( "selected".equals( property ) ) {
                this.context.vm.set( name1, value );
                return;
            
            }
            if ( property == null ) {
                // Boolean properties take the value as a number with default 0.0, truncated to
                // int: "1" is true, while "0.7", "0", null and text that does not parse as a
                // number are false.
                boolean selected = ( int ) TexVarMonitor.toDouble( value, 0.0 ) != 0;
                changed = selected != marker.selected;
                marker.selected = selected;
            
            }
            else if ( property.equals( "x" ) ) {
                double x = TexVarMonitor.toDouble( value, 0.0 );
                // Numeric properties are compared exactly, so writing the same number again leaves
                // _drawValid alone.
                changed = x != marker.x;
                marker.x = x;
            
            }
            else if ( property.equals( "y" ) ) {
                double y = TexVarMonitor.toDouble( value, 0.0 );
                changed = y != marker.y;
                marker.y = y;
            
            }
            else if ( property.equals( "hidden" ) ) {
                boolean hidden = ( int ) TexVarMonitor.toDouble( value, 0.0 ) != 0;
                changed = hidden != marker.hidden;
                marker.hidden = hidden;
            
            }
            else if ( property.equals( "disabled" ) ) {
                boolean disabled = ( int ) TexVarMonitor.toDouble( value, 0.0 ) != 0;
                changed = disabled != marker.disabled;
                marker.disabled = disabled;
            
            }
            else if ( property.equals( "draggable" ) ) {
                boolean draggable = ( int ) TexVarMonitor.toDouble( value, 0.0 )
                 != 0;
                changed = draggable != marker.draggable;
                marker.draggable = draggable;
            
            }
            else if ( property.equals( "selectable" ) ) {
                boolean selectable = ( int ) TexVarMonitor.toDouble( value, 0.0 )
                 != 0;
                changed = selectable != marker.selectable;
                marker.selectable = selectable;
            
            }
            else if ( property.equals( "tex" ) ) {
                // String properties are compared null-safely: null against null is no change, and
                // null against text is a change. The new value, including null, is always stored.
                String tex = value;
                String tex2 = marker.tex;
                if ( tex != null ) {
                    changed = !tex.equals( tex2 );
                
                }
                else {
                    changed = tex2 != null;
                }
                marker.tex = tex;
            
            }
            else if ( property.equals( "t" ) ) {
                String text = value;
                String text2 = marker.t;
                if ( text != null ) {
                    changed = !text.equals( text2 );
                
                }
                else {
                    changed = text2 != null;
                }
                marker.t = text;
            
            }
            else if ( property.equals( "image" ) ) {
                String image = value;
                String image1 = marker.image;
                if ( image != null ) {
                    changed = !image.equals( image1 );
                
                }
                else {
                    changed = image1 != null;
                }
                marker.image = image;
            
            }
            else if ( property.equals( "xRel" ) ) {
                double xRel = TexVarMonitor.toDouble( value, 0.0 );
                changed = xRel != marker.xRel;
                marker.xRel = xRel;
            
            }
            else if ( property.equals( "yRel" ) ) {
                double yRel = TexVarMonitor.toDouble( value, 0.0 );
                changed = yRel != marker.yRel;
                marker.yRel = yRel;
            
            }
            else if ( property.equals( "orto" ) ) {
                boolean orto = ( int ) TexVarMonitor.toDouble( value, 0.0 ) != 0;
                changed = orto != marker.orto;
                marker.orto = orto;
            
            }
            else if ( property.equals( "gap" ) ) {
                // Integer properties are truncated from the parsed double, so "2.9" stores 2.
                int gap = ( int ) TexVarMonitor.toDouble( value, 0.0 );
                changed = gap != marker.gap;
                marker.gap = gap;
            
            }
            else if ( property.equals( "fontSize" ) ) {
                int fontSize = ( int ) TexVarMonitor.toDouble( value, 0.0 );
                changed = fontSize != marker.fontSize;
                marker.fontSize = fontSize;
            
            }
            else if ( property.equals( "fontBold" ) ) {
                boolean fontBold = ( int ) TexVarMonitor.toDouble( value, 0.0 )
                 != 0;
                changed = fontBold != marker.fontBold;
                marker.fontBold = fontBold;
            
            }
            else if ( property.equals( "fontItalic" ) ) {
                boolean fontItalic = ( int ) TexVarMonitor.toDouble( value, 0.0 )
                 != 0;
                changed = fontItalic != marker.fontItalic;
                marker.fontItalic = fontItalic;
            
            }
            else if ( property.equals( "dotR" ) ) {
                int dotR = ( int ) TexVarMonitor.toDouble( value, 0.0 );
                changed = dotR != marker.dotR;
                marker.dotR = dotR;
            
            }
            else if ( property.equals( "dotColor" ) ) {
                // Colours parse to null when the text is not a colour, and a null clears the
                // marker's colour. Equality decides the change as for strings.
                Color dotColor = TexVarMonitor.toColor( value, null );
                Color dotColor2 = marker.dotColor;
                if ( dotColor != null ) {
                    changed = !dotColor.equals( dotColor2 );
                
                }
                else {
                    changed = dotColor2 != null;
                }
                marker.dotColor = dotColor;
            
            }
            else if ( property.equals( "foreColor" ) ) {
                Color foreColor = TexVarMonitor.toColor( value, null );
                Color foreColor2 = marker.foreColor;
                if ( foreColor != null ) {
                    changed = !foreColor.equals( foreColor2 );
                
                }
                else {
                    changed = foreColor2 != null;
                }
                marker.foreColor = foreColor;
            
            }
            else if ( property.equals( "backColor" ) ) {
                Color backColor = TexVarMonitor.toColor( value, null );
                Color backColor2 = marker.backColor;
                if ( backColor != null ) {
                    changed = !backColor.equals( backColor2 );
                
                }
                else {
                    changed = backColor2 != null;
                }
                marker.backColor = backColor;
            
            }
            else if ( property.equals( "bordColor" ) ) {
                Color bordColor = TexVarMonitor.toColor( value, null );
                Color bordColor2 = marker.bordColor;
                if ( bordColor != null ) {
                    changed = !bordColor.equals( bordColor2 );
                
                }
                else {
                    changed = bordColor2 != null;
                }
                marker.bordColor = bordColor;
            
            }
            else if ( property.equals( "href" ) ) {
                String href = value;
                String href2 = marker.href;
                if ( href != null ) {
                    changed = !href.equals( href2 );
                
                }
                else {
                    changed = href2 != null;
                }
                marker.href = href;
            
            }
            else if ( property.equals( "radio" ) ) {
                String radio = value;
                String radio2 = marker.radio;
                if ( radio != null ) {
                    changed = !radio.equals( radio2 );
                
                }
                else {
                    changed = radio2 != null;
                }
                marker.radio = radio;
            
            }
        }
        // Only _drawValid is cleared here. The next _drawInvalidate turns it into drawValid =
        // false.
        if ( changed )  this._drawValid = false;
    }

    /**
     * Null-safe inequality: two nulls are equal, and a null against a non-null is unequal.
     */
    private boolean  notEqual( Object obj1, Object obj2 ) {
        if ( obj1 != null ) {
            if ( obj1.equals( obj2 ) )  return false;
            return true;
        
        }
        if ( obj2 == null )  return false;
        return true;
    }

    private Color  toColor( String value ) {
        return TexVarMonitor.toColor( value, null );
    }

    /**
     * Uses the same name split as the setter and returns the property of the first marker with
     * that name. Booleans become "1" or "0", doubles go through double2String, ints through
     * String.valueOf, and colours through fromColor. An unknown marker or property yields null.
     */
    public String  texVarExternal_get( String name ) {
        String name1 = name;
        String property = null;
        int ind = name.indexOf( "." );
        if ( ind != -1 ) {
            name1 = name.substring( 0, ind );
            property = name.substring( ind + 1 );
        }
        for( int i = 0; i < this.gd.markers.size(); i++ ) {
            Marker marker = ( Marker ) this.gd.markers.elementAt( i );
            if ( !name1.equals( marker.name ) )  continue;
            if ( property == null ) {
                if ( marker.selected )  return "1";
                return "0";
            
            }
            if ( property.equals( "selected" ) ) {
                if ( marker.selected )  return "1";
                return "0";
            
            }
            if ( property.equals( "x" ) ) {
                return TexVarMonitor.double2String( marker.x, 8, false, false,
                                                 false, true );
            
            }
            if ( property.equals( "y" ) ) {
                return TexVarMonitor.double2String( marker.y, 8, false, false,
                                                 false, true );
            
            }
            // Reads the drag distance in percent that markersDrawInvalidate computed this pass. It
            // is 0 whenever the marker is not being moved.
            if ( property.equals( "x.<DYNA>" ) ) {
                return TexVarMonitor.double2String( marker.dynaX, 8, false, false,
                                                 false, true );
            
            }
            if ( property.equals( "y.<DYNA>" ) ) {
                return TexVarMonitor.double2String( marker.dynaY, 8, false, false,
                                                 false, true );
            
            }
            if ( property.equals( "hidden" ) ) {
                if ( marker.hidden )  return "1";
                return "0";
            
            }
            if ( property.equals( "disabled" ) ) {
                if ( marker.disabled )  return "1";
                return "0";
            
            }
            if ( property.equals( "draggable" ) ) {
                if ( marker.draggable )  return "1";
                return "0";
            
            }
            if ( property.equals( "selectable" ) ) {
                if ( marker.selectable )  return "1";
                return "0";
            
            }
            if ( property.equals( "tex" ) ) {
                return marker.tex;
            
            }
            if ( property.equals( "t" ) ) {
                return marker.t;
            
            }
            if ( property.equals( "image" ) ) {
                return marker.image;
            
            }
            if ( property.equals( "xRel" ) ) {
                return TexVarMonitor.double2String( marker.xRel, 8, false, false,
                                                 false, true );
            
            }
            if ( property.equals( "yRel" ) ) {
                return TexVarMonitor.double2String( marker.yRel, 8, false, false,
                                                 false, true );
            
            }
            if ( property.equals( "orto" ) ) {
                if ( marker.orto )  return "1";
                return "0";
            
            }
            if ( property.equals( "gap" ) ) {
                return String.valueOf( marker.gap );
            
            }
            if ( property.equals( "fontSize" ) ) {
                return String.valueOf( marker.fontSize );
            
            }
            // Reports "0" whenever the marker has TeX text, whatever fontBold holds; fontItalic
            // below follows the same rule.
            if ( property.equals( "fontBold" ) ) {
                boolean fontBold = false;
                if ( marker.tex == null )  fontBold = marker.fontBold;
                if ( fontBold )  return "1";
                return "0";
            
            }
            if ( property.equals( "fontItalic" ) ) {
                boolean fontItalic = false;
                if ( marker.tex == null )  fontItalic = marker.fontItalic;
                if ( fontItalic )  return "1";
                return "0";
            
            }
            if ( property.equals( "dotR" ) ) {
                return String.valueOf( marker.dotR );
            
            }
            if ( property.equals( "dotColor" ) ) {
                return TexVarMonitor.fromColor( marker.dotColor );
            
            }
            if ( property.equals( "foreColor" ) ) {
                return TexVarMonitor.fromColor( marker.foreColor );
            
            }
            if ( property.equals( "backColor" ) ) {
                return TexVarMonitor.fromColor( marker.backColor );
            
            }
            if ( property.equals( "bordColor" ) ) {
                return TexVarMonitor.fromColor( marker.bordColor );
            
            }
            if ( property.equals( "href" ) ) {
                return marker.href;
            
            }
            if ( property.equals( "radio" ) ) {
                return marker.radio;
            }
        }
        return null;
    }

    /**
     * Builds or updates one _control label per marker and sizes it. The context pass is switched
     * to PASS_SIZE and the width to this object's width, and both are restored at the end.
     */
    private void  markersToTexObjAndSize() {
        int pass = this.context.pass;
        this.context.pass = TexContext.PASS_SIZE;
        int width = this.context.getWidth();
        this.context.setWidth( this.w );
        boolean fillPending = true;
        for( int i = 0; i < this.gd.markers.size(); i++ ) {
            Marker marker = ( Marker ) this.gd.markers.elementAt( i );
            String body = null;
            // Picks the label source by priority: TeX text first, then plain text, then an image
            // name. Strings that are empty or only whitespace are skipped.
            if ( this.isNotEmpty( marker.tex ) ) {
                body = "\\displaystyle{" + marker.tex + "}";
            
            }
            else if ( this.isNotEmpty( marker.t ) ) {
                body = "\\text{" + marker.t + "}";
            
            }
            else if ( this.isNotEmpty( marker.image ) ) {
                body = "\\img{" + marker.image + "}{}{}";
            }
            // A marker with no label loses any cached child, so markersDraw falls back to a
            // gap-sized square for it.
            if ( body == null ) {
                marker.texobj = null;
                continue;
            }
            // Sets the context attributes and the background fill once, just before the first
            // marker that has a label. Markers without labels cause no context change.
            if ( fillPending ) {
                this.context.set( this.attr );
                Color color = this.gd.backColor;
                if ( color == null )  color = this.context.getBack();
                this.context.setFill( color );
                fillPending = false;
            }
            _control texObj = ( _control ) marker.texobj;
            // Each child is created and parsed once and cached in the marker. A parse failure
            // stores null, so creation is tried again on the next pass.
            if ( texObj == null ) {
                texObj = new _control( marker.name );

                try {  // control
                    texObj.parse( this.parser );
                } catch ( Exception ex1 ) {
                    texObj = null;
                    ex1.printStackTrace();
                }
                marker.texobj = texObj;
            }
            if ( texObj == null )  continue;
            // The body is replaced on every pass, so label changes take effect. A child that is
            // not valid after sizing makes the graph invalid too.
            texObj.setBody( body );
            texObj.size( this.forceSize );
            if ( !texObj.drawValid )  this.drawValid = false;
        }
        this.context.setWidth( width );
        this.context.pass = pass;
    }

    private boolean  isNotEmpty( String str ) {
        if ( str != null  &&  str.trim().length() > 0 ) return true;
        return false;
    }

    /**
     * Hit-tests markers from last to first. markersDraw paints them first to last, so the topmost
     * marker wins, and noneActive allows at most one active marker per pass. It also toggles
     * selection on release and moves a dragged marker.
     */
    private void  markersDrawInvalidate() {
        // Cleared each pass, then set again only by a marker that actually moved this pass.
        this.gd.draggingMarker = null;
        boolean noneActive = true;
        for ( int i = this.gd.markers.size() - 1; i >= 0; i-- ) {
            Marker marker = ( Marker ) this.gd.markers.elementAt( i );

            TexObj texObj = ( TexObj ) marker.texobj;

            // Allowed centre area: the graph box shrunk by dotR + 1 on every side, so the whole
            // dot stays inside. Drags are clamped to it, and labels are invalidated only while the
            // centre lies within it.
            final int x1 = this.context.xo + marker.dotR + 1;
            final int y1 = this.context.yo - this.h + marker.dotR + 1;
            int x2 = this.context.xo + this.w - marker.dotR - 1;
            int y2 = this.context.yo + this.d - marker.dotR - 1;

            if ( texObj != null ) {
                Point p = this.gd.XY2Point( marker.x, marker.y );
                if ( p.x >= x1 && p.x <= x2 && p.y >= y1 && p.y <= y2 )
                    if ( texObj.drawInvalidate() ) this.drawValid = false;
            }


            boolean activePrev1 = marker.active;
            boolean pressedPrev1 = marker.pressed;
            boolean mousePressed = this.context.mousePressed;
            // Uses the hit rectangle from the last markersDraw. Hidden, off-area or
            // non-interactive markers have a null rect and can never count as inside.
            boolean inside = (marker.rect != null
                && marker.rect.contains(this.context.mousePos));
            // Uses the same sticky-while-pressed rule as the graph, restricted to visible, enabled
            // markers that can be dragged or selected, and to the first such hit.
            marker.active = noneActive && (marker.draggable || marker.selectable) && !marker.hidden && !marker.disabled &&
                ( (mousePressed ? activePrev1 : inside) || this.first && inside );

            if ( marker.active && this.context.disabled )  marker.active = false;
            marker.pressed = mousePressed & marker.active;
            if ( marker.active ) noneActive = false;
            
            if ( activePrev1 != marker.active || pressedPrev1 != marker.pressed )
                this.drawValid = false;
            if ( marker.active ) {
                this.context.eventName = marker.name;
                this.context.eventRect = marker.rect;
            }

            // A release (pressed on the last pass, not now) on a selectable marker flips its
            // selection through the variable manager, so the change goes back through
            // texVarExternal_set.
            if ( !marker.pressed && pressedPrev1 && marker.selectable )
                this.context.vm.setBoolean( marker.name, !marker.selected );
            // The drag percentages are reset on every pass, so ".x.<DYNA>" and ".y.<DYNA>" read
            // non-zero only on a pass that moved the marker.
            marker.dynaX = 0;
            marker.dynaY = 0;

            if ( !( marker.pressed && marker.draggable ) )  continue;
            // The first pressed pass only records the pointer offset from the marker centre.
            // Movement starts on the following passes.
            if ( !pressedPrev1 ) {
                Point p = this.gd.XY2Point( marker.x, marker.y );
                this.offsetX = this.context.mousePos.x - p.x;
                this.offsetY = this.context.mousePos.y - p.y;
                continue;
            }
            if ( !this.mousePos.equals( this.context.mousePos ) ) {
                this.mousePos.x = this.context.mousePos.x;
                this.mousePos.y = this.context.mousePos.y;
                // The pointer minus the grab offset gives the new centre, clamped into the allowed
                // area and converted to graph coordinates.
                int x = this.mousePos.x - this.offsetX;
                int y = this.mousePos.y - this.offsetY;
                if ( x < x1 )  x = x1;
                if ( y < y1 )  y = y1;
                if ( x > x2 )  x = x2;
                if ( y > y2 )  y = y2;

                XY xy = this.gd.Point2XY( x, y );
                // Drag distance as a percentage of each axis range, truncated. Example: x axis
                // 0..10, marker at 2 and dragged to 4.5 gives |2.5| / 10 * 100 = 25.
                marker.dynaX = ( int ) ( Math.abs( xy.x - marker.x ) / ( this.gd.xAxes.end - this.gd.xAxes.beg ) * 100 );
                marker.dynaY = ( int ) ( Math.abs( xy.y - marker.y ) / ( this.gd.yAxes.end - this.gd.yAxes.beg ) * 100 );
                this.gd.draggingMarker = marker;
                // With draggingDelayed the marker stays put: the target goes to
                // draggingX/draggingY, and the marker is published to the context. Otherwise the
                // marker moves at once.
                if ( marker.draggingDelayed ) {
                    this.context.draggingMarker = marker;  // dirty Ok...
                    marker.draggingX = xy.x;
                    marker.draggingY = xy.y;
                }
                else {
                    marker.x = xy.x;
                    marker.y = xy.y;
                }
            }
        }
    }

    /**
     * For each visible marker whose centre lies inside the box, places its label beside the point,
     * draws the label, the dot and the selection frame, and stores the hit rectangle used by the
     * next markersDrawInvalidate.
     */
    private void  markersDraw() {
        int x = this.context.xo;
        int y = this.context.yo - this.h;
        // Drawing box inset by one pixel. Labels are clamped to it, and centres must lie at least
        // dotR further inside.
        int x1 = x + 1;
        int y1 = y + 1;
        int x2 = x + this.w - 1;
        int y2 = y + this.h + this.d - 1;

        Graphics g = this.context.g;
        for ( int i = 0; i < this.gd.markers.size(); i++ ) {
            Marker marker = ( Marker ) this.gd.markers.elementAt( i );
            TexObj texObj = ( TexObj ) marker.texobj;

            // Hidden markers and markers with NaN coordinates get no hit rectangle. Their child is
            // marked valid so a stale label does not keep the graph invalid.
            if ( marker.hidden || Double.isNaN( marker.x ) || Double.isNaN( marker.y ) ) {
                marker.rect = null;
                if ( texObj != null ) texObj.drawValid = true;
                continue;
            }
            final int x3 = x1 + marker.dotR;
            final int y3 = y1 + marker.dotR;
            int x4 = x2 - marker.dotR;
            int y4 = y2 - marker.dotR;

            Point centerPoint = this.gd.XY2Point( marker.x, marker.y );

            if ( centerPoint.x < x3 || centerPoint.x > x4 ||
                 centerPoint.y < y3 || centerPoint.y > y4 ) {
                marker.rect = null;
                if ( texObj != null ) texObj.drawValid = true;
                continue;
            }

            int w = 0, h = 0;
            if ( texObj != null ) {
                w = texObj.w;
                h = texObj.h + texObj.d;
            }
            // A missing label or a zero-size label is treated as a square of side gap.
            if ( w == 0 || h == 0 )  w = h = marker.gap;
            
            Point rect = new Point( centerPoint.x - w/2, centerPoint.y - h/2 );
            // The reference point is (xRel, yRel), each NaN replaced by the marker's own
            // coordinate. The label is pushed away from it, so with both NaN the direction is zero
            // and the label stays centred on the point.
            Point relXY = this.gd.XY2Point( Double.isNaN( marker.xRel ) ? marker.x : marker.xRel,
                  Double.isNaN(marker.yRel) ? marker.y : marker.yRel);
            
            int dx = centerPoint.x - relXY.x;
            int dy = centerPoint.y - relXY.y;
            
            // orto turns the direction by a quarter turn, (dx, dy) to (dy, -dx), so the label sits
            // beside the line to the reference point instead of along it.
            if ( marker.orto ) {
                int xz = dx;
                dx = dy;
                dy = -xz;
            }
            // A zero component gets sign -1. That only matters when the matching offset is
            // non-zero, and a zero direction leaves both offsets at 0.
            int sdx = dx > 0 ? 1 : -1;
            int sdy = dy > 0 ? 1 : -1;
            dx = Math.abs(dx);
            dy = Math.abs(dy);
            int ax = 0, ay = 0;
            int dotR = marker.gap + marker.dotR;
            // Chooses which side of the label faces the point. Mostly vertical directions push by
            // half the height plus gap and dotR, mostly horizontal ones by half the width plus gap
            // and dotR, and the rest move diagonally. Example: w 40, h 20, gap 2, dotR 3 and (dx,
            // dy) = (0, 10) take the first case: ay = 10 + 5 = 15, ax = 0, so the label's top edge
            // ends 5 pixels below the centre.
            if ( dy*w/2 > dx*(h/2 + dotR) ) {
                ay = h/2 + dotR;
                ax = ay * dx / dy;
            }
            else if ( dy*(w/2 + dotR ) < dx*h/2 ) {
                ax = w/2 + dotR;
                ay = ax * dy / dx;
            }
            else {
                double length = Math.sqrt( dx*dx + dy*dy );
                if ( length > 0.00001 ) {
                    ax = w/2 + ( int ) ( dotR*dx / length + 0.5 );
                    ay = h/2 + ( int ) ( dotR*dy / length + 0.5 );
                }
            }
            rect.x += sdx*ax;
            rect.y += sdy*ay;

            // Selectable markers keep 3 extra pixels from the edge, so the selection frame drawn
            // up to 3 pixels outside the label stays inside the box.
            int gap = marker.selectable ? 3 : 0;
            if ( rect.x < x1 + gap ) rect.x = x1 + gap;
            if ( rect.x + w > x2 - gap ) rect.x = x2 - gap - w;
            if ( rect.y < y1 + gap ) rect.y = y1 + gap;
            if ( rect.y + h > y2 - gap ) rect.y = y2 - gap - h;

            if ( texObj != null ) {
                // Converts the label's top-left corner into coordinates relative to this object's
                // origin, with y on the child's baseline, which draw(true) expects.
                texObj.x = rect.x - x;
                texObj.y = rect.y - y - this.h + texObj.h;
                texObj.draw( true );
            }

            if ( marker.dotR > 0 ) {
                // The dot colour falls back from dotColor to foreColor to the context colour.
                // Disabled markers use the "circ" image instead of "dot".
                Color dotColor = ( marker.dotColor != null ? marker.dotColor : marker.foreColor != null ? marker.foreColor : this.context.getFore() );
                this.context.setFore( dotColor );
                this.context.drawImage( marker.disabled ? "circ" : "dot", centerPoint.x - x - marker.dotR, centerPoint.y - y - this.h - marker.dotR, 2*marker.dotR, 2*marker.dotR, false, false, false );
            }

            if ( marker.selected ) {
                Color color = marker.bordColor != null ? marker.bordColor : ( marker.foreColor != null ? marker.foreColor : this.context.getFore() );
                g.setColor( color );
                // A selected marker gets a two-pixel frame 2 and 3 pixels outside its label.
                g.drawRect( rect.x - 2, rect.y - 2, w + 3, h + 3 );
                g.drawRect( rect.x - 3, rect.y - 3, w + 5, h + 5 );
            }
            // Only draggable or selectable markers get a hit rectangle. It covers the dot when
            // there is one, otherwise the label, plus one pixel.
            if ( !( marker.draggable || marker.selectable ) ) {
                marker.rect = null;
                continue;
            }
            if ( marker.dotR > 0 )  marker.rect = new Rectangle( centerPoint.x - marker.dotR -1 , centerPoint.y - marker.dotR - 1, 2*marker.dotR + 1, 2*marker.dotR + 1) ;
            else  marker.rect = new Rectangle( rect.x - 1, rect.y - 1, w + 1, h + 1 );
            
            // The active marker gets an outline along its hit rectangle.
            if ( !marker.active )  continue;
            Color color1 = marker.bordColor != null ? marker.bordColor : ( marker.foreColor != null ? marker.foreColor : this.context.getFore() );
            g.setColor( color1 );
            g.drawRect( marker.rect.x, marker.rect.y, marker.rect.width, marker.rect.height );
        }
    }

    /**
     * A thin space separates the graph from its neighbours on both sides.
     */
    int  _lGap() {
        return this.context.getSpace( TexContext.THINSP );
    }

    int  _rGap() {
        return this.context.getSpace( TexContext.THINSP );
    }
}
