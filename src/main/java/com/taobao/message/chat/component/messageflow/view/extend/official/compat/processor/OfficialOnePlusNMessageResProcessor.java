/*
 * Warms the image cache for one-plus-N cards in a batch. It copies the incoming list, then parses
 * the body of each message of the handled type. From each body it collects the main image URL and
 * each comma-separated entry of the image array into two ordered sets. Main images are requested
 * with a size derived from the screen and array images without one. Every request gets a success
 * listener that logs in debug builds and a failure listener that logs in every build. A null or
 * empty list, or a batch with no URLs, triggers the callback straight away.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor;

import android.view.View;

import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialOnePlusNCardBody;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Prefetches the images of type-7 one-plus-N cards. The callback is invoked once the prefetches
 * have been started; it does not wait for them to finish.
 */
public class OfficialOnePlusNMessageResProcessor implements IMessageResProcessor {
    private static final String TAG = "OfficialOnePlusNMessage";
    @Override
    public void dealMessageRes(Map<String, Object> extra, Conversation conversation, List<Message> filterList, IMessageResCallBack callBack) {
        // A null or empty list goes straight back through the callback with nothing requested.
        if (filterList == null || filterList.size() == 0) {
            if ( callBack != null ) {
                callBack.onMessageResResult(extra, conversation, filterList);
            }
            return;
        }
        // Linked hash sets drop repeated URLs while keeping first-seen order, so a URL shared by
        // several cards is requested once per set. A URL present in both sets is requested twice:
        // once with a size and once without.
        Set<String> mainPicList = new LinkedHashSet<>();
        Set<String> urlSet = new LinkedHashSet<>();
        // The loop iterates over a copy, so it works on a snapshot of the list as it was passed
        // in.
        List<Message> msgSet = new ArrayList<>(filterList);
        for(Message message : msgSet) {
            // Only type 7 messages are read; every other type is skipped.
            if(message.getMsgType() != 7) {
                continue;
            }
            OfficialOnePlusNCardBody body = new OfficialOnePlusNCardBody(message.getOriginalData());
            if (!TextUtils.isEmpty(body.getImageUrl())) {
                mainPicList.add(body.getImageUrl());
            }
            if (!TextUtils.isEmpty(body.getImageArray())) {
                // The array is split on commas with no trimming, so each entry keeps any
                // surrounding spaces.
                String[] urls = body.getImageArray().split(",");
                if(urls.length > 0){
                    List<String> list = Arrays.asList(urls);
                    urlSet.addAll(list);
                }
            }
        }
        if (urlSet.isEmpty() && mainPicList.isEmpty()) {
            if ( callBack != null ) {
                callBack.onMessageResResult(extra, conversation, filterList);
            }
            return;
        }

        for(String url : mainPicList) {
            // The target size is 198dp tall and the screen width minus 30dp wide, and the shift
            // halves both. For example, a 1080px screen at density 3 gives 990 by 594 before
            // halving and 495 by 297 after.
            int sizeHeight = DensityUtil.dip2px(Env.getApplication(), 198);
            int sizeWidth = DensityUtil.getScreenWidth(Env.getApplication()) - DensityUtil.dip2px(Env.getApplication(), 30);
            PhenixCreator phenixCreator = Phenix.n().b(url);
            phenixCreator.a((View) null, sizeWidth >> 1, sizeHeight >> 1);
            // The success listener only logs details in debug builds, and both listeners return
            // false.
            phenixCreator.d(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if(Env.isDebug()){
                        MessageLog.e(TAG,"预加载恢复成功！url="+succPhenixEvent.b()+
                                            ", 是否从内存加载="+succPhenixEvent.e()+
                                            ", 是否从磁盘缓存加载="+succPhenixEvent.d()+
                                            ", 宽="+succPhenixEvent.c().getBitmap().getWidth()+
                                            ", 高="+succPhenixEvent.c().getBitmap().getHeight());
                    }
                    return false;
                }
            });
            // Failures are logged in every build, not only in debug builds.
            phenixCreator.b(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    MessageLog.e(TAG,"预加载恢复失败！url="+failPhenixEvent.b());
                    return false;
                }
            });
            phenixCreator.a();
        }

        // Array images are requested without the size used for main images.
        for(String url: urlSet) {
            PhenixCreator phenixCreator = Phenix.n().b(url);
            phenixCreator.d(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if(Env.isDebug()){
                        MessageLog.e(TAG,"预加载恢复成功！url="+succPhenixEvent.b()+
                                ", 是否从内存加载="+succPhenixEvent.e()+
                                ", 是否从磁盘缓存加载="+succPhenixEvent.d()+
                                ", 宽="+succPhenixEvent.c().getBitmap().getWidth()+
                                ", 高="+succPhenixEvent.c().getBitmap().getHeight());
                    }
                    return false;
                }
            });
            phenixCreator.b(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    MessageLog.e(TAG,"预加载恢复失败！url="+failPhenixEvent.b());
                    return false;
                }
            });
            phenixCreator.a();
        }
        // Reached after every request has been issued; the inputs are passed on unchanged.
        if ( callBack != null ) {
            callBack.onMessageResResult(extra, conversation, filterList);
        }
    }
}
