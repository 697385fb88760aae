/*
 * Abstract services that an extension uses from its host: the command queue, context, bitmap
 * loader and tracker, plus hooks to install an image host, data host, output link and render
 * output, and to schedule or invalidate rendering.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.api.media.android.BitmapLoader;

public abstract class ExtensionHost {
    public abstract boolean isActive();

    public abstract DefaultCommandQueue getCommandQueue();

    public abstract void setOutputLink(TextureOutputLink link);

    public abstract void setImageHost(DeviceImageHost textureProducer);

    public abstract boolean schedule(ScheduleData scheduleData);

    public abstract void invalidate();

    public abstract Context getContext();

    public abstract void setStreamPositions(int eosPosition, int bosPosition);

    public abstract long getTimestamp();

    @NonNull
    public abstract BitmapLoader getBitmapLoader();

    public abstract void setDataHost(DataHost dataHost);

    public abstract Tracker getTracker();

    /**
     * ExporterExtension passes null with zero size here to detach its output when stopping.
     */
    public abstract void setRenderOutput(@Nullable RenderOutput output, int width, int height);
}
