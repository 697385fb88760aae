/*
 * Preloads avatars for a batch of messages, but only in conversations whose entity type is "G".
 * Every other conversation, an empty batch, or a batch with no new avatar url reports to the
 * callback at once. Each message's view map supplies an "avatarURL", and urls this processor has
 * already taken are skipped. The rest are recorded in loadedUrls and fetched through
 * ConversationHeadOptimizationHelper with one shared pair of counting listeners, so the callback
 * fires after the last fetch reports.
 */
package com.taobao.preload.processor;

import android.text.TextUtils;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.preload.IMessageResCallBack;
import com.taobao.preload.IMessageResProcessor;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class HeadMessageResProcessor extends AbMessageResProcessor implements IMessageResProcessor {

    /**
     * Grows for the life of this instance and is never cleared; a url stays here even if its fetch
     * fails, so this processor does not fetch it again.
     */
    private Set<String> loadedUrls = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void dealMessageRes(Map<String, Object> extra, ConversationIdentifier conversationId, List<Message> ms, IMessageResCallBack callback) {
        if (conversationId == null || !"G".equals(conversationId.getEntityType())) {
            if (callback != null) {
                callback.onMessageResResult(extra, conversationId, ms);
            }
            return;
        }
        if (ms == null || ms.isEmpty()) {
            if (callback != null) {
                callback.onMessageResResult(extra, conversationId, ms);
            }
            return;
        }

        // Collecting into a set removes repeats within the batch, so three messages with avatars
        // A, A and B start two fetches and the counter starts at 2.
        Set<String> preloadUrls = new HashSet<>();
        for (Message m : ms) {
            if (m == null) {
                continue;
            }
            Map<String, Object> headInfoMap = m.getViewMap();

            String url = ValueUtil.getString(headInfoMap, "avatarURL");

            if (TextUtils.isEmpty(url)) {
                continue;
            }

            if (loadedUrls.contains(url)) {
                continue;
            }

            preloadUrls.add(url);
        }

        if (preloadUrls.isEmpty()) {
            if (callback != null) {
                callback.onMessageResResult(extra, conversationId, ms);
            }
            return;
        }

        // Urls are marked before the fetches start, so a batch arriving meanwhile skips them
        // instead of fetching them twice.
        loadedUrls.addAll(preloadUrls);

        AtomicInteger pendingCount = new AtomicInteger(preloadUrls.size());

        IPhenixListener<SuccPhenixEvent> successListener = new SuccessPhenixListener(pendingCount, callback, extra, conversationId, ms);
        IPhenixListener<FailPhenixEvent> failureListener = new FailPhenixListener(pendingCount, callback, extra, conversationId, ms);

        for (String url : preloadUrls) {
            // The callback only fires once each of these fetches has delivered a success or
            // failure event to the listeners.
            ConversationHeadOptimizationHelper.getInstance().preFetchHeadImage(url, successListener, failureListener);
        }
    }


}
