/*
 * Routes resource requests from callers to one device-specific ResourceInteractor, chosen once in
 * the private constructor and reached through the lazily created singleton from getInstance.
 * submit and cancel queue their work on a single background thread unless async mode is off. The
 * worker then calls doSubmit or doCancel, which reach the chosen interactor only while the A/B
 * status is 1 and fewer than maxFailures consecutive submits have failed. Each forwarded call is
 * followed by UTAnalytics events and a DataHub record tagged with the experiment bucket id. The
 * other interface methods forward directly once the constructor has finished.
 */
package com.taobao.android.hresource.interactors;

import android.os.Build;
import android.support.annotation.NonNull;

import com.ali.ha.datahub.DataHub;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.tao.log.TLog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AgentResourceInteractor implements ResourceInteractor {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed object
     * published by another thread.
     */
    private static volatile AgentResourceInteractor instance = null;

    /**
     * Set true only at the end of the constructor; the forwarding methods check it together with
     * interactor.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * -1 means the A/B variation has not been read yet; activateAbTest replaces it with the parsed
     * status, and only 1 lets calls through.
     */
    private static final AtomicInteger abTestStatus = new AtomicInteger(-1);

    /**
     * Counts consecutive failed submits and is static, so it is shared process-wide.
     */
    private static final AtomicInteger failCount = new AtomicInteger(0);

    /**
     * When true, each forwarded submit or cancel also sends an hresource_performence event with
     * the call's duration in milliseconds.
     */
    private static final AtomicBoolean perfTrackingEnabled = new AtomicBoolean(false);
    /**
     * True by default, so submit and cancel hand their work to executor and return at once; false
     * runs the work on the caller's thread.
     */
    private static final AtomicBoolean asyncEnabled = new AtomicBoolean(true);

    /**
     * Once failCount reaches this value (3), isAbEnabled returns false and submits and cancels
     * stop reaching the device interactor.
     */
    private static int maxFailures = 3;

    private final ResourceInteractor interactor;

    /**
     * Experiment bucket from the A/B variation set, 0 until activateAbTest finds a status
     * variation; attached to every analytics event and DataHub record.
     */
    private long abBucketId = 0;

    /**
     * One thread with an unbounded queue, so queued submits and cancels run one at a time, in call
     * order, on the thread named HResManager; a cancel never overtakes a submit queued before it.
     */
    private static ThreadPoolExecutor executor =
            new ThreadPoolExecutor(
                    1,
                    1,
                    0L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue(),
                    new ThreadFactory() {
                        public Thread newThread(@NonNull Runnable runnable) {
                            return new Thread(runnable, "HResManager");
                        }
                    });

    /**
     * Picks an interactor from the uppercased Build.MANUFACTURER, checking the OPPO match first
     * and then the two other fixed strings in order; with no match, theInteractor stays null.
     */
    private AgentResourceInteractor() {
        ResourceInteractor theInteractor = null;
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        if ("OPPO".equals(manufacturer)) {
            theInteractor = new OppoResourceInteractor();
        } else if ("".equals(manufacturer)) {
            theInteractor = new MiResourceInteractor();
        } else if ("".equals(manufacturer)) {
            theInteractor = new HuaWeiResourceInteractor();
        }

        // On hardware matched by isMtkHardware, MTKResourceInteractor replaces a missing
        // interactor or one whose works() is false. Elsewhere a vendor interactor is kept even if
        // works() is false, and only a missing one falls back to EmptyResourceInteractor. For
        // example, an OPPO device on matching hardware whose works() reads false gets
        // MTKResourceInteractor.
        if (isMtkHardware() && (theInteractor == null || !theInteractor.works())) {
            theInteractor = new MTKResourceInteractor();
        } else if (theInteractor == null) {
            theInteractor = new EmptyResourceInteractor();
        }

        this.interactor = theInteractor;
        initialized.set(true);
    }

    /**
     * Gate for doSubmit and doCancel: false before construction completes or after maxFailures
     * consecutive failed submits; otherwise it triggers the one-time A/B read and passes only when
     * the status is 1.
     */
    private boolean isAbEnabled() {
        if (initialized.get() && interactor != null) {
            if (failCount.get() >= maxFailures) {
                return false;
            }

            activateAbTest(interactor.getName());
            return abTestStatus.get() == 1;
        } else {
            return false;
        }
    }

    private boolean isMtkHardware() {
        String hardware = Build.HARDWARE;
        if (hardware.matches("")) {
            return true;
        }

        return false;
    }

    @Override
    public String getName() {
        return "AgentResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "agent";
    }

    @Override
    public void updateSceneStatus(SceneStatus sceneStatus) {
        if (initialized.get() && interactor != null) {
            interactor.updateSceneStatus(sceneStatus);
        }
    }

    @Override
    public boolean applyResource(ResourceInfo resourceInfo) {
        if (initialized.get() && interactor != null) {
            return interactor.applyResource(resourceInfo);
        }

        return false;
    }

    @Override
    public String getVersion() {
        if (initialized.get() && interactor != null) {
            return interactor.getVersion();
        }

        return "";
    }

    @Override
    public void querySystemStatus(SystemStatusCallback callback) {
        if (initialized.get() && interactor != null) {
            interactor.querySystemStatus(callback);
        }
    }

    @Override
    public boolean works() {
        // Always false for the agent itself, whatever interactor it wraps.
        return false;
    }

    /**
     * Double-checked locking: the class lock is taken only while instance is still null, so the
     * constructor, and with it the device choice, runs once.
     */
    public static AgentResourceInteractor getInstance() {
        if (instance == null) {
            synchronized (AgentResourceInteractor.class) {
                if (instance == null) {
                    instance = new AgentResourceInteractor();
                }
            }
        }

        return instance;
    }

    @Override
    public ErrorCodeMsg submit(
            final int sceneId,
            final String page,
            final String fromPage,
            final String toPage,
            final Object... extParams) {
        // With asyncEnabled true, the work is queued behind any earlier submit or cancel, and this
        // method returns before the interactor is called.
        if (asyncEnabled.get()) {
            executor.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            doSubmit(sceneId, page, fromPage, toPage, extParams);
                        }
                    });
        } else {
            doSubmit(sceneId, page, fromPage, toPage, extParams);
        }

        // Null in both modes; the ErrorCodeMsg from doSubmit is not passed back to the caller.
        return null;
    }

    private ErrorCodeMsg doSubmit(
            int sceneId, String page, String fromPage, String toPage, Object[] extParams) {
        // Times the interactor call in wall-clock milliseconds, then reports it; each tracking
        // step has its own try, so a tracking exception cannot skip the later steps or the
        // failCount update.
        if (isAbEnabled()) {
            long start = System.currentTimeMillis();

            ErrorCodeMsg ret = interactor.submit(sceneId, page, fromPage, toPage, extParams);

            long end = System.currentTimeMillis();

            try {
                if (perfTrackingEnabled.get()) {
                    UTHitBuilders.UTCustomHitBuilder uTHitBuilder =
                            new UTHitBuilders.UTCustomHitBuilder("hresource_performence");
                    uTHitBuilder.setEventPage(fromPage);
                    uTHitBuilder.setProperty("resourceInteractor", interactor.getName());
                    uTHitBuilder.setProperty("method", "submit");
                    uTHitBuilder.setProperty("performence", String.valueOf(end - start));
                    uTHitBuilder.setProperty("errorCode", String.valueOf(ret.code));
                    uTHitBuilder.setProperty("errorMsg", ret.message);
                    uTHitBuilder.setProperty("page", toPage);
                    uTHitBuilder.setProperty("sceneId", sceneId + "");
                    uTHitBuilder.setProperty("abBucketId", String.valueOf(this.abBucketId));
                    Map<String, String> trackProp = uTHitBuilder.build();
                    UTAnalytics.getInstance().getDefaultTracker().send(trackProp);
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            // The hresource event is sent on every forwarded submit, whether or not performance
            // tracking is on.
            try {
                UTHitBuilders.UTCustomHitBuilder uTHitBuilder =
                        new UTHitBuilders.UTCustomHitBuilder("hresource");
                uTHitBuilder.setEventPage(fromPage);
                uTHitBuilder.setProperty("resourceInteractor", interactor.getName());
                uTHitBuilder.setProperty("errorCode", String.valueOf(ret.code));
                uTHitBuilder.setProperty("errorMsg", ret.message);
                uTHitBuilder.setProperty("page", toPage);
                uTHitBuilder.setProperty("sceneId", sceneId + "");
                uTHitBuilder.setProperty("method", "submit");
                uTHitBuilder.setProperty("abBucketId", String.valueOf(this.abBucketId));
                Map<String, String> trackProp = uTHitBuilder.build();
                UTAnalytics.getInstance().getDefaultTracker().send(trackProp);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            try {
                Map<String, String> bizInfo = new HashMap<>(1);
                bizInfo.put("abBucketId", String.valueOf(abBucketId));
                DataHub.a().a("hresource", bizInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // consecutive failures disable further submits once maxFailures is reached
            if (ret.isSuccess() || ret.isRejected()) {
                failCount.set(0);
            } else {
                // Every other code, such as -10 from EmptyResourceInteractor or -1 from a failed
                // Oppo submit, adds one. After three in a row isAbEnabled returns false, and since
                // only this method resets the count, the block lasts for the rest of the process.
                failCount.incrementAndGet();
            }

            return ret;
        } else {
            // -4 marks a call blocked by isAbEnabled; the interactor is not called and failCount
            // is left unchanged.
            return new ErrorCodeMsg(-4);
        }
    }

    /**
     * Activates only while abTestStatus is -1. If no status variation exists, nothing changes and
     * the next call activates again. For example, a value of "1" sets the status to 1 and enables
     * forwarding, while "0" blocks every later call without asking again.
     */
    private void activateAbTest(String adapter) {
        if (abTestStatus.get() == -1) {
            VariationSet variationSet = UTABTest.activate("hresource", adapter);
            Variation variation = variationSet.getVariation("status");
            if (variation != null) {
                String status = variation.getValueAsString("-1");
                TLog.logd(this.getName(), "abtest", status);
                abTestStatus.set(Integer.valueOf(status));
                this.abBucketId = variationSet.getExperimentBucketId();
                UTHitBuilders.UTCustomHitBuilder uTHitBuilder =
                        new UTHitBuilders.UTCustomHitBuilder("hresource_ab");
                uTHitBuilder.setProperty("resourceInteractor", interactor.getName());
                uTHitBuilder.setProperty("abtest", status);
                uTHitBuilder.setProperty("abBucketId", String.valueOf(abBucketId));
                Map<String, String> trackProp = uTHitBuilder.build();
                UTAnalytics.getInstance().getDefaultTracker().send(trackProp);
            }
        }
    }

    @Override
    public ErrorCodeMsg cancel(final int sceneId, final Object... extParams) {
        // Queued on the same executor as submit, so it runs after every submit requested before
        // it.
        if (asyncEnabled.get()) {
            executor.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            doCancel(sceneId, extParams);
                        }
                    });
        } else {
            doCancel(sceneId, extParams);
        }
        return null;
    }

    private ErrorCodeMsg doCancel(int sceneId, Object[] extParams) {
        // Same gate and tracking as doSubmit, except that a cancel result never changes failCount
        // and no hresource event is sent.
        if (isAbEnabled()) {

            long start = System.currentTimeMillis();
            ErrorCodeMsg ret = interactor.cancel(sceneId, extParams);
            long end = System.currentTimeMillis();

            try {
                if (perfTrackingEnabled.get()) {
                    UTHitBuilders.UTCustomHitBuilder uTHitBuilder =
                            new UTHitBuilders.UTCustomHitBuilder("hresource_performence");
                    uTHitBuilder.setProperty("resourceInteractor", interactor.getName());
                    uTHitBuilder.setProperty("method", "cancel");
                    uTHitBuilder.setProperty("performence", String.valueOf(end - start));
                    uTHitBuilder.setProperty("errorCode", String.valueOf(ret.code));
                    uTHitBuilder.setProperty("errorMsg", ret.message);
                    uTHitBuilder.setProperty("sceneId", sceneId + "");
                    uTHitBuilder.setProperty("abBucketId", String.valueOf(this.abBucketId));

                    Map<String, String> trackProp = uTHitBuilder.build();
                    UTAnalytics.getInstance().getDefaultTracker().send(trackProp);
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            try {
                Map<String, String> bizInfo = new HashMap<>(1);
                bizInfo.put("abBucketId", String.valueOf(abBucketId));
                DataHub.a().a("hresource", bizInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        } else {
            return new ErrorCodeMsg(-4);
        }
    }
}
