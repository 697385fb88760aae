/*
 * Both public entry points turn a search page into a map from conversation to its matched messages
 * and pass it to compose. compose splits the map by entity type into group and other
 * conversations. Each non-empty half goes to the account's ISearchConfig in its own call, and both
 * calls share one pending counter. The maps the config hands back through onData are ignored, and
 * the original page object is what reaches the caller, so any profile data has to be written into
 * the objects the page already holds.
 */
package com.taobao.message.search.engine.compose;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.GoodsSearchModelWap;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.MessageSearchModelWap;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息搜索结果关联用户信息：单聊会话交给搜索配置补资料，群会话补群成员信息，都结束后回调。
 */
public class MessageMergeProfileHelper {

    /**
     * The result goes on unchanged when the identity has no search config. Compose errors count as
     * finished, so the callback always ends with onComplete.
     */
    public static void listMessageComposeProfileData(String identity, final SearchModelWap<MessageSearchModelWap> searchModelWap,
                                                     final DataCallback<SearchModelWap<MessageSearchModelWap>> callback) {
        // ConversationViewMapFts has no equals or hashCode of its own, so only the same instance
        // matches as a key. If two entries hold the same conversation object, the later entry's
        // list replaces the earlier one.
        Map<ConversationViewMapFts, List<MessageFts>> dataMap = new HashMap<>();
        for (MessageSearchModelWap messageSearchModelWap : searchModelWap.dataList) {
            dataMap.put(messageSearchModelWap.getConversationViewMapFts(), messageSearchModelWap.getMessageFtsList());
        }
        compose(identity, dataMap, searchModelWap, callback);
    }

    /**
     * Same as for messages, with the goods messages of one conversation composed together.
     */
    public static void listGoodsComposeProfileData(String identity, final SearchModelWap<GoodsSearchModelWap> searchModelWap,
                                                   final DataCallback<SearchModelWap<GoodsSearchModelWap>> callback) {
        Map<ConversationViewMapFts, List<MessageFts>> dataMap = new HashMap<>();
        for (GoodsSearchModelWap goodsSearchModelWap : searchModelWap.dataList) {
            // Goods hits that share one conversation object are gathered into a single list, so
            // that conversation is composed once, however many goods it holds.
            List<MessageFts> list = dataMap.get(goodsSearchModelWap.getConversationViewMapFts());
            if (list == null) {
                list = new ArrayList<>();
                dataMap.put(goodsSearchModelWap.getConversationViewMapFts(), list);
            }
            list.add(goodsSearchModelWap.getMessageFts());
        }
        compose(identity, dataMap, searchModelWap, callback);
    }

    private static <T> void compose(String identity, Map<ConversationViewMapFts, List<MessageFts>> dataMap,
                                    final SearchModelWap<T> searchModelWap, final DataCallback<SearchModelWap<T>> callback) {
        Map<ConversationViewMapFts, List<MessageFts>> singleMap = new HashMap<>();
        Map<ConversationViewMapFts, List<MessageFts>> groupMap = new HashMap<>();
        for (Map.Entry<ConversationViewMapFts, List<MessageFts>> entry : dataMap.entrySet()) {
            // Only entity type "G" counts as a group; every other value goes to the single-chat
            // map.
            if (TextUtils.equals(entry.getKey().getEntityType(), "G")) {
                groupMap.put(entry.getKey(), entry.getValue());
            } else {
                singleMap.put(entry.getKey(), entry.getValue());
            }
        }
        // Fetched on every call from GlobalContainer, under this identity and an empty sub key.
        ISearchConfig config = GlobalContainer.getInstance().get(ISearchConfig.class, identity, "");
        // An empty page also returns at once, because with a counter of 0 no config call would run
        // to end the wait.
        if (config == null || (singleMap.isEmpty() && groupMap.isEmpty())) {
            callback.onData(searchModelWap);
            callback.onComplete();
            return;
        }
        // Starts at 1 or 2, one for each half that will be sent. Example: a page holding only
        // group conversations starts at 1 and ends when composeGroupMemberListData completes.
        final AtomicInteger pending = new AtomicInteger((singleMap.isEmpty() ? 0 : 1) + (groupMap.isEmpty() ? 0 : 1));
        DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> composed = new DataCallback<Map<ConversationViewMapFts, List<MessageFts>>>() {
            // Only the completion matters here; the composed map passed to onData is not used.
            @Override
            public void onData(Map<ConversationViewMapFts, List<MessageFts>> data) {
            }

            @Override
            public void onComplete() {
                if (pending.decrementAndGet() == 0) {
                    callback.onData(searchModelWap);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorObj) {
                // A failed compose still counts down, so the other half can still end the wait.
                onComplete();
            }
        };
        // Both calls share one callback, and whichever finishes last brings the count to zero and
        // delivers the page.
        if (!singleMap.isEmpty()) {
            config.composeProfileListData(singleMap, composed);
        }
        if (!groupMap.isEmpty()) {
            config.composeGroupMemberListData(groupMap, composed);
        }
    }
}
