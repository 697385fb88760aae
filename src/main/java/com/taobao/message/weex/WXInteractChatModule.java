/*
 * Turns chat-panel calls from a Weex script into NotifyEvents for the hosting container: the
 * extend-panel status, the initial space heights, and adding or removing a sticky view on the
 * input header. getRealPx converts height values to device pixels and uses -1 for a value that is
 * missing or cannot be read. setInputStickyWidget has to run before closeInputStickyWidget,
 * because the remove event carries the view that the first call stores in mWeexView.
 */
package com.taobao.message.weex;

import com.taobao.message.message_open_api_adapter.weexcompat.interact.WeexEventHelper;
import android.view.View;

import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

public class WXInteractChatModule extends WXModule {

    /**
     * 设置扩展面板状态
     */
    public static final String EVENT_SET_EXTEND_STATUS = "setExtendStatus";
    public static final String EVENT_SET_INIT_SPACE_HEIGHT = "setInitSpaceHeight";

    /**
     * Set by setInputStickyWidget; each call replaces the previous instance.
     */
    private WXSDKInstance mWeexInstance;
    /**
     * Set by that instance's onViewCreated and not cleared on close, so closing twice posts the
     * remove event twice.
     */
    private View mWeexView;

    @JSMethod
    public void setExtendStatus(Map<String, Object> dataMap) {
        NotifyEvent baseEvent = new NotifyEvent(EVENT_SET_EXTEND_STATUS);
        // A missing type or bizExt becomes an empty string, and a present value of any type is
        // stringified, so 2 becomes "2".
        baseEvent.strArg0 = dataMap.get("type") == null ? "" : String.valueOf(dataMap.get("type"));
        baseEvent.strArg1 = dataMap.get("bizExt") == null ? "" : String.valueOf(dataMap.get("bizExt"));
        // 注意目前Weex 页面写的以rpx 为单位，需要转换成 px 单位
        baseEvent.intArg0 = getRealPx(dataMap.get("spaceHeight"));
        // intArg0 and intArg1 are -1 when a height is absent or cannot be read.
        baseEvent.intArg1 = getRealPx(dataMap.get("listHeight"));
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), baseEvent);
    }

    @JSMethod
    public void setInitSpaceHeight(Map<String, Object> dataMap) {
        NotifyEvent baseEvent = new NotifyEvent(EVENT_SET_INIT_SPACE_HEIGHT);
        // 注意目前Weex 页面写的以rpx 为单位，需要转换成 px 单位
        baseEvent.intArg0 = getRealPx(dataMap.get("shrink"));
        // The shrink and expand heights go into intArg0 and intArg1, in that order.
        baseEvent.intArg1 = getRealPx(dataMap.get("expand"));
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), baseEvent);
    }

    @JSMethod
    public void setReplyMessage(Map<String, Object> dataMap) {

    }

    @JSMethod
    public void setInputText(String text, List<String> paramList) {

    }

    @JSMethod
    public void setInputStickyWidget(Map<String, Object>param) {
        // A separate Weex instance on the same context; the container receives its view once the
        // view is created.
        mWeexInstance = new WXSDKInstance(mWXSDKInstance.getContext());
        mWeexInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {

            }

            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                // Kept so that closeInputStickyWidget can name the same view in its remove event.
                mWeexView = view;
                NotifyEvent baseEvent = new NotifyEvent("event.input.header.add");
                baseEvent.object = view;
                WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(),baseEvent);
            }
        });
    }

    @JSMethod
    public void closeInputStickyWidget(Map<String, Object>param) {
        // Before any view has been created there is nothing to remove, so no event is posted.
        if (mWeexView != null) {
            NotifyEvent baseEvent = new NotifyEvent("event.input.header.remove");
            baseEvent.object = mWeexView;
            WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(),baseEvent);
        }
    }

    /**
     * Accepts an Integer or a numeric string. Null gives -1, and anything else, such as a Double
     * or "12.5", throws inside the try and also gives -1. With Weex's default 750 viewport, a
     * value of 100 on a 1080 px wide screen comes out as 144.
     */
    private int getRealPx(Object obj) {
        if (obj == null) {
            return -1;
        }
        int iWidth = -1;
        try {
            int width;
            if (obj instanceof String) {
                width = Integer.valueOf((String)obj);
            } else {
                width = (Integer)obj;
            }
            iWidth = Math.round(WXViewUtils.getRealPxByWidth(width));
        } catch (Exception e) {
            //忽略异常
        }
        return iWidth;
    }

    /**
     * Source-retained, so it does not survive compilation; its fields are implicitly public static
     * final String constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExpandHeaderStatus {
        /**
         * @hide
         * 全收缩
         */
        public String HIDE = "hide";
        /**
         * @hide
         * 部分收缩
         */
        public String SHRINK = "shrink";
        /**
         * @hide
         * 展开
         */
        public String EXPAND = "expand";
        /**
         * @hide
         * 全展开
         */
        public String FULL = "full";

        public String MIN = "min";
    }
}
