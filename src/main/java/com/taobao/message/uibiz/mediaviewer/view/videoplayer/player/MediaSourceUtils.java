package com.taobao.message.uibiz.mediaviewer.view.videoplayer.player;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the media source of a video uri for the viewer's own video views.
 */
public class MediaSourceUtils {

    public static MediaSource uriToMediaSource(Context context, Uri uri) {
        return new UriSource(context, uri);
    }
}
