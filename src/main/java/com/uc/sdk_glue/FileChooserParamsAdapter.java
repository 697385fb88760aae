/*
 * Presents the engine's file chooser bridge as the exported FileChooserParams type, forwarding
 * createIntent and every getter to the wrapped bridge and returning its values unchanged.
 */
package com.uc.sdk_glue;

import android.content.Intent;

import com.uc.webview.export.WebChromeClient;

final class FileChooserParamsAdapter extends WebChromeClient.FileChooserParams {
    private com.uc.webkit.WebChromeClient.FileChooserBridge chooser;

    @Override
    public final Intent createIntent() {
        return chooser.createIntent();
    }

    @Override
    public final String[] getAcceptTypes() {
        return chooser.getAcceptTypes();
    }

    @Override
    public final String getFilenameHint() {
        return chooser.getFilenameHint();
    }

    @Override
    public final int getMode() {
        return chooser.getMode();
    }

    @Override
    public final CharSequence getTitle() {
        return chooser.getTitle();
    }

    @Override
    public final boolean isCaptureEnabled() {
        return chooser.isCaptureEnabled();
    }

    /**
     * The bridge must be non-null, because every method dereferences it without a check.
     */
    FileChooserParamsAdapter(com.uc.webkit.WebChromeClient.FileChooserBridge chooser) {
        this.chooser = chooser;
    }
}
