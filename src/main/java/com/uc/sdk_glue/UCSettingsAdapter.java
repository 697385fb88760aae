/*
 * Answers numbered invoke calls for extension settings while holding the engine WebSettings it was
 * built with.
 */
package com.uc.sdk_glue;

import com.uc.webkit.WebSettings;
import com.uc.webview.export.extension.UCSettings;

public final class UCSettingsAdapter extends UCSettings {

    private WebSettings webSettings;

    public UCSettingsAdapter(WebSettings webSettings) {
        this.webSettings = webSettings;
    }

    @Override
    public final Object invoke(int id, Object[] params) {
        switch (id) {
            case 301:
                if (params != null) {
                    int count = params.length;
                }
                return null;
            case 302:
                if (params != null && params.length == 1) {
                    // A single non-Boolean parameter throws ClassCastException here, and a null
                    // one throws NullPointerException on unboxing.
                    boolean enableRemoteDebugging = (Boolean) params[0];
                }
                return null;
            // Id 303 yields Boolean false; ids 301, 302 and any unknown id yield null, whatever
            // the parameters.
            case 303:
                // ensure return false
                return false;
        }
        return null;
    }
}
