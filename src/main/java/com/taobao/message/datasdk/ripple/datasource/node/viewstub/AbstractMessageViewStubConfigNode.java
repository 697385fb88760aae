/*
 * Runs the same provider pipeline as the conversation variant, but for messages. Each
 * MessageReportOpenPointProvider configured for the identifier and type in identifierSupport runs
 * in list order inside a ChainScheduler task, receiving the previous provider's output together
 * with the caller's context map. Result lists go to the DataCallback. The unchanged input is
 * substituted whenever a provider declines or, outside debug builds, fails. Each provider emission
 * is timed against the previous one and logged.
 */
package com.taobao.message.datasdk.ripple.datasource.node.viewstub;

import android.util.Log;

import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.chain.AbstractChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.chain.core.functions.Func1;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageReportOpenPointProvider;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public abstract class AbstractMessageViewStubConfigNode<IN_PARAM, OUT_PARAM> implements INode<IN_PARAM, OUT_PARAM> {

    private static final String TAG = "MessageViewStub";
    protected IdentifierSupport identifierSupport;
    /**
     * Start of the current timing interval, set before the providers run and reset after each
     * provider emission. As an instance field, it is shared by all execute calls on one node.
     */
    private long timeStamp;


    protected AbstractMessageViewStubConfigNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }

    /**
     * contextMap is handed to every provider. needCallbackFirst delivers the raw input before any
     * provider runs, so the callback then sees onData at least twice.
     */
    protected void execute(final List<Message> inParam, final Map<String, Object> contextMap, final boolean needCallbackFirst, final DataCallback<List<Message>> callback) {
        final List<MessageReportOpenPointProvider> providers = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifierSupport.getIdentifier(), identifierSupport.getType()).getMessageReportOpenPointProviders();
        // No provider list, or an input that CollectionUtil reports empty, returns the input
        // synchronously on the calling thread.
        if (providers == null || CollectionUtil.isEmpty(inParam)) {
            callback.onData(inParam);
            callback.onComplete();
            return;
        }
        AbstractChainExecutor.ChainScheduler chainScheduler = new AbstractChainExecutor.ChainScheduler();
        chainScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                if (needCallbackFirst) {
                    callback.onData(inParam);
                }
                // Starting the timer here makes the first logged cost cover the first provider's
                // work.
                timeStamp = System.currentTimeMillis();
                if (Env.isDebug()) {
                    MessageLog.e("messageUILoad", " open point "+Thread.currentThread().getName());
                }
                Observable<List<Message>> observable = Observable.create(new OnSubscribe<List<Message>>() {
                    @Override
                    public void call(Subscriber<? super List<Message>> subscriber) {
                        subscriber.onNext(inParam);
                        subscriber.onCompleted();
                    }
                });
                // tempIdentify holds the identifier type, not the identifier, and prefixes the
                // timing and error logs.
                final String tempIdentify = identifierSupport.getType();
                for (final MessageReportOpenPointProvider provider: providers) {
                    // With providers A then B, B handles each list that A emits. An empty provider
                    // list lets the seed's inParam pass straight to the final subscriber.
                    observable = observable.flatMap(new Func1<List<Message>, Observable<List<Message>>>() {
                        @Override
                        public Observable<List<Message>> call(final List<Message> messages) {
                            return Observable.create(new OnSubscribe<List<Message>>() {
                                @Override
                                public void call(final Subscriber<? super List<Message>> subscriber) {
                                    // handle returns whether the provider took the list. When it
                                    // did, this stage emits and ends only through the
                                    // DataCallback.
                                    boolean result = provider.handle(messages, contextMap, new DataCallback<List<Message>>() {
                                        @Override
                                        public void onData(List<Message> data) {
                                            // Example: with the timer at 1000 ms, an emission at
                                            // 1030 logs "cost 30ms" and moves the timer to 1030,
                                            // so the next emission at 1050 logs "cost 20ms". Debug
                                            // builds also log the provider's simple class name and
                                            // the thread name.
                                            long currentTime = System.currentTimeMillis();
                                            if (Env.isDebug()) {
                                                MessageLog.e("messageUILoad",tempIdentify + ":"+provider.getClass().getSimpleName() + " cost "+ (currentTime - timeStamp) +"ms "+Thread.currentThread().getName());
                                            }else {
                                                MessageLog.e("messageUILoad",tempIdentify + ": cost "+ (currentTime - timeStamp) +"ms ");
                                            }
                                            timeStamp = currentTime;
                                            subscriber.onNext(data);
                                        }

                                        @Override
                                        public void onComplete() {
                                            subscriber.onCompleted();
                                            // A success metric is recorded under the provider's
                                            // class name once its stage completes.
                                            MsgMonitor.commitSuccess("DataSDK", "message_viewstub", provider.getClass().getName());
                                        }

                                        @Override
                                        public void onError(String errorCode, String errorMsg, Object data) {
                                            // In debug builds, a provider error fails the whole
                                            // chain. Otherwise a failure metric records errorMsg
                                            // and data joined by "_ ", and the received list is
                                            // passed on unchanged so later providers still run.
                                            if (Env.isDebug()) {
                                                MessageLog.e(TAG, errorCode, errorMsg, data);
                                                subscriber.onError(new RippleRuntimeException(errorCode, errorMsg, data));
                                            } else {
                                                MsgMonitor.commitFail("DataSDK", "message_viewstub", provider.getClass().getName(), errorCode, errorMsg+"_ "+data);
                                                subscriber.onNext(messages);
                                                subscriber.onCompleted();
                                            }
                                        }
                                    });
                                    // A provider that declines leaves the list unchanged for the
                                    // next provider.
                                    if (!result) {
                                        subscriber.onNext(messages);
                                        subscriber.onCompleted();
                                    }
                                }
                            });
                        }
                    });
                }
                observable.subscribe(new Subscriber<List<Message>>() {
                    @Override
                    public void onCompleted() {
                        callback.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageLog.e("RippleSDK.", tempIdentify+"msgViewStub.onError("+ Log.getStackTraceString(e));
                        // In debug builds, a chain error reaches the callback as onError with a
                        // null code. Otherwise the callback falls back to the original inParam
                        // followed by onComplete.
                        if (Env.isDebug()) {
                            callback.onError(null, "messageViewStubConfigError", e);
                        } else {
                            callback.onData(inParam);
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onNext(List<Message> messages) {
                        // Each list from the last stage is forwarded, so repeated provider
                        // emissions give repeated onData calls.
                        callback.onData(messages);
                    }
                });
            }
        });
    }
}
