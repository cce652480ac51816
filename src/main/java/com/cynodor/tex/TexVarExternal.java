package com.cynodor.tex;

/**
 * Source of variable values held outside the variable monitor.
 */
interface TexVarExternal {

// set external value
public void texVarExternal_set(String name, String value);

// get external value
public String texVarExternal_get(String name);
}
