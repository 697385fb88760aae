/*
 * Renders one Bitmap through a compositor with optional filter, skin beauty, face shape, sticker
 * and watermark, and hands the captured Bitmap to a Callback. The constructor decides which
 * effects are enabled and immediately calls setup. Setup obtains the session objects, creates a
 * compositor sized to the bitmap, loads the frame, builds a Project holding the enabled effects
 * and wires the capture callback. render then requests a capture at the output size, and release
 * recycles the bitmap and closes the compositor.
 */
package com.taobao.taopai.business.image.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.stage.BitmapExtension;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

public class ImageExporter {
    /**
     * These flags are set only in the constructor and only when the matching effect passes its
     * check, so setup can rely on them to skip effects.
     */
    private boolean beautyEnabled = false;
    private boolean shapeEnabled = false;
    private boolean stickerEnabled = false;
    private boolean filterEnabled = false;
    private boolean watermarkEnabled = false;

    private SessionBootstrap bootstrap;
    private SessionClient client;
    private Compositor compositor;
    private Context context;
    private BitmapOutputExtension outputExtension;

    private FilterRes1 filter;
    private BeautyData beauty;
    private ShapeData shape;
    private StickerTrack stickerTrack;
    private DrawingTrack watermarkTrack;
    private Callback callback;

    private Bitmap bitmap;
    private int rotation;
    private Rect cropRect;
    private float scale = 0;

    /**
     * A value of 0 for both width and height means "derive from the bitmap" for the video size, or
     * "use the video size" for the output size; prepareFrame fills them in.
     */
    int videoWidth;
    int videoHeight;
    int outputWidth;
    int outputHeight;
    private String exporterName;

    private int shardMask;


    /**
     * All fields must be assigned before the final setup call, because setup reads them
     * immediately.
     */
    public ImageExporter(
                         Context context,
                         SessionBootstrap bootstrap,
                         SessionClient sessionClient,
                         FilterRes1 filterRes,
                         StickerTrack stickerTrack,
                         BeautyData beautyData,
                         ShapeData shape,
                         DrawingTrack watermarkTrack,
                         Bitmap src,
                         int rotation,
                         Rect cropRect,
                         int videoWidth,
                         int videoHeight,
                         int outputWidth,
                         int outputHeight,
                         String exporterName,
                         int shardMask,
                         float scale
    ) {

        this.context = context;
        this.bootstrap = bootstrap;
        this.client = sessionClient;

        this.exporterName = exporterName;

        this.shardMask = shardMask;

        // A filter without a dir is ignored, leaving filterEnabled false.
        if (filterRes != null && filterRes.dir != null) {
            this.filterEnabled = true;
            this.filter = filterRes;
        }

        if (stickerTrack != null) {
            this.stickerEnabled = true;
            this.stickerTrack = stickerTrack;
        }

        // Beauty is applied only when it is enabled and at least one of skinBeauty, skinType or
        // whitenTeeth is positive. For example, isEnabled true with all three at 0 is skipped.
        if (beautyData != null && beautyData.isEnabled && (beautyData.skinBeauty > 0 || beautyData.skinType > 0 || beautyData.whitenTeeth > 0)) {
            this.beautyEnabled = true;
            this.beauty = beautyData;
        }

        if (shape != null && shape.isEnabled) {
            this.shapeEnabled = true;
            this.shape = shape;
        }

        if (watermarkTrack != null) {
            this.watermarkEnabled = true;
            this.watermarkTrack = watermarkTrack;
        }

        this.bitmap = src;
        this.rotation = rotation;
        this.cropRect = cropRect;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.scale = scale;

        setup();
    }

    /**
     * Fills in zero sizes and loads the bitmap into the compositor. With a 1080x1920 bitmap and
     * video 0x0, the video size becomes 1080x1920; output 0x0 then also becomes 1080x1920.
     * Defaults apply only when both dimensions are 0, so a size like 720x0 is kept as given.
     */
    private void prepareFrame() {
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }

            if (videoWidth == 0 && videoHeight == 0) {
                videoWidth = bitmap.getWidth();
                videoHeight = bitmap.getHeight();
            }

            if (outputWidth == 0 && outputHeight == 0) {
                outputWidth = videoWidth;
                outputHeight = videoHeight;
            }

            compositor.setVideoFrame(videoWidth, videoHeight);

            BitmapExtension be2 = compositor.getExtension(BitmapExtension.class);
            be2.setBitmap(bitmap, rotation, cropRect, scale);
        } catch (IllegalArgumentException e) {
            // The exception is printed and swallowed, so setup continues building the project even
            // if the frame was not set.
            e.printStackTrace();
        }
    }

    /**
     * Without a live bitmap, this returns before creating the compositor, leaving compositor and
     * outputExtension null. render and release both tolerate that state.
     */
    public void setup() {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The Context is searched only when both session objects are null, as with build(Context).
        // That Context must implement ObjectLocator, or the cast throws ClassCastException.
        if (bootstrap == null && client == null) {
            ObjectLocator<Void> locator = (ObjectLocator<Void>) context;
            bootstrap = locator.locate(null, SessionBootstrap.class);
            client = locator.locate(null, SessionClient.class);
        }

        // A null or empty name selects the unnamed createImageExporter overload.
        if (exporterName == null || "".equals(exporterName)) {
            compositor = bootstrap.createImageExporter(client, bitmap.getWidth(), bitmap.getHeight());
        } else {
            compositor = bootstrap.createImageExporter(client, bitmap.getWidth(), bitmap.getHeight(), exporterName);
        }

        compositor.setShardMask(shardMask);
        // This onResume is paired with the onPause in release.
        compositor.onResume();

        prepareFrame();

        // Each setup builds a fresh project, so effects from one exporter never carry into
        // another.
        Project project = bootstrap.createProject();

        if (filterEnabled && filter != null) {
            ProjectCompat.setRecorderFilter(project, filter);
            // Each effect section notifies the composition with its own change value: 1 for
            // filter, 8 for sticker, 2 for beauty, 4 for face shape and 1024 for watermark.
            compositor.getComposition().notifyContentChanged(project, 1);
        }

        if (stickerEnabled) {
            TrackGroup documentElement = project.getDocument().getDocumentElement();
            // An existing group with this name is reused. Otherwise one is created and attached to
            // the document root before the sticker is appended.
            TrackGroup trackGroup = (TrackGroup) ProjectCompat.findChildByName(documentElement, "sticker-group");
            if (trackGroup == null) {
                trackGroup = project.getDocument().createNode(TrackGroup.class);
                trackGroup.setName("sticker-group");
                trackGroup.setFloatProperty(15, Float.POSITIVE_INFINITY);
                documentElement.appendChild(trackGroup);
            }

            // The track is attached as given. ExporterFactory passes a clone, so the editing
            // session's own sticker node is not moved.
            trackGroup.appendChild(stickerTrack);
            compositor.getComposition().notifyContentChanged(project, 8);
        }

        if (beautyEnabled && beauty != null) {
            ProjectCompat.setBeauty(project, beauty);
            ProjectCompat.setSkinBeautifierEnabled(project, true);
            compositor.getComposition().notifyContentChanged(project, 2);
        }

        if (shapeEnabled && shape != null) {
            ProjectCompat.setFaceShaperEnabled(project, true);
            ProjectCompat.setFaceShape(project, shape);
            compositor.getComposition().notifyContentChanged(project, 4);
        }


        if (watermarkEnabled && watermarkTrack != null) {
            TrackGroup documentElement = project.getDocument().getDocumentElement();
            // Watermarks get their own group, built the same way as the sticker group, so the two
            // never share a parent.
            TrackGroup trackGroup = (TrackGroup) ProjectCompat.findChildByName(documentElement, "water-exporter-group");
            if (trackGroup == null) {
                trackGroup = project.getDocument().createNode(TrackGroup.class);
                trackGroup.setName("water-exporter-group");
                trackGroup.setFloatProperty(15, Float.POSITIVE_INFINITY);
                documentElement.appendChild(trackGroup);
            }
            trackGroup.appendChild(watermarkTrack);
            compositor.getComposition().notifyContentChanged(project, 1024);
        }

        outputExtension = compositor.getExtension(BitmapOutputExtension.class);
        // The lambda reads the callback field when a capture arrives, so setCallback may be called
        // after construction. Results that arrive while callback is null are dropped.
        outputExtension.setCaptureCallback(result -> {
            if (callback != null) {
                callback.call(result);
            }
        });
    }

    /**
     * This recycles the caller's bitmap, so that bitmap must not be used afterwards. After
     * release, render returns immediately because the bitmap is null.
     */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (null != compositor) {
            compositor.onPause();
            compositor.close();
        }
    }

    /**
     * Sets the output size on every call, then asks for a capture. The result comes back only
     * through the callback installed in setup, not as a return value.
     */
    public void render() {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        outputExtension.setOutputSize(outputWidth, outputHeight);
        outputExtension.requestCapture();
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Collects exporter settings and passes them positionally to the constructor. cropRect and
     * watermarkTrack have no setter here, so they reach the constructor as null unless assigned
     * directly from this package.
     */
    public static class Builder {
        FilterRes1 filter;
        BeautyData beauty;
        ShapeData shape;
        StickerTrack stickerTrack;
        DrawingTrack watermarkTrack;
        Bitmap bitmap;
        /**
         * Default rotation is 1 and default scale is 0; both go unchanged to
         * BitmapExtension.setBitmap unless overridden.
         */
        int rotation = 1;
        Rect cropRect;
        int videoWidth;
        int videoHeight;
        int outputWidth;
        int outputHeight;
        String exporterName;
        /**
         * Default mask passed to compositor.setShardMask when setShardMask is not called.
         */
        int shardMask = -131073;
        float scale = 0.0f;


        public Builder setFilter(FilterRes1 filter) {
            this.filter = filter;
            return this;
        }

        public Builder setShardMask(int shardMask) {
            this.shardMask = shardMask;
            return this;
        }

        public Builder setStickerTrack(StickerTrack stickerTrack) {
            this.stickerTrack = stickerTrack;
            return this;
        }

        /**
         * Passing 0, 0 makes the output size follow the video size.
         */
        public Builder setOutputSize(int width, int height) {
            this.outputWidth = width;
            this.outputHeight = height;
            return this;
        }

        public Builder setScale(float scale) {
          this.scale = scale;
          return this;
        }

        public Builder setBeauty(BeautyData beauty) {
            this.beauty = beauty;
            return this;
        }

        public Builder setShape(ShapeData shape) {
            this.shape = shape;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setExporterName(String exporterName) {
            this.exporterName = exporterName;
            return this;
        }

        /**
         * Passing 0, 0 makes the video size follow the bitmap's width and height.
         */
        public Builder setVideoSize(int width, int height) {
            this.videoWidth = width;
            this.videoHeight = height;
            return this;
        }

        /**
         * Passes null session objects, so setup looks both up from this Context.
         */
        public ImageExporter build(Context context) {
            return new ImageExporter(
                    context,
                    null,
                    null,
                    filter,
                    stickerTrack,
                    beauty,
                    shape,
                    watermarkTrack,
                    bitmap,
                    rotation,
                    cropRect,
                    videoWidth,
                    videoHeight,
                    outputWidth,
                    outputHeight,
                    exporterName,
                    shardMask,
                    scale
            );
        }


        /**
         * Passes a null Context, so both arguments should be non-null. Setup would otherwise try
         * to look them up in that null Context.
         */
        public ImageExporter build(SessionBootstrap bootstrap, SessionClient sessionClient) {
            return new ImageExporter(
                    null,
                    bootstrap,
                    sessionClient,
                    filter,
                    stickerTrack,
                    beauty,
                    shape,
                    watermarkTrack,
                    bitmap,
                    rotation,
                    cropRect,
                    videoWidth,
                    videoHeight,
                    outputWidth,
                    outputHeight,
                    exporterName,
                    shardMask,
                    scale
            );
        }
    }

    public interface Callback {
        void call(Bitmap result);
    }
}
