/*
 * Holder pairing a view with a loaded flag that starts false.
 */
package com.daldafen.lite.component.dx.biz;

import android.view.View;

public class TxpImageViewModel {
    public boolean loaded = false;
    public View view;
}
