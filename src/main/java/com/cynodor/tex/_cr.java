/*
 * A _space of zero amount.
 */
package com.cynodor.tex;

class _cr extends _space {
    _cr()
    {
        super(0.0F);
    }
}
