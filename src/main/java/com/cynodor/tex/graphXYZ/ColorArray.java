/*
 * Holds a shared table of color entries addressed by the index constants in GraphXYZDesc; each
 * entry is a solid color plus an optional 256-step gradient palette. create fills the table once,
 * and any later call returns at once because the array is already set. The public set methods
 * overwrite or add single entries and need create to have run first, since they index the static
 * array directly. The private instance set builds the palette as two blended segments, color1 to
 * color2 and then color2 to color3, each shaped by a power curve.
 */
package com.cynodor.tex.graphXYZ;

public class ColorArray
{
    /**
     * Sized by GraphXYZDesc.MAX_COLORS, null until create runs, and shared by every caller.
     */
    static ColorArray[] colors;

    /**
     * scalar is an opaque ARGB color. palette holds 256 opaque ARGB entries, or is null when the
     * entry has no gradient.
     */
    int                 scalar;
    int[]               palette;

    /**
     * Synchronized on the class, like the static set, so a second caller waits and then returns at
     * the null check instead of rebuilding.
     */
    static synchronized void create()
    {
        if (ColorArray.colors != null) return;

        ColorArray.colors = new ColorArray[GraphXYZDesc.MAX_COLORS];

        // Rows with split 1.0 put all 256 entries in the color1-to-color2 segment, so their color3
        // argument has no effect. The rows with split 0.95 give the last 13 entries to a blend
        // toward color3.
        ColorArray.set(GraphXYZDesc.R1, 0xff0000, 0xcc0000, 0xff3300, 0x000000, -0.25, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.G1, 0x00bb00, 0x339900, 0x33cc00, 0x000000, -0.25, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.B1, 0x0000ff, 0x0033bb, 0x3366ff, 0x000000, -0.25, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.C1, 0x00ffff, 0x00ccc0, 0x00fff0, 0x000000, -0.25, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.M1, 0xff00ff, 0xbb0099, 0xff00bb, 0x000000, -0.25, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.Y1, 0xffff00, 0xcfcc00, 0xfff000, 0x000000, -0.25, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.O1, 0xcc9900, 0xcc9900, 0xffb000, 0x000000, -0.25, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.W1, 0xffffff, 0xd3d3d0, 0xfffff8, 0x000000, -0.25, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.A1, 0xcccccc, 0xaaaa99, 0xccccbb, 0x000000, -0.25, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.K1, 0x000000, 0x666660, 0x999990, 0x000000, -0.25, 0.0, 1.0);

        ColorArray.set(GraphXYZDesc.R2, 0xff0000, 0xaa0000, 0xffb8a5, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.G2, 0x00bb00, 0x008800, 0xbbdd99, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.B2, 0x0000ff, 0x0000aa, 0xaab8f5, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.C2, 0x00ffff, 0x008880, 0x77fff5, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.M2, 0xff00ff, 0x880080, 0xffb0f0, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.Y2, 0xffff00, 0x999933, 0xffff99, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.O2, 0xcc9900, 0x996600, 0xffdd99, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.W2, 0xffffff, 0x666633, 0xfffff7, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.A2, 0xcccccc, 0x666633, 0xccccbb, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.K2, 0x000000, 0x333330, 0xbbbbb7, 0x000000, 0.0, 0.0, 1.0);

        ColorArray.set(GraphXYZDesc.R3, 0xff0000, 0xaa0000, 0xff6633, 0xffffcc, 0.0, 0.0, 0.95);
        ColorArray.set(GraphXYZDesc.G3, 0x00bb00, 0x008800, 0x99cc00, 0xffffcc, 0.0, 0.0, 0.95);
        ColorArray.set(GraphXYZDesc.B3, 0x0000ff, 0x0000aa, 0x6699ff, 0xffffcc, 0.0, 0.0, 0.95);
        ColorArray.set(GraphXYZDesc.C3, 0x00ffff, 0x008880, 0x00ddd0, 0xffffcc, 0.0, 0.0, 0.95);
        ColorArray.set(GraphXYZDesc.M3, 0xff00ff, 0x880080, 0xff66aa, 0xffffcc, 0.0, 0.0, 0.95);
        ColorArray.set(GraphXYZDesc.Y3, 0xffff00, 0xb0b000, 0xf0ff00, 0xffffcc, 0.0, 0.0, 0.95);
        ColorArray.set(GraphXYZDesc.O3, 0xcc9900, 0x996600, 0xffbb00, 0xffffcc, 0.0, 0.0, 0.95);
        ColorArray.set(GraphXYZDesc.W3, 0xffffff, 0xaaaa99, 0xeeeee0, 0xfffff0, 0.0, 0.0, 0.95);
        ColorArray.set(GraphXYZDesc.A3, 0xcccccc, 0x666633, 0xddddc0, 0xfffff0, 0.0, 0.0, 0.95);
        ColorArray.set(GraphXYZDesc.K3, 0x000000, 0x333300, 0x999990, 0xfffff0, 0.0, 0.0, 0.95);

        ColorArray.set(GraphXYZDesc.RY, 0xff0000, 0x990000, 0xffffaa, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.GY, 0x00bb00, 0x006600, 0xffffaa, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.BY, 0x0000ff, 0x003399, 0xffffaa, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.CY, 0x00ffff, 0x006666, 0xffffaa, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.MY, 0xff00ff, 0x990099, 0xffffaa, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.BC, 0x0000ff, 0x003399, 0xaaffff, 0x000000, 0.0, 0.0, 1.0);
        ColorArray.set(GraphXYZDesc.BW, 0x0000ff, 0x003399, 0xf7ffff, 0x000000, 0.0, 0.0, 1.0);

    }

    /**
     * Shortcut with color3 0, pow2 0 and split 1.0, so pow2 and color3 play no part.
     */
    public static void set(int index, int scalar, int color1, int color2, double pow)
    {
        ColorArray.set(index, scalar, color1, color2, 0x000000, pow, 0.0, 1.0);
    }

    /**
     * Creates the entry on first use and otherwise reuses the same object, so its existing palette
     * array is overwritten in place. The index must lie within the array, and create must have
     * run.
     */
    public static synchronized void set(int index, int scalar, int color1, int color2, int color3, double pow1, double pow2,
            double split)
    {
        if (ColorArray.colors[index] == null)
        {
            ColorArray.colors[index] = new ColorArray();
        }
        ColorArray.colors[index].set(scalar, color1, color2, color3, pow1, pow2, split);
    }

    private ColorArray()
    {
    }

    /**
     * Uses split 1.0, so the whole palette is the color1-to-color2 blend and the pow2 value 1.0 is
     * never used.
     */
    private void set(int scalar, int color1, int color2, double pow)
    {
        this.set(scalar, color1, color2, 0x000000, pow, 1.0, 1.0);
    }

    private void set(int scalar, int color1, int color2, int color3, double pow1, double pow2, double split)
    {
        // The top byte is forced to 0xff, so the stored scalar is opaque whatever alpha the caller
        // passed.
        this.scalar = scalar | 0xff000000;

        // When both gradient end colors are zero, there is no palette and only the scalar is kept.
        if (color1 == 0x000000 && color2 == 0x000000)
        {
            this.palette = null;
            return;
        }

        if (this.palette == null)
        {
            this.palette = new int[256];
        }

        int r1 = (color1 & 0x00ff0000) >> 16;
        int g1 = (color1 & 0x0000ff00) >> 8;
        int b1 = (color1 & 0x000000ff);

        int r2 = (color2 & 0x00ff0000) >> 16;
        int g2 = (color2 & 0x0000ff00) >> 8;
        int b2 = (color2 & 0x000000ff);

        int r3 = (color3 & 0x00ff0000) >> 16;
        int g3 = (color3 & 0x0000ff00) >> 8;
        int b3 = (color3 & 0x000000ff);

        double r, g, b;

        // split is clamped to [0, 1] and rounded into an entry count. For example, 0.95 gives
        // (int)(243.2 + 0.5) = 243 entries for the first segment and 13 for the second, while 1.0
        // gives 256 and 0.
        if (split < 0.0) split = 0.0;
        if (split > 1.0) split = 1.0;

        int len1 = (int) (256.0 * split + 0.5);
        int len2 = 256 - len1;

        // The exponent is 5 raised to pow. A pow of 0 gives 1 and a linear blend; -0.25 gives
        // about 0.67, which moves the blend away from color1 faster at the start.
        pow1 = Math.pow(5.0, pow1);

        for (int i = 0; i < len1; i++)
        {
            // h runs from 0 at the first entry to 1 at the last, so entry 0 is color1 and entry
            // len1-1 is color2.
            double h = Math.pow((double) i / (len1 - 1), pow1);

            r = r1 + (r2 - r1) * h;
            g = g1 + (g2 - g1) * h;
            b = b1 + (b2 - b1) * h;

            // Each channel is rounded by adding 0.5 before truncation and packed with full alpha.
            // It stays within 0..255 because it lies between two channel values.
            int color = 0xff000000 | ((int) (r + 0.5) << 16) | ((int) (g + 0.5) << 8) | ((int) (b + 0.5));

            this.palette[i] = color;
        }

        pow2 = Math.pow(5.0, pow2);

        // The second segment starts again at color2, so with a split strictly between 0 and 1,
        // color2 appears at both index len1-1 and index len1.
        for (int i = 0; i < len2; i++)
        {
            double h = Math.pow((double) i / (len2 - 1), pow2);

            r = r2 + (r3 - r2) * h;
            g = g2 + (g3 - g2) * h;
            b = b2 + (b3 - b2) * h;

            int color = 0xff000000 | ((int) (r + 0.5) << 16) | ((int) (g + 0.5) << 8) | ((int) (b + 0.5));

            this.palette[i + len1] = color;
        }

    }

}
