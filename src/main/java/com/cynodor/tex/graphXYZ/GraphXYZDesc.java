/*
 * Renders a set of registered 3D objects into a software z-buffer and copies the pixels onto an
 * AWT component, with mouse-drag rotation and an adaptive "fast" level. draw() recomputes scaling
 * and object geometry when the size changes or pause is positive, re-rotates objects when the
 * angles moved, clears the buffer at the current level, lets each object draw, then builds an
 * image from the pixel array. init() must run before draw() because it creates the object list
 * that objects register into. A helper thread started by draw() waits until 300 ms pass without a
 * draw, then clears the drag speed and, if the level was raised, asks for a repaint at minFast.
 */
package com.cynodor.tex.graphXYZ;

import com.cynodor.tex.TexVarMonitor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;
import java.util.Vector;

public class GraphXYZDesc implements Runnable {
      public GraphXYZDesc  g=this;

      public TexVarMonitor VarMonitor;
      public TexVarMonitor vm;

      public Color backColor;

public  double xbeg=-1;
public  double ybeg=-1;
public  double zbeg=-1;
public  double xend=1;
public  double yend=1;
public  double zend=1;
public  double scale=1;
public  double persp=1;

      public  double    horAngle;
      public  double    verAngle;
      /**
       * minFast and maxFast are clamped to 0..2 after graphInit and after each graphLoop, and
       * maxFast is raised to minFast if it is lower.
       */
      public  int    minFast = 0;
      public  int    maxFast = 2;
      /**
       * Set by the helper thread when fast was above minFast; the next draw drops fast back to
       * minFast and forces a recalculation if it was 2.
       */
      public  boolean   needRedraw;

      int w, h;
      ZBuffer zbuffer;
      Vector  objects;

      UVXYZ     uvxyz   = new UVXYZ();

      /**
       * Current level, kept between minFast and maxFast; draw raises it one step at a time and
       * only the needRedraw path lowers it.
       */
      int fast;
      private int xMouseAnchor;
      private int yMouseAnchor;
      /**
       * Angles used at the last rotation, so draw can skip re-rotating objects when the view has
       * not moved.
       */
      private double phorAngle;
      private double pverAngle;

      private float centerX, halfRangeX, scaleX;
      private float centerY, halfRangeY, scaleY;
      private float centerZ, halfRangeZ, scaleZ;
      private float screenScaleW, screenScaleH;
      private float perspectiveFactor;
      private float rotXX, rotXY, rotXZ, rotYX, rotYY, rotYZ, rotZX,
                              rotZY, rotZZ;

      private Color backColorDefault;
      private Component comp;
      /**
       * Smoothed draw duration in ms, measured only at minFast; -1 after a resize so that the
       * first timing is discarded.
       */
      private long frameTime;
      /**
       * Drag speed from mouseDrag, 100 times the drag step as a fraction of the view size.
       */
      private int dragDyna;
      private boolean running;
      private long lastDrawTime;

      public void init(Component comp, TexVarMonitor vm, Color backColorDefault) {
            this.comp=comp;
            this.vm=vm;
            VarMonitor=vm;
            this.backColorDefault=backColorDefault;
            horAngle =  -2.5;
            verAngle =  1.4;
            ColorArray.create();
            objects = new Vector();
            // An exception in graphInit is only printed, so the clamping below still runs.
            try {
                  graphInit();
            } catch (Exception e) {
                  e.printStackTrace();
            }

            if (minFast<0) minFast=0;
            if (minFast>2) minFast=2;
            if (maxFast<0) maxFast=0;
            if (maxFast>2) maxFast=2;
            if (maxFast<minFast) maxFast=minFast;
            fast=minFast;

      }

      public void loop() {
            try {
                  graphLoop();
            } catch (Exception e) {
                  e.printStackTrace();
            }

            if (minFast<0) minFast=0;
            if (minFast>2) minFast=2;
            if (maxFast<0) maxFast=0;
            if (maxFast>2) maxFast=2;
            if (maxFast<minFast) maxFast=minFast;
            if (fast<minFast) fast=minFast;
            if (fast>maxFast) fast=maxFast;

      }

      /**
       * A pause of zero or less skips recalculation unless the size changed; z-buffer contents and
       * timing state are shared with the helper thread, hence the lock.
       */
      public synchronized void draw(Graphics g, int x, int y, int xsize, int ysize, int pause) {
            if (xsize<=0 || ysize<=0) return;
            boolean recalc=true;
            if (pause<=0) recalc=false;

            long timeStart=System.currentTimeMillis();

            // A new size needs a new buffer, a full recalculation and fresh timing.
            if (zbuffer==null || w!=xsize || h!=ysize) {
                  w=xsize;
                  h=ysize;
                  zbuffer=new ZBuffer(w,h);
                  recalc=true;
                  frameTime=-1;
                  dragDyna=0;
            }

            if (needRedraw) {
                  if (fast==2) recalc=true;
                  fast=minFast;
            } else {
                  int dyna=pause;
                  if (dyna<dragDyna) dyna=dragDyna;
                  // fast==1 is tested before fast==0, so a single draw raises the level by at most
                  // one step; e.g. dyna 6 with frameTime 250 moves 1 to 2, while dyna 4 moves 0 to
                  // 1.
                  if (fast==1 && ((dyna>5 && frameTime>200) || frameTime>600)) fast=2;
                  if (fast==0 && (dyna>3 || frameTime>200)) fast=1;
                  if (fast<minFast) fast=minFast;
                  if (fast>maxFast) fast=maxFast;
            }

            // Scaling must be recalculated before object.calc and rotate, because rotate reads the
            // scale fields.
            if (recalc) {
                  calcScalingFactors();
                  for (int i = 0; i < objects.size(); i++) {
                        GraphXYZObject object = (GraphXYZObject) objects.elementAt(i);
                        object.calc();
                  }
            }

            if (recalc || phorAngle!=horAngle || pverAngle!=verAngle) {
                  calcRotationMatrix();
                  for (int i = 0; i < objects.size(); i++) {
                        GraphXYZObject object = (GraphXYZObject) objects.elementAt(i);
                        object.rotate();
                  }
                  phorAngle=horAngle; pverAngle=verAngle;
            }

            Color bc = (backColor!=null ? backColor : backColorDefault);

            // The buffer is cleared with the ARGB background and the current level before any
            // object draws.
            zbuffer.clear(bc.getRGB(),fast);
            for (int i = 0; i < objects.size(); i++) {
                  GraphXYZObject object = (GraphXYZObject) objects.elementAt(i);
                  object.draw();
            }

            // The z-buffer pixels are read as ARGB ints with a scan width of xsize.
            Image pic = comp.createImage(new MemoryImageSource(xsize,ysize, zbuffer.getPixels(), 0, xsize));
            g.drawImage(pic, x, y, null);
            pic.flush();

            long timeEnd=System.currentTimeMillis();
            lastDrawTime=timeEnd;
            // The first timing at minFast only sets 0, the next is taken as is, and later ones are
            // blended 2:1 with the old value; e.g. 90 and 150 give (180+150)/3=110, while 300 (not
            // under 270) is ignored as an outlier.
            if (fast==minFast) {
                  if (frameTime<0) frameTime=0;
                  else {
                        long newFrameTime=timeEnd-timeStart;
                        if (frameTime==0) frameTime=newFrameTime;
                        else if (newFrameTime<3*frameTime) frameTime=(2*frameTime+newFrameTime)/3;
                  }
            }

            // The helper thread is only needed when the level can change, and only one runs at a
            // time.
            if (!running && minFast<maxFast && !needRedraw) {
                  running=true;
                  new Thread(this).start();
            }
            needRedraw=false;

      }

      /**
       * Polls every 10 ms under the lock and exits once 300 ms have passed since the last draw.
       */
      public void run() {
            while (true) {
                  try { Thread.sleep(10); } catch (InterruptedException ie) { }
                  synchronized(this) {
                        if (System.currentTimeMillis()-lastDrawTime>300) break;
                  }
            }
            synchronized(this) {
                  dragDyna=0;
                  // A raised level means the last frame was drawn at reduced level, so a repaint
                  // at minFast is requested.
                  needRedraw = (fast>minFast);
                  if (needRedraw) comp.repaint();
                  running=false;
            }
      }

      public void mouseDown(int x, int y) {
            xMouseAnchor = x;
            yMouseAnchor = y;
      }

      /**
       * Dragging across the full width turns by 2π; e.g. a 40 px move in a 400 px view gives
       * xAngle 0.1, adds about 0.628 to horAngle and sets dragDyna to 10.
       */
      public void mouseDrag(int x, int y, int xsize, int ysize) {
            if (xsize<=0 || ysize<=0) return;
            double xAngle = ((double)(x - xMouseAnchor))/xsize;
            double yAngle = ((double)(y - yMouseAnchor))/ysize;
            horAngle += 2 * pi * xAngle;
            verAngle -= 2 * pi * yAngle;
            xMouseAnchor = x;
            yMouseAnchor = y;
            dragDyna=(int)(100*Math.sqrt(xAngle*xAngle+yAngle*yAngle));
      }

      /**
       * Rows are the screen x, y and depth axes: a turn by -horAngle about the normalized z axis
       * followed by a tilt by verAngle.
       */
      private void calcRotationMatrix() {
            float sinX = (float) Math.sin(-horAngle);
            float cosX = (float) Math.cos(-horAngle);
            float sinY = (float) Math.sin(verAngle);
            float cosY = (float) Math.cos(verAngle);
            rotXX = cosX;
            rotXY = sinX;
            rotXZ = 0;
            rotYX = -cosY * sinX;
            rotYY = cosY * cosX;
            rotYZ = sinY;
            rotZX = sinY * sinX;
            rotZY = -sinY * cosX;
            rotZZ = cosY;
      }

      /**
       * A range narrower than 1e-5 is widened by 1 on each side, so the scale division never
       * divides by zero.
       */
      private void calcScalingFactors() {
            if (Math.abs(xbeg-xend)<1.0e-5) {xbeg-=1;xend+=1;}
            if (Math.abs(ybeg-yend)<1.0e-5) {ybeg-=1;yend+=1;}
            if (Math.abs(zbeg-zend)<1.0e-5) {zbeg-=1;zend+=1;}
            centerX = 0.5F * (float) (xend + xbeg);
            centerY = 0.5F * (float) (yend + ybeg);
            centerZ = 0.5F * (float) (zend + zbeg);
            halfRangeX = 0.5F * (float) (xend - xbeg);
            halfRangeY = 0.5F * (float) (yend - ybeg);
            halfRangeZ = 0.5F * (float) (zend - zbeg);
            scaleX = 1F / halfRangeX;
            scaleY = 1F / halfRangeY;
            scaleZ = 1F / halfRangeZ;
            // Normalized coordinate 1 maps to 0.28*scale*min(w,h) pixels; e.g. a 400x300 view at
            // scale 1 gives 84 px.
            screenScaleH = screenScaleW= 0.28F * (float)scale * Math.min(w, h);
            perspectiveFactor = (0.1F * (float)Math.abs(persp));
      }

      // *****************************************************************
      // rotation & scaling
      // *****************************************************************

      float real2normX(float rx) {
            // Maps xbeg to -1 and xend to +1; the y and z versions below work the same way.
            return -1F + scaleX * (rx - (float)xbeg);
      }

      float real2normY(float ry) {
            return -1F + scaleY * (ry - (float)ybeg);
      }

      float real2normZ(float rz) {
            return -1F + scaleZ * (rz - (float)zbeg);
      }

      /**
       * Inverse of the real2norm mappings, writing real coordinates into p.
       */
      void norm2real(P p, float nx, float ny, float nz) {
            p.x = centerX + nx * halfRangeX;
            p.y = centerY + ny * halfRangeY;
            p.z = centerZ + nz * halfRangeZ;
      }

      /**
       * Normalizes p, rotates it and divides x and y by a perspective factor; with persp 1 and zr
       * 1 the factor is 0.9, so the point grows by about 11%.
       */
      void rotate(P p) {
            float nx = real2normX(p.x);
            float ny = real2normY(p.y);
            float nz = real2normZ(p.z);
            p.xr = nx * rotXX + ny * rotXY + nz * rotXZ;
            p.yr = nx * rotYX + ny * rotYY + nz * rotYZ;
            p.zr = nx * rotZX + ny * rotZY + nz * rotZZ;
            float perspFactor = -p.zr * perspectiveFactor + 1F;
            // The floor at 0.1 keeps the divisor positive when zr is large.
            if (perspFactor < 0.1F) perspFactor = 0.1F;
            p.xr /= perspFactor;
            p.yr /= perspFactor;
            p.xn = 0;
            p.yn = 0;
            p.zn = 0;
      }

      int scaleW(float nx) {
            // Rounds half away from zero around the view centre w/2.
            return w / 2 + (int)(nx * screenScaleW + (nx > 0 ? 0.5F : -0.5F));
      }

      int scaleH(float ny) {
            // Subtracts because screen y grows downward while normalized y grows upward.
            return h / 2 - (int)(ny * screenScaleH + (ny > 0 ? 0.5F : -0.5F));
      }

      // *****************************************************************
      // application-written methods to override
      // *****************************************************************

      public void graphInit() {
            // override me
      }

      public void graphLoop() {
            // override me
      }

      /**
       * The default returns 0 for every id.
       */
      public int graphFunc(int id, UVXYZ uvxyz) {
            // override me
            return 0;
      }

      // *****************************************************************
      // math functions
      // *****************************************************************

      public double sqrt(double a) {
            // Negative input gives 0 rather than NaN.
            if (a<0) return 0;
            return Math.sqrt(a);
      }
      public double sin(double a) {
            return Math.sin(a);
      }
      public double cos(double a) {
            return Math.cos(a);
      }
      public double abs(double a) {
            return (a>=0 ? a : -a);
      }

      //*****************************************************************
      // color manipulation
      //*****************************************************************

      // marks a color index as transparent
      public int T(int j) {
            // Index 0 is never marked, so it stays 0; any other index gets the TRANS bit, e.g. 11
            // becomes 0x4000000B.
            if (j==0) return 0;
            return j | TRANS;
      }

      /**
       * Parses a hex string, keeps the low 24 bits and forces full alpha; null or unparsable input
       * gives opaque black, e.g. "ff8000" gives 0xffff8000.
       */
      public int toRGB(String s) {
            if (s==null) return 0xff000000;
            int j=0;
            try { j=Integer.parseInt(s,16); } catch (NumberFormatException e) { }
            return 0xff000000 | (j & 0xffffff);
      }

      /**
       * Reads the color name from the variable monitor, looks it up in colorTable and adds the
       * TRANS bit when the ".trans" variable is true; unknown names give 0.
       */
      public int toColor(String cs) {
            if (cs==null) return 0;
            String colorName=vm.getString(cs);
            boolean trans=vm.getBoolean(cs+".trans");
            Integer colInt=(Integer)colorTable.get(colorName);
            if (colInt==null) return 0;
            int j=colInt.intValue();
            if (trans) j=T(j);
            return j;
      }

      //*****************************************************************
      // list of all kinds of colors
      //*****************************************************************

      public static final double pi=Math.PI;

      public static final int R1=11, R2=12, R3=13;
      public static final int G1=21, G2=22, G3=23;
      public static final int B1=31, B2=32, B3=33;
      public static final int C1=41, C2=42, C3=43;
      public static final int M1=51, M2=52, M3=53;
      public static final int Y1=61, Y2=62, Y3=63;
      public static final int O1=71, O2=72, O3=73;
      public static final int W1=81, W2=82, W3=83;
      public static final int A1=91, A2=92, A3=93;
      public static final int K1=101, K2=102, K3=103;
      public static final int RY=201, GY=202, BY=203, CY=204, MY=205;
      public static final int BC=206, BW=207;
      public static final int CUSTOM_COLOR=250;
      public static final int MAX_COLORS=300;

      /**
       * NOT_TRANS is the mask that clears the transparency bit again.
       */
      static final int TRANS=0x40000000, NOT_TRANS=~TRANS;

      /**
       * Maps color names to the index constants above; "Custom" maps to CUSTOM_COLOR.
       */
      private static Hashtable colorTable=new Hashtable();
      static {
          colorTable.put("R1", new Integer(R1));
            colorTable.put("R2", new Integer(R2));
            colorTable.put("R3", new Integer(R3));
            colorTable.put("G1", new Integer(G1));
            colorTable.put("G2", new Integer(G2));
            colorTable.put("G3", new Integer(G3));
            colorTable.put("B1", new Integer(B1));
            colorTable.put("B2", new Integer(B2));
            colorTable.put("B3", new Integer(B3));
            colorTable.put("C1", new Integer(C1));
            colorTable.put("C2", new Integer(C2));
            colorTable.put("C3", new Integer(C3));
            colorTable.put("M1", new Integer(M1));
            colorTable.put("M2", new Integer(M2));
            colorTable.put("M3", new Integer(M3));
            colorTable.put("Y1", new Integer(Y1));
            colorTable.put("Y2", new Integer(Y2));
            colorTable.put("Y3", new Integer(Y3));
            colorTable.put("O1", new Integer(O1));
            colorTable.put("O2", new Integer(O2));
            colorTable.put("O3", new Integer(O3));
            colorTable.put("W1", new Integer(W1));
            colorTable.put("W2", new Integer(W2));
            colorTable.put("W3", new Integer(W3));
            colorTable.put("A1", new Integer(A1));
            colorTable.put("A2", new Integer(A2));
            colorTable.put("A3", new Integer(A3));
            colorTable.put("K1", new Integer(K1));
            colorTable.put("K2", new Integer(K2));
            colorTable.put("K3", new Integer(K3));
            colorTable.put("RY", new Integer(RY));
            colorTable.put("GY", new Integer(GY));
            colorTable.put("BY", new Integer(BY));
            colorTable.put("CY", new Integer(CY));
            colorTable.put("MY", new Integer(MY));
            colorTable.put("BC", new Integer(BC));
            colorTable.put("BW", new Integer(BW));
            colorTable.put("Custom", new Integer(CUSTOM_COLOR));
      }

}
