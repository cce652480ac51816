/*
 * Bundles a string value with the AWT component and TexVarExternal passed at construction, stored
 * as given.
 */
package com.cynodor.tex;

import java.awt.Component;

class TexVarRecord {

Component source;

String value;

TexVarExternal extern;

TexVarRecord(Component source, String value, TexVarExternal extern) {

    this.source = source;
    this.value = value;
    this.extern = extern;
}
}
