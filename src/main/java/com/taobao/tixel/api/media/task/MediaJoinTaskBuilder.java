/*
 * Abstract builder for joining clips. It collects a context, an output file and clips, each
 * appended or inserted at an index. build then returns an RxJava Single of MediaJoinCreateInfo and
 * reports progress to the callback.
 */
package com.taobao.tixel.api.media.task;

import android.content.Context;

import com.taobao.tixel.api.media.OnProgressCallback;

import io.reactivex.Single;

import java.io.File;

public abstract class MediaJoinTaskBuilder {

    public abstract MediaJoinTaskBuilder setContext(Context context);

    public abstract void setOutputFile(File outputFile);

    public abstract void addClip(MediaClipCreateInfo clip);

    public abstract void addClipAt(MediaClipCreateInfo clip, int index);

    public abstract Single<MediaJoinCreateInfo> build(OnProgressCallback<Object> progressCallback) throws Exception;
}
