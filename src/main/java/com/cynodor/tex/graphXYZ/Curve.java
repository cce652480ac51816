/*
 * Turns a parametric curve into a tube of eight-point rings for 3D drawing. calc samples the curve
 * from u1 to u2 through gd.graphFunc and maps each sample to normalized coordinates. It then
 * builds a ring around each sample, perpendicular to the local tangent, and stores the ring points
 * in real coordinates through gd.norm2real; the triangles are built from those ring point objects
 * whenever the sample count changes. rotate passes every ring point through gd.rotate and, unless
 * the tube is too thin, computes shading normals. draw renders triangles, a center line or a
 * sparse wireframe, depending on gd.fast and thickness.
 */
package com.cynodor.tex.graphXYZ;

public class Curve extends GraphXYZObject
{
    /**
     * id selects what gd.graphFunc evaluates; color 0 turns the curve off in calc, rotate and
     * draw.
     */
    public int              id;
    public int              color;

    public double           thickness;

    public double           u1;
    public double           u2;

    /**
     * un is the sample count and is raised to at least 2 in calc; join allows the tube to close
     * when its ends meet.
     */
    public int              un;
    public boolean          join = true;

    /**
     * Reallocated only when un differs from prevCount. joinOffset is -1 for an open curve;
     * otherwise it is the first-ring slot that maps to slot 0 of the last ring.
     */
    private UVXYZ[]         samples;
    private P[][]      ringPoints;
    private Triangle[]      triangles;
    private int             prevCount;
    private int             joinOffset;

    /**
     * Defaults to thickness 0.05 and u from 0.0 to 1.0.
     */
    public Curve(Object parent, int id, int color, int un)
    {
        this(parent, id, color, 0.05, 0.0, 1.0, un);
    }

    public Curve(Object parent, int id, int color, double thickness, int un)
    {
        this(parent, id, color, thickness, 0.0, 1.0, un);
    }

    public Curve(Object parent, int id, int color, double thickness, double u1, double u2, int un)
    {
        super(parent);
        this.id = id;
        this.color = color;
        this.thickness = thickness;
        this.u1 = u1;
        this.u2 = u2;
        this.un = un;
    }

    void calc()
    {

        // rotate and draw also return at once for color 0, so they never touch the nulled arrays.
        if (this.color == 0)
        {
            this.samples = null;
            this.ringPoints = null;
            this.triangles = null;
            return;
        }

        // Two samples are the minimum for one segment and for the step (u2 - u1) / (un - 1) below.
        if (this.un < 2) this.un = 2;

        if (this.samples == null || this.un != this.prevCount)
        {
            this.samples = new UVXYZ[this.un];
            this.ringPoints = new P[this.un][8];
            // There are 16 triangles per segment: two for each pair of neighboring slots on an
            // 8-slot ring.
            this.triangles = new Triangle[16 * (this.un - 1)];

            for (int i = 0; i < this.un; i++)
            {
                this.samples[i] = new UVXYZ();
            }

            for (int i = 0; i < this.un; i++)
            {
                for (int j = 0; j < 8; j++)
                {
                    this.ringPoints[i][j] = new P();
                }
            }

            int c = 0;
            for (int i = 0; i < this.un - 1; i++)
            {
                for (int j = 0; j < 8; j++)
                {
                    // Slot 7 wraps to slot 0 so that each ring closes.
                    int next = (j < 7) ? (j + 1) : 0;
                    // Each quad between rings i and i+1 is split into two triangles built from the
                    // shared ring point objects.
                    this.triangles[c++] = new Triangle(this.ringPoints[i][j], this.ringPoints[i + 1][j], this.ringPoints[i][next]);
                    this.triangles[c++] = new Triangle(this.ringPoints[i + 1][next], this.ringPoints[i][next],
                            this.ringPoints[i + 1][j]);
                }
            }

            this.prevCount = this.un;
        }

        // u advances in float steps. For example, u1 0, u2 1 and un 5 give h = 0.25 and samples at
        // 0, 0.25, 0.5, 0.75 and 1, subject to float rounding.
        float h = (float) (this.u2 - this.u1) / (this.un - 1);
        float u = (float) this.u1;

        for (int i = 0; i < this.un; i++, u += h)
        {
            this.samples[i].u = u;
            // graphFunc is called with u set, and the x, y and z it leaves in the sample are
            // mapped with real2norm, so the ring geometry is built in normalized space.
            gd.graphFunc(this.id, this.samples[i]);
            this.samples[i].x = gd.real2normX((float) this.samples[i].x);
            this.samples[i].y = gd.real2normY((float) this.samples[i].y);
            this.samples[i].z = gd.real2normZ((float) this.samples[i].z);
            for (int j = 0; j < 8; j++)
            {
                this.ringPoints[i][j].u = u;
            }
        }

        this.joinOffset = -1;
        if (this.join)
        {
            double xt = this.samples[0].x - this.samples[this.un - 1].x;
            double yt = this.samples[0].y - this.samples[this.un - 1].y;
            double zt = this.samples[0].z - this.samples[this.un - 1].z;
            // Ends closer than a squared distance of 1e-5 mark a closed curve. The value 0 here is
            // only a flag; it is replaced by the matched slot further down.
            if ((xt * xt + yt * yt + zt * zt) < 1.0e-5)
            {
                this.joinOffset = 0;
            }
        }

        // The normal carries over from sample to sample, so each ring stays aligned with the
        // previous one.
        float nx = 1.0f;
        float ny = 1.0f;
        float nz = 1.0f;
        boolean first = true;

        for (int i = 0; i < this.un; i++)
        {
            int r0 = i - 1;
            int r1 = i + 1;

            // Tangents are central differences. A closed curve wraps past its duplicated end
            // point, so with un 5, sample 0 uses samples 1 and 3. An open curve falls back to a
            // one-sided difference at its ends.
            if (this.joinOffset != -1)
            {
                if (i == 0) r0 = this.un - 2;
                if (i == this.un - 1) r1 = 1;
            }
            else
            {
                if (i == 0) r0 = 0;
                if (i == this.un - 1) r1 = this.un - 1;
            }

            float tx = (float) (this.samples[r1].x - this.samples[r0].x);
            float ty = (float) (this.samples[r1].y - this.samples[r0].y);
            float tz = (float) (this.samples[r1].z - this.samples[r0].z);

            float length = (float) Math.sqrt(tx * tx + ty * ty + tz * tz);

            // A zero tangent gives no direction, so the whole ring collapses onto the sample and
            // the carried normal is left unchanged.
            if (length < 1.0e-5)
            {
                for (int j = 0; j < 8; j++)
                {
                    gd.norm2real(this.ringPoints[i][j], (float) this.samples[i].x, (float) this.samples[i].y,
                            (float) this.samples[i].z);
                }
                continue;
            }

            tx /= length;
            ty /= length;
            tz /= length;

            float bx, by, bz;

            if (first)
            {
                // The first normal is made perpendicular to the tangent by solving t·n = 0 with
                // the other two components fixed at 1. It divides by a component already checked
                // to be nonzero.
                if (Math.abs(tx) > 1.0e-5)
                {
                    nx = (-ty - tz) / tx;
                }
                else if (Math.abs(ty) > 1.0e-5)
                {
                    ny = (-tx - tz) / ty;
                }
                else
                {
                    nz = (-tx - ty) / tz;
                }

                first = false;
            }
            else
            {
                // Later normals are -(t × (t × n)), which equals n minus its part along t. This is
                // the previous normal projected onto the plane perpendicular to the new tangent.
                bx = ty * nz - ny * tz;
                by = -tx * nz + nx * tz;
                bz = tx * ny - nx * ty;
                nx = -(ty * bz - by * tz);
                ny = -(-tx * bz + bx * tz);
                nz = -(tx * by - bx * ty);
            }

            float n = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);

            nx /= n;
            ny /= n;
            nz /= n;

            float r = (float) this.thickness / 2.0f;

            if (r < 0.0f) r = 0.0f;

            // the unit normal is kept for the next sample; the scaled copy is the ring offset
            float ox = nx * r;
            float oy = ny * r;
            float oz = nz * r;

            // b = t × o is perpendicular to both t and o and has length r, because o is already
            // perpendicular to the unit tangent.
            bx = ty * oz - oy * tz;
            by = -tx * oz + ox * tz;
            bz = tx * oy - ox * ty;

            // g and h point between o and b. The factor scales the sum of two perpendicular
            // length-r vectors back to about length r, so slots 1, 3, 5 and 7 sit between slots 0,
            // 2, 4 and 6 on the same ring.
            float sn = 0.707107f;

            float gx = sn * (ox + bx);
            float gy = sn * (oy + by);
            float gz = sn * (oz + bz);

            float hx = sn * (ox - bx);
            float hy = sn * (oy - by);
            float hz = sn * (oz - bz);

            // Slots go around the ring in order: 0 at +o, 2 at +b, 4 at -o and 6 at -b, with the
            // diagonals between them. Slots 0 and 4 are therefore opposite each other.
            gd.norm2real(this.ringPoints[i][0], (float) this.samples[i].x + ox, (float) this.samples[i].y + oy,
                    (float) this.samples[i].z + oz);
            gd.norm2real(this.ringPoints[i][4], (float) this.samples[i].x - ox, (float) this.samples[i].y - oy,
                    (float) this.samples[i].z - oz);

            gd.norm2real(this.ringPoints[i][2], (float) this.samples[i].x + bx, (float) this.samples[i].y + by,
                    (float) this.samples[i].z + bz);
            gd.norm2real(this.ringPoints[i][6], (float) this.samples[i].x - bx, (float) this.samples[i].y - by,
                    (float) this.samples[i].z - bz);

            gd.norm2real(this.ringPoints[i][1], (float) this.samples[i].x + gx, (float) this.samples[i].y + gy,
                    (float) this.samples[i].z + gz);
            gd.norm2real(this.ringPoints[i][5], (float) this.samples[i].x - gx, (float) this.samples[i].y - gy,
                    (float) this.samples[i].z - gz);

            gd.norm2real(this.ringPoints[i][7], (float) this.samples[i].x + hx, (float) this.samples[i].y + hy,
                    (float) this.samples[i].z + hz);
            gd.norm2real(this.ringPoints[i][3], (float) this.samples[i].x - hx, (float) this.samples[i].y - hy,
                    (float) this.samples[i].z - hz);

        }

        // The last ring's points are set from the first ring's points, rotated so that the
        // first-ring point nearest the last ring's slot 0 becomes its slot 0. This lines up the
        // seam even after the carried normal has turned along the curve.
        if (this.joinOffset != -1)
        {
            P p1 = this.ringPoints[this.un - 1][0];
            float distance = Float.MAX_VALUE;

            for (int i = 0; i < 8; i++)
            {
                P p2 = this.ringPoints[0][i];

                float dx = p1.x - p2.x;
                float dy = p1.y - p2.y;
                float dz = p1.z - p2.z;

                float lenSq = (dx * dx + dy * dy + dz * dz);

                if (lenSq < distance)
                {
                    distance = lenSq;
                    this.joinOffset = i;
                }

            }

            for (int i = 0; i < 8; i++)
            {
                int j = (i + this.joinOffset) % 8;
                this.ringPoints[this.un - 1][i].set(this.ringPoints[0][j]);
            }

        }

    }

    void rotate()
    {
        if (this.color == 0) return;

        for (int i = 0; i < this.un; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                gd.rotate(this.ringPoints[i][j]);
            }
        }

        // This thin test matches the one in draw, which skips the triangles in the same cases, so
        // normals are computed only when triangles will be drawn.
        if (gd.fast == 2 || (gd.scaleW((float) this.thickness) - gd.scaleW(0.0f)) <= 1) return;

        for (int i = 0; i < this.triangles.length; i++)
        {
            this.triangles[i].calcN();
        }

        // At the seam, the two matching slots sum their normals and share the result, so shading
        // is continuous across the join before normalization.
        if (this.joinOffset != -1)
        {
            for (int i = 0; i < 8; i++)
            {
                int j = (i + this.joinOffset) % 8;
                this.ringPoints[this.un - 1][i].addN(this.ringPoints[0][j]);
                this.ringPoints[0][j].setN(this.ringPoints[this.un - 1][i]);
            }
        }

        for (int i = 0; i < this.un; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                this.ringPoints[i][j].normN();
            }
        }

    }

    void draw()
    {
        if (this.color == 0) return;

        // When fast is below 2, the tube is drawn as filled triangles, or as lines through slots 0
        // and 4 of neighboring rings when the scaled thickness spans at most 1.
        if (gd.fast < 2)
        {
            if ((gd.scaleW((float) this.thickness) - gd.scaleW(0.0f)) <= 1)
            {
                for (int i = 0; i < this.un - 1; i++)
                {
                    Line._draw(gd, this.color, this.ringPoints[i][0], this.ringPoints[i][4], this.ringPoints[i + 1][0],
                            this.ringPoints[i + 1][4]);
                }
                return;
            }

            for (int i = 0; i < this.triangles.length; i++)
            {
                this.triangles[i].draw(gd, this.color, -1);
            }
            return;
        }

        // In the other fast modes, tubes up to 0.1 thick become lines and thicker ones a
        // wireframe.
        if (this.thickness <= 0.1)
        {
            for (int i = 0; i < this.un - 1; i++)
            {
                Line._draw(gd, this.color, this.ringPoints[i][0], this.ringPoints[i][4], this.ringPoints[i + 1][0],
                        this.ringPoints[i + 1][4]);
            }
            return;
        }

        // p thins the rings to about 100. For example, un 251 gives p 3 and keeps rings 0, 3, ...,
        // 249, plus ring 250, because the last ring is always kept. s is 2 for tubes up to 0.25
        // thick, so only every second slot is drawn.
        int p = ((this.un - 1) / 100) + 1;
        int s = (this.thickness <= 0.25) ? 2 : 1;

        for (int i = 0; i < this.un; i++)
        {
            if (i % p != 0 && i < (this.un - 1)) continue;

            // nk is the next kept ring, clamped to the last one, so lengthwise lines join kept
            // rings only. The last ring draws its circle but no lengthwise lines.
            int nk = (i + p > (this.un - 1)) ? (this.un - 1) : (i + p);

            for (int j = 0; j < 8; j += s)
            {
                int nj = ((j + s) == 8) ? 0 : (j + s);
                Line._draw(gd, this.color, this.ringPoints[i][j], null, this.ringPoints[i][nj], null);
                if (i < nk)
                {
                    Line._draw(gd, this.color, this.ringPoints[i][j], null, this.ringPoints[nk][j], null);
                }
            }
        }

    }

}
