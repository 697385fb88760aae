/*
 * Gathers image URLs from type-7 cards into two ordered sets: single images come from imageUrl,
 * and gallery images come from the comma-separated imageArray. A Phenix load is then started for
 * each URL. Single images get a target of half the card size, and gallery images get no size. Each
 * load has its own listeners that only log the outcome, so nothing here counts completions. No
 * base class is used, and the conversation identifier is never checked.
 */
package com.taobao.preload.processor;

import android.view.View;

import com.taobao.message.extmodel.message.msgbody.imba.OfficialOnePlusNCardBody;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.ui.chatinput.extend.expand.DensityUtil;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.preload.IMessageResCallBack;
import com.taobao.preload.IMessageResProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fires image preloads for type-7 cards; unlike the other processors it does not wait for them,
 * and the callback is called once they have been fired.
 */
public class OfficialOnePlusNMessageResProcessor implements IMessageResProcessor {

    @Override
    public void dealMessageRes(Map<String, Object> preProcessResult, ConversationIdentifier conversationIdentifier, List<Message> messages, IMessageResCallBack callback) {
        // An empty or null batch goes straight back to the callback; a null conversation
        // identifier is not checked and passes through to it.
        if (messages == null || messages.size() == 0) {
            if (callback != null) {
                callback.onMessageResResult(preProcessResult, conversationIdentifier, messages);
            }
            return;
        }

        // Linked sets drop repeated URLs across the whole batch while keeping first-seen order, so
        // loads start in message order.
        Set<String> imageSet = new LinkedHashSet<>();
        Set<String> imageArraySet = new LinkedHashSet<>();

        // Iterates a snapshot, so changes made to the caller's list after this copy do not affect
        // the loop.
        ArrayList<Message> tmp = new ArrayList<>(messages);

        for (Message message : tmp) {
            int type = message.getMsgType();
            if (type != 7) {
                continue;
            }

            // Assumes a type-7 message carries an OfficialOnePlusNCardBody; other content would
            // throw ClassCastException.
            OfficialOnePlusNCardBody body = (OfficialOnePlusNCardBody) message.getMsgContent();
            if (!TextUtils.isEmpty(body.imageUrl)) {
                imageSet.add(body.imageUrl);
            }
            if (!TextUtils.isEmpty(body.imageArray)) {
                // For example "u1,u2" yields two URLs; the pieces are added as split, without
                // trimming.
                String[] temp = body.imageArray.split(",");
                if (temp.length > 0) {
                    imageArraySet.addAll(Arrays.asList(temp));
                }
            }
        }

        for (String url : imageSet) {
            // The card is 198 dp tall and spans the screen minus 15 dp on each side; the size is
            // recomputed for each URL even though it does not change within the loop.
            int height = DensityUtil.dip2px(Env.getApplication(), 198);
            int width = DensityUtil.getScreenWidth(Env.getApplication()) - DensityUtil.dip2px(Env.getApplication(), 15 * 2);

            // The size passed is half the card in each direction: on a 1080 px screen at 3 px per
            // dp, 990 by 594 becomes 495 by 297. No view is passed.
            Phenix.a().a(url)
                    .a((View)null,  width >> 1, height >> 1)
                    .b(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    // Success details are logged only when Env reports a debug build; the line
                    // gives the URL, whether memory or disk cache served it, and the bitmap size.
                    if (Env.isDebug()) {
                        MessageLog.e("OfficialOnePlusNMessage", "预加载恢复成功！" + "url=" + event.e() + ", 是否从内存加载=" + event.b()
                                + ", 是否从磁盘缓存加载=" + event.c() + ", 宽=" + event.a().getBitmap().getWidth()
                                + ", 高=" + event.a().getBitmap().getHeight());
                    }
                    return false;
                }
            }).a(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    // Failures are logged in every build, with the URL only.
                    MessageLog.e("OfficialOnePlusNMessage", "预加载恢复失败！" + "url=" + event.e());
                    return false;
                }
            }).e();
        }

        // Gallery images are requested without a size and with the same logging listeners.
        for (String url : imageArraySet) {
            Phenix.a().a(url)
                    .b(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent event) {
                            if (Env.isDebug()) {
                                MessageLog.e("OfficialOnePlusNMessage", "预加载恢复成功！" + "url=" + event.e() + ", 是否从内存加载=" + event.b()
                                        + ", 是否从磁盘缓存加载=" + event.c() + ", 宽=" + event.a().getBitmap().getWidth()
                                        + ", 高=" + event.a().getBitmap().getHeight());
                            }
                            return false;
                        }
                    }).a(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    MessageLog.e("OfficialOnePlusNMessage", "预加载恢复失败！" + "url=" + event.e());
                    return false;
                }
            }).e();
        }

        // Runs as soon as every load has been started, without waiting for any of them to finish.
        if (callback != null) {
            callback.onMessageResResult(preProcessResult, conversationIdentifier, messages);
        }
    }
}
