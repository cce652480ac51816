package com.cynodor.tex.graphXYZ;

public class Polygon extends GraphXYZObject {
    public int faceColor;
    public int edgeColor;
    public double thickness;
    private int n;
    private int lastN;
    private P[] p;
    private Triangle[] triangles;
    private Line[] edgeLines;
    private int shade;
    private boolean circle;
    private float xc; private float yc; private float zc;
    private float circleNormalX; private float circleNormalY; private float circleNormalZ;
    private float diameter;
    private float gap;

    Polygon(Object desc) {
        super(desc);
    }

    Polygon(Object desc, int n) {
        super(desc);
        setN(n);
    }

    /**
     * Constructor.
     *
     * @param desc
     * @param n       number of sides (vertices); must be &gt;= 3
     * @param faceColor
     */
    public Polygon(Object desc, int n, int faceColor) {
        this(desc, n, faceColor, 0, 0.05);
    }

    /**
     * Constructor.
     *
     * @param desc
     * @param n       number of sides (vertices); must be &gt;= 3
     * @param faceColor
     * @param edgeColor
     */
    public Polygon(Object desc, int n, int faceColor, int edgeColor) {
        this(desc, n, faceColor, edgeColor, 0.05);
    }

    /**
     * Constructor.
     *
     * @param desc
     * @param n       number of sides (vertices); must be &gt;= 3
     * @param faceColor
     * @param edgeColor
     * @param thickness
     */
    public Polygon(Object desc, int n, int faceColor, int edgeColor, double thickness) {
        super(desc);
        this.faceColor = faceColor;
        this.edgeColor = edgeColor;
        this.thickness = thickness;
        setN(n);
    }

    /**
     * Change the number of vertices of this Polygon.
     * @param n
     */
    public void setN(int n) {
        circle = false;
        // At least one fan triangle is needed, and rotate divides by n-2.
        if (n < 3) n = 3;
        // An unchanged n keeps the existing vertices and objects. The circle is still cancelled
        // above even then.
        if (n == lastN) return;  // same as last time, so don't disturb whatever is already there
        this.n = n;
        lastN = n;
        p = new P[n];
        triangles = new Triangle[n-2];
        edgeLines = new Line[n];
        // create the objects
        for (int j=0; j<n; j++) p[j] = new P();
        // The fan is built from p[0]. For n = 5 it is (0,1,2), (0,2,3), (0,3,4).
        for (int j=0; j<n-2; j++) triangles[j] = new Triangle(p[0], p[j+1], p[j+2]);
        // Edge lines start with color 0; calc assigns color and thickness each time.
        for (int j=0; j<n; j++) edgeLines[j] = new Line(this);
    }

    /**
     * Define a particular vertex. pi must be &gt;= 1 and &lt;= n, where n was the value passed to setN.<br>
     * Calling setP cancels any circle created with setC.
     * @param pi
     * @param x
     * @param y
     * @param z
     */
    public void setP(int pi, double x, double y, double z) {
        circle = false;
        // The index is 1-based; out-of-range values are ignored.
        if (pi < 1 || pi > n) return;
        p[pi-1].set(x, y, z);
    }

    void setP(int pi, P v) {
        circle = false;
        if (pi < 1 || pi > n) return;
        p[pi-1].set(v);
    }

    /**
     * Define a circle for this Polygon, creating an n-sided approximation to the circle.
     * @param xc   coordinates of the center point of the circle in space
     * @param yc
     * @param zc
     * @param nx   components of the normal vector of the circle in real-space
     * @param ny
     * @param nz
     * @param diameter   diameter of circle in real-space, in the same units
     * @param gap  offset of the circle from the center point, against the normal
     */
    public void setC(double xc, double yc, double zc, double nx, double ny, double nz, double diameter, double gap) {
        // Only stores the parameters; the vertices are computed on the next calc.
        circle = true;
        this.xc = (float)xc; this.yc = (float)yc; this.zc = (float)zc;
        this.circleNormalX = (float)nx; this.circleNormalY = (float)ny; this.circleNormalZ = (float)nz;
        this.diameter = (float)diameter;
        this.gap = (float)gap;
    }

    void calc() {
        if (circle) {
            float xc0 = gd.real2normX(xc);
            float yc0 = gd.real2normY(yc);
            float zc0 = gd.real2normZ(zc);
            float x1 = gd.real2normX(xc+circleNormalX);
            float y1 = gd.real2normY(yc+circleNormalY);
            float z1 = gd.real2normZ(zc+circleNormalZ);
            float dx = x1 - xc0;
            float dy = y1 - yc0;
            float dz = z1 - zc0;
            float len = (float)Math.sqrt(dx*dx + dy*dy + dz*dz);
            if (len < 1e-5) {  // normal of zero length
                // A degenerate normal collapses every vertex onto the center.
                for (int j=0; j< n; j++) p[j].set(xc, yc, zc);
                return;  // ill defined circle
            }
            float ux = dx/len;  // unit normal vector
            float uy = dy/len;
            float uz = dz/len;
            float pxv = 1;
            float pyv = 1;
            float pzv = 1;
            if (Math.abs(ux) > 1e-5) {
                pxv = (-uy - uz)/ux;  // this is p dot u = 0; select x to be nonzero
            } else if (Math.abs(uy) > 1e-5) {
                pyv = (-ux - uz)/uy;
            } else {
                pzv = (-ux - uy)/uz;
            }
            float pLen = (float)Math.sqrt(pxv*pxv + pyv*pyv + pzv*pzv);
            float px = pxv/pLen;  // p is perpendicular to u
            float py = pyv/pLen;
            float pz = pzv/pLen;
            float radius = diameter/2;
            if (radius < 0) radius = 0;
            // p is scaled by the radius before the cross product, so q = u x p has the same
            // length.
            px *= radius;
            py *= radius;
            pz *= radius;
            float qx = uy*pz - py*uz;  // q is perpendicular to both u and p
            float qy = -ux*pz + px*uz;
            float qz = ux*py - px*uy;
            xc0 -= gap*ux;
            yc0 -= gap*uy;
            zc0 -= gap*uz;
            float a = 0;  // angle
            // Vertex j sits at angle j*da, starting at q. For n = 4 the vertices are q, p, -q, -p.
            float da = 6.2831855f/n;  // delta angle
            for (int j=0; j<n; j++) {
                float sin = (float)Math.sin(a);
                float cos = (float)Math.cos(a);
                gd.norm2real(p[j], xc0 + (px*sin + qx*cos), yc0 + (py*sin + qy*cos), zc0 + (pz*sin + qz*cos));
                a += da;
            }
        }
        if (edgeColor != 0) {
            for (int j=0; j<n; j++) {
                int jp1 = j<n-1 ? j+1 : 0;
                // The vertices are copied into the edge lines on every calc, so edges follow moved
                // vertices.
                edgeLines[j].p1.set(p[j]);
                edgeLines[j].p2.set(p[jp1]);
                edgeLines[j].color = edgeColor;
                edgeLines[j].thickness = thickness;
                edgeLines[j].calc();
            }
        }
    }

    void rotate() {
        int j;
        for (j=0; j<n; j++) gd.rotate(p[j]);
        if (faceColor != 0) {
            shade = 0;
            for (j=0; j<n-2; j++) shade += triangles[j].calcE();
            // Averages the triangles' calcE values and rounds half up. Example: a sum of 7 over 3
            // triangles gives 2.
            shade = (int)((float)shade/(n-2) + 0.5);
        }
        if (edgeColor != 0) {
            for (j=0; j<n; j++) edgeLines[j].rotate();
        }
    }

    void draw() {
        int j;
        if (gd.fast < 2) {
            if (faceColor != 0) for (j=0; j<n-2; j++) triangles[j].draw(gd, faceColor, shade);
            if (edgeColor != 0) for (j=0; j<n; j++) edgeLines[j].draw();
        } else {  // fast >= 2
            // Fast mode draws only the outline, in the edge color, or in the face color when there
            // is no edge color.
            int color = edgeColor;
            if (color == 0) color = faceColor;
            if (color != 0) {
                for (j=0; j<n; j++) {
                    int jp1 = j<n-1 ? j+1 : 0;
                    Line._draw(gd, color, p[j], null, p[jp1], null);
                }
            }
        }
    }

}
