/*
 * Supplies a platform MediaMetadataRetriever plus separate video and audio extractors of this
 * package's MediaExtractor type; both extractor getters may throw IOException.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer.player;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public interface MediaSource {

    public abstract MediaMetadataRetriever
    getMediaMetadataRetriever();

    public abstract MediaExtractor getVideoExtractor()
            throws IOException;

    public abstract MediaExtractor getAudioExtractor()
            throws IOException;


}
