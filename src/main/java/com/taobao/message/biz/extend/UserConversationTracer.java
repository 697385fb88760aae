package com.taobao.message.biz.extend;

import android.annotation.SuppressLint;

import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.time.server_time.AmpTimeStampManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.util.ValueUtil;
import com.taobao.statistic.TBS;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserConversationTracer {
    private static final String TAG = "UserConversationTracer";
    private static final String SP_NS = "mpm_conversation_user_stat";
    private static final String SP_KEY_COUNT_TIME = "checkTime";
    private static final long TIME_WINDOW = 1000 * 60 * 60 * 24;

    @SuppressLint("CheckResult")
    public static void checkAndReport(final String identifier
    ) {
        Observable.a(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Last report time is stored per identifier, so each account is throttled on its
                // own; a missing value reads as 0, which makes the first run always report.
                long time = SharedPreferencesUtil.getLongSharedPreference(SP_NS, SP_KEY_COUNT_TIME+TaoIdentifierProvider.getIdentifier(), 0);
                // Math.abs means a clock moved backwards by a day or more also triggers a report.
                // TIME_WINDOW is 86,400,000 ms (24 hours).
                if (Math.abs(AmpTimeStampManager.instance().getCurrentTimeStamp() - time) >= TIME_WINDOW) {
                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    // Inside the window nothing is emitted, so the tree listing, the stats and the
                    // timestamp update are all skipped.
                    emitter.onComplete();
                }
            }
        }).b(Schedulers.b())
        .a(new Function<Boolean, ObservableSource<List<ContentNode>>>() {
            @Override
            public ObservableSource<List<ContentNode>> apply(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // Runs only when the window check emitted true; otherwise an empty Observable
                    // ends the chain without emitting.
                    return TreeOpFacade.identifier(identifier).listAll("1");
                }
                return Observable.b();
            }
        }).a(Schedulers.b())
        .c(new Function<List<ContentNode>, Map<Integer, BizConversationStat>>() {
            @Override
            public Map<Integer, BizConversationStat> apply(List<ContentNode> contentNodes) throws Exception {
                Map<Integer, BizConversationStat> map = new HashMap<>();
                Set<Target> tribeTarget = new HashSet<>();
                Set<Target> tribeMsgTarget = new HashSet<>();
                // Only nodes whose object is a Conversation are counted; other nodes are skipped
                // and create no map entry.
                for (ContentNode node : contentNodes) {
                    if (node.getObject() instanceof Conversation) {
                        Conversation conversation = (Conversation) node.getObject();
                        int bizType = traceBiztype(conversation);
                        BizConversationStat stat = map.get(bizType);
                        if (stat == null) {
                            stat = new BizConversationStat();
                            map.put(bizType, stat);
                        }
                        Map<String, Object> viewMap = node.getViewMap();
                        // "imba" conversations are counted once per target, so several nodes
                        // sharing one target add 1, not one per node.
                        if ("imba".equals(conversation.getIdentifierType())) {
                            if (!tribeTarget.contains(conversation.getConversationIdentifier().getTarget())) {
                                tribeTarget.add(conversation.getConversationIdentifier().getTarget());
                                stat.conversationCount++;
                            }
                        } else {
                            stat.conversationCount++;
                        }
                        // Without a viewMap a conversation still counts toward conversationCount
                        // but adds nothing to the tip or speaker totals.
                        if (viewMap != null) {
                            int tipType = ValueUtil.getInteger(viewMap, "view.tipType");
                            int tipNumber = ValueUtil.getInteger(viewMap, "view.tipNumber");
                            String notice = ValueUtil.getString(viewMap,  "var.notice");
                            // tipType above 0 puts tipNumber into the dot bucket; 0 or negative
                            // puts it into the number bucket.
                            if (tipType > 0) {
                                stat.dotSum += tipNumber;
                            } else {
                                stat.numberSum += tipNumber;
                            }
                            stat.speakerCount += TextUtils.isEmpty(notice) ? 0 : 1;

                            // Conversations with an unread tipNumber are split into dot or number
                            // counts, again deduplicated per target for "imba" using a separate
                            // set from the one above.
                            if (tipNumber > 0) {
                                if ("imba".equals(conversation.getIdentifierType())) {
                                    if (!tribeMsgTarget.contains(conversation.getConversationIdentifier().getTarget())) {
                                        tribeMsgTarget.add(conversation.getConversationIdentifier().getTarget());
                                        if (tipType > 0) {
                                            stat.dotConversationCount++;
                                        } else {
                                            stat.numberConversationCount++;
                                        }
                                    }
                                } else {
                                    if (tipType > 0) {
                                        stat.dotConversationCount++;
                                    } else {
                                        stat.numberConversationCount++;
                                    }
                                }
                            }
                        }
                    }
                }

                return map;
            }
        }).a(new Consumer<Map<Integer, BizConversationStat>>() {
            @Override
            public void accept(Map<Integer, BizConversationStat> integerBizConversationStatMap) throws Exception {
                StringBuilder builder = new StringBuilder();
                // Report format is countTime=<ts>, then one entry per biz type, e.g.
                // ",3=5_2_1_1_0_4" meaning
                // numberSum_dotSum_numberConversationCount_dotConversationCount_speakerCount_conversationCount.
                builder.append("countTime=").append(TimeStamp.getCurrentTimeStamp());
                for (Map.Entry<Integer, BizConversationStat> entry : integerBizConversationStatMap.entrySet()) {
                    builder.append(',');
                    builder.append(entry.getKey()).append('=');
                    builder.append(entry.getValue().numberSum).append('_').append(entry.getValue().dotSum)
                            .append('_').append(entry.getValue().numberConversationCount).append('_')
                            .append(entry.getValue().dotConversationCount).append('_').append(entry.getValue().speakerCount)
                            .append('_').append(entry.getValue().conversationCount);
                }

                TBS.Ext.commitEvent(19999,
                        "User_TBMSGMessage_States",
                        null,
                        null,
                        new String[]{builder.toString()});
                // The timestamp is saved only after a successful commit, so an error in an earlier
                // step leaves the window open and the next call tries again.
                SharedPreferencesUtil.addLongSharedPreference(SP_NS, SP_KEY_COUNT_TIME+TaoIdentifierProvider.getIdentifier(), AmpTimeStampManager.instance().getCurrentTimeStamp());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        });

    }

    // Some special accounts are reported under their own biz types.
    private static int traceBiztype(Conversation conversation) {
        ConversationIdentifier identifier = conversation.getConversationIdentifier();
        Target target = identifier.getTarget();
        int biztype = identifier.getBizType();
        // A null target keeps the identifier's own biz type.
        if (target != null) {
            if (android.text.TextUtils.equals(target.getTargetId(), "821")) {
                biztype = 20421;
            } else if (android.text.TextUtils.equals(target.getTargetId(), "1002")) {
                biztype = 20422;
            } else if (android.text.TextUtils.equals(target.getTargetId(), "20141013170024")) {
                biztype = 20423;
            }
        }
        return biztype;
    }

    /**
     * Per-biz-type totals filled by checkAndReport; fields are plain ints mutated only inside the
     * single map step.
     */
    private static class BizConversationStat {
        public int numberSum;
        public int dotSum;
        public int numberConversationCount;
        public int dotConversationCount;
        public int speakerCount;
        public int conversationCount;
    }
}
