/*
 * Builds an n-sided pyramid whose points array holds the apex at index 0 and the base vertices at
 * 1..n. The side triangles and edge lines all read those shared points. calc prepares the base
 * polygon and the apex-to-base lines. rotate turns the points and caches a per-face value from
 * each triangle, which draw passes on. A faceColor or edgeColor of 0 skips the parts that depend
 * on it, and when gd.fast is 2 draw only traces the outline.
 */
package com.cynodor.tex.graphXYZ;

public class Pyramid extends GraphXYZObject{
    public int faceColor;
    public int edgeColor;
    public double thickness;

    private int n, previousN;
    private P[] points;
    private Triangle[] tside;
    private Line [] lside;
    private int [] eside;
    private Polygon base;

    public Pyramid(Object desc, int n, int faceColor){this(desc,n,faceColor,0,0.05);}
    public Pyramid(Object desc, int n, int faceColor, int edgeColor){this(desc,n,faceColor,edgeColor,0.05);}

    public Pyramid(Object desc, int n, int faceColor, int edgeColor, double thickness){
        super(desc);
        this.faceColor = faceColor;
        this.edgeColor = edgeColor;
        this.thickness = thickness;
        setN(n);
    }

    public void setN(int n){
        if (n < 3) n = 3;
        if (n == previousN) return;
        previousN = this.n = n;
        // points[0] is the apex, points[1..n] the base vertices
        points = new P[n+1];
        for (int i=0; i<n+1; i++) points[i] = new P();
        base = new Polygon(this, n);
        tside = new Triangle[n];
        eside = new int[n];
        // Each triangle keeps references to the shared point objects, so the triangles are built
        // once per setN and later setP calls move them without a rebuild; j wraps, so for n=4, i=4
        // pairs with j=1.
        for (int i=1; i<n+1; i++){
            int j = (i < n) ? i + 1 : 1;
            tside[i-1] = new Triangle(points[0], points[i], points[j]);
        }
        lside = new Line[n];
        for (int i=0; i<n; i++) lside[i] = new Line(this);
    }

    /**
     * Index 0 sets the apex and 1..n set the base vertices; any other index is ignored.
     */
    public void setP(int i, double x, double y, double z){
        if (i<0 || i>n) return;
        points[i].set(x,y,z);
    }

    /**
     * The triangles are not touched here, because their per-face value is computed in rotate after
     * the points have been turned.
     */
    void calc(){
        for (int i=0; i<n; i++) base.setP(i+1, points[i+1]);
        base.faceColor = faceColor;
        base.edgeColor = edgeColor;
        base.thickness = thickness;
        base.calc();

        for (int i=0; i<n; i++){
            lside[i].p1.set(points[0]);
            lside[i].p2.set(points[i+1]);
            lside[i].color = edgeColor;
            lside[i].thickness = thickness;
            lside[i].calc();
        }
    }

    void rotate(){
        for (int i=0; i<n+1; i++) gd.rotate(points[i]);

        if (faceColor != 0){
            // The calcE result for each face is cached in eside for draw to use, and it is
            // computed only when faces will be drawn.
            for (int i=0; i<n; i++) eside[i] = tside[i].calcE();
        }

        if (faceColor != 0 || edgeColor != 0) base.rotate();

        if (edgeColor != 0) for (int i=0; i<n; i++) lside[i].rotate();
    }

    void draw(){
        if (gd.fast < 2){
            if (faceColor != 0 || edgeColor != 0) base.draw();
            if (faceColor != 0) for (int i=0; i<n; i++) tside[i].draw(gd,faceColor,eside[i]);
            if (edgeColor != 0) for (int i=0; i<n; i++) lside[i].draw();
        }
        else{
            // The outline uses the edge color, or the face color if there is no edge color, and it
            // draws nothing if both are 0; it consists of n apex-to-vertex edges followed by the
            // closed base ring.
            int mcolor = (edgeColor!=0) ? edgeColor : faceColor;
            if (mcolor == 0) return;
            for (int i=1; i<n+1; i++) Line._draw(gd, mcolor, points[0], null, points[i], null);
            for (int i=1; i<n+1; i++){
                int j = (i < n) ? i + 1 : 1;
                Line._draw(gd, mcolor, points[i], null, points[j], null);
            }
        }
    }

}
