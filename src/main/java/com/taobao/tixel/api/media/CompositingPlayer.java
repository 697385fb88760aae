/*
 * Abstract player contract, built on MediaPlayer2 and Closeable, that plays either a whole Project
 * or one VideoTrack of a project; subclasses supply every behaviour. The lifecycle covers prepare,
 * start, pause, resume, seeking, reset, release and close. Muting, looping, size and duration
 * queries and a shard mask are also part of the contract.
 */
package com.taobao.tixel.api.media;

import android.support.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.Closeable;

public abstract class CompositingPlayer extends MediaPlayer2 implements Closeable {
    public abstract void prepare();
    public abstract void start();
    public abstract void pause();
    public abstract void resume();
    public abstract void seekTo(int msec);
    @Override
    public abstract void close();
    public abstract void setMuted(boolean muted);
    public abstract void release();
    public abstract void reset();
    public abstract int getCurrentPosition(int defaultMsec);
    public abstract void setLooping(int looping);
    public abstract int getDuration2();
    public abstract int getWidth();
    public abstract int getHeight();
    public abstract void setProject(@NonNull Project project);
    public abstract void setTrack(@NonNull Project project, @NonNull VideoTrack track);
    public abstract void setShardMask(int shardMask);
}
