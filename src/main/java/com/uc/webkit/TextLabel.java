/*
 * Abstract pairing of a display label with an icon resource id.
 */
package com.uc.webkit;

public abstract class TextLabel {
    public abstract CharSequence getLabel();

    public abstract int getIconResId();
}
