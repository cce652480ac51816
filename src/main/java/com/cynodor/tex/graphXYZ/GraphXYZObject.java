/*
 * Registers itself with a GraphXYZDesc for calc, rotate and draw callbacks, or shares another
 * object's descriptor without registering.
 */
package com.cynodor.tex.graphXYZ;

public class GraphXYZObject {
      GraphXYZDesc gd;

      protected GraphXYZObject(Object x) {
            if (x instanceof GraphXYZDesc) {
                  gd=(GraphXYZDesc)x;
                  gd.objects.addElement(this);
            } else {
                  gd=((GraphXYZObject)x).gd;
            }
      }

      void calc() {}

      void rotate() {}

      void draw() {}
}
