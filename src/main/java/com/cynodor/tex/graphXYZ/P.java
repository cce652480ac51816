/*
 * Holds one mesh vertex: texture values u and v, real coordinates x, y, z, rotated coordinates xr,
 * yr, zr, and a normal xn, yn, zn that can be set, accumulated and normalized.
 */
package com.cynodor.tex.graphXYZ;

public class P {
    float u;
    float v;
    float x; float y; float z;
    float xr; float yr; float zr;
    float xn; float yn; float zn;

    void set(double ax, double ay, double az) {
        x = (float)ax; y = (float)ay; z = (float)az;
    }

    void set(P source) {
        x = source.x; y = source.y; z = source.z;
    }

    void setN(float ax, float ay, float az) {
        xn = ax; yn = ay; zn = az;
    }

    void setN(P source) {
        xn = source.xn; yn = source.yn; zn = source.zn;
    }

    void addN(float ax, float ay, float az) {
        xn += ax; yn += ay; zn += az;
    }

    void addN(P source) {
        xn += source.xn; yn += source.yn; zn += source.zn;
    }

    void normN() {
        float len = (float)Math.sqrt(xn*xn + yn*yn + zn*zn);
        // A near-zero normal is left unchanged rather than divided by almost nothing.
        if (len < 1e-5) return;
        xn /= len;
        yn /= len;
        zn /= len;
    }
}
