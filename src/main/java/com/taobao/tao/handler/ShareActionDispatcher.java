/*
 * Forwards share actions. A screenshot goes to a new ScreenShotWorker bound to this dispatcher,
 * and a channel share goes to a new TBTaoPasswordShareHandler.
 */
package com.taobao.tao.handler;

import android.content.Context;

import com.taobao.share.globalmodel.Component;
import com.taobao.tao.handler.impl.TBTaoPasswordShareHandler;
import com.taobao.tao.handler.worker.ScreenShotWorker;

/**
 * 分享动作的分发者, 交给各个 worker 和拦截器
 */
public class ShareActionDispatcher {

    /**
     * 截下发起分享的页面, 结果交给 listener
     */
    public void saveScreenShot(String channel, boolean toAlbum, ScreenShotWorker.ScreenShotListener listener) {
        new ScreenShotWorker(this).saveScreenShot(channel, toAlbum, listener);
    }

    /**
     * 把当前内容分享到组件的渠道: 微信, QQ, 复制和短信以淘口令分享
     */
    public void share(Context context, Component component) {
        // The context argument is not used; only the component's tag is passed on, with null as
        // the extra info.
        new TBTaoPasswordShareHandler().share(component.getTag(), null);
    }
}
