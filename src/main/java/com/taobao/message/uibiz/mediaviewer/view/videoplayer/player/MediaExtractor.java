package com.taobao.message.uibiz.mediaviewer.view.videoplayer.player;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

/**
 * One track reader of a media source: the platform extractor opened on the source's uri.
 */
public class MediaExtractor {
    private final android.media.MediaExtractor extractor = new android.media.MediaExtractor();

    public MediaExtractor(Context context, Uri uri) throws IOException {
        extractor.setDataSource(context, uri, null);
    }

    public android.media.MediaExtractor getExtractor() {
        return extractor;
    }
}
