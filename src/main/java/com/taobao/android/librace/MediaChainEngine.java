/*
 * Java front for a native render engine identified by handle. The constructor loads the native
 * libraries, creates the engine through nInit and registers a local broadcast receiver; handle > 0
 * marks the engine usable. Nearly every public method checks this through ensureInitialized and
 * forwards handle to a matching native method. Debug values arriving by broadcast are queued and
 * applied at the start of the next render, on the rendering thread. release frees the native
 * engine, sets handle to 0 and unregisters the receiver, after which guarded calls throw
 * IllegalStateException.
 */
package com.taobao.android.librace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.android.librace.exception.InitializationException;
import com.taobao.android.librace.platform.IVoiceListener;

import java.util.ArrayList;

public class MediaChainEngine {

    /**
     * Native engine handle; 0 after release, and any non-positive value makes ensureInitialized
     * throw.
     */
    private long handle;

    /**
     * Bridges broadcast delivery to the render thread: onReceive only queues tasks, and render
     * runs them through runPending. post and runPending synchronize on the receiver, so the list
     * is never changed while it is being drained.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        ArrayList<Runnable> pendingTasks = new ArrayList<>();
        MediaChainEngine engine;

        MyBroadcastReceiver(MediaChainEngine mediaChainEngine) {
            engine = mediaChainEngine;
        }

        synchronized void post(Runnable r) {
            pendingTasks.add(r);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // For each of the two debug keys sent as a non-empty string extra, one setEnvVar call
            // with that key and value is queued; absent or empty extras are skipped.
            if ("PixelAI_RACE_OPEN".equals(intent.getAction())) {
                for (final String key : new String[]{"MakeupDebug", "FaceShapeDebug"}) {
                    final String value = intent.getStringExtra(key);
                    if (value != null && !value.isEmpty()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                engine.setEnvVar(key, value);
                            }
                        });
                    }
                }
            }
        }

        /**
         * Tasks run while the receiver's lock is held, so a broadcast arriving meanwhile waits
         * until the list is cleared.
         */
        synchronized void runPending() {
            for (Runnable r : pendingTasks) {
                r.run();
            }
            pendingTasks.clear();
        }
    }

    private MyBroadcastReceiver broadcastReceiver;

    private Context appContext;
    private ArrayList<BaseHandle> handles = new ArrayList<>();

    private Texture2D inputTexture = null;
    private Texture2D outputTexture = null;

    /**
     * Input is always set up as a non-OES texture here. Throws InitializationException when the
     * native libraries fail to load or when nInit leaves a non-positive handle.
     */
    public MediaChainEngine(Context context, boolean onOriginTexture) throws InitializationException {
        boolean isOesInput = false;
        if (loadLibraries()) {
            initEngine(context, isOesInput, onOriginTexture);
        } else {
            throw new InitializationException(loadError);
        }

        if (!isInitialized()) {
            throw new InitializationException("race engine initialize failure");
        }
    }

    /**
     * 初始化 render engine
     */
    private void initEngine(Context appContext, boolean oesInput, boolean onOriginTexture) {
        // The application context is stored, so the engine keeps no reference to a shorter-lived
        // context passed in. The receiver is registered after nInit.
        if (loadLibraries()) {
            this.appContext = appContext.getApplicationContext();
            handle = nInit(this.appContext, oesInput, onOriginTexture);
            toggleBroadcastReceiver(true);
        }
    }

    /**
     * Opening creates a fresh receiver bound to this engine. Closing unregisters it and drops it,
     * so render then skips the pending-task step.
     */
    private void toggleBroadcastReceiver(boolean open) {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(appContext);
        if (open) {
            broadcastReceiver = new MyBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("PixelAI_RACE_OPEN");
            bm.registerReceiver(broadcastReceiver, filter);
        } else {
            bm.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private void ensureInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("race engine is illegal state");
        }
    }

    private boolean isInitialized() {
        return handle > 0;
    }

    /**
     * Shared by all engines in the process; once true, later engines skip loading.
     */
    public static boolean libraryLoaded;
    public static Throwable loadError;

    /**
     * Only success is cached; after a failure each call retries through RaceLoader.
     */
    private static boolean loadLibraries() {
        if (libraryLoaded) {
            return true;
        }

        libraryLoaded = RaceLoader.loadNativeLibraries();

        return libraryLoaded;
    }

    public native void nSetInputTexture(long handler, int inputTextureId, int width, int height, boolean isOesTex, int textureTarget);

    private native long nInit(Context context, boolean oesTexture, boolean onOriginTexture);

    private native void nSetOutputRect(long handle, int x, int y, int w, int h);

    private native void nSetScreenViewport(long handle, int x, int y, int w, int h);

    private native void nRemoveBitmap(long handle, String type);

    private native boolean nIsBitmapExit(long handle, String type);

    private native void nUpdateOutTexture(long handle, int outputTextureId, int width, int height);

    private native void nRemoveOutTexture(long handle);

    private native void nSetBizCallBack(long handle, BizCallBackListener bizlistener);

    private native void nSetEngineParam(long handle, int type, String params);

    private native void nSetEnvVar(long handle, String key, String value);

    private native void nSetEffect(long handle, int i);

    private native void nSetFilter(long handle, String params, boolean bEnable);

    private native void nUpdateFaceShape(long handle, int type, float intensity_value);

    private native void nSetCurrentPts(long ndkHandle, long ts);

    private native void nEnableBeautyType(long ndkHandle, int type, boolean useSegmentation, boolean useBlurRegion);

    private native void nSetBeautyParams(long ndkHandle, int type, float intensity_value);

    private native void nUpdateOesTextureMatrix(long ndkHandle, float[] matrix);

    private native void nRender(long ndkHandle);

    private native boolean nIsOutputNV12Data(long ndkHandle);

    private native void nSetOutputNV12Data(long ndkHandle);

    private native void nResetAllGLState(long ndkHandle);

    // 释放资源, handler 将被复位为 0
    private native void nRelease(long ndkHandle);

    private native boolean nAddMaterial(long handle, String jsonParam);

    private native boolean nRemoveMaterial(long handle, String jsonParam);

    private native void nEnableFitBlur(long handle, boolean enable, int videoWidth, int videoHeight, int width, int height);

    private native void nSetVoiceListener(long ndkHandle, IVoiceListener voiceListener);

    public static native int getVersion(int versionIdx, int AudioslotValue);

    /**
     * Unlike the guarded methods, this passes handle without ensureInitialized, so after release
     * it passes 0.
     */
    public void setVoiceListener(IVoiceListener voiceListener) {
        this.nSetVoiceListener(handle, voiceListener);
    }

    @Deprecated
    public void legacyStub(int width, int height) {
    }

    @Deprecated
    public void legacyStubFlag(boolean flag) {
    }

    @Deprecated
    public void legacyStubFlags(boolean flag1, boolean flag2, boolean flag3) {
    }

    public void removeBitmap(String type) {
        ensureInitialized();
        this.nRemoveBitmap(this.handle, type);
    }

    public void removeOutTexture() {
        ensureInitialized();
        this.nRemoveOutTexture(this.handle);
    }


    public void render() {
        ensureInitialized();
        // apply environment values queued by the debug broadcast
        if (broadcastReceiver != null) {
            broadcastReceiver.runPending();
        }
        // nRender runs after the queued setEnvVar calls, so values broadcast since the last frame
        // already apply to this one.
        this.nRender(this.handle);
    }

    public void resetAllGLState() {
        ensureInitialized();
        this.nResetAllGLState(this.handle);
    }

    public void setOutputNV12Data() {
        ensureInitialized();
        this.nSetOutputNV12Data(this.handle);
    }

    /**
     * Does nothing unless initialized, so a second call returns without effect. Registered handles
     * are reset before nRelease frees the engine, and handle becomes 0 before the receiver is
     * unregistered.
     */
    public void release() {
        if (isInitialized()) {
            if (inputTexture != null) {
                inputTexture.reset();
                throw null;
            }

            if (outputTexture != null) {
                outputTexture.reset();
                throw null;
            }

            for (BaseHandle handle : handles) {
                handle.reset();
            }

            this.nRelease(this.handle);

            // Zeroing marks the engine uninitialized, so later guarded calls throw
            // IllegalStateException.
            handle = 0;
            toggleBroadcastReceiver(false);
        }
    }

    public boolean removeMaterial(String jsonParam) {
        ensureInitialized();
        return this.nRemoveMaterial(this.handle, jsonParam);
    }

    public long getHandle() {
        return this.handle;
    }

    public void setBizCallBackListener(BizCallBackListener callback) {
        ensureInitialized();
        this.nSetBizCallBack(this.handle, callback);
    }

    /**
     * Passes texture target 0; setInputTextureFull takes an explicit target.
     */
    public void setInputTexture(int id, int width, int height, boolean isOESTexture) {
        setInputTextureFull(id, width, height, isOESTexture, 0);
    }

    public void setInputTextureFull(int id, int width, int height, boolean isOESTexture, int textureTarget) {
        ensureInitialized();
        this.nSetInputTexture(this.handle, id, width, height, isOESTexture, textureTarget);
    }

    public void setScreenViewport(int x, int y, int w, int h) {
        ensureInitialized();
        this.nSetScreenViewport(this.handle, x, y, w, h);
    }

    public void updateFaceShape(int type, float intensity_value) {
        ensureInitialized();
        this.nUpdateFaceShape(this.handle, type, intensity_value);
    }

    public void setOutputRect(int x, int y, int w, int h) {
        ensureInitialized();
        this.nSetOutputRect(this.handle, x, y, w, h);
    }

    public boolean isBitmapExist(String type) {
        ensureInitialized();
        return this.nIsBitmapExit(this.handle, type);
    }

    public void updateOutTexture(int id, int width, int height) {
        ensureInitialized();
        this.nUpdateOutTexture(this.handle, id, width, height);
    }

    public boolean isOutputNV12() {
        ensureInitialized();
        return this.nIsOutputNV12Data(this.handle);
    }

    public void setBitmap(Bitmap bitmap, String type, float rate, float top, float roll, float ratio) {
        ensureInitialized();
        this.nSetBitmap(this.handle, bitmap, type, rate, top, roll, ratio);
    }

    private native void nSetBitmap(long handle, Bitmap bitmap, String type, float rate, float top, float roll, float ratio);

    public void enableBeautyType(int type, boolean useSegmentation, boolean useBlurRegion) {
        ensureInitialized();
        this.nEnableBeautyType(this.handle, type, useSegmentation, useBlurRegion);
    }

    /**
     * Same as enableBeautyType with useBlurRegion false.
     */
    public void enableBeautyTypeDefault(int type, boolean useSegmentation) {
        enableBeautyType(type, useSegmentation, false);
    }

    public void setBeautyParams(int type, float value) {
        ensureInitialized();
        this.nSetBeautyParams(this.handle, type, value);
    }

    public void setEngineParam(int type, String params) {
        ensureInitialized();
        this.nSetEngineParam(this.handle, type, params);
    }

    /**
     * Queued broadcast tasks also call this; they run from render, after its initialization check
     * has passed.
     */
    public void setEnvVar(String key, String value) {
        ensureInitialized();
        this.nSetEnvVar(this.handle, key, value);
    }

    public void setEffect(int i) {
        ensureInitialized();
        this.nSetEffect(this.handle, i);
    }

    public void setCurrentPts(long pts) {
        ensureInitialized();
        this.nSetCurrentPts(this.handle, pts);
    }

    /**
     * Each call also renders a frame at once, pending debug values included, so following it with
     * render draws twice.
     */
    public void updateOesTextureMatrix(float[] matrix) {
        ensureInitialized();
        this.nUpdateOesTextureMatrix(this.handle, matrix);
        render();
    }

    public void setFilter(String name, boolean isEnable) {
        ensureInitialized();
        this.nSetFilter(this.getHandle(), name, isEnable);
    }

    public boolean addMaterial(String name) {
        ensureInitialized();
        return this.nAddMaterial(this.getHandle(), name);
    }

    public void enableFitBlur(boolean enableFitOutput, int videoWidth, int videoHeight, int width, int height) {
        ensureInitialized();
        this.nEnableFitBlur(this.getHandle(), enableFitOutput, videoWidth, videoHeight, width, height);
    }

    @Keep
    public interface BizCallBackListener {

        @Keep
        void onBizCallBack(int errcode, String msg);
    }
}
