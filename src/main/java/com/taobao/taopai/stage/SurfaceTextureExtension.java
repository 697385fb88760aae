/*
 * Feeds camera frames from a SurfaceTexture into the host's schedule. onAttach creates the image
 * host and gives its SurfaceTexture to surfaceHolder. A ready frame either invalidates an active
 * host or is scheduled at once, and each dispatch stamps it with its timestamp and a time in
 * seconds from a base. postBaseTime and image-descriptor updates are posted to the command queue,
 * not applied on the caller's thread.
 */
package com.taobao.taopai.stage;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.taobao.taopai.graphics.SurfaceTextureHolder;
import com.taobao.taopai.media.ImageDescriptor;

public class SurfaceTextureExtension extends AbstractExtension implements OnReadyStateChangedCallback {
    private final SurfaceTextureHolder surfaceHolder;
    protected final ExtensionHost host;
    /**
     * Long.MAX_VALUE means no base is pending; the initial 0 makes the first dispatched frame
     * report time 0.
     */
    private long pendingBaseTime = 0;
    private SurfaceTextureImageHost imageHost;
    private int rotation;
    // effective base time
    private long timeOffset = 0;
    private final ScheduleData scheduleData = new ScheduleData();

    public SurfaceTextureExtension(ExtensionHost host) {
        this.host = host;
        this.surfaceHolder = new SurfaceTextureHolder();
        this.surfaceHolder.setImageDescriptorConsumer((v) -> this.onImageDescriptor(v));
    }

    private void applyBaseTime(long baseTime) {
        this.pendingBaseTime = baseTime;
    }

    /**
     * The next frame consumes a pending base: timeOffset = timestamp - base, so that frame reports
     * base/1e9 seconds and later frames advance with their timestamps. Example: base 2000000000 ns
     * gives 2.0 s for that frame and 2.033 s for a frame 33000000 ns later.
     */
    private void dispatchSchedule() {
        long timestamp = this.imageHost.getTimestamp();
        if (Long.MAX_VALUE != this.pendingBaseTime) {
            this.timeOffset = timestamp - this.pendingBaseTime;
            this.pendingBaseTime = Long.MAX_VALUE;
        }
        this.scheduleData.timestamp = timestamp;
        this.scheduleData.time = (timestamp - this.timeOffset) / 1e9f;
        this.host.schedule(scheduleData);
    }

    public void postBaseTime(long baseTime) {
        this.host.getCommandQueue().post(() -> this.applyBaseTime(baseTime));
    }

    @Override
    protected void onAttach() {
        this.imageHost = new SurfaceTextureImageHost(this.host.getCommandQueue(), this);
        this.imageHost.setRotation(this.rotation);
        this.host.setImageHost(imageHost);
        this.surfaceHolder.setSurfaceTexture(imageHost.getSurfaceTexture());
    }

    @Override
    protected void onDetach() {
        this.surfaceHolder.setSurfaceTexture((SurfaceTexture) null);
        this.host.setImageHost((DeviceImageHost) null);
        this.imageHost.release();
        this.imageHost = null;
    }

    @Override
    protected void onUpdate() {
        // Releases the frame just used and may latch a waiting one; only a latched frame is
        // scheduled.
        this.imageHost.consumeFrame();
        if (!this.imageHost.isReady()) {
            return;
        }
        this.dispatchSchedule();
    }

    /**
     * The timestamp (ns) of the last camera frame scheduled for rendering.
     */
    public long getTimestamp() {
        return scheduleData.timestamp;
    }

    public SurfaceHolder getSurfaceHolder() {
        return this.surfaceHolder;
    }

    @Override
    public void onReadyStateChanged(Object sender) {
        if (!this.imageHost.isReady()) {
            return;
        }
        // An active host is asked to redraw; otherwise the frame is scheduled directly.
        if (this.host.isActive()) {
            this.host.invalidate();
        } else {
            this.dispatchSchedule();
        }
    }

    /**
     * Stored so that an image host created later by onAttach also receives it.
     */
    private void setRotation(int rotation) {
        this.rotation = rotation;
        if (null != this.imageHost) {
            this.imageHost.setRotation(this.rotation);
        }
    }

    private void onImageDescriptor(ImageDescriptor image) {
        this.host.getCommandQueue().post(() -> this.setRotation(image.planeCount));
    }
}
