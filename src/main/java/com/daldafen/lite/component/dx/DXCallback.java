/*
 * Receives the View produced for an IDXService.getDXView request.
 */
package com.daldafen.lite.component.dx;

import android.view.View;

public interface DXCallback {
    void onGetView(View view);
}
