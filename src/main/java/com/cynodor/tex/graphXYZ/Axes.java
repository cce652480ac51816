/*
 * Builds a 3D axis frame for the graph: three axis lines with a text marker at each far end, plus
 * the twelve edges of the box spanned by the ranges read from gd. The public fields are settings
 * that calc copies into the child Line and Marker objects before placing them, so a change to them
 * takes effect on the next calc. Each frame runs calc, then rotate, then draw. Each of these
 * forwards to the twelve box edges first, then the three axes, then the three markers.
 */
package com.cynodor.tex.graphXYZ;

public class Axes extends GraphXYZObject
{
    /**
     * Colors for the three axes and their markers; cColor is the box-edge color.
     */
    public int    xColor;
    public int    yColor;
    public int    zColor;
    public int    cColor;

    public String xText;
    public String yText;
    public String zText;

    /**
     * In calc, orto is copied to each marker's orto flag and dashed to each axis line's a2 flag.
     */
    public boolean orto;
    public boolean dashed;

    /**
     * Fraction of each range's span added beyond the axis ends, half of it on each side; see calc.
     */
    public double  expand;

    private Line   x;
    private Line   y;
    private Line   z;

    private Marker xm;
    private Marker ym;
    private Marker zm;

    /**
     * Twelve box edges: indices 0-3 lie in the zbeg plane, 4-7 in the zend plane, and 8-11 run
     * parallel to z.
     */
    private Line[] cube;

    /**
     * Defaults to orto true and expand 0.5.
     */
    public Axes(Object parent)
    {
        this(parent, true, 0.5);
    }

    public Axes(Object parent, boolean orto, double scale)
    {
        // Uses GraphXYZDesc.K1 for all axes and 0 for the box edges.
        this(parent, GraphXYZDesc.K1, 0, orto, scale);
    }

    /**
     * One color for all three axes, with dashed lines and the labels X, Y and Z.
     */
    public Axes(Object parent, int color, int cColor, boolean orto, double scale)
    {
        this(parent, color, color, color, cColor, orto, scale, true, "X", "Y", "Z");
    }

    public Axes(Object parent, int xColor, int yColor, int zColor, int cColor, boolean orto, double expand,
            boolean dashed, String xText, String yText, String zText)
    {
        super(parent);
        this.xColor = xColor;
        this.yColor = yColor;
        this.zColor = zColor;
        this.cColor = cColor;
        this.xText = xText;
        this.yText = yText;
        this.zText = zText;
        this.orto = orto;
        this.dashed = dashed;
        this.expand = expand;

        // The child objects start with placeholder values; calc sets their colors and end points
        // before any rotate or draw.
        this.x = new Line(this, 0, 0.0);
        this.y = new Line(this, 0, 0.0);
        this.z = new Line(this, 0, 0.0);
        this.cube = new Line[12];
        for (int i = 0; i < 12; i++)
        {
            this.cube[i] = new Line(this, 0, 0.0);
        }
        this.xm = new Marker(this);
        this.ym = new Marker(this);
        this.zm = new Marker(this);

        this.xm.setR(0.0, 0.0, 0.0);
        this.ym.setR(0.0, 0.0, 0.0);
        this.zm.setR(0.0, 0.0, 0.0);

    }

    /**
     * Recomputes every child from the current settings and gd's ranges. It must run before rotate
     * and draw, because those only forward to the children.
     */
    void calc()
    {

        this.x.color = this.xColor;
        this.y.color = this.yColor;
        this.z.color = this.zColor;

        this.xm.foreColor = this.xColor;
        this.ym.foreColor = this.yColor;
        this.zm.foreColor = this.zColor;

        this.xm.text = this.xText;
        this.ym.text = this.yText;
        this.zm.text = this.zText;

        this.xm.orto = this.ym.orto = this.zm.orto = this.orto;
        this.x.a2 = this.y.a2 = this.z.a2 = this.dashed;

        double xbeg = gd.xbeg;
        double ybeg = gd.ybeg;
        double zbeg = gd.zbeg;
        double xend = gd.xend;
        double yend = gd.yend;
        double zend = gd.zend;

        // Ranges may arrive in either order. Swapping makes beg <= end, so the spans below are
        // non-negative and min/max pick the correct ends.
        if (xbeg > xend)
        {
            double t = xbeg;
            xbeg = xend;
            xend = t;
        }

        if (ybeg > yend)
        {
            double t = ybeg;
            ybeg = yend;
            yend = t;
        }

        if (zbeg > zend)
        {
            double t = zbeg;
            zbeg = zend;
            zend = t;
        }

        // Each axis always reaches the origin and extends past the data by expand times half the
        // span on each side. For example, x from 2 to 6 with expand 0.5 gives a pad of 0.5*4/2 =
        // 1, so the x axis runs from min(0,2)-1 = -1 to 6+1 = 7.
        x.p1.set(Math.min(0.0, xbeg) - this.expand * (xend - xbeg) / 2.0, 0.0, 0.0);
        y.p1.set(0.0, Math.min(0.0, ybeg) - this.expand * (yend - ybeg) / 2.0, 0.0);
        z.p1.set(0.0, 0.0, Math.min(0.0, zbeg) - this.expand * (zend - zbeg) / 2.0);

        x.p2.set(Math.max(0.0, xend) + this.expand * (xend - xbeg) / 2.0, 0.0, 0.0);
        y.p2.set(0.0, Math.max(0.0, yend) + this.expand * (yend - ybeg) / 2.0, 0.0);
        z.p2.set(0.0, 0.0, Math.max(0.0, zend) + this.expand * (zend - zbeg) / 2.0);

        // Labels sit at the positive end of each axis.
        xm.position.set(x.p2);
        ym.position.set(y.p2);
        zm.position.set(z.p2);

        cube[0].p1.set(xbeg, ybeg, zbeg);
        cube[0].p2.set(xbeg, yend, zbeg);

        cube[1].p1.set(xbeg, ybeg, zbeg);
        cube[1].p2.set(xend, ybeg, zbeg);

        cube[2].p1.set(xend, yend, zbeg);
        cube[2].p2.set(xbeg, yend, zbeg);

        cube[3].p1.set(xend, yend, zbeg);
        cube[3].p2.set(xend, ybeg, zbeg);

        cube[4].p1.set(xbeg, ybeg, zend);
        cube[4].p2.set(xbeg, yend, zend);

        cube[5].p1.set(xbeg, ybeg, zend);
        cube[5].p2.set(xend, ybeg, zend);

        cube[6].p1.set(xend, yend, zend);
        cube[6].p2.set(xbeg, yend, zend);

        cube[7].p1.set(xend, yend, zend);
        cube[7].p2.set(xend, ybeg, zend);

        cube[8].p1.set(xbeg, ybeg, zbeg);
        cube[8].p2.set(xbeg, ybeg, zend);

        cube[9].p1.set(xbeg, yend, zbeg);
        cube[9].p2.set(xbeg, yend, zend);

        cube[10].p1.set(xend, ybeg, zbeg);
        cube[10].p2.set(xend, ybeg, zend);

        cube[11].p1.set(xend, yend, zbeg);
        cube[11].p2.set(xend, yend, zend);

        // A bound counts as zero when its magnitude is below 0.00001.
        boolean xbZero = (Math.abs(xbeg) < 0.00001);
        boolean ybZero = (Math.abs(ybeg) < 0.00001);
        boolean zbZero = (Math.abs(zbeg) < 0.00001);
        boolean xeZero = (Math.abs(xend) < 0.00001);
        boolean yeZero = (Math.abs(yend) < 0.00001);
        boolean zeZero = (Math.abs(zend) < 0.00001);

        // A box edge lying on an axis with a nonzero color gets color 0 instead of cColor. For
        // example, cube[1] runs along x at y = ybeg and z = zbeg, so it gets 0 when both are zero
        // and the x axis is colored. An edge needs both of its fixed coordinates at zero to lie on
        // an axis.
        cube[0].color = (xbZero && zbZero && this.y.color != 0) ? 0 : this.cColor;
        cube[1].color = (ybZero && zbZero && this.x.color != 0) ? 0 : this.cColor;
        cube[2].color = (yeZero && zbZero && this.x.color != 0) ? 0 : this.cColor;
        cube[3].color = (xeZero && zbZero && this.y.color != 0) ? 0 : this.cColor;

        cube[4].color = (xbZero && zeZero && this.y.color != 0) ? 0 : this.cColor;
        cube[5].color = (ybZero && zeZero && this.x.color != 0) ? 0 : this.cColor;
        cube[6].color = (yeZero && zeZero && this.x.color != 0) ? 0 : this.cColor;
        cube[7].color = (xeZero && zeZero && this.y.color != 0) ? 0 : this.cColor;

        cube[8].color = (xbZero && ybZero && this.z.color != 0) ? 0 : this.cColor;
        cube[9].color = (xbZero && yeZero && this.z.color != 0) ? 0 : this.cColor;
        cube[10].color = (xeZero && ybZero && this.z.color != 0) ? 0 : this.cColor;
        cube[11].color = (xeZero && yeZero && this.z.color != 0) ? 0 : this.cColor;

        // Children are recalculated only after all their end points and colors are set.
        for (int i = 0; i < 12; i++)
        {
            this.cube[i].calc();
        }

        this.x.calc();
        this.y.calc();
        this.z.calc();

        this.xm.calc();
        this.ym.calc();
        this.zm.calc();

    }

    void rotate()
    {
        for (int i = 0; i < 12; i++)
        {
            this.cube[i].rotate();
        }

        this.x.rotate();
        this.y.rotate();
        this.z.rotate();

        this.xm.rotate();
        this.ym.rotate();
        this.zm.rotate();

    }

    void draw()
    {
        for (int i = 0; i < 12; i++)
        {
            this.cube[i].draw();
        }

        // Axis lines and markers are drawn after the box edges, with the markers last.
        this.x.draw();
        this.y.draw();
        this.z.draw();

        this.xm.draw();
        this.ym.draw();
        this.zm.draw();
    }
}
