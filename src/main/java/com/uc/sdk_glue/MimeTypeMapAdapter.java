/*
 * Exposes the URL and MIME-type helpers through the exported MIME map interface as an eagerly
 * created singleton. Extension lookup from a URL calls the static helper directly. Each of the
 * four MIME-type and extension queries first calls UrlUtils2.getInstance() and discards the
 * result, then calls the matching static method.
 */
package com.uc.sdk_glue;

import com.uc.webkit.UrlUtils2;
import com.uc.webview.export.internal.interfaces.IMimeTypeMap;

public final class MimeTypeMapAdapter implements IMimeTypeMap {
    @Override
    public final String getFileExtensionFromUrlEx(String url) {
        return UrlUtils2.getFileExtensionFromUrl(url);
    }

    @Override
    public final boolean hasMimeType(String mimeType) {
        UrlUtils2.getInstance();
        return UrlUtils2.hasMimeType(mimeType);
    }

    @Override
    public final boolean hasExtension(String extension) {
        UrlUtils2.getInstance();
        return UrlUtils2.hasExtension(extension);
    }

    @Override
    public final String getExtensionFromMimeType(String mimeType) {
        UrlUtils2.getInstance();
        return UrlUtils2.getExtensionFromMimeType(mimeType);
    }

    @Override
    public final String getMimeTypeFromExtension(String extension) {
        UrlUtils2.getInstance();
        return UrlUtils2.getMimeTypeFromExtension(extension);
    }

    public static MimeTypeMapAdapter getInstance() {
        return INSTANCE;
    }

    private MimeTypeMapAdapter() {

    }

    private static final MimeTypeMapAdapter INSTANCE = new MimeTypeMapAdapter();
}
