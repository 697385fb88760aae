/*
 * Playback contract over MediaPlayer2 for a surface, a data source given as file path or context
 * plus URI, seeking with a mode, and closing.
 */
package com.taobao.tixel.android.media;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.taobao.taopai.media.MediaPlayer2;

public abstract class SimpleMediaPlayer extends MediaPlayer2 {

    abstract public void setSurface(Surface surface);

    abstract public void setDataSource(@Nullable String filePath, @Nullable Context context, @Nullable Uri uri);

    abstract public boolean seekTo(int position, int seekMode);

    abstract public void close();
}
