/*
 * Feeds an externally produced texture and an output surface into an ExtensionHost for rendering.
 * setSurface stores the surface and size. onStart then hands the host this extension's image host
 * and a render output built from them, and onStop detaches both and closes the output.
 * updateImage, setTime and setSurface assert that they run on the command queue's handler thread.
 */
package com.taobao.taopai.stage;

import android.view.Surface;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.util.ThreadCompat;

public class ExporterExtension extends AbstractExtension {
    private final ExternalImageHost imageHost;
    private final ScheduleData scheduleData;
    private final ExtensionHost host;
    private final DefaultCommandQueue commandQueue;
    private Surface surface;
    private RenderOutput output;
    private int width;
    private int height;

    public ExporterExtension(ExtensionHost host) {
        this.imageHost = new ExternalImageHost();
        this.scheduleData = new ScheduleData();
        this.host = host;
        this.commandQueue = host.getCommandQueue();
    }

    /**
     * MUST be called within command queue
     *
     * @param texture texture handle (target)
     * @param sampler texture handle
     * @param st      texture st transform matrix
     */
    public void updateImage(int texture, int sampler, float[] st) {
        ThreadCompat.assertThread(commandQueue.getHandler());
        this.imageHost.updateTexture(texture, sampler, st);
    }

    @Override
    protected void onStart() {
        this.host.setImageHost(this.imageHost);

        // Uses the surface and size from the latest setSurface, so that call must come before
        // start; later calls only take effect after a restart.
        this.output = this.commandQueue.getDevice().createOutput(this.surface);
        this.host.setRenderOutput(output, this.width, this.height);
    }

    @Override
    protected void onStop() {
        this.host.setImageHost((DeviceImageHost) null);
        this.host.setRenderOutput(null, 0, 0);
        this.output.close();
    }

    public void setTime(float time) {
        ThreadCompat.assertThread(commandQueue.getHandler());
        // One ScheduleData instance is reused, and each call overwrites its time before
        // scheduling.
        this.scheduleData.time = time;
        this.host.schedule(this.scheduleData);
    }

    /**
     * MUST be called within command queue
     *
     * @param surface for output
     */
    public void setSurface(Surface surface, int width, int height) {
        ThreadCompat.assertThread(commandQueue.getHandler());
        this.surface = surface;
        this.width = width;
        this.height = height;
    }
}
