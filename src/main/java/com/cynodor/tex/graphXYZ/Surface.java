/*
 * Samples a parametric surface on an un by vn grid over [u1,u2] by [v1,v2], asking gd.graphFunc
 * for the x, y and z of each (u,v) pair. It then splits the grid into two triangles per cell,
 * built on the shared point objects. calc fills the grid and, outside fast mode 2, detects seams
 * where grid edges coincide. rotate turns the points and, outside fast mode 2, merges normals
 * across the seams found. draw then renders filled triangles or a thinned wireframe. calc must run
 * before rotate and draw, and a color of 0 disables all three steps.
 */
package com.cynodor.tex.graphXYZ;

public class Surface extends GraphXYZObject{

    public int id; 
    public int color;

    public double u1, u2;
    public int un;
    public double v1, v2;
    public int vn;

    /**
     * These public switches only allow a seam to be detected; the underscore fields hold what calc
     * actually found.
     */
    public boolean ujoin = true;
    public boolean u1join = true;
    public boolean u2join = true;
    public boolean vjoin = true;
    public boolean v1join = true;
    public boolean v2join = true;

    private P[][] points;
    private Triangle [] triangles;
    private int  previousUn, previousVn;
    private boolean _ujoin,_vjoin,_u1join,_v1join,_u2join,_v2join;

    public Surface(Object desc, int id, int color, int un, int vn){
        this(desc,id,color,0,1,un,0,1,vn);
    }

    public Surface(Object desc, int id, int color, double u1, double u2,
    int un, double v1, double v2, int vn){
        super(desc);
        this.id = id;
        this.color = color;

        this.u1 = u1;
        this.u2 = u2;
        this.un = un;
        this.v1 = v1;
        this.v2 = v2;
        this.vn = vn;
    }

    void calc(){
// checking some values :
        if (this.color == 0) {
            this.points = null; triangles = null;
            return;
        }
        // At least two samples per direction are needed for step sizes and cells, and the public
        // fields themselves are overwritten.
        if (this.un < 2) this.un = 2;
        if (this.vn < 2) this.vn = 2;
// resizing arrays if needed :
        if (this.points == null || un != previousUn || vn != previousVn){
            this.points = new P[un][vn];
            triangles = new Triangle[2 * (un - 1) * (vn - 1)];
            for (int i = 0; i < un; i++) for (int j = 0; j < vn; j++) this.points[i][j] = new P();
            int til = 0;
            for (int i = 0; i < un-1; i++) for (int j = 0; j < vn-1; j++) {
                // Each cell is split along the diagonal from (i+1,j) to (i,j+1), and both
                // triangles hold references to the grid points, so refilled coordinates are picked
                // up without a rebuild.
                triangles[til++] = new Triangle(this.points[i][j], this.points[i+1][j], this.points[i][j+1]);
                triangles[til++] = new Triangle(this.points[i+1][j+1], this.points[i][j+1], this.points[i+1][j]);
            }
            previousUn = un;
            previousVn = vn;
        }

// filling points with values :
        UVXYZ uvxyz = gd.uvxyz;
        // For example, u1=0, u2=1 and un=5 give du=0.25 and u samples 0, 0.25, …, 1; because the
        // steps are summed in float, the last sample can drift slightly.
        float du = (float)(u2-u1) / (un-1);
        float dv = (float)(v2-v1) / (vn-1);

        float u = (float)(u1);
        for (int i = 0; i < un; i++){
            float v = (float)v1;
            for (int j = 0; j < vn; j++){
                this.points[i][j].u = u; uvxyz.u = u;
                this.points[i][j].v = v; uvxyz.v = v;
                // A single uvxyz object is reused for every sample: u and v go in, and graphFunc
                // leaves x, y and z in it for the next line to read.
                gd.graphFunc(id, uvxyz);
                this.points[i][j].set(uvxyz.x, uvxyz.y, uvxyz.z);
                v += dv;
            }
            u += du;
        }
// checking joins :
        if (gd.fast == 2) return;
        _ujoin = false;
        // This compares the j=vn-1 edge with the j=0 edge for every i, and they count as joined
        // when the summed squared distance is below 0.00001 per sample; for example, un=10 allows
        // 0.0001.
        if (this.ujoin){ float _joindist = 0;
            for (int i = 0; i < un; i++) {
                P a = this.points[i][vn-1]; P b = this.points[i][0];
                float dx = a.x - b.x; float dy = a.y - b.y; float dz = a.z - b.z;
                _joindist = _joindist + dx * dx + dy * dy + dz * dz;
            }
            _ujoin = (_joindist < 0.00001 * un);
        }
        _vjoin = false;
        if (this.vjoin){ float _joindist = 0;
            for (int i = 0; i < vn; i++) {
                P a = this.points[un-1][i]; P b = this.points[0][i];
                float dx = a.x - b.x; float dy = a.y - b.y; float dz = a.z - b.z;
                _joindist = _joindist + dx * dx + dy * dy + dz * dz;
            }
            _vjoin = (_joindist < 0.00001 * vn);
        }
        _u1join = false;
        // This tests whether every point on the j=0 edge coincides with points[0][0], meaning that
        // edge collapses to a single point.
        if (this.u1join){ float _joindist = 0;
            for (int i = 1; i < un; i++) {
                P a = this.points[0][0]; P b = this.points[i][0];
                float dx = a.x - b.x; float dy = a.y - b.y; float dz = a.z - b.z;
                _joindist = _joindist + dx * dx + dy * dy + dz * dz;
            }
            _u1join = (_joindist < 0.00001 * un);
        }
        _v1join = false;
        // This is the same collapse test for the i=0 edge, and the next two blocks test the j=vn-1
        // edge against points[0][vn-1] and the i=un-1 edge against points[un-1][0].
        if (this.v1join){ float _joindist = 0;
            for (int i = 1; i < vn; i++) {
                P a = this.points[0][0]; P b = this.points[0][i];
                float dx = a.x - b.x; float dy = a.y - b.y; float dz = a.z - b.z;
                _joindist = _joindist + dx * dx + dy * dy + dz * dz;
            }
            _v1join = (_joindist < 0.00001 * vn);
        }
        _u2join = false;
        if (this.u2join){ float _joindist = 0;
            for (int i = 1; i < un; i++) {
                P a = this.points[0][vn-1]; P b = this.points[i][vn-1];
                float dx = a.x - b.x; float dy = a.y - b.y; float dz = a.z - b.z;
                _joindist = _joindist + dx * dx + dy * dy + dz * dz;
            }
            _u2join = (_joindist < 0.00001 * un);
        }
        _v2join = false;
        if (this.v2join){ float _joindist = 0;
            for (int i = 1; i < vn; i++) {
                P a = this.points[un-1][0]; P b = this.points[un-1][i];
                float dx = a.x - b.x; float dy = a.y - b.y; float dz = a.z - b.z;
                _joindist = _joindist + dx * dx + dy * dy + dz * dz;
            }
            _v2join = (_joindist < 0.00001 * vn);
        }
    }

    void rotate(){
        if (this.color == 0) return;
// rotate points :
        for (int i = 0; i < un; i++) for (int j = 0; j < vn; j++) gd.rotate(this.points[i][j]);
        if (gd.fast == 2) return;
// calc normals :
        for (int i = 0; i < triangles.length; i++) triangles[i].calcN();
        // For each matching pair, addN gathers the partner's normal into one point and setN copies
        // it back, so both sides of the seam end up with the same normal.
        if (_ujoin) for (int i = 0; i < un; i++){
            this.points[i][vn-1].addN(this.points[i][0]);
            this.points[i][0].setN(this.points[i][vn-1]);
        }
        if (_vjoin) for (int i = 0; i < vn; i++){
            this.points[un-1][i].addN(this.points[0][i]);
            this.points[0][i].setN(this.points[un-1][i]);
        }
        if (_u1join) {
            // For a collapsed edge, every point's normal is gathered into the corner point first
            // and only then copied out, so each point receives the complete sum.
            for (int i = 1; i < un; i++) this.points[0][0].addN(this.points[i][0]);
            for (int i = 1; i < un; i++) this.points[i][0].setN(this.points[0][0]);
        }
        if (_v1join) {
            for (int i = 1; i < vn; i++) this.points[0][0].addN(this.points[0][i]);
            for (int i = 1; i < vn; i++) this.points[0][i].setN(this.points[0][0]);
        }
        if (_u2join) {
            for (int i = 1; i < un; i++) this.points[0][vn-1].addN(this.points[i][vn-1]);
            for (int i = 1; i < un; i++) this.points[i][vn-1].setN(this.points[0][vn-1]);
        }
        if (_v2join) {
            for (int i = 1; i < vn; i++) this.points[un-1][0].addN(this.points[un-1][i]);
            for (int i = 1; i < vn; i++) this.points[un-1][i].setN(this.points[un-1][0]);
        }
// normalise normals :
        for (int i = 0; i < un; i++) for (int j = 0; j < vn; j++) points[i][j].normN();
    }

    void draw(){
        if (this.color == 0) return;
        // Outside fast mode 2 every triangle is drawn; otherwise only a grid of lines is drawn.
        if (gd.fast < 2) for (int i = 0; i < triangles.length; i++) triangles[i].draw(gd,color,-1);
        else { // wireframe over a thinned grid :
            // The thinning keeps about ten lines per direction: for un=25, du = 24/10+1 = 3,
            // giving rows 0, 3, …, 24, and the last row is always kept by the i >= un-1 test.
            int du = ((un-1) / 10) + 1;
            int dv = ((vn-1) / 10) + 1;
            for (int i = 0; i < un; i++) {
                if (i % du == 0 || i >= un-1){
                    // The next row index is clamped to the last row: for un=25, i=21 gives ni=24,
                    // and at i=24 ni equals i, so no u-line is drawn from there.
                    int ni = (i + du > un-1) ? un-1 : i + du;
                    for (int j = 0; j < vn; j++){
                        if (j % dv == 0 || j >= vn-1){
                            int nj = (j + dv > vn-1) ? vn-1 : j + dv;
                            if (i < ni) Line._draw(gd, color, this.points[i][j], null, this.points[ni][j], null);
                            if (j < nj) Line._draw(gd, color, this.points[i][j], null, this.points[i][nj], null);
                        }
                    }
                }
            }
        }
    }
}
