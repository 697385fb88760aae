/*
 * Fans one probe input out to four reports that run in a fixed order on an IO thread: a DAI model
 * compute, an SLS monitor event, a runtime exception report and a log line. The three switches are
 * read from TBMsgStableProbeConfig once, when the class initializes, and gate every report; the
 * SLS and exception reports are also sampled. Each report emits the input once and completes, and
 * the caller's observer gets onComplete after the last one or after any failure.
 */
package com.taobao.stable.probe.dai;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.DaiMonitorParam;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.init.TBMsgInitializer;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.observer.StableProbeDAIObsever;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.DAICallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

@Keep
public class StableProbeDAIComputer {
    private static final String TAG = "StableProbeDAIComputer";
    private static final String CCP_IM_PATH_DETECT_MODEL_WORKER = "ccp_im_path_detect_model_worker";
    /**
     * Static final, so a switch flipped in config after this class loads is not seen until the
     * class is loaded again.
     */
    private static final boolean isOpenDAI = TBMsgStableProbeConfig.isOpenDAI();
    private static final boolean isMonitorDAI = TBMsgStableProbeConfig.isMonitorDAI();
    private static final boolean isOpenDAILearningModel = TBMsgStableProbeConfig.isOpenDAILearningModel();

    public static void input(final StableProbeDAIInput input, final StableProbeDAIObsever observer) {
        Observable<StableProbeDAIInput> task1 = reportDAIObservable(input);
        Observable<StableProbeDAIInput> task2 = reportSlsObservable(input);
        Observable<StableProbeDAIInput> task3 = reportExceptionObservable(input);
        Observable<StableProbeDAIInput> task4 = reportTlogObservable(input);
        // concatArray subscribes to each task only after the previous one completes, so a task
        // that throws ends the chain and the later tasks do not run.
        Observable.concatArray(task1, task2, task3, task4).subscribeOn(Schedulers.io()).subscribe(new Observer<StableProbeDAIInput>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(StableProbeDAIInput reportInput) {
                StableProbeLog.printLog("StableProbeDAIComputer_onTriggerReport onNext");
            }

            // A failure is passed on as onComplete as well, so the observer gets exactly one
            // completion call per input.
            @Override
            public void onError(Throwable e) {
                StableProbeLog.printLog("StableProbeDAIComputer_onTriggerReport onError " + e.getMessage());
                if (observer != null) {
                    observer.onComplete();
                }
            }

            @Override
            public void onComplete() {
                StableProbeLog.printLog("StableProbeDAIComputer_onTriggerReport onComplete");
                if (observer != null) {
                    observer.onComplete();
                }
            }
        });

    }


    private static Observable<StableProbeDAIInput> reportDAIObservable(final StableProbeDAIInput daiInput) {
        return Observable.create(new ObservableOnSubscribe<StableProbeDAIInput>() {
            @Override
            public void subscribe(ObservableEmitter<StableProbeDAIInput> emitter) throws Exception {

                // Both the DAI and the monitor switch must be on and the model must be registered;
                // otherwise the input passes through without a compute.
                if (isOpenDAI && isMonitorDAI) {
                    if (DAI.getRegisteredModel(CCP_IM_PATH_DETECT_MODEL_WORKER) != null) {
                        Map<String, Object> feature = new HashMap<>();
                        feature.put("traceid", daiInput.traceid);
                        feature.put("type", daiInput.type);
                        feature.put("patch", daiInput.patch);
                        feature.put("ext", daiInput.ext);
                        // The feature map keys mirror the StableProbeDAIInput field names; the
                        // callback ignores the result.
                        DAI.runCompute(CCP_IM_PATH_DETECT_MODEL_WORKER, feature,
                                new DAICallback() {
                                    @Override
                                    public void onResult(Object result) {
                                    }
                                });
                    }
                }
                // Emitted whether or not a compute ran, so the chain moves on to the SLS report.
                emitter.onNext(daiInput);
                emitter.onComplete();
            }
        });
    }

    private static Observable<StableProbeDAIInput> reportExceptionObservable(final StableProbeDAIInput daiInput) {
        return Observable.create(new ObservableOnSubscribe<StableProbeDAIInput>() {
            @Override
            public void subscribe(final ObservableEmitter<StableProbeDAIInput> emitter) throws Exception {

                // Sampling check: with getInitTime() 12305 the remainder 5 is below the default
                // rate 10 and the report is sent, while 12345 gives 45 and is skipped; an init
                // time of 0 or less is never sampled.
                if (isOpenDAI && isOpenDAILearningModel && TBMsgInitializer.getInitTime() > 0 && (TBMsgInitializer.getInitTime() % 100 < TBMsgStableProbeConfig.getDaiSampling())) {
                    MsgRTExceptionInfo exceptionInfo = new MsgRTExceptionInfo();
                    Map<String, String> params = new HashMap<>();
                    // The input goes in as a JSON string here, whereas the SLS report puts the
                    // object itself into its ext map.
                    params.put("input", JSON.toJSONString(daiInput));
                    exceptionInfo.setmExtParams(params);
                    exceptionInfo.setTraceId(String.valueOf(21001));
                    exceptionInfo.setmErrCode(MsgErrorCode.MSG_ERR_MONITOR_TERMINATOR);
                    IRTExceptionHandler handler = ConfigManager.getInstance().getRTExceptionHandler();
                    // Without a registered handler nothing is reported, but the info is still
                    // logged below.
                    if (handler != null) {
                        handler.onRTException(exceptionInfo);
                    }
                    StableProbeLog.printJson("StableProbeDAIComputer_reportExceptionObservable exception : ", exceptionInfo);

                }

                emitter.onNext(daiInput);
                emitter.onComplete();
            }
        });
    }

    private static Observable<StableProbeDAIInput> reportSlsObservable(final StableProbeDAIInput daiInput) {
        return Observable.create(new ObservableOnSubscribe<StableProbeDAIInput>() {
            @Override
            public void subscribe(final ObservableEmitter<StableProbeDAIInput> emitter) throws Exception {
                // Same switches and sampling test as the exception report.
                if (isOpenDAI && isOpenDAILearningModel && TBMsgInitializer.getInitTime() > 0 && (TBMsgInitializer.getInitTime() % 100 < TBMsgStableProbeConfig.getDaiSampling())) {
                    String bizcode = String.valueOf(21001);
                    // For an input of type "node" the report code is "21001_node"; a null type
                    // gives "21001_null".
                    String reportCode = bizcode + "_" + daiInput.type;
                    String slsMonitorTag = "TBMsgStableProbe";
                    Map<String, Object> extinfo = new HashMap<>();
                    extinfo.put("input", daiInput);
                    DaiMonitorParam.Builder builder = new DaiMonitorParam.Builder(slsMonitorTag, daiInput.type, bizcode, reportCode).extInfo(extinfo);
                    DaiMonitorParam param = builder.build();
                    MonitorProvider monitorAdapter = ConfigManager.getInstance().getMonitorAdapter();
                    // A missing monitor adapter skips the send; the built parameter is still
                    // logged.
                    if (monitorAdapter != null) {
                        monitorAdapter.daiMonitor(param);
                    }
                    StableProbeLog.printJson("StableProbeDAIComputer_reportSlsObservable sls : ", param);

                }

                emitter.onNext(daiInput);
                emitter.onComplete();
            }
        });
    }

    private static Observable<StableProbeDAIInput> reportTlogObservable(final StableProbeDAIInput daiInput) {
        return Observable.create(new ObservableOnSubscribe<StableProbeDAIInput>() {
            @Override
            public void subscribe(final ObservableEmitter<StableProbeDAIInput> emitter) throws Exception {
                // No sampling here: with both switches on, every input is written at error level
                // as JSON.
                if (isOpenDAI && isOpenDAILearningModel) {
                    MessageLog.e("StableProbeDAIComputer_reportTlogObservable", JSON.toJSONString(daiInput));
                    StableProbeLog.printLog("StableProbeDAIComputer_reportTlogObservable");
                }
                emitter.onNext(daiInput);
                emitter.onComplete();
            }
        });
    }
}
