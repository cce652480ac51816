/*
 * Draws an interactive horizontal slider bound to a named variable in the context's variable
 * monitor (context.vm) and turns mouse input into changes to that variable. _sizeInvalidate and
 * _size derive the pixel width, animation speed and displayed text. On each pass, _drawInvalidate
 * re-reads min, max, step and value, lays out the arrow, thumb, block, animation and edit
 * rectangles, and hit-tests the mouse against them. A release over a part becomes a value written
 * back to the monitor, and _draw1 paints the parts. Hover and pressed flags carry over between
 * passes so these transitions can be seen. The animation button starts a thread that steps the
 * value across the range until it is stopped or superseded.
 */
package com.cynodor.tex;

import java.awt.Color;
import java.awt.Rectangle;

class _slider extends TexObj implements Runnable {
    private String name;
    private double value;
    private double minValue;
    private double maxValue;
    private double stepSize;
    /**
     * Dimension returned by parseDimen; _sizeInvalidate converts it to pixels in width.
     */
    private float[] widthDimen;
    private int width;

    /**
     * Equals h + d and is the side of every square part (arrows, thumb, animation button), so all
     * horizontal layout is counted in multiples of it.
     */
    private int totalSize;
    private int thickness;
    /**
     * Part rectangles are local to the object's origin, with top edge at -h. _drawInvalidate
     * rebuilds them on every pass and leaves a part null when it has no room.
     */
    private Rectangle decrArrowRect;
    private Rectangle incrArrowRect;
    private Rectangle thumbRect;
    private Rectangle animRect;
    private Rectangle blockDecrRect;
    private Rectangle blockIncrRect;
    private Rectangle editRect;
    /**
     * Hover flags keep the previous pass's state. While the mouse is held they are not recomputed,
     * so a drag that leaves a part still counts for the part where it started.
     */
    private boolean decrArrowHover;
    private boolean incrArrowHover;
    private boolean thumbHover;
    private boolean animHover;
    private boolean blockDecrHover;
    private boolean blockIncrHover;
    private boolean editHover;
    /**
     * A pressed flag is hover combined with the mouse being down. A change from true to false
     * while still hovered is treated as a click on that part.
     */
    private boolean decrArrowPressed;
    private boolean incrArrowPressed;
    private boolean thumbPressed;
    private boolean animPressed;
    private boolean blockDecrPressed;
    private boolean blockIncrPressed;
    /**
     * Left edge of the thumb in local pixels, kept between totalSize and totalSize + trackWidth.
     */
    private int thumbX;
    /**
     * Gap between the thumb's left edge and the mouse when a drag starts, so the thumb does not
     * jump under the cursor.
     */
    private int offset;
    private String valueText;
    private int textWidth;
    /**
     * Widest value text seen so far, so the edit box does not shrink as the value changes. It is
     * reset on a forced resize and when the range or step changes.
     */
    private int maxTextWidth;
    /**
     * Read from name.animation, default 100. Zero removes the animation button, the sign picks the
     * direction, and the magnitude is the sleep in milliseconds between steps, at least 5.
     */
    private int animSpeed;
    /**
     * Written by the drawing pass and read by the animation thread, hence volatile.
     */
    private volatile boolean running;
    private volatile Thread animThread; // the one animation thread that runs
    /**
     * True until the first _drawInvalidate ends. On that pass the initial values are written back
     * and hover follows the mouse even while it is pressed.
     */
    private boolean first = true;
    /**
     * Percentage of the range moved by the latest thumb drag step, published as name.<DYNA>
     * whenever it changes.
     */
    private int dynaPercent;

    private static String arrowImage = "triangle_";
    private static String dotImage = "dot";
    /**
     * Image names handed to imageInvalidate, filled from the two names by the static block below.
     */
    private static String[] images = new String[2];

    static {
        images[0] = arrowImage;
        images[1] = dotImage;
    }

    /**
     * Reads the required braced variable name, throwing if it is absent, then the width dimension.
     */
    void _parse(TexParser parser) throws Exception {
        name = parser.parseBracedString();
        if(name == null)
            throw new Exception("name?");
        widthDimen = parser.parseDimen(TexContext.PC_UNIT, 100, TexContext.EM_UNIT, true);
    }

   /**
    * A forced resize clears maxTextWidth so the edit box is sized from the current text alone
    * before the base sizing runs.
    */
   boolean size(boolean force) {
        if(force)
            maxTextWidth = 0;
        return super.size(force);
    }

    /**
     * Refreshes width, animation speed and value text, and clears sizeValid if any of them
     * changed. This object's attributes are applied to the context first, before the dimension is
     * converted.
     */
    void _sizeInvalidate() {
        context.set(attr);
        {
            int prev = width;
            width = context.dimen2px(widthDimen);
            if(width != prev)
                sizeValid = false;
        }
        {
            int prev = animSpeed;
            animSpeed = context.vm.getInteger(name + ".animation", 100);
            if(animSpeed != prev)
                sizeValid = false;
        }
        {
            String prev = valueText;
            // With name.round set, the numeric value is formatted by double2String, using round
            // converted to int. Without it, the variable's raw string is shown, or "0" when it is
            // unset.
            String round = context.vm.get(name + ".round");
            if(round == null)
                valueText = context.vm.getString(name, "0");
            else
                valueText = TexVarMonitor.double2String(context.vm.getDouble(name), (int)TexVarMonitor.toDouble(round, 0), false, false, false, true);
            if(!valueText.equals(prev))
                sizeValid = false;
        }
    }

    /**
     * The height is context.Xh + yd above the baseline and yd below. The width is at least two
     * squares plus one for animation; for example, totalSize 20 with animation on gives at least
     * 60.
     */
    void _size() {
        thickness = context.thickness;
        h = context.Xh + context.yd;
        d = context.yd;
        totalSize = h + d;
        w = Math.max(width, 2 * totalSize + (animSpeed != 0 ? totalSize : 0));
        textWidth = context.strSize(valueText, true)[0];
        maxTextWidth = Math.max(maxTextWidth, textWidth);
    }

    void _drawInvalidate() {
        imageInvalidate(this, images, false);
        // On the first pass the values are read with defaults and written back, so the monitor
        // holds concrete min, max, step and value. The default step is range/100, so -1..1 gives
        // 0.02.
        if(first) {
            value = context.vm.getDouble(name, 0.0);
            minValue = context.vm.getDouble(name + ".min", -1.0);
            maxValue = context.vm.getDouble(name + ".max", 1.0);
            stepSize = context.vm.getDouble(name + ".step", (maxValue - minValue) / 100.0);
            context.vm.setDouble(name + ".step", stepSize);
            context.vm.setDouble(name + ".min", minValue);
            context.vm.setDouble(name + ".max", maxValue);
            context.vm.setDouble(name, value);
        }

        double prevValue = value;
        double prevMinValue = minValue;
        double prevMaxValue = maxValue;
        double prevStepSize = stepSize;
        minValue = context.vm.getDouble(name + ".min", -1.0);
        maxValue = context.vm.getDouble(name + ".max", 1.0);
        // A reversed range is swapped. An empty range is widened by one on each side (5..5 becomes
        // 4..6), so later divisions by maxValue - minValue never divide by zero.
        if(minValue > maxValue) {
            double tmp = minValue;
            minValue = maxValue;
            maxValue = tmp;
        }
        if(minValue == maxValue) {
            minValue--;
            maxValue++;
        }
        // The value is clamped only in this field; the monitor keeps whatever was stored.
        value = context.vm.getDouble(name, 0.0);
        if(value < minValue)
            value = minValue;
        if(value > maxValue)
            value = maxValue;
        stepSize = context.vm.getDouble(name + ".step", (maxValue - minValue) / 100.0);
        // A new range or step resets maxTextWidth to the current text width so the edit box can
        // shrink.
        if(prevMinValue != minValue || prevMaxValue != maxValue || prevStepSize != stepSize) {
            drawValid = false;
            maxTextWidth = textWidth;
        }
        if(prevValue != value)
            drawValid = false;

        // The track is what remains after two arrows, the thumb's own width and the animation
        // button. For example, w=200, totalSize=20 and animation on give trackWidth 120; value 0
        // in -1..1 gives thumbX = 20 + 60 = 80.
        int animWidth = animSpeed != 0 ? totalSize : 0;
        int trackWidth = w - (3 * totalSize + animWidth);
        thumbX = totalSize + (trackWidth <= 0 ? 0 : (int)((value - minValue) / (maxValue - minValue) * trackWidth + 0.5));
        // The block areas exclude both the thumb and the previous pass's edit box.
        int extMin = thumbX;
        int extMax = thumbX + totalSize;
        if(editRect != null) {
            extMin = Math.min(extMin, editRect.x);
            extMax = Math.max(extMax, editRect.x + editRect.width);
        }

        boolean prevDecrArrowHover = decrArrowHover;
        boolean prevIncrArrowHover = incrArrowHover;
        boolean prevThumbHover = thumbHover;
        boolean prevAnimHover = animHover;
        boolean prevBlockDecrHover = blockDecrHover;
        boolean prevBlockIncrHover = blockIncrHover;

        boolean prevDecrArrowPressed = decrArrowPressed;
        boolean prevIncrArrowPressed = incrArrowPressed;
        boolean prevThumbPressed = thumbPressed;
        boolean prevAnimPressed = animPressed;
        boolean prevBlockDecrPressed = blockDecrPressed;
        boolean prevBlockIncrPressed = blockIncrPressed;

        decrArrowRect = new Rectangle(0, -h, totalSize, totalSize);
        incrArrowRect = new Rectangle(w - animWidth - totalSize, -h, totalSize, totalSize);
        animRect = animWidth <= 0 ? null : new Rectangle(w - totalSize, -h, totalSize, totalSize);
        thumbRect = trackWidth <= 0 ? null : new Rectangle(thumbX, -h, totalSize, totalSize);
        blockDecrRect = extMin <= totalSize ? null : new Rectangle(totalSize, -h, extMin - totalSize, totalSize);
        blockIncrRect = extMax >= w - animWidth - totalSize ? null : new Rectangle(extMax, -h, w - animWidth - totalSize - extMax, totalSize);

        // These copies are moved by context.xo/yo to compare with the mouse position, while the
        // stored rectangles stay local for drawing.
        Rectangle decrArrowRect1 = decrArrowRect == null ? null : new Rectangle(decrArrowRect);
        Rectangle incrArrowRect1 = incrArrowRect == null ? null : new Rectangle(incrArrowRect);
        Rectangle thumbRect1 = thumbRect == null ? null : new Rectangle(thumbRect);
        Rectangle animRect1 = animRect == null ? null : new Rectangle(animRect);
        Rectangle blockDecrRect1 = blockDecrRect == null ? null : new Rectangle(blockDecrRect);
        Rectangle blockIncrRect1 = blockIncrRect == null ? null : new Rectangle(blockIncrRect);
        if(decrArrowRect != null) decrArrowRect1.translate(context.xo, context.yo);
        if(incrArrowRect != null) incrArrowRect1.translate(context.xo, context.yo);
        if(thumbRect != null) thumbRect1.translate(context.xo, context.yo);
        if(animRect != null) animRect1.translate(context.xo, context.yo);
        if(blockDecrRect != null)  blockDecrRect1.translate(context.xo, context.yo);
        if(blockIncrRect != null) blockIncrRect1.translate(context.xo, context.yo);
        boolean isDecrArrowHover = decrArrowRect == null ? false : decrArrowRect1.contains(context.mousePos);
        boolean isIncrArrowHover = incrArrowRect == null ? false : incrArrowRect1.contains(context.mousePos);
        boolean isThumbHover = thumbRect == null ? false : thumbRect1.contains(context.mousePos);
        boolean isAnimHover = animRect == null ? false : animRect1.contains(context.mousePos);
        boolean isBlockDecrHover = blockDecrRect == null ? false : blockDecrRect1.contains(context.mousePos);
        boolean isBlockIncrHover = blockIncrRect == null ? false : blockIncrRect1.contains(context.mousePos);

        // While pressed, each flag keeps its last value; otherwise it follows the mouse. On the
        // first pass a hit counts either way, and a disabled context clears every flag.
        boolean isMousePressed = context.mousePressed;
        decrArrowHover = decrArrowRect != null && ((isMousePressed ? decrArrowHover : isDecrArrowHover) || (first && isDecrArrowHover)) && !context.disabled;
        incrArrowHover = incrArrowRect != null && ((isMousePressed ? incrArrowHover : isIncrArrowHover) || (first && isIncrArrowHover)) && !context.disabled;
        thumbHover = thumbRect != null && ((isMousePressed ? thumbHover : isThumbHover) || (first && isThumbHover)) && !context.disabled;
        animHover = animRect != null && ((isMousePressed ? animHover : isAnimHover) || (first && isAnimHover)) && !context.disabled;
        blockDecrHover = blockDecrRect != null && ((isMousePressed ? blockDecrHover : isBlockDecrHover) || (first && isBlockDecrHover)) && !context.disabled;
        blockIncrHover = blockIncrRect != null && ((isMousePressed ? blockIncrHover : isBlockIncrHover) || (first && isBlockIncrHover)) && !context.disabled;
        decrArrowPressed = isMousePressed && decrArrowHover;
        incrArrowPressed = isMousePressed && incrArrowHover;
        thumbPressed = isMousePressed && thumbHover;
        animPressed = isMousePressed && animHover;
        blockDecrPressed = isMousePressed && blockDecrHover;
        blockIncrPressed = isMousePressed && blockIncrHover;

        if(prevDecrArrowHover != decrArrowHover || prevDecrArrowPressed != decrArrowPressed)
            drawValid = false;
        if(prevIncrArrowHover != incrArrowHover || prevIncrArrowPressed != incrArrowPressed)
            drawValid = false;
        if(prevThumbHover != thumbHover || prevThumbPressed != thumbPressed)
            drawValid = false;
        if(prevAnimHover != animHover || prevAnimPressed != animPressed)
            drawValid = false;
        if(prevBlockDecrHover != blockDecrHover || prevBlockDecrPressed != blockDecrPressed)
            drawValid = false;
        if(prevBlockIncrHover != blockIncrHover || prevBlockIncrPressed != blockIncrPressed)
            drawValid = false;

        // The parts are laid out side by side, so normally one hovers. If several did, the last
        // assignment in this order would set eventName and eventRect.
        if(decrArrowHover) {
            context.eventName = name + "+unit_decr";
            context.eventRect = decrArrowRect1;
        }
        if(incrArrowHover) {
            context.eventName = name + "+unit_incr";
            context.eventRect = incrArrowRect1;
        }
        if(thumbHover) {
            context.eventName = name + "+thumb";
            context.eventRect = thumbRect1;
        }
        if(animHover) {
            context.eventName = name + "+animation";
            context.eventRect = animRect1;
        }
        if(blockDecrHover) {
            context.eventName = name + "+block_decr";
            context.eventRect = blockDecrRect1;
        }
        if(blockIncrHover) {
            context.eventName = name + "+block_incr";
            context.eventRect = blockIncrRect1;
        }

        // A click is a part hovered that was pressed on the previous pass and is no longer
        // pressed. An arrow click moves the value by one step.
        double baseValue = value;
        if(decrArrowHover && prevDecrArrowPressed && !decrArrowPressed)
            baseValue -= stepSize;
        if(incrArrowHover && prevIncrArrowPressed && !incrArrowPressed)
            baseValue += stepSize;
        int blockSign = 0;
        if(blockDecrHover && prevBlockDecrPressed && !blockDecrPressed)
            blockSign = -1;
        if(blockIncrHover && prevBlockIncrPressed && !blockIncrPressed)
            blockSign = +1;
        if(blockSign != 0) {
            // move by a tenth of the range, but not past the clicked point, snapped to the step
            double pointValue = minValue + (maxValue - minValue) * (context.mousePos.x - context.xo - totalSize) / trackWidth;
            double desiredValue = baseValue + (blockSign) * (maxValue - minValue) / 10;
            if(blockSign < 0 && desiredValue < pointValue)
                desiredValue = pointValue;
            if(blockSign > 0 && desiredValue > pointValue)
                desiredValue = pointValue;
            // Adding ±0.5 before the long cast rounds to the nearest step, with halves going away
            // from zero.
            baseValue = (long)(desiredValue / stepSize + (desiredValue > 0 ? 0.5 : -0.5)) * stepSize;
        }
        if(baseValue < minValue)
            baseValue = minValue;
        if(baseValue > maxValue)
            baseValue = maxValue;
        // Only the monitor is written here; the value field stays old, so the next pass sees the
        // change through prevValue and redraws. The thumb moves at once.
        if(value != baseValue) {
            context.vm.setDouble(name, baseValue);
            if(thumbRect != null) {
                thumbX = totalSize + (int)((baseValue - minValue) / (maxValue - minValue) * trackWidth + 0.5);
                thumbRect.x = thumbX;
            }
        }

        // Releasing over the animation button toggles running. Starting replaces animThread, so
        // any older thread sees it is no longer current and stops.
        if(animRect != null && animHover && prevAnimPressed && !animPressed) {
            running = !running;
            if(running)
                (animThread = new Thread(this)).start();
        }

        // Reset on every pass, so the value is nonzero only on passes where a drag moved the
        // value.
        int prevDynaPercent = dynaPercent;
        dynaPercent = 0;
        if(thumbRect != null && thumbPressed) {
            // The offset is recorded only on the pass where the press begins.
            if(!prevThumbPressed)
                offset = context.mousePos.x - context.xo - thumbX;
            int thumbx1 = context.mousePos.x - context.xo - offset;
            if(thumbx1 != thumbX) {
                // The thumb is clamped into the track and converted to a value. The value is read
                // back so the thumb and the percentage follow what the monitor actually holds.
                if(thumbx1 - totalSize < 0)
                    thumbx1 = totalSize;
                if(thumbx1 - totalSize > trackWidth)
                    thumbx1 = totalSize + trackWidth;
                double d = minValue + (maxValue - minValue) * (thumbx1 - totalSize) / trackWidth;
                context.vm.setDouble(name, d);
                double d1 = context.vm.getDouble(name);
                if(value != d1) {
                    // For example, a move of 0.1 over a range of 2 gives 5.
                    dynaPercent = (int)((Math.abs(value - d1) / (maxValue - minValue)) * 100);
                    thumbX = totalSize + (int)((d1 - minValue) / (maxValue - minValue) * trackWidth + 0.5);
                    thumbRect.x = thumbX;
                    drawValid = false;
                }
            }
        }
        if(dynaPercent != prevDynaPercent)
            context.vm.setInteger(name + ".<DYNA>", dynaPercent);

        // The box goes right of the thumb if it fits before the increment arrow, else left if it
        // fits after the decrement arrow; otherwise editX stays -1 and there is no box. name.edit
        // defaults to true.
        int editX = -1;
        int editWidth = maxTextWidth + 8 * thickness;
        if(thumbRect != null && context.vm.getBoolean(name + ".edit", true)) {
            if(thumbX + totalSize + editWidth <= w - animWidth - totalSize)
                editX = thumbX + totalSize;
            else if(thumbX - editWidth >= totalSize)
                editX = thumbX - editWidth;
        }
        Rectangle editRect1;
        if(editX < 0) {
            if(editRect != null)
                drawValid = false;
            editRect = null;
            editRect1 = null;
        } else {
            if(editRect == null)
                drawValid = false;
            editRect = new Rectangle(editX, -h, editWidth, totalSize);
            editRect1 = new Rectangle(editRect);
            editRect1.translate(context.xo, context.yo);
        }
        boolean prevEditHover = editHover;
        boolean isEditHover = editRect1 == null ? false : editRect1.contains(context.mousePos);
        // The edit box counts as hovered only when no other part hovers and no animation runs.
        editHover = !decrArrowHover && !incrArrowHover && !thumbHover && !animHover && !blockDecrHover && !blockIncrHover && !running && ((isMousePressed ? editHover : isEditHover) || (first && isEditHover)) && !context.disabled;
        if(prevEditHover != editHover)
            drawValid = false;
        if(editHover) {
            context.eventName = name + "+edit";
            context.eventRect = editRect1;
        }

        // The draggable flags are published only on passes that need a redraw.
        if(!drawValid) {
            context.vm.set(name + ".draggable", thumbHover ? "1" : "0", context.component);
            context.vm.set(name + "+thumb.draggable", thumbHover ? "1" : "0", context.component);
        }

        first = false;
    }

    /**
     * Fills the band shrunk by thickness at top and bottom, then paints each part, and restores
     * the saved fore, back and fill colours. color0 is a light tint and color1 a darker shade of
     * the background hue; a near-grey background (saturation below 0.01) gives both no saturation.
     * Hover swaps the two.
     */
    void _draw1() {
        Color prevFore = context.getFore();
        Color prevBack = context.getBack();
        Color prevFill = context.getFill();
        Rectangle rect = getRect();
        rect.grow(0, - thickness);
        context.setFill(prevBack);
        context.fillRect(rect);
        float[] hsbColor = Color.RGBtoHSB(prevBack.getRed(), prevBack.getGreen(), prevBack.getBlue(), null);
        Color color0 = Color.getHSBColor(hsbColor[0], (Math.abs(hsbColor[1]) < 0.01 ? 0.0F : 0.1F), 1.0F);
        Color color1 = Color.getHSBColor(hsbColor[0], (Math.abs(hsbColor[1]) < 0.01 ? 0.0F : 0.5F), 0.7F);
        if(decrArrowRect != null) {
            // When pressed, the glyph shifts one pixel and the border is drawn with -1 instead of
            // 1.
            int dxy = decrArrowPressed ? +1 : 0;
            context.setFore(decrArrowHover ? color1 : color0);
            context.setBack(decrArrowHover ? color0 : color1);
            context.setFill(decrArrowHover ? color0 : color1);
            context.fillRect(decrArrowRect);
            context.drawRect(decrArrowRect, thickness, decrArrowPressed ? -1 : 1);
            context.drawImage(arrowImage, decrArrowRect.x + totalSize / 2 - totalSize / 8 + dxy, decrArrowRect.y + totalSize / 2 - totalSize / 4 + dxy, totalSize / 4, totalSize / 2, false, false, true);
        }
        if(incrArrowRect != null) {
            int dxy = incrArrowPressed ? +1 : 0;
            context.setFore(incrArrowHover ? color1 : color0);
            context.setBack(incrArrowHover ? color0 : color1);
            context.setFill(incrArrowHover ? color0 : color1);
            context.fillRect(incrArrowRect);
            context.drawRect(incrArrowRect, thickness, incrArrowPressed ? -1 : 1);
            // The increment arrow uses the same image as the decrement arrow, with the flag after
            // the size set to true.
            context.drawImage(arrowImage, incrArrowRect.x + totalSize / 2 - totalSize / 8 + dxy, incrArrowRect.y + totalSize / 2 - totalSize / 4 + dxy, totalSize / 4, totalSize / 2, false, true, true);
        }
        if(animRect != null) {
            int dxy = animPressed ? +1 : 0;
            context.setFore(animHover ? color1 : color0);
            context.setBack(animHover ? color0 : color1);
            context.setFill(animHover ? color0 : color1);
            context.fillRect(animRect);
            context.drawRect(animRect, thickness, animPressed ? -1 : 1);
            // A dot, then an arrow in the swapped colours, shifted by thickness toward the
            // animation direction and flipped by the sign of animSpeed.
            context.drawImage(dotImage, animRect.x +  totalSize / 2 - 3 * totalSize / 10 + dxy, animRect.y + totalSize / 2 - 3 * totalSize / 10 + dxy, 3 * totalSize / 5, 3 * totalSize / 5, false, true, true);
            context.setFore(animHover ? color0 : color1);
            context.setBack(animHover ? color1 : color0);
            context.setFill(animHover ? color1 : color0);
            context.drawImage(arrowImage, animRect.x +  totalSize / 2 - totalSize / 8 + (animSpeed > 0 ? thickness : -thickness) + dxy, animRect.y + totalSize / 2 - totalSize / 4 + dxy, totalSize / 4, totalSize / 2, false, animSpeed > 0, true);
        }
        if(thumbRect != null) {
            context.setFore(thumbHover ? color1 : color0);
            context.setBack(thumbHover ? color0 : color1);
            context.setFill(thumbHover ? color0 : color1);
            context.fillRect(thumbRect);
            context.drawRect(thumbRect, thickness, +1);
            // Grip lines every 2 pixels, with a 4*thickness margin on each side.
            for(int x = 4 * thickness; x < totalSize - 4 * thickness; x += 2)
                context.verLine(thumbRect.x + x, thumbRect.y + 3 * thickness, totalSize - 6 * thickness, +1);
        }
        if(editRect != null) {
            context.setFore(Color.black);
            context.setBack(editHover ? color0 : Color.white);
            context.setFill(editHover ? color0 : Color.white);
            context.fillRect(editRect);
            context.drawRect(editRect, thickness, -1);
            // The value text sits on the baseline, 4*thickness inside the box, matching the
            // 8*thickness padding added to editWidth.
            context.drawString(valueText, editRect.x + 4 * thickness, 0, true);
        }
        context.setBack(prevBack);
        context.setFill(prevFill);
        context.setFore(prevFore);
    }

    /**
     * Animation loop. It ends when stopped, when a newer thread replaces it, when the context's
     * invalidateCounter changes, or when the value reaches the far end. The first step jumps to
     * the start end (min for positive speed); each later step moves one stepSize, clamped.
     */
    public void run() {
        int delay = Math.max(5, Math.abs(animSpeed));
        int prevCounter = context.invalidateCounter;
        for(int k = 0;; k++) {
            if(!running || animThread != Thread.currentThread() || prevCounter != context.invalidateCounter)
                break;
            if(k == 0)
                context.vm.setDouble(name, animSpeed > 0 ? minValue : maxValue);
            else {
                double d = context.vm.getDouble(name);
                if(animSpeed < 0 && d == minValue || animSpeed > 0 && d == maxValue)
                    break;
                if(animSpeed < 0)
                    d -= stepSize;
                if(animSpeed > 0)
                    d += stepSize;
                if(d < minValue)
                    d = minValue;
                if(d > maxValue)
                    d = maxValue;
                context.vm.setDouble(name, d);
            }
            // After each write, a CLICKED event goes to the listener if one is set; otherwise the
            // component is repainted.
            if(context.el != null)
                context.el.texEvent(new TexEvent(context.component, TexEvent.CLICKED, name, "animation_" + (animSpeed > 0 ? "incr" : "decr"), null));
            else
                context.component.repaint();
            try {
                Thread.sleep(delay);
            } catch(InterruptedException e) {}
        }
        // Only the current thread clears running, so an older thread does not stop a newer
        // animation.
        if(animThread == Thread.currentThread())
            running = false;
    }
}
