/*
 * Builds custom-event hits for the media module and sends each one at once through the module
 * tracker. Begin and end methods come in pairs for imports and exports. The end methods pick the
 * event name from whether an error is given, and add the elapsed time, the error message and, when
 * known, the track format. Events with no data go through trackModuleEvent. A failed download is
 * both sent as a hit and passed to commitFail.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaFormat;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.ut.mini.UTHitBuilders;

import java.io.File;

/**
 * Reports the media module: imports and exports with their formats and times, recordings,
 * material choices and failed downloads. Its callers know it under several names.
 */
public class MediaModuleTracker extends ModuleTracker {

    public static final MediaModuleTracker INSTANCE = new MediaModuleTracker();

    /**
     * All three public fields refer to the one object created for INSTANCE.
     */
    public static final MediaModuleTracker TRACKER = INSTANCE;

    public static final MediaModuleTracker instance = INSTANCE;

    public MediaModuleTracker() {
        super("Module_Media", "a211fk.media");
    }

    /**
     * Every hit that takes params starts here. A null params leaves the hit without the uri's
     * query parameters.
     */
    private UTHitBuilders.UTHitBuilder builder(String key, TaopaiParams params) {
        UTHitBuilders.UTHitBuilder builder = customBuilder(key);
        if (params != null) {
            applyQueryParams(builder, params.uri);
        }
        return builder;
    }

    /**
     * The whole MediaFormat.toString() text goes into one property. A null format adds nothing.
     */
    private static void applyFormat(UTHitBuilders.UTHitBuilder builder, MediaFormat format) {
        if (format != null) {
            builder.setProperty("format", format.toString());
        }
    }

    public void trackImportBegin(TaopaiParams params, String originPath, MediaFormat trackFormat) {
        UTHitBuilders.UTHitBuilder builder = builder("import-begin", params);
        builder.setProperty("path", originPath);
        applyFormat(builder, trackFormat);
        sendHit(builder);
    }

    public void trackImportEnd(TaopaiParams params, Throwable error, long elapsedMs, File outputFile,
                               MediaFormat trackFormat) {
        // A null error names the event import-succeed and any error names it import-failed. An
        // error with a null message still sends errorMsg, as the text "null" from String.valueOf.
        UTHitBuilders.UTHitBuilder builder = builder(error == null ? "import-succeed" : "import-failed", params);
        builder.setProperty("elapsedTime", String.valueOf(elapsedMs));
        if (outputFile != null) {
            builder.setProperty("path", outputFile.getAbsolutePath());
        }
        if (error != null) {
            builder.setProperty("errorMsg", String.valueOf(error.getMessage()));
        }
        applyFormat(builder, trackFormat);
        sendHit(builder);
    }

    public void trackExportBegin(TaopaiParams params) {
        sendHit(builder("export-begin", params));
    }

    public void trackExportEnd(TaopaiParams params, int outWidth, Throwable error, long elapsedMs,
                               MediaFormat trackFormat) {
        UTHitBuilders.UTHitBuilder builder = builder(error == null ? "export-succeed" : "export-failed", params);
        builder.setProperty("width", String.valueOf(outWidth));
        builder.setProperty("elapsedTime", String.valueOf(elapsedMs));
        if (error != null) {
            builder.setProperty("errorMsg", String.valueOf(error.getMessage()));
        }
        applyFormat(builder, trackFormat);
        sendHit(builder);
    }

    public void onExportError() {
        trackModuleEvent("export-failed");
    }

    public void trackRecordEvent() {
        trackModuleEvent("record");
    }

    public void onItemSelected() {
        trackModuleEvent("item-selected");
    }

    /**
     * A material (of the given type code) that could not be downloaded.
     */
    public void onDownloadFailure(int type, String id, String url, Throwable error) {
        // Unlike the import and export hits, this one carries no query parameters, since no params
        // are passed in. Its errorMsg is the Throwable's toString, not just its message.
        UTHitBuilders.UTHitBuilder builder = customBuilder("download-failed");
        builder.setProperty("type", String.valueOf(type));
        builder.setProperty("id", id);
        builder.setProperty("url", url);
        builder.setProperty("errorMsg", String.valueOf(error));
        sendHit(builder);
        // The same failure is also handed to commitFail, with the type code and the error as
        // strings.
        commitFail("Media", "download", String.valueOf(type), String.valueOf(error));
    }

    /**
     * Another name for onDownloadFailure: it sends the same hit and the same failure.
     */
    public void onResourceDownloadError(int type, String id, String url, Throwable error) {
        onDownloadFailure(type, id, url, error);
    }
}
