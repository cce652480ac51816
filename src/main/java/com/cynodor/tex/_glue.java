/*
 * Zero-width space item, made by passing 0 to the _space constructor.
 */
package com.cynodor.tex;

class _glue extends _space
{
	_glue(){ super(0); }
}
