/*
 * Runs a list of conversations through every ConversationReportOpenPointProvider configured for
 * the identifier and type in identifierSupport, one provider after another, and delivers the
 * results to a DataCallback. Subclasses call execute from their own node logic. The work is handed
 * to ChainScheduler. Inside it, an Observable seeded with the input list gets one flatMap per
 * provider, so each provider receives what the previous one emitted. Outside debug builds, a
 * provider failure never reaches the callback as an error; the list that provider received is
 * passed on instead.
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
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationReportOpenPointProvider;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractConversationViewStubConfigNode<IN_PARAM, OUT_PARAM> implements INode<IN_PARAM, OUT_PARAM> {

    private static final String TAG = "ConversationViewStub";
    /**
     * Per-instance counter behind the log tokens; getAndIncrement keeps the tokens distinct when
     * execute runs on several threads.
     */
    private AtomicInteger increase = new AtomicInteger(0);
    protected IdentifierSupport identifierSupport;

    private String geneateToken() {
        // The first call on an instance yields "TOKEN0", the next "TOKEN1", and so on. A token
        // ties together the begin and completion log lines of one execute call.
        return "TOKEN" + increase.getAndIncrement();
    }

    private long timeStamp;

    protected AbstractConversationViewStubConfigNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }

    /**
     * With needCallbackFirst set, the callback gets the raw input before any provider runs, so
     * onData is called at least twice: once with inParam and again for each processed list.
     */
    protected void execute(final List<Conversation> inParam, final boolean needCallbackFirst, final DataCallback<List<Conversation>> callback) {
        final String logToken = geneateToken();
        final List<ConversationReportOpenPointProvider> providers = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifierSupport.getIdentifier(), identifierSupport.getType()).getConversationReportOpenPointProviders();
        // With no provider list, or an input that CollectionUtil reports empty, the input is
        // returned synchronously on the calling thread and no work is scheduled.
        if (providers == null || CollectionUtil.isEmpty(inParam)) {
            callback.onData(inParam);
            callback.onComplete();
            return;
        }
        AbstractChainExecutor.ChainScheduler chainScheduler = new AbstractChainExecutor.ChainScheduler();
        chainScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                final String identifierType = identifierSupport.getType();
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, identifierType + ": viewStub ----------start----------, size ="+inParam.size());
                }
                MessageLog.d("RippleSDK.", identifierType + ":" + logToken + "begin");
                if (needCallbackFirst) {
                    callback.onData(inParam);
                }
                // The seed emits inParam once and completes. If providers is an empty list, this
                // seed alone reaches the final subscriber, and the callback gets inParam
                // unchanged.
                Observable<List<Conversation>> observable = Observable.create(new OnSubscribe<List<Conversation>>() {
                    @Override
                    public void call(Subscriber<? super List<Conversation>> subscriber) {
                        subscriber.onNext(inParam);
                        subscriber.onCompleted();
                    }
                });
                // Providers are chained in list order: with A then B, A handles inParam and B
                // handles each list that A emits.
                for (final ConversationReportOpenPointProvider provider: providers) {
                    observable = observable.flatMap(new Func1<List<Conversation>, Observable<? extends List<Conversation>>>() {
                        @Override
                        public Observable<? extends List<Conversation>> call(final List<Conversation> conversations) {
                            return Observable.create(new OnSubscribe<List<Conversation>>() {
                                @Override
                                public void call(final Subscriber<? super List<Conversation>> subscriber) {
                                    timeStamp = TimeStamp.getCurrentTimeStamp();
                                    // handle returns whether the provider took the list. When it
                                    // did, this stage emits and finishes only through the
                                    // DataCallback below.
                                    boolean result = provider.handle(conversations, new DataCallback<List<Conversation>>() {
                                        @Override
                                        public void onData(List<Conversation> data) {
                                            final long current = TimeStamp.getCurrentTimeStamp();
                                            timeStamp = current;
                                            subscriber.onNext(data);
                                        }

                                        @Override
                                        public void onComplete() {
                                            subscriber.onCompleted();
                                            // A success metric is recorded under the provider's
                                            // class name after its stage completes.
                                            MsgMonitor.commitSuccess("DataSDK", "conv_viewstub", provider.getClass().getName());
                                        }

                                        @Override
                                        public void onError(String errorCode, String errorMsg, Object data) {
                                            // In debug builds, a provider error fails the whole
                                            // chain. Otherwise a failure metric records errorMsg
                                            // and data joined by "_", and the received list is
                                            // passed on unchanged so later providers still run.
                                            if (Env.isDebug()) {
                                                MessageLog.e(TAG, errorCode, errorMsg, data);
                                                subscriber.onError(new RippleRuntimeException(errorCode, errorMsg, data));
                                            } else {
                                                MsgMonitor.commitFail("DataSDK", "conv_viewstub", provider.getClass().getName(), errorCode, errorMsg+"_"+data);
                                                subscriber.onNext(conversations);
                                                subscriber.onCompleted();
                                            }
                                        }
                                    });
                                    // A provider that declines leaves the list unchanged for the
                                    // next provider.
                                    if (!result) {
                                        subscriber.onNext(conversations);
                                        subscriber.onCompleted();
                                    }
                                }
                            });
                        }
                    });
                }
                observable.subscribe(new Subscriber<List<Conversation>>() {
                    @Override
                    public void onCompleted() {
                        if (MessageLog.isDebug()) {
                            MessageLog.d("RippleSDK.", identifierType+":"+logToken+"(onComplete)");
                        }
                        callback.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageLog.e("RippleSDK.", identifierType+":"+logToken+"(convViewStub.onError)"+ Log.getStackTraceString(e));
                        // In debug builds, a chain error reaches the callback as onError with a
                        // null code. Otherwise the callback falls back to the original inParam
                        // followed by onComplete.
                        if (Env.isDebug()) {
                            callback.onError(null, "conversationViewStubConfigError", e);
                        } else {
                            callback.onData(inParam);
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onNext(List<Conversation> conversations) {
                        // Each list the last stage emits is forwarded, so a provider that calls
                        // onData several times produces several callbacks.
                        callback.onData(conversations);
                    }
                });
            }
        });
    }
}
