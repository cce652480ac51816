/*
 * Builds and renders a 3D segment between two endpoints as an eight-sided tube, with an optional
 * cone arrowhead at either end. calc maps p1 and p2 into normalized space, builds an orthonormal
 * frame around the line direction, and places eight-point rings at the tube ends and at each arrow
 * base, storing them back as real coordinates. rotate transforms those points and, unless gd.fast
 * is 2, computes normals. draw then fills the prebuilt triangles, or falls back to a one-pixel
 * z-buffered Bresenham line via _draw. Each step reads what the step before it wrote.
 */
package com.cynodor.tex.graphXYZ;

/**
 * A simple straight line in space
 */
public class Line extends GraphXYZObject  {
    /** line color (0 for none) */
    public int color;
    /** line thickness. Must be &gt;= 0 */
    public double thickness;
    /** if true, put an arrow at p1 */
    public boolean a1;
    /** if true, put an arrow at p2 */
    public boolean a2;

    /**
     * Endpoints, also used as the arrow tips; draw overwrites their normals before each arrowhead
     * triangle.
     */
    P p1, p2;
    /**
     * Set by calc when the endpoints coincide in normalized space; rotate and draw then do
     * nothing.
     */
    private boolean zero;
    /**
     * Rings of eight points in angular order: index 0 is +p, 1 is r, 2 is +q, 3 is -s, 4 is -p, 5
     * is -r, 6 is -q and 7 is s.
     */
    private P[] arrowPoints1, arrowPoints2, bodyPoints1, bodyPoints2;
    /**
     * The triangles hold the same P objects as the rings, so calc only moves points and never
     * rebuilds triangles.
     */
    private Triangle[] arrowTriangles1, arrowTriangles2, bodyTriangles;

    /**
     * Color 0 makes calc, rotate and draw return at once, so this line stays invisible until a
     * color is assigned.
     */
    Line(Object desc) {
        this(desc, 0, false, false, 0.05);
    }

    /**
     * Constructor.
     * @param desc
     * @param myColor
     */
    public Line(Object desc, int myColor) {
        this(desc, myColor, false, false, 0.05);
    }

    /**
     * Constructor.
     * @param desc
     * @param myColor
     * @param myThickness  must be &gt;= 0
     */
    public Line(Object desc, int myColor, double myThickness) {
        this(desc, myColor, false, false, myThickness);
    }

    /**
     * Constructor.
     * @param desc
     * @param myColor
     * @param myArrowAtP1
     * @param myArrowAtP2
     */
    public Line(Object desc, int myColor, boolean myArrowAtP1, boolean myArrowAtP2) {
        this(desc, myColor, myArrowAtP1, myArrowAtP2, 0.05);
    }

    /**
     * Constructor.
     * @param desc
     * @param myColor
     * @param myArrowAtP1
     * @param myArrowAtP2
     * @param myThickness  must be &gt;= 0
     */
    public Line(Object desc, int myColor, boolean myArrowAtP1, boolean myArrowAtP2, double myThickness) {
        super(desc);
        color = myColor;
        thickness = myThickness;
        a1 = myArrowAtP1;
        a2 = myArrowAtP2;
        p1 = new P();
        p2 = new P();
        // All points are allocated once here and are reused by every later calc.
        arrowPoints1 = new P[8];
        arrowPoints2 = new P[8];
        bodyPoints1 = new P[8];
        bodyPoints2 = new P[8];
        for (int j=0; j<8; j++) {
            arrowPoints1[j] = new P();
            arrowPoints2[j] = new P();
            bodyPoints1[j] = new P();
            bodyPoints2[j] = new P();
        }
        arrowTriangles1 = new Triangle[8];
        arrowTriangles2 = new Triangle[8];
        for (int j=0; j<8; j++) {
            // Wraps index 7 back to 0 to close the ring.
            int jp1 = j<7 ? j+1 : 0;
            arrowTriangles1[j] = new Triangle(p1, arrowPoints1[j], arrowPoints1[jp1]);
            arrowTriangles2[j] = new Triangle(p2, arrowPoints2[j], arrowPoints2[jp1]);
        }
        bodyTriangles = new Triangle[16];
        int kt = 0;
        for (int j=0; j<8; j++) {
            int jp1 = j<7 ? j+1 : 0;
            // Each of the eight side quads is split into two triangles, so the tube has 16.
            bodyTriangles[kt++] = new Triangle(bodyPoints1[j], bodyPoints2[j], bodyPoints1[jp1]);
            bodyTriangles[kt++] = new Triangle(bodyPoints2[jp1], bodyPoints1[jp1], bodyPoints2[j]);
        }
    }

    /**
     * Set an endpoint.
     * <p>
     * @param whichP must be 1 or 2
     * @param x
     * @param y
     * @param z
     */
    public void setP(int whichP, double x, double y, double z) {
        // Any other index is ignored without error.
        if (whichP == 1) p1.set(x, y, z);
        if (whichP == 2) p2.set(x, y, z);
    }

    void calc() {
        if (color == 0) return;
        // All geometry is built in normalized coordinates, so thickness and arrow sizes are
        // measured in that space, not in data units.
        float xe0 = gd.real2normX(p1.x);
        float ye0 = gd.real2normY(p1.y);
        float ze0 = gd.real2normZ(p1.z);
        float xe1 = gd.real2normX(p2.x);
        float ye1 = gd.real2normY(p2.y);
        float ze1 = gd.real2normZ(p2.z);
        float dx = xe1 - xe0;
        float dy = ye1 - ye0;
        float dz = ze1 - ze0;
        float len = (float)Math.sqrt(dx*dx + dy*dy + dz*dz);
        if (len < 1e-5) {  // zero-length line
            zero = true;
            return;
        }
        zero = false;
        float ux = dx/len;  // unit vector along the line
        float uy = dy/len;
        float uz = dz/len;
        float dLimit = 0;
        float addLen = 0;
        float halfWidth = 0;
        float pxv = 1;
        float pyv = 1;
        float pzv = 1;
        float pLen;
        float px;
        float py;
        float pz;
        float qx;
        float qy;
        float qz;
        float rx;
        float ry;
        float rz;
        float sx;
        float sy;
        float sz;
        float mx;
        float my;
        float mz;
        float nx;
        float ny;
        float nz;
        float x0;
        float y0;
        float z0;
        float x1;
        float y1;
        float z1;
        float thck = (float)thickness;
        // A negative thickness is clamped to 0, which gives a tube of zero radius.
        if (thck < 0) thck = 0;
        int numArrows = 0;
        if (a1) numArrows++;
        if (a2) numArrows++;
        // Example with thickness 0.05 and one arrow on a long line: halfWidth = 0.125 and addLen =
        // 0.1875 is raised to 0.23; dLimit = 0.15*0.23/0.125 = 0.276, capped to addLen = 0.23.
        if (numArrows > 0) {
            halfWidth = 2.5f*thck;
            addLen = 1.5f*halfWidth;
            if (halfWidth < 0.12f) halfWidth = 0.12f;
            if (addLen < 0.23f) addLen = 0.23f;
            // Capping at len/numArrows stops two arrowheads from overlapping on a short line.
            if (addLen > len/numArrows) addLen = len/numArrows;  // make sure there's room
            // dLimit is how far the tube end is pulled back from each arrow tip, so the tube ends
            // inside the cone and never pokes through the tip.
            dLimit = (thck+0.1f)*addLen/halfWidth;
            if (dLimit > len/numArrows) dLimit = len/numArrows;
            if (dLimit > addLen) dLimit = addLen;
        }
        // p is found by fixing two components at 1 and solving p·u = 0 for the third, dividing by
        // the first component of u that is not near zero. For u = (1,0,0) this gives p =
        // (0,1,1)/√2.
        if (Math.abs(ux) > 1e-5) {
            pxv = (-uy - uz)/ux;  // this is p dot u = 0; select x to be nonzero
        } else if (Math.abs(uy) > 1e-5) {
            pyv = (-ux - uz)/uy;
        } else {
            pzv = (-ux - uy)/uz;
        }
        pLen = (float)Math.sqrt(pxv*pxv + pyv*pyv + pzv*pzv);
        px = pxv/pLen;  // p is perpendicular to u
        py = pyv/pLen;
        pz = pzv/pLen;
        // q is u × p; because u and p are orthonormal, q is a unit vector, so no normalizing is
        // needed.
        qx = uy*pz - py*uz;  // q is perpendicular to both u and p
        qy = -ux*pz + px*uz;
        qz = ux*py - px*uy;
        // r and s are p and q rotated by 45 degrees (0.707107 ≈ 1/√2), giving the four diagonal
        // directions of the octagon.
        rx = 0.707107f*(px + qx);
        ry = 0.707107f*(py + qy);
        rz = 0.707107f*(pz + qz);
        sx = 0.707107f*(px - qx);
        sy = 0.707107f*(py - qy);
        sz = 0.707107f*(pz - qz);
        x0 = xe0;
        y0 = ye0;
        z0 = ze0;
        // The tube starts dLimit inside each arrowed end.
        if (a1) {
            x0 += dLimit*ux;
            y0 += dLimit*uy;
            z0 += dLimit*uz;
        }
        x1 = xe1;
        y1 = ye1;
        z1 = ze1;
        if (a2) {
            x1 -= dLimit*ux;
            y1 -= dLimit*uy;
            z1 -= dLimit*uz;
        }
        // The tube radius is half the thickness; the ring vertices follow the index layout given
        // on the ring fields.
        float bodyRadius = thck/2;
        // p1 vertices
        gd.norm2real(bodyPoints1[0], x0 + bodyRadius*px, y0 + bodyRadius*py, z0 + bodyRadius*pz);
        gd.norm2real(bodyPoints1[4], x0 - bodyRadius*px, y0 - bodyRadius*py, z0 - bodyRadius*pz);
        gd.norm2real(bodyPoints1[2], x0 + bodyRadius*qx, y0 + bodyRadius*qy, z0 + bodyRadius*qz);
        gd.norm2real(bodyPoints1[6], x0 - bodyRadius*qx, y0 - bodyRadius*qy, z0 - bodyRadius*qz);
        gd.norm2real(bodyPoints1[1], x0 + bodyRadius*rx, y0 + bodyRadius*ry, z0 + bodyRadius*rz);
        gd.norm2real(bodyPoints1[5], x0 - bodyRadius*rx, y0 - bodyRadius*ry, z0 - bodyRadius*rz);
        gd.norm2real(bodyPoints1[7], x0 + bodyRadius*sx, y0 + bodyRadius*sy, z0 + bodyRadius*sz);
        gd.norm2real(bodyPoints1[3], x0 - bodyRadius*sx, y0 - bodyRadius*sy, z0 - bodyRadius*sz);
        // p2 vertices
        gd.norm2real(bodyPoints2[0], x1 + bodyRadius*px, y1 + bodyRadius*py, z1 + bodyRadius*pz);
        gd.norm2real(bodyPoints2[4], x1 - bodyRadius*px, y1 - bodyRadius*py, z1 - bodyRadius*pz);
        gd.norm2real(bodyPoints2[2], x1 + bodyRadius*qx, y1 + bodyRadius*qy, z1 + bodyRadius*qz);
        gd.norm2real(bodyPoints2[6], x1 - bodyRadius*qx, y1 - bodyRadius*qy, z1 - bodyRadius*qz);
        gd.norm2real(bodyPoints2[1], x1 + bodyRadius*rx, y1 + bodyRadius*ry, z1 + bodyRadius*rz);
        gd.norm2real(bodyPoints2[5], x1 - bodyRadius*rx, y1 - bodyRadius*ry, z1 - bodyRadius*rz);
        gd.norm2real(bodyPoints2[7], x1 + bodyRadius*sx, y1 + bodyRadius*sy, z1 + bodyRadius*sz);
        gd.norm2real(bodyPoints2[3], x1 - bodyRadius*sx, y1 - bodyRadius*sy, z1 - bodyRadius*sz);
        // arrows
        float arrowRadius = halfWidth/2;
        // The arrow base ring lies addLen from the tip, with radius halfWidth/2; the fan from p1
        // to this ring forms the cone.
        if (a1) {
            nx = xe0 + addLen*ux;  // base of the arrow head
            ny = ye0 + addLen*uy;
            nz = ze0 + addLen*uz;
            gd.norm2real(arrowPoints1[0], nx + arrowRadius*px, ny + arrowRadius*py, nz + arrowRadius*pz);
            gd.norm2real(arrowPoints1[4], nx - arrowRadius*px, ny - arrowRadius*py, nz - arrowRadius*pz);
            gd.norm2real(arrowPoints1[2], nx + arrowRadius*qx, ny + arrowRadius*qy, nz + arrowRadius*qz);
            gd.norm2real(arrowPoints1[6], nx - arrowRadius*qx, ny - arrowRadius*qy, nz - arrowRadius*qz);
            gd.norm2real(arrowPoints1[1], nx + arrowRadius*rx, ny + arrowRadius*ry, nz + arrowRadius*rz);
            gd.norm2real(arrowPoints1[5], nx - arrowRadius*rx, ny - arrowRadius*ry, nz - arrowRadius*rz);
            gd.norm2real(arrowPoints1[7], nx + arrowRadius*sx, ny + arrowRadius*sy, nz + arrowRadius*sz);
            gd.norm2real(arrowPoints1[3], nx - arrowRadius*sx, ny - arrowRadius*sy, nz - arrowRadius*sz);
        }
        if (a2) {
            mx = xe1 - addLen*ux;
            my = ye1 - addLen*uy;
            mz = ze1 - addLen*uz;
            gd.norm2real(arrowPoints2[0], mx + arrowRadius*px, my + arrowRadius*py, mz + arrowRadius*pz);
            gd.norm2real(arrowPoints2[4], mx - arrowRadius*px, my - arrowRadius*py, mz - arrowRadius*pz);
            gd.norm2real(arrowPoints2[2], mx + arrowRadius*qx, my + arrowRadius*qy, mz + arrowRadius*qz);
            gd.norm2real(arrowPoints2[6], mx - arrowRadius*qx, my - arrowRadius*qy, mz - arrowRadius*qz);
            gd.norm2real(arrowPoints2[1], mx + arrowRadius*rx, my + arrowRadius*ry, mz + arrowRadius*rz);
            gd.norm2real(arrowPoints2[5], mx - arrowRadius*rx, my - arrowRadius*ry, mz - arrowRadius*rz);
            gd.norm2real(arrowPoints2[7], mx + arrowRadius*sx, my + arrowRadius*sy, mz + arrowRadius*sz);
            gd.norm2real(arrowPoints2[3], mx - arrowRadius*sx, my - arrowRadius*sy, mz - arrowRadius*sz);
        }
    }

    /**
     * Requires a prior calc, since it transforms the ring points that calc placed.
     */
    void rotate() {
        int j;
        if (color == 0 || zero) return;
        gd.rotate(p1);
        gd.rotate(p2);
        for (j=0; j<8; j++) {
            gd.rotate(bodyPoints1[j]);
            gd.rotate(bodyPoints2[j]);
        }
        // With gd.fast equal to 2, draw uses only p1 and p2, so normals and the arrow rings are
        // skipped.
        if (gd.fast == 2) return;
        for (j=0; j<16; j++) bodyTriangles[j].calcN();
        for (j=0; j<8; j++) {
            bodyPoints1[j].normN();
            bodyPoints2[j].normN();
        }
        if (a1) {
            for (j=0; j<8; j++) gd.rotate(arrowPoints1[j]);
            for (j=0; j<8; j++) arrowTriangles1[j].calcN();
            for (j=0; j<8; j++) arrowPoints1[j].normN();
        }
        if (a2) {
            for (j=0; j<8; j++) gd.rotate(arrowPoints2[j]);
            for (j=0; j<8; j++) arrowTriangles2[j].calcN();
            for (j=0; j<8; j++) arrowPoints2[j].normN();
        }
    }

    void draw() {
        if (color == 0 || zero) return;
        int j;
        if (gd.fast < 2) {
            // The thickness is converted to pixels; at one pixel or less the tube would collapse,
            // so a plain line is drawn instead.
            if ((gd.scaleW((float)thickness) - gd.scaleW(0f)) > 1) {  // bodyPoints not degenerate
                for (j=0; j<16; j++) bodyTriangles[j].draw(gd, color, -1);
            } else {
                // Ring points 0 and 4 are opposite each other, so their midpoint lies on the axis;
                // this traces the shortened tube centreline.
                _draw(gd, color, bodyPoints1[0], bodyPoints1[4], bodyPoints2[0], bodyPoints2[4]);
            }
            if (a1) {
                for (j=0; j<8; j++) {
                    // The tip is shared by all eight fan triangles, so it takes the normal of the
                    // ring vertex of the current triangle before that triangle is drawn.
                    p1.xn = arrowPoints1[j].xn; p1.yn = arrowPoints1[j].yn; p1.zn = arrowPoints1[j].zn;
                    arrowTriangles1[j].draw(gd, color, -1);
                }
            }
            if (a2) {
                for (j=0; j<8; j++) {
                    p2.xn = arrowPoints2[j].xn; p2.yn = arrowPoints2[j].yn; p2.zn = arrowPoints2[j].zn;
                    arrowTriangles2[j].draw(gd, color, -1);
                }
            }
        } else {
            // Fast mode draws only the full segment, with no tube and no arrows.
            _draw(gd, color, p1, null, p2, null);
        }
    }

    /**
     * Shorthand for a line between two single points.
     */
    static void _draw(GraphXYZDesc desc, int color, P v1, P v2) {
        _draw(desc, color, v1, null, v2, null);
    }

    /**
     * When v1b and v2b are given, each end is the midpoint of its pair, in both screen position
     * and interpolated values.
     */
    static void _draw(GraphXYZDesc desc, int color, P v1a, P v1b,
            P v2a, P v2b) {
        int i1, i2, j1, j2;
        int delta, e1;
        int q;
        int incr1;
        int incr2;
        int dx, dy;
        int dxtmp, dytmp;
        int color3;
        float udel;
        float factor;
        float zscreen;
        float xdel, ydel, zdel, zdelscreen, u0, x0, y0, z0;

        ZBuffer zbuffer = desc.zbuffer;
        // Without a z-buffer there is nothing to draw into.
        if (zbuffer == null) return;

        if (v1b == null) {
            i1 = desc.scaleW(v1a.xr);
            i2 = desc.scaleW(v2a.xr);
            j1 = desc.scaleH(v1a.yr);
            j2 = desc.scaleH(v2a.yr);
        } else {
            i1 = desc.scaleW((v1a.xr + v1b.xr)/2f);
            i2 = desc.scaleW((v2a.xr + v2b.xr)/2f);
            j1 = desc.scaleH((v1a.yr + v1b.yr)/2f);
            j2 = desc.scaleH((v2a.yr + v2b.yr)/2f);
        }
        // Bresenham's incremental algorithm

        dx = i2 - i1;
        // The steps are done on absolute deltas, and incr1 and incr2 carry the direction along
        // each axis.
        incr1 = 1;
        if (dx < 0) {
            dx = -dx;
            incr1 = -1;
        }
        dy = j2 - j1;
        incr2 = 1;
        if (dy < 0) {
            dy = -dy;
            incr2 = -1;
        }
        // The axis with the larger delta is the major axis; it advances every step, and delta
        // decides when the minor axis also steps.
        if (dx > dy) {
            delta = 2*dy - dx;
            e1 = 2*dy;
            q = 2*(dy - dx);
            // factor is 1 over the number of steps. If both ends fall on the same pixel, this is
            // infinite, but the loop plots one pixel and breaks before any increment is used.
            factor = 1/(float)dx;
        } else {
            delta = 2*dx - dy;
            e1 = 2*dx;
            q = 2*(dx - dy);
            factor = 1/(float)dy;
        }
        dxtmp = i1;
        dytmp = j1;

        if (v1b == null) {
            u0 = v1a.u;
            udel = v2a.u - u0;
            x0 = v1a.x;
            xdel = v2a.x - x0;
            y0 = v1a.y;
            ydel = v2a.y - y0;
            z0 = v1a.z;
            zdel = v2a.z - z0;
            zscreen = v1a.zr;
            zdelscreen = v2a.zr - zscreen;
        } else {
            u0 = (v1a.u + v1b.u)/2f;
            udel = (v2a.u + v2b.u)/2f - u0;
            x0 = (v1a.x + v1b.x)/2f;
            xdel = (v2a.x + v2b.x)/2f - x0;
            y0 = (v1a.y + v1b.y)/2f;
            ydel = (v2a.y + v2b.y)/2f - y0;
            z0 = (v1a.z + v1b.z)/2f;
            zdel = (v2a.z + v2b.z)/2f - z0;
            zscreen = (v1a.zr + v1b.zr)/2f;
            zdelscreen = (v2a.zr + v2b.zr)/2f - zscreen;
        }

        // Interpolated u, x, y and z go into the descriptor's shared uvxyz so that graphFunc can
        // color each pixel.
        UVXYZ uvxyz = desc.uvxyz;
        uvxyz.u = u0;
        uvxyz.x = x0;
        uvxyz.y = y0;
        uvxyz.z = z0;
        // increments per pixel step
        udel *= factor;
        xdel *= factor;
        ydel *= factor;
        zdel *= factor;
        zdelscreen *= factor;

        while (true) {
            // A negative color means per-pixel coloring through graphFunc; a result of 0 or less
            // plots nothing.
            color3 = color >= 0 ? color : desc.graphFunc(color, uvxyz);
            if (color3 > 0) {
                try {
                    // The low bits select the palette entry and the TRANS bit marks the pixel
                    // transparent; exceptions from cpixel are ignored and the line goes on.
                    zbuffer.cpixel(dxtmp, dytmp, zscreen, ColorArray.colors[color3 & GraphXYZDesc.NOT_TRANS].scalar,
                            (color3 & GraphXYZDesc.TRANS) != 0);
                } catch (Exception ex) {}
            }
            if (dx > dy) {
                // Example from (0,0) to (4,2): delta starts at 0 with e1=4 and q=-4, plotting
                // (0,0), (1,1), (2,1), (3,2) and (4,2), and the loop breaks when x reaches 4.
                if (dxtmp == i2) break;
                if (delta < 0) {
                    delta += e1;
                    dxtmp += incr1;
                } else {
                    delta += q;
                    dxtmp += incr1;
                    dytmp += incr2;
                }
            } else {
                if (dytmp == j2) break;
                if (delta < 0) {
                    delta += e1;
                    dytmp += incr2;
                } else {
                    delta += q;
                    dytmp += incr2;
                    dxtmp += incr1;
                }
            }
            // Interpolated values advance by one step's share only after the pixel has been
            // plotted, so the first pixel gets the exact start values.
            uvxyz.u += udel;
            uvxyz.x += xdel;
            uvxyz.y += ydel;
            uvxyz.z += zdel;
            zscreen += zdelscreen;
        } // while (true)
    }

}
