/*
 * A Weex instance tagged with a Windmill app id and page id. It supplies a WMLNativeInvokeHelper
 * for native calls, passes render errors to an optional listener, and delivers messages to a
 * single AppRenderer.MessageReceiver. Messages sent before any receiver exists are held in a
 * buffer. registerMessageReceiver then delivers them in order.
 */
package com.taobao.windmill.rt.weex.app;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.NativeInvokeHelper;
import com.taobao.windmill.rt.app.IRenderInstance;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.weex.module.WMLNativeInvokeHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WMLSDKInstance extends WXSDKInstance implements IRenderInstance {

    /**
     * Created lazily by the first message that arrives while no receiver is set, and emptied by
     * registerMessageReceiver.
     */
    private List<Object> mMessageBuffer;
    private AppRenderer.MessageReceiver mMessageReceiver;
    private OnRenderErrorListener mRenderErrorListener;

    public interface OnRenderErrorListener {
        void onRenderError(WXSDKInstance wxsdkInstance, String errCode, String msg);
    }

    private String mAppId;

    private String mPageId;

    public WMLSDKInstance(Context context) {
        super(context);
    }

    public void bindToWindmillApp(String appId, String pageId) {
        mAppId = appId;
        mPageId = pageId;
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * 设置WMLNativeInvokeHelper为实现类
     */
    @Override
    public NativeInvokeHelper getNativeInvokeHelper() {
        // A new helper is built on every call, keyed by the current instance id.
        return new WMLNativeInvokeHelper(getInstanceId());
    }

    public String getPageId() {
        return mPageId;
    }

    @Override
    public void onRenderError(String errCode, String msg) {
        // Without a listener the error is ignored.
        if (mRenderErrorListener != null) {
            mRenderErrorListener.onRenderError(this, errCode, msg);
        }
    }

    public void registerMessageReceiver(AppRenderer.MessageReceiver receiver) {
        // Passing null clears the receiver, so later calls to sendMessageToRenderer go back to
        // buffering.
        mMessageReceiver = receiver;

        // Buffered messages are removed and delivered oldest first, so [a, b, c] arrives as a, b,
        // c. The buffer ends empty.
        if (mMessageBuffer != null && mMessageBuffer.size() > 0) {
            // Always taking the head keeps the remaining messages in their original order.
            while (!mMessageBuffer.isEmpty()) {
                Object msgObj = mMessageBuffer.remove(0);
                mMessageReceiver.onMessage(msgObj);
            }
        }
    }

    public void sendMessageToRenderer(Object msg) {
        // With a receiver, delivery is immediate and synchronous; otherwise the message waits in
        // the buffer until a receiver is registered.
        if (mMessageReceiver != null) {
            mMessageReceiver.onMessage(msg);
        } else {
            if (mMessageBuffer == null) {
                mMessageBuffer = new CopyOnWriteArrayList<>();
            }
            mMessageBuffer.add(msg);
            String notify =  "message receiver is null, drop message: "+ msg;
        }
    }

    /**
     * Sets the render error listener used by onRenderError.
     */
    public void setOnRenderListener(OnRenderErrorListener listener) {
        mRenderErrorListener = listener;
    }
}
