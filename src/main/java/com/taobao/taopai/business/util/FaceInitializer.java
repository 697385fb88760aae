/*
 * Wraps face detection net loading in an RxJava Single and then hands the loaded net to a
 * FaceDetectWorker. loadFaceDetectionNet is lazy: nothing is loaded until something subscribes,
 * and the emitter is then completed from the NetPreparedListener callbacks. initFaceDetection
 * subscribes in video detection mode, loads the engine's native libraries, and passes the net on
 * to the worker. The returned Disposable lets the caller cancel the load; a net that arrives after
 * that is released instead of being delivered.
 */
package com.taobao.taopai.business.util;

import android.content.Context;

import com.taobao.android.alinnkit.intf.NetPreparedListener;
import com.taobao.android.alinnkit.net.FaceDetectionNet;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.recoder.FaceDetectWorker;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

public class FaceInitializer {
    public static Single<FaceDetectionNet> loadFaceDetectionNet(
            Context context,
            FaceDetectionNet.FaceDetectMode mode,
            String modelPath) {
        // Only the application context is captured, so a pending load does not keep the caller's
        // context alive.
        Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<FaceDetectionNet>() {
            @Override
            public void subscribe(final SingleEmitter<FaceDetectionNet> emitter) throws Exception {
                FaceDetectionNet.a(appContext, mode, modelPath, new NetPreparedListener<FaceDetectionNet>() {
                    @Override
                    public void onProgressUpdate(int progress) {
                    }

                    @Override
                    public void onSucceeded(FaceDetectionNet faceDetectionNet) {
                        // a net that is no longer wanted is released right away
                        if (emitter.isDisposed()) {
                            faceDetectionNet.release();
                        } else {
                            emitter.onSuccess(faceDetectionNet);
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // After disposal the error is dropped rather than sent to a subscriber
                        // that is gone.
                        if (!emitter.isDisposed()) {
                            emitter.onError(throwable);
                        }
                    }
                });
            }
        });
    }

    public static Disposable initFaceDetection(
            Context context,
            final FaceDetectWorker faceDetectWorker,
            String modelPath) {
        // The BiConsumer gets exactly one of the net or the throwable, and the other is null.
        return loadFaceDetectionNet(
                context,
                FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO,
                modelPath)
                .subscribe(new BiConsumer<FaceDetectionNet, Throwable>() {
                    @Override
                    public void accept(FaceDetectionNet faceDetectionNet, Throwable throwable) {
                        if (throwable != null) {
                            Log.error("FaceInitializer", "", throwable);
                        } else {
                            try {
                                // Loading the native libraries is attempted before the net is
                                // handed over. A failure is only logged, and the worker still gets
                                // the net.
                                EngineModule.loadNativeLibraries();
                            } catch (Throwable t) {
                                Log.error("FaceInitializer", "failed to load taopai", t);
                            }
                            faceDetectWorker.setDetectionNet(faceDetectionNet);
                        }
                    }
                });
    }
}
