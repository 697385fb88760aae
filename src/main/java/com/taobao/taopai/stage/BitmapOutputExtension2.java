/*
 * Captures rendered frames as Bitmaps by giving the host a render output backed by an ImageReader
 * surface. startCapture records the start time and tracking tag, then posts configureImageReader
 * to the command queue's handler. configureImageReader replaces any previous reader, listens for
 * images and installs a new render output. Each image is copied into a new ARGB_8888 Bitmap, and
 * delivery to the frame callback is posted back to the same handler, where the tracking span ends.
 * resize sets the size used by the next configureImageReader, and release detaches the output and
 * closes the reader.
 */
package com.taobao.taopai.stage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.graphics.BitmapNative;
import com.taobao.tixel.api.function.Consumer;
import com.taobao.tixel.logging.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class BitmapOutputExtension2 extends AbstractExtension {
    private final ExtensionHost host;

    protected final DefaultCommandQueue commandQueue;

    /**
     * Set by startCapture and ended in deliverBitmap for each bitmap delivered while it is
     * non-null.
     */
    private String trackingTag = null;

    private Consumer<Bitmap> frameCallback;

    private RenderOutput renderOutput;

    private ImageReader imageReader;

    /**
     * Written through the command queue by updateSize and read by configureImageReader; zero until
     * resize has run.
     */
    private int width;

    private int height;

    /**
     * Used only in the debug log, to show the delay from startCapture to image arrival.
     */
    private long startTime;

    public BitmapOutputExtension2(ExtensionHost host) {
        this.host = host;
        this.commandQueue = host.getCommandQueue();
    }

    /**
     * Returns null instead of throwing when no image can be acquired, for example when all 2 slots
     * are still held, and reports the error to Trackers.
     */
    private static @Nullable Image acquireImage(@NonNull ImageReader reader) {
        try {
            return reader.acquireNextImage();
        } catch (Throwable ex) {
            Trackers.sendError(0, ex);

            return null;
        }
    }

    @SuppressLint("WrongConstant")
    private void configureImageReader() {
        final Handler handler = commandQueue.getHandler();

        // Removing the listener and closing the old reader first stops further callbacks from it.
        if (this.imageReader != null) {
            this.imageReader.setOnImageAvailableListener(null, handler);
            this.imageReader.close();
            this.imageReader = null;
        }

        // At most 2 images are held at once; the listener closes each image after copying it, so
        // they do not pile up.
        this.imageReader = ImageReader.newInstance(
            width,
            height,
            PixelFormat.RGBA_8888,
            2
        );

        this.imageReader.setOnImageAvailableListener(
            reader -> {
                Log.debug("BitmapOutputExtension", "onImageAvailable 2 = " + (SystemClock.elapsedRealtime() - startTime));

                final Image image = acquireImage(reader);
                if (image == null) {
                    return;
                }

                // Uses the image's own size rather than the fields, which a later resize may
                // already have changed.
                final int width = image.getWidth();
                final int height = image.getHeight();
                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                final int pixelStride = planes[0].getPixelStride();
                final int rowStride = planes[0].getRowStride();

                // Rows in the buffer may be padded: with width 720, pixelStride 4 and rowStride
                // 2944, the row length passed is 736 pixels while the bitmap is 720 wide.
                final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // the last argument is the row length in pixels
                BitmapNative.copyPixels(bitmap, buffer, width, height, rowStride / pixelStride);

                // Delivery is posted rather than called inline, so the buffer is cleared and the
                // image closed before the callback runs.
                handler.post(
                    () -> BitmapOutputExtension2.this.deliverBitmap(bitmap)
                );

                ((Buffer) buffer).clear();
                // Closing frees the slot so the reader can take the next frame.
                image.close();
            },
            handler
        );

        final GraphicsDevice device = this.commandQueue.getDevice();
        // The previous output stays in use until the new one is installed on the host, and only
        // then is it closed.
        final RenderOutput previousOutput = renderOutput;
        try {
            // If the surface cannot be wrapped, the method returns with the new reader in place
            // while the host keeps the previous output.
            renderOutput = device.createRenderOutput(this.imageReader.getSurface());
        } catch (Exception e) {
            Log.error("BitmapOutputExtension", "surface maybe invalid", e);
            return;
        }

        this.host.setRenderOutput(renderOutput, this.width, this.height);

        if (previousOutput != null) {
            previousOutput.close();
        }
    }

    private void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.host.setOutputSize(width, height);
    }

    /**
     * Only records the size and informs the host; the reader is rebuilt at that size on the next
     * startCapture.
     */
    public void resize(int width, int height) {
        commandQueue.enqueue(() -> updateSize(width, height));
    }

    @Override
    public void release() {
        // Detaching the host first means it no longer refers to an output that is about to be
        // closed.
        this.host.setRenderOutput(null, 0, 0);

        if (this.renderOutput != null) {
            this.renderOutput.close();
            this.renderOutput = null;
        }

        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, commandQueue.getHandler());
            imageReader.close();
            imageReader = null;
        }
    }

    public void capturePhoto() {
        startCapture("photo_capture");
    }

    /**
     * Runs on the command queue handler; a null tag skips tracking, and a null callback drops the
     * bitmap.
     */
    private void deliverBitmap(Bitmap bitmap) {
        if (this.trackingTag != null) {
            this.host.getTracker().onEnd(this.trackingTag);
        }
        if(this.frameCallback != null) {
            this.frameCallback.accept(bitmap);
        }

    }

    /**
     * Each call rebuilds the ImageReader and render output on the command queue handler.
     */
    public void startCapture(String tag) {
        startTime = SystemClock.elapsedRealtime();
        this.trackingTag = tag;
        if (this.trackingTag != null) {
            this.host.getTracker().onBegin(this.trackingTag);
        }

        this.commandQueue.getHandler().post(this::configureImageReader);
    }

    public void setCallback(Consumer<Bitmap> callback) {
        this.frameCallback =  callback;
    }
}
