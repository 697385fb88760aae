/*
 * Builds usability records for one editing session and sends them as JSON through a Tracker.
 * beginAction stores a start time per node name, and finishActionDetailed turns the elapsed time
 * into seconds. Every report path ends in submitUsability, which fills a TrackerModel from the
 * session client. It then waits for three asynchronous sources: performance sampled by
 * PerformanceCapturer, face-detection info and compositor info. TrackerModelCombiner merges them
 * into the model. The two enabled flags decide whether the face and compositor sources wait for
 * their collectors or emit empty info at once.
 */
package com.taobao.taopai.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bean.tracker.Batteries;
import com.taobao.taopai.business.bean.tracker.Cpu;
import com.taobao.taopai.business.bean.tracker.Memory;
import com.taobao.taopai.business.bean.tracker.Performance;
import com.taobao.taopai.business.bean.tracker.TrackerModel;
import com.taobao.taopai.business.bean.tracker.Usability;
import com.taobao.taopai.business.session.CompositorCollector;
import com.taobao.taopai.business.session.DefaultSessionClient;
import com.taobao.taopai.business.session.FaceDetectCollector;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.nle.ProjectCompat;
import com.taobao.tixel.api.tracking.ExceptionSupport;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class DefaultTixelMission extends TixelMission {
    private boolean faceDetectionEnabled = false;

    private boolean compositorEnabled = false;

    private final Tracker tracker;

    private DefaultSessionClient sessionClient;

    /**
     * Keyed by node name. A repeated beginAction overwrites the earlier start, and finishing an
     * action reads its entry without removing it.
     */
    private Map<String, Long> actionStartTimes = new HashMap<>();

    private PerformanceCapturer capturer;

    private boolean debuggable;

    private LocalBroadcastManager broadcastManager;

    private final int deviceLevel;

    /**
     * The client is cast to DefaultSessionClient, so any other SessionClient type fails here with
     * ClassCastException. The device level is read once and reused for every report.
     */
    public DefaultTixelMission(SessionClient client, Tracker tracker) {
        this.tracker = tracker;
        this.sessionClient = (DefaultSessionClient) client;
        capturer = new PerformanceCapturer(this.sessionClient);

        Context context = this.sessionClient.getContext();
        debuggable = isDebuggable(context);
        broadcastManager = LocalBroadcastManager.getInstance(context);

        deviceLevel = readDeviceLevel();
    }

    /**
     * Any Throwable from the query, including linkage errors, becomes level 0, so construction
     * does not fail on it.
     */
    private static int readDeviceLevel() {
        int level;
        try {
            level = queryDeviceLevel();
        } catch (Throwable ignored) {
            level = 0;
        }
        return level;
    }

    @Override
    public void setCompositorEnabled(boolean compositorEnabled) {
        this.compositorEnabled = compositorEnabled;
    }

    @Override
    public void setFaceDetectionEnabled(boolean faceDetectionEnabled) {
        this.faceDetectionEnabled = faceDetectionEnabled;
    }

    /**
     * 上报节点开始
     *
     * @param node 事件名
     */
    @Override
    public void beginAction(String node) {
        actionStartTimes.put(node, SystemClock.elapsedRealtime());
        Usability usability = new Usability();
        usability.action = node;
        usability.status = "start";
        submitUsability(usability);
    }

    /**
     * 上报节点结束
     *
     * @param node      事件名
     * @param succeeded 是否执行成功
     * @param t         异常
     */
    @Override
    public void finishAction(String node, boolean succeeded, Throwable t) {
        finishActionDetailed(
            node,
            succeeded,
            t,
            null
        );
    }

    @Override
    public void finishActionDetailed(String node, boolean succeeded, Throwable t, Map<String, Object> details) {
        // With no recorded start the start time is 0, so the cost becomes the whole
        // elapsedRealtime since boot.
        long startTime = this.actionStartTimes.get(node) == null ? 0 : this.actionStartTimes.get(node);
        long costTime = SystemClock.elapsedRealtime() - startTime;
        Usability usability = new Usability();
        usability.action = node;
        usability.status = succeeded ? "succeed" : "failed";
        // Milliseconds are turned into seconds as a string, e.g. a cost of 1530 ms gives "1.53".
        usability.time = String.valueOf(costTime * 1.0f / 1000);
        if (null != t) {
            usability.errorCode = ExceptionSupport.classifyError(t);
            usability.sErrorCode = String.valueOf(ExceptionSupport.getPlatformErrorCode(t));
            usability.errorDesc = ExceptionSupport.getMessageOrEmpty(t);
        }
        // Extra details are merged into the usability result map and are serialized with the rest
        // of the model.
        if (details != null) {
            usability.result.putAll(details);
        }
        submitUsability(usability);
    }

    @Override
    public void reportSuccess(String action) {
        finishAction(action, true, null);
    }

    @Override
    public void reportAction(String action) {
        reportActionWithTime(action, null);
    }

    @Override
    public void reportActionWithTime(String action, String executeTime) {
        Usability usability = new Usability();
        usability.action = action;
        usability.time = executeTime;
        submitUsability(usability);
    }

    @Override
    public void reportActionWithParams(String action, Map<String, Object> params) {
        finishActionDetailed(action, true, null, params);
    }

    /**
     * Synchronized so that models built from the session client on different threads do not
     * interleave. The send itself happens later, when all three sources have emitted.
     */
    private synchronized void submitUsability(@NonNull Usability usability) {
        TrackerModel model = new TrackerModel();
        model.usability = usability;

        model.bizInfo = sessionClient.getBizInfo();
        TixelDocument document = sessionClient.getProject().getDocument();
        model.fileSource = resolveFileSource(document);
        model.mediaType = resolveMediaType(document);
        model.missionId = sessionClient.getMission().id;

        SubMission subMission = sessionClient.getSubMission();
        if (null != subMission) {
            model.missionType = subMission.getType();
        }

        // The whole document is attached only for "import" and "export" actions, which keeps other
        // events small.
        boolean documentNeeded = isTransferAction(usability.action);

        model.subMissionId = String.valueOf(sessionClient.getMission().getSeq());
        model.deviceLevel = this.deviceLevel;
        model.document = documentNeeded ? document : null;
        // zip emits only after all three Singles succeed. If a collector never calls back, this
        // report is not sent. The performance sample alone takes at least the 150 ms post delay
        // plus 200 ms of CPU sampling.
        Single.zip(collectPerformance(), collectFaceInfo(), collectCompositorInfo(), new TrackerModelCombiner(model))
            .subscribe(model1 -> {
                String data = JSON.toJSONString(model1);
                Log.error("TixelMission", data);
                tracker.sendEvent("Tixel", "data", data);
                sendDebugBroadcast(data);
            }, throwable -> {
                Log.errorFormatted("TixelMission", (Throwable) throwable, "");
            });
    }

    /**
     * Null and any action other than "import" or "export" count as non-transfer.
     */
    private static boolean isTransferAction(String action) {
        if (null == action) {
            return false;
        }

        switch (action) {
        case "import":
        case "export":
            return true;
        default:
            return false;
        }
    }

    @NonNull
    private String resolveMediaType(@NonNull Document document) {
        String mediaType = "video";
        SessionUsage usage = sessionClient.getUsageHint();
        switch (usage) {
        case IMAGE_CAPTURE:
        case IMAGE_EDIT:
        case IMAGE_PREVIEW:
            mediaType = "image";
            break;
        case VIDEO_CAPTURE:
        case VIDEO_EDIT:
        case VIDEO_EXPORT:
        case VIDEO_IMPORT:
        case VIDEO_PREVIEW:
            break;
        default:
            Log.error("TixelMission", "unspecified usage hint");
            tracker.error("UNSPECIFIED_SESSION_USAGE");
            if (null == ProjectCompat.findVideoTrack(document)) {
                mediaType = "image";
            }
        }
        return mediaType;
    }

    @Nullable
    private String resolveFileSource(@NonNull Document document) {
        VideoTrack videoTrack = ProjectCompat.findVideoTrack(document);
        if (null != videoTrack) {
            return TextUtils.isEmpty(videoTrack.getOriginalPath()) ? "record" : "import";
        }

        ImageTrack imageTrack = ProjectCompat.findTrack(
            document.getDocumentElement(),
            ImageTrack.class
        );
        if (null != imageTrack && TextUtils.isEmpty(imageTrack.getOriginalPath())) {
            return "record";
        }

        return SubMission.RECORE == sessionClient.getSubMission() ? null : "import";
    }

    /**
     * Maps the PerformanceInfo fields into the tracker beans. onSuccess is called from the
     * capture's background thread.
     */
    private Single<Performance> collectPerformance() {
        return Single.create((emitter) -> {
            capturer.captureAsync((info) -> {
                Memory memory = new Memory();
                memory.appUsage = info.memory;
                memory.increment = info.memoryIncrement;

                Batteries batteries = new Batteries();
                batteries.remain = info.batteryRemain;

                Cpu cpu = new Cpu();
                cpu.use = info.cpuUsage;

                Performance performance = new Performance();
                performance.memory = memory;
                performance.batteries = batteries;
                performance.cpu = cpu;

                emitter.onSuccess(performance);
            });
        });
    }

    /**
     * When face detection is disabled, an empty info is emitted at once so that the zip is not
     * held up. Otherwise the Single waits for the collector's listener.
     */
    private Single<FaceDetectCollector.FaceCollectorInfo> collectFaceInfo() {
        return Single.create((emitter) -> {
            if (!faceDetectionEnabled) {
                emitter.onSuccess(new FaceDetectCollector.FaceCollectorInfo());
                return;
            }

            sessionClient.getFaceDetectCollector().addListener((info) -> {
                emitter.onSuccess(info);
            });
        });
    }

    /**
     * Same pattern as collectFaceInfo, gated by compositorEnabled.
     */
    private Single<CompositorCollector.CompositorInfo> collectCompositorInfo() {
        return Single.create((emitter) -> {
            if (!compositorEnabled) {
                emitter.onSuccess(new CompositorCollector.CompositorInfo());
                return;
            }

            sessionClient.getCompositorCollector().addListener((info) -> {
                emitter.onSuccess(info);
            });
        });
    }

    /**
     * Only debuggable apps get the local broadcast. It carries the same JSON that went to the
     * tracker, in EXTRA_TEXT.
     */
    private void sendDebugBroadcast(String msg) {
        if (debuggable) {
            Intent intent = new Intent("com.taobao.taopai.ACTION_DEBUG_STATISTICS");
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags.
     */
    private static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0;
    }

    /**
     * Failures here are turned into level 0 by readDeviceLevel.
     */
    private static int queryDeviceLevel() throws Throwable {
        return AliHAHardware.getInstance().d().a;
    }
}
