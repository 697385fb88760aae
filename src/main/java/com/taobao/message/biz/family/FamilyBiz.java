package com.taobao.message.biz.family;

import android.annotation.SuppressLint;

import com.taobao.family.BubbleDisplayListener;
import com.taobao.family.FamilyManager;
import com.taobao.family.FamilyMember;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationCursor;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.support.conversation.TreeConversationNodeHelper;
import com.taobao.message.tree.task.exception.CommonException;
import com.taobao.message.ui.utils.DataConsumer;
import com.taobao.message.util.CvsBizTypeMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton that tracks whether the user has family members and refreshes family
 * conversations when that changes.
 */
public class FamilyBiz {
    private static class SingletonHolder {
        private static FamilyBiz instance = new FamilyBiz();
    }

    private static final String TAG = "FamilyBiz";
    /**
     * The listener is static, so enable toggles a single registration; repeated enable(true) or
     * enable(false) calls are no-ops.
     */
    private static BubbleDisplayListener mListener = null;
    private boolean mParentUser = false;

    public static FamilyBiz getInstance() {
        return SingletonHolder.instance;
    }

    public void enable(boolean enable) {
        if (enable && null == mListener) {
            mListener = new BubbleDisplayListener() {
                @Override
                public void onRelationshipChanged(List<FamilyMember> list) {
                    if (list != null && !list.isEmpty()) {
                        // A null or empty member list clears the parent flag; any member sets it.
                        mParentUser = true;
                    } else {
                        mParentUser = false;
                    }
                    LocalLog.d(TAG, "onRelationshipChanged mParentUser " + mParentUser);
                    // Every relationship callback refreshes conversations, even when the flag
                    // value did not change.
                    notifyFamilyConvChanged();
                }

                @Override
                public void onBubbleDisplay(List<FamilyMember> list) {
                }
            };
            FamilyManager.registerBubbleDisplayListener(mListener);
        }
        if (!enable && null != mListener) {
            FamilyManager.unRegisterBubbleDisplayListener(mListener);
            mListener = null;
        }
    }

    public boolean isParentUser() {
        return mParentUser;
    }

    @SuppressLint("CheckResult")
    private void notifyFamilyConvChanged() {
        Observable.a(new ObservableOnSubscribe<List<Relation>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Relation>> emitter) throws Exception {
                RelationCursor cursor = new RelationCursor();
                // Page size 10000 asks for all local relations of biz type "10002" in one page.
                cursor.setPageSize(10000);
                cursor.setBizTypeList(Collections.singletonList("10002"));
                GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getRelationService().listLocalRelations(cursor, new DataConsumer<Result<List<Relation>>>() {
                    @Override
                    public void accept(Result<List<Relation>> listResult) throws Exception {
                        // An empty or null result emits nothing, so the chain only completes and
                        // no conversation notification is sent.
                        if (listResult != null && listResult.getData() != null && !listResult.getData().isEmpty()) {
                            emitter.onNext(listResult.getData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The chain completes once the relation query signals completion, not
                        // after the first page of data.
                        super.onComplete();
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String errCode, String errMsg, Object data) {
                        super.onError(errCode, errMsg, data);
                        emitter.onError(new CommonException(errCode, errMsg, data));
                    }
                });
            }
        }).c(new Function<List<Relation>, List<ConversationIdentifier>>() {
            @Override
            public List<ConversationIdentifier> apply(List<Relation> relations) throws Exception {
                List<ConversationIdentifier> identifierList = new ArrayList<ConversationIdentifier>();
                for (Relation relation : relations) {
                    ConversationIdentifier identifier = new ConversationIdentifier();
                    Target target = new Target();
                    target.setTargetType(relation.getTargetAccountType());
                    target.setTargetId(relation.getTargetId());
                    // Relations whose biz type has no mapping are skipped, so they never get a
                    // conversation identifier.
                    CvsBizTypeMapper.Types type = CvsBizTypeMapper.getTypesFromBizType(relation.getBizType());
                    if (type != null) {
                        identifier.setCvsType(type.cvsType);
                        identifier.setEntityType(type.entityType);
                    } else {
                        continue;
                    }
                    identifier.setTarget(target);
                    identifierList.add(identifier);
                }
                return identifierList;
            }
        })
        .a(new ConvObservableTransformer("im_cc"))
        .b(Schedulers.b())
        .a(new Consumer<List<Conversation>>() {
            @Override
            public void accept(List<Conversation> conversationList) throws Exception {
                // Pushes the refreshed conversations into the "im_cc" tree so nodes that depend on
                // the parent flag are recomputed.
                new TreeConversationNodeHelper(TaoIdentifierProvider.getIdentifier(), "im_cc").notifyChanged(conversationList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable);
                if (Env.isDebug()) {
                    MessageLog.e(TAG, throwable.toString());
                }
            }
        });
    }

    /**
     * Turns a list of conversation identifiers into the matching local conversations for the given
     * data source type.
     */
    private class ConvObservableTransformer implements ObservableTransformer<List<ConversationIdentifier>, List<Conversation>> {
        private String type;

        public ConvObservableTransformer(String type) {
            this.type = type;
        }

        @Override
        public ObservableSource<List<Conversation>> apply(Observable<List<ConversationIdentifier>> targetObservable) {
            return targetObservable.a(new Function<List<ConversationIdentifier>, ObservableSource<List<Conversation>>>() {
                @Override
                public Observable<List<Conversation>> apply(final List<ConversationIdentifier> targets) throws Exception {
                    return Observable.a(new ObservableOnSubscribe<List<Conversation>>() {
                        @Override
                        public void subscribe(final ObservableEmitter<List<Conversation>> emitter) throws Exception {
                            // An empty identifier list completes immediately without calling the
                            // conversation service.
                            if (targets.isEmpty()) {
                                emitter.onComplete();
                            } else {
                                GlobalContainer instance = GlobalContainer.getInstance();
                                String identifier = TaoIdentifierProvider.getIdentifier();
                                ConversationService conversationService = instance.get(DataSDKService.class, identifier, ConvObservableTransformer.this.type ).getConversationService();

                                Map<String, Object> params = new HashMap<>();
                                // needComposeData is passed so returned conversations carry
                                // composed data; FORCE_LOCAL keeps the lookup to local storage
                                // only.
                                params.put("needComposeData", true);
                                conversationService.listConversationByTargets(targets, FetchStrategy.FORCE_LOCAL, null, params, new DataCallback<Result<List<Conversation>>>() {
                                    @Override
                                    public void onData(Result<List<Conversation>> conversationCursorResult) {
                                        // A null result or null data emits nothing, but the
                                        // following onComplete still ends the stream.
                                        if (conversationCursorResult != null && conversationCursorResult.getData() != null) {
                                            emitter.onNext(conversationCursorResult.getData());
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMsg, Object object) {
                                        emitter.onError(new CommonException(errorCode, errorMsg, object));
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

}
