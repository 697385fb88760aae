/*
 * Posts a conversation report event, optionally after each type's report providers have processed
 * its conversations. Without compose, the input list is posted and emitted as is. With compose,
 * each type runs on its own scheduler task, chaining its providers through flatMap so each one
 * receives the previous one's output, and the results are added to a shared list. The calling
 * thread waits up to two seconds for all types, then posts and emits what has been collected.
 */
package com.taobao.message.service.base.conversation;

import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.chain.AbstractChainExecutor;
import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.chain.core.functions.Func1;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationReportOpenPointProvider;
import com.taobao.message.datasdk.ripple.datasource.model.ReportConversationData;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreport.ConversationReportNode;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.base.util.ConversationClassify;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AllConversationReportNode extends ConversationReportNode {

    public AllConversationReportNode(IdentifierSupport identifierSupport,
                                     EventChannelSupport eventChannelSupport) {
        super(identifierSupport, eventChannelSupport);
    }

    @Override public void handle(final ReportConversationData data, Map<String, Object> map,
                                 Subscriber<? super List<Conversation>> subscriber) {
        if(CollectionUtil.isEmpty(data.getConversations())) {
            // An empty report fails instead of posting an empty event.
            subscriber.onError(new RuntimeException("report conversations is empty"));
            return;
        }

        // Compose is on unless the map explicitly sets needComposeData to false.
        boolean needComposeData = ValueUtil.getBoolean(map, "needComposeData", true);

        if(!needComposeData) {
            Event event = Event.obtain(data.getType(), data.getName(), data.getConversations());
            eventChannelSupport.postEvent(event);
            subscriber.onNext(data.getConversations());
            subscriber.onCompleted();
            return;
        }
        final  Map<String, List<Conversation>> conversationMap = ConversationClassify.classify(data.getConversations());

        // One count per type. Each type's path counts down once: either directly when it has no
        // providers, or when its observable chain completes or fails.
        final  CountDownLatch latch = new CountDownLatch(conversationMap.size());
        // filled concurrently from one scheduler task per conversation type
        final List<Conversation> retConvs = Collections.synchronizedList(new ArrayList<Conversation>());
        for (final Map.Entry<String, List<Conversation>> entry : conversationMap.entrySet()) {
            new AbstractChainExecutor.ChainScheduler()
                .run(new BaseRunnable() {
                    @Override public void execute() {
                        List<ConversationReportOpenPointProvider> conversationReportOpenPointProviders = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(
                            identifierSupport.getIdentifier(),
                            entry.getKey())
                            .getConversationReportOpenPointProviders();
                        // A type with no providers contributes its group unchanged.
                        if (CollectionUtil.isEmpty(conversationReportOpenPointProviders)) {
                            retConvs.addAll(entry.getValue());
                            latch.countDown();
                            return;
                        }
                        // The source emits the type's group once; each provider below is stacked
                        // on top of it.
                        Observable<List<Conversation>> observable = Observable.create(new OnSubscribe<List<Conversation>>() {
                            @Override
                            public void call(Subscriber<? super List<Conversation>> subscriber) {
                                subscriber.onNext(entry.getValue());
                                subscriber.onCompleted();
                            }
                        });
                        // With providers P1 and P2, group G goes to P1, each list P1 emits goes to
                        // P2, and P2's output is what reaches retConvs.
                        for (final ConversationReportOpenPointProvider provider : conversationReportOpenPointProviders) {
                            observable = observable.flatMap(new Func1<List<Conversation>, Observable<? extends List<Conversation>>> (){

                                @Override
                                public Observable<? extends List<Conversation>> call(final List<Conversation> conversations) {
                                    return Observable.create(new OnSubscribe<List<Conversation>>() {
                                        @Override
                                        public void call(final Subscriber<? super List<Conversation>> subscriber) {
                                            // If handle returns false, the provider did not take
                                            // the list, so the input passes through unchanged.
                                            if (!provider.handle(conversations, new DataCallback<List<Conversation>>() {
                                                @Override
                                                public void onData(List<Conversation> conversations) {
                                                    subscriber.onNext(conversations);
                                                }

                                                @Override
                                                public void onComplete() {
                                                    subscriber.onCompleted();
                                                }

                                                @Override
                                                public void onError(String errorCode, String errorMsg,
                                                                    Object postData) {
                                                    // A provider error also passes its input through, so
                                                    // a failing provider does not drop conversations.
                                                    subscriber.onNext(conversations);
                                                    subscriber.onCompleted();
                                                }
                                            })) {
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
                                latch.countDown();
                            }

                            @Override
                            public void onError(Throwable e) {
                                latch.countDown();
                            }

                            @Override
                            public void onNext(List<Conversation> conversationList) {
                                // Every list the chain emits is appended, so a provider that emits
                                // several lists adds all of them.
                                retConvs.addAll(conversationList);
                            }
                        });
                    }
                });
        }
        try {
            // The timeout result is not checked. After 2000 ms the method goes on with whatever
            // has been collected, and types that have not finished are missing from the posted
            // event.
            latch.await(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // If interrupted, the stack trace is printed and the method goes on to post the
            // collected list.
            e.printStackTrace();
        }
        // retConvs is ordered by when each type's results arrived, not by the input order.
        Event event = Event.obtain(data.getType(), data.getName(), retConvs);
        eventChannelSupport.postEvent(event);
        subscriber.onNext(retConvs);
        subscriber.onCompleted();
    }

}
