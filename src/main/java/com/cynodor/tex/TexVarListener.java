package com.cynodor.tex;

/**
 * Notified when a variable is set, unset or read.
 */
interface TexVarListener {

// set or unset variable
public void texVarListener_set(String name, String value);

// get variable
public void texVarListener_get(String name, String value);
}
