/*
 * Builds an n-sided prism from n first-base vertices and one offset vector, with the second base
 * being the first base shifted by that offset. The intended order is setN (the constructor calls
 * it), setP for each vertex, setH, then calc, rotate and draw. calc derives the second base and
 * fills two base polygons, n four-corner side faces and n lateral edge lines from the shared point
 * arrays. rotate and draw then pass each step on to those parts.
 */
package com.cynodor.tex.graphXYZ;

public class Prism extends GraphXYZObject{
    public int faceColor;
    public int edgeColor;
    public double thickness;

    /**
     * n is the vertex count of each base, and previousN lets setN skip rebuilding when the count
     * is unchanged.
     */
    private int n, previousN;
    private P[] startPoints, endPoints;
    private double offsetX, offsetY, offsetZ;
    
    private Polygon base1;
    private Polygon base2;
    private Polygon [] pside;
    private Line [] lside;

    public Prism(Object desc, int n , int faceColor){this(desc,n,faceColor,0,0.05);}
    public Prism(Object desc, int n , int faceColor, int edgeColor){this(desc,n,faceColor,edgeColor,0.05);}

    public Prism(Object desc, int n , int faceColor, int edgeColor, double thickness){
        super(desc);
        this.faceColor = faceColor;
        this.edgeColor = edgeColor;
        this.thickness = thickness;
        setN(n);
    }

    /**
     * The count is clamped to at least 3, and previousN starts at 0, so the first call always
     * allocates. A real change replaces every array with fresh points and parts, so any vertices
     * set earlier must be set again.
     */
    public void setN(int n){
        if (n < 3) n = 3;
        if (n == previousN) return;
        previousN = this.n = n;
        startPoints = new P[n];
        endPoints = new P[n];
        for (int i=0; i<n; i++) startPoints[i] = new P();
        for (int i=0; i<n; i++) endPoints[i] = new P();
        base1 = new Polygon(this, n);
        base2 = new Polygon(this, n);
        pside = new Polygon[n];
        for (int i=0; i<n; i++) pside[i] = new Polygon(this,4);
        lside = new Line[n];
        for (int i=0; i<n; i++) lside[i] = new Line(this);
    }

    /**
     * The index is 1-based: for n=4, i=1..4 fills startPoints[0..3], and any other i is silently
     * ignored.
     */
    public void setP(int i, double x, double y, double z){
        if (i<1 || i>n) return;
        startPoints[i-1].set(x,y,z);
    }

    // offset of the second base relative to the first
    public void setH(double offsetX, double offsetY, double offsetZ){
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }

    void calc(){
        // For example, start vertex (1,0,0) with offset (0,0,2) gives end vertex (1,0,2).
        for (int i=0; i<n; i++) endPoints[i].set(startPoints[i].x+offsetX, startPoints[i].y+offsetY,
        startPoints[i].z+offsetZ);
        
        for (int i=0; i<n; i++) base1.setP(i+1, startPoints[i]);
        for (int i=0; i<n; i++) base2.setP(i+1, endPoints[i]);
        base1.faceColor = faceColor; base2.faceColor = faceColor;
        base1.edgeColor = edgeColor; base2.edgeColor = edgeColor;
        base1.thickness = thickness; base2.thickness = thickness;
        base1.calc();
        base2.calc();

        for (int i=0; i<n; i++){
            // The index wraps so the last side face closes the ring: for n=4, i=3 gives j=0.
            int j = (i < n-1) ? i + 1 : 0;
            pside[i].setP(1, startPoints[i]);
            pside[i].setP(2, endPoints[i]);
            pside[i].setP(3, endPoints[j]);
            pside[i].setP(4, startPoints[j]);
            pside[i].faceColor = faceColor;
            // Side faces get edge color 0 here, because the lateral edges are drawn by lside in
            // edgeColor instead.
            pside[i].edgeColor = 0;
            pside[i].calc();

            lside[i].p1.set(startPoints[i]);
            lside[i].p2.set(endPoints[i]);
            lside[i].color = edgeColor;
            lside[i].thickness = thickness;
            lside[i].calc();
        }
    }

    void rotate(){
        base1.rotate();
        base2.rotate();
        for (int i=0; i<n; i++) {pside[i].rotate(); lside[i].rotate();}
    }

    void draw(){
        base1.draw(); base2.draw();
        for (int i=0; i<n; i++) {
            // When gd.fast is 2 the roles swap, so the side faces carry the edge color and the
            // lines get color 0; these values stay until the next calc resets them.
            if (gd.fast == 2) {
                pside[i].edgeColor = edgeColor;
                lside[i].color = 0;
            }
            pside[i].draw(); lside[i].draw();
        }
    }

}
