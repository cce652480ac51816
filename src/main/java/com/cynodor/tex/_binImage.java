/*
 * Draws a symbol from a named image that can be flipped or rotated. Its width is wf*xh and its
 * height is vf*xh, centered on the axis.
 */
package com.cynodor.tex;

class _binImage extends _bin {
    private String name;
    private double wf, vf;
    private int vSize;
    private boolean flipHor, flipVer, rotate;
    
    _binImage(String name_, double wf_, double vf_, boolean rel_) {
        this(name_, wf_, vf_, rel_, false, false, false);
    }
    _binImage(String name_, double wf_, double vf_, boolean rel_, boolean flipHor_, boolean flipVer_, boolean rotate_)
    {
        rel=rel_;
        name=name_;
        wf=wf_;
        vf=vf_;
        flipHor=flipHor_;
        flipVer=flipVer_;
        rotate=rotate_;
    }
    void _size() {
        // This sizes without calling the base _size, so halfSize and fullSize are not set here.
        w =(int)(wf*context.xh + 0.5);
        vSize =(int)(vf*context.xh + 0.5);
        // The larger half of the image height goes above the axis. Example with xh=10, vf=1.0 and
        // axisC=3: vSize=10, h=8 and d=2.
        h = vSize-vSize/2+context.axisC;
        d = vSize/2 - context.axisC;
        // Depth is clamped at 0 so that it never becomes negative.
        if(d < 0) d = 0;
    }
    void _draw1() {
        context.drawImage(this.name, 0, -this.h, this.w, this.vSize, this.flipHor, this.flipVer, this.rotate);
    }
    void _drawInvalidate() {
        imageInvalidate(this, this.name, false);
    }
}
