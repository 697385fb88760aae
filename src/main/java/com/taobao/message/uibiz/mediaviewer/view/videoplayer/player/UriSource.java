/*
 * Opens every reader on the same context and uri: each call builds a new metadata retriever or
 * extractor, so the caller owns what it gets and releases it.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

/**
 * A media source read from a uri (a downloaded or copied video file).
 */
public class UriSource implements MediaSource {
    private final Context context;
    private final Uri uri;

    public UriSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public MediaMetadataRetriever getMediaMetadataRetriever() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, uri);
        return retriever;
    }

    @Override
    public MediaExtractor getVideoExtractor() throws IOException {
        return new MediaExtractor(context, uri);
    }

    @Override
    public MediaExtractor getAudioExtractor() throws IOException {
        // Opened on the same uri as the video extractor; no track is selected here for either.
        return new MediaExtractor(context, uri);
    }
}
