package com.taobao.taopai.stage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.taobao.taopai.opengl.RenderOutput;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Takes a rendered frame as a Bitmap. A capture request schedules a frame; once it is drawn, its
 * pixels are read back on the render thread, cut to the crop size around the centre, turned by
 * the orientation and handed to the capture callback on the main thread. An offscreen extension
 * (an exporter with no surface) renders into its own output of the output size.
 */
public class BitmapOutputExtension extends AbstractExtension {

    public interface CaptureCallback {
        void captured(Bitmap bitmap);
    }

    private final ExtensionHost host;

    private final boolean offscreen;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ScheduleData scheduleData = new ScheduleData();

    private CaptureCallback captureCallback;

    private int outputWidth;

    private int outputHeight;

    private int viewportWidth;

    private int viewportHeight;

    private int cropWidth;

    private int cropHeight;

    private int canvasWidth;

    private int canvasHeight;

    private int orientation;

    private final Matrix outputTransform = new Matrix();

    private boolean capturePending;

    private String trackingTag;

    private ImageReader imageReader;

    private RenderOutput renderOutput;

    public BitmapOutputExtension(ExtensionHost host, boolean offscreen) {
        this.host = host;
        this.offscreen = offscreen;
    }

    public void setCaptureCallback(CaptureCallback callback) {
        this.captureCallback = callback;
    }

    public void setOutputSize(int width, int height) {
        host.getCommandQueue().post(() -> {
            outputWidth = width;
            outputHeight = height;
            if (offscreen) {
                createOutput();
            }
        });
    }

    /**
     * The size of the drawn frame to read back; the output size when not set.
     */
    public void setViewportSize(int width, int height) {
        host.getCommandQueue().post(() -> {
            viewportWidth = width;
            viewportHeight = height;
        });
    }

    public void setCropSize(int width, int height) {
        host.getCommandQueue().post(() -> {
            cropWidth = width;
            cropHeight = height;
        });
    }

    /**
     * The size of the canvas the crop is measured in; the read frame is scaled to it first.
     */
    public void setCanvasSize(int width, int height) {
        host.getCommandQueue().post(() -> {
            canvasWidth = width;
            canvasHeight = height;
        });
    }

    /**
     * A 3x3 row-major matrix (as RecorderModel's display matrix) applied to the read frame after
     * the flip; its translation does not move the bitmap.
     */
    public void setOutputTransform(float[] matrix) {
        float[] values = matrix.clone();
        host.getCommandQueue().post(() -> outputTransform.setValues(values));
    }

    public void setOrientation(int degrees) {
        host.getCommandQueue().post(() -> orientation = degrees);
    }

    public void requestCapture() {
        requestCapture(null);
    }

    public void requestCapture(String tag) {
        host.getCommandQueue().post(() -> {
            trackingTag = tag;
            capturePending = true;
            scheduleData.time = 0;
            scheduleData.timestamp = SystemClock.elapsedRealtimeNanos();
            host.schedule(scheduleData);
        });
    }

    public void capture(String tag) {
        requestCapture(tag);
    }

    @Override
    protected void onAttach() {
        if (offscreen) {
            createOutput();
        }
    }

    @Override
    protected void onDetach() {
        releaseOutput();
    }

    @Override
    public void onLayoutDone() {
        if (!capturePending) {
            return;
        }
        capturePending = false;

        int width = viewportWidth > 0 ? viewportWidth : outputWidth;
        int height = viewportHeight > 0 ? viewportHeight : outputHeight;
        if (width <= 0 || height <= 0) {
            return;
        }

        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(pixels);

        Bitmap bitmap = transform(frame, width, height);
        if (null != trackingTag) {
            host.getTracker().sendEvent(trackingTag, "width", String.valueOf(bitmap.getWidth()),
                    "height", String.valueOf(bitmap.getHeight()));
        }

        CaptureCallback callback = captureCallback;
        if (null != callback) {
            mainHandler.post(() -> callback.captured(bitmap));
        }
    }

    /**
     * GL rows run bottom up, so the frame is flipped and given the output transform; then scaled
     * to the canvas, cut to the crop size around the centre and turned by the orientation.
     */
    private Bitmap transform(Bitmap frame, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        matrix.postConcat(outputTransform);
        float scale = 1;
        if (canvasWidth > 0 && canvasHeight > 0) {
            scale = Math.max(canvasWidth / (float) width, canvasHeight / (float) height);
            matrix.postScale(scale, scale);
        }
        int scaledWidth = Math.round(width * scale);
        int scaledHeight = Math.round(height * scale);
        Bitmap flipped = Bitmap.createBitmap(frame, 0, 0, width, height, matrix, true);
        if (flipped != frame) {
            frame.recycle();
        }

        int w = cropWidth > 0 ? Math.min(cropWidth, flipped.getWidth()) : flipped.getWidth();
        int h = cropHeight > 0 ? Math.min(cropHeight, flipped.getHeight()) : flipped.getHeight();
        int x = (flipped.getWidth() - w) / 2;
        int y = (flipped.getHeight() - h) / 2;
        Matrix rotate = new Matrix();
        if (0 != orientation % 360) {
            rotate.postRotate(orientation);
        }
        if (0 == x && 0 == y && w == scaledWidth && h == scaledHeight && rotate.isIdentity()) {
            return flipped;
        }
        Bitmap result = Bitmap.createBitmap(flipped, x, y, w, h, rotate, true);
        if (result != flipped) {
            flipped.recycle();
        }
        return result;
    }

    /**
     * Runs on the render thread: the offscreen output is an image reader surface of the output size.
     */
    private void createOutput() {
        releaseOutput();
        if (outputWidth <= 0 || outputHeight <= 0) {
            return;
        }
        imageReader = ImageReader.newInstance(outputWidth, outputHeight, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(reader -> {
            android.media.Image image = reader.acquireLatestImage();
            if (null != image) {
                image.close();
            }
        }, host.getCommandQueue().getHandler());
        renderOutput = host.getCommandQueue().getDevice().createOutput(imageReader.getSurface());
        host.setRenderOutput(renderOutput, outputWidth, outputHeight);
    }

    private void releaseOutput() {
        if (null != renderOutput) {
            host.setRenderOutput(null, 0, 0);
            renderOutput.close();
            renderOutput = null;
        }
        if (null != imageReader) {
            imageReader.close();
            imageReader = null;
        }
    }
}
