/*
 * Opens a locator with the platform extractor, the platform player or the app's muxer. Each method
 * checks the path first and falls back to the context and uri only when the path is null.
 */
package com.taobao.tixel.android.media;

import android.media.MediaExtractor;
import android.media.MediaPlayer;
import android.os.ParcelFileDescriptor;

import com.taobao.taopai.media.ff.IOContext;

import java.io.IOException;

/**
 * Opens a DefaultDataLocator with the platform's extractor, player and muxer.
 */
public class MediaInterop {

    public static void setDataSource(MediaExtractor extractor, DefaultDataLocator locator) throws IOException {
        if (null != locator.path) {
            extractor.setDataSource(locator.path);
        } else {
            // The null map means no extra request headers are sent with the uri.
            extractor.setDataSource(locator.context, locator.uri, null);
        }
    }

    public static void setDataSource(MediaPlayer player, DefaultDataLocator locator) throws IOException {
        if (null != locator.path) {
            player.setDataSource(locator.path);
        } else {
            player.setDataSource(locator.context, locator.uri);
        }
    }

    /**
     * An MPEG-4 muxer writing to the file or content.
     */
    public static com.taobao.taopai.media.MediaMuxer createMuxer(DefaultDataLocator locator) throws IOException {
        if (null != locator.path) {
            return new com.taobao.taopai.media.MediaMuxer(locator.path);
        }
        // The content is opened in read-write mode "rw" because the muxer writes the file.
        ParcelFileDescriptor fd = locator.context.getContentResolver().openFileDescriptor(locator.uri, "rw");
        if (null == fd) {
            // A null descriptor from the resolver becomes an IOException, so callers handle it
            // like any other failed open.
            throw new IOException("cannot open " + locator.uri);
        }
        // The muxer gets the descriptor wrapped in an IOContext and writes the "mp4" container.
        return new com.taobao.taopai.media.MediaMuxer(new IOContext(fd, true), "mp4", null, null);
    }
}
