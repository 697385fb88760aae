/*
 * Warms the image cache before a message-account conversation screen opens, using only data
 * already held in the conversation cache. preloadFromIntent reads bizType and targetId from the
 * launching Intent, builds the conversation identifier, and stops quietly at the first missing
 * piece. From the cached view map's profileExt it requests the header background, blurred and at
 * half size unless a remote switch turns blur off, and a 48dp logo. From extInfo's marketingArea
 * JSON it requests each child thumbnail on a background pool thread. The Phenix listeners only log
 * outcomes, success details in debug builds only.
 */
package com.taobao.preload;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.base.conversation.ConversationCacheManager;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.ui.chatinput.extend.expand.DensityUtil;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.Map;

/**
 * 消息号会话界面的预加载
 */
public class OfficialBizDataPreload {

    /**
     * The intent itself must be non-null; only missing extras, type, id or cached data end the
     * method quietly.
     */
    public static void preloadFromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {//bundle为null
            return;
        }
        String bizType = bundle.getString("bizType");
        if (TextUtils.isEmpty(bizType)) {//业务类型为空
            return;
        }
        String targetId = bundle.getString("targetId");
        if (TextUtils.isEmpty(targetId)) {//targetId为空
            return;
        }

        //load headPic
        Target target = Target.obtain(targetId);
        // bizType must be a decimal integer; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException here.
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(target,
                0, Integer.parseInt(bizType), "PU");
        // Only the in-memory cache is consulted; with no cached conversation nothing is preloaded.
        Conversation cachedConversation = ConversationCacheManager.getInstance().getConversation(conversationIdentifier);
        if (cachedConversation == null) {//缓存中无会话信息
            return;
        }
        Map<String, Object> cachedViewMap = cachedConversation.getViewMap();
        if (cachedViewMap == null) {//会话信息中无view-map
            return;
        }
        // The cast assumes profileExt is stored as a map; any other type throws
        // ClassCastException.
        Map<String, Object> cachedProfileExt = (Map<String, Object>) cachedViewMap.get("profileExt");
        if (cachedProfileExt != null) {//消息号背景预加载
            String headPic = (String) cachedProfileExt.get("headPic");
            if (!TextUtils.isEmpty(headPic)) {//消息号背景图不为空
                //背景blur开关
                String value = OrangeConfig.getInstance().getConfig("tb_msg_account", "closeHeaderBackgroundBlurEffect", "0");
                // Only the value "1" turns blur off; the default "0" or any other value keeps it
                // on.
                final boolean closeHeaderBackgroundBlurEffect = ("1").equals(value);
                // Blur radius 25 when blurring, 0 when the switch turns blur off.
                BlurBitmapProcessor blurBitmapProcessor = new BlurBitmapProcessor(Env.getApplication(), closeHeaderBackgroundBlurEffect ? 0 : 25);
                // Blurring requests half size on both axes: if 240dp converts to 720 px and the
                // screen is 1080 px wide, the request is 540 by 360; with blur off it is 1080 by
                // 720.
                int reqHeight = closeHeaderBackgroundBlurEffect ? DensityUtil.dip2px(Env.getApplication(), 240) : DensityUtil.dip2px(Env.getApplication(), 240) >> 1;
                int reqWidth = closeHeaderBackgroundBlurEffect ? DensityUtil.getScreenWidth(Env.getApplication()) : DensityUtil.getScreenWidth(Env.getApplication()) >> 1;//模糊时只取一半尺寸

                Phenix.a()
                        .a(headPic)
                        .a(new BitmapProcessor[]{blurBitmapProcessor})
                        .a((View) null, reqWidth, reqHeight)
                        .b(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent event) {
                                if (Env.isDebug()) {
                                    MessageLog.e("OfficialBizDataPreload", "消息号背景预加载恢复成功！url=" + event.e()
                                            + ", 是否从内存加载=" + event.b()
                                            + ", 是否从磁盘缓存加载=" + event.c()
                                            + ", 宽=" + event.a().getBitmap().getWidth()
                                            + ", 高=" + event.a().getBitmap().getHeight());
                                }
                                return false;
                            }
                        })
                        .a(new IPhenixListener<FailPhenixEvent>() {
                            @Override
                            public boolean onHappen(FailPhenixEvent event) {
                                MessageLog.e("OfficialBizDataPreload", "消息号背景预加载恢复失败！url=" + event.e());
                                return false;
                            }
                        }).e();


            }//消息号背景图不为空

            //消息号头像加载
            String logo = (String) cachedProfileExt.get("logo");
            if (!TextUtils.isEmpty(logo)) {//消息号头像不为空
                // The logo is requested as a square of 48dp converted to pixels, with no blur
                // processor.
                int size = DensityUtil.dip2px(Env.getApplication(), 48);

                Phenix.a()
                        .a(logo)
                        .a((View) null, size, size)
                        .b(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent event) {
                                if (Env.isDebug()) {
                                    MessageLog.e("OfficialBizDataPreload", "消息号头像预加载恢复成功！url=" + event.e()
                                            + ", 是否从内存加载=" + event.b()
                                            + ", 是否从磁盘缓存加载=" + event.c()
                                            + ", 宽=" + event.a().getBitmap().getWidth()
                                            + ", 高=" + event.a().getBitmap().getHeight());
                                }
                                return false;
                            }
                        })
                        .a(new IPhenixListener<FailPhenixEvent>() {
                            @Override
                            public boolean onHappen(FailPhenixEvent event) {
                                MessageLog.e("OfficialBizDataPreload", "消息号头像预加载恢复失败！url=" + event.e());
                                return false;
                            }
                        }).e();

            }//消息号头像不为空
        }//消息号背景预加载

        if (cachedConversation.getExtInfo() != null) {//营销组件数据
            // Marketing data lives in extInfo, separate from the view map, so it is still checked
            // when profileExt is missing.
            final String marketingArea = (String) cachedConversation.getExtInfo().get("marketingArea");
            if (!TextUtils.isEmpty(marketingArea)) {//有营销组件
                // JSON parsing and the thumbnail requests run on a pool thread, so the caller is
                // not blocked by parsing.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        //解析营销组件的JSON
                        String proxyDataJson = JSON.parseObject(marketingArea).getString("proxyData");
                        JSONObject jsonObject = JSON.parseObject(proxyDataJson);
                        final JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("children");
                        // An empty children array requests nothing.
                        if (jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject itemJsonObject = jsonArray.getJSONObject(i);
                                // Each child's data.thumbnail is requested without a target size;
                                // children with an empty thumbnail are skipped.
                                String imgUrl = itemJsonObject.getJSONObject("data").getString("thumbnail");
                                if (!TextUtils.isEmpty(imgUrl)) {//营销组件图片预加载
                                    Phenix.a()
                                            .a(imgUrl)
                                            .b(new IPhenixListener<SuccPhenixEvent>() {
                                                @Override
                                                public boolean onHappen(SuccPhenixEvent event) {
                                                    if (Env.isDebug()) {
                                                        MessageLog.e("OfficialBizDataPreload", "营销组件预加载恢复成功！url=" + event.e()
                                                                + ", 是否从内存加载=" + event.b()
                                                                + ", 是否从磁盘缓存加载=" + event.c()
                                                                + ", 宽=" + event.a().getBitmap().getWidth()
                                                                + ", 高=" + event.a().getBitmap().getHeight());
                                                    }
                                                    return false;
                                                }
                                            })
                                            .a(new IPhenixListener<FailPhenixEvent>() {
                                                @Override
                                                public boolean onHappen(FailPhenixEvent event) {
                                                    MessageLog.e("OfficialBizDataPreload", "营销组件预加载恢复失败！url=" + event.e());
                                                    return false;
                                                }
                                            }).e();
                                }//营销组件图片预加载
                            }//循环营销组件列表
                        }//营销组件是否为空
                    }//async-run
                });//async-run
            }//有营销组件
        }//营销组件数据
    }
}
