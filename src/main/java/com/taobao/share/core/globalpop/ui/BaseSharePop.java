/*
 * Base for share popups that runs its work through a main-looper Handler. dismiss queues message
 * 5526356, which the subclass's performDismiss handles on the main thread; every other message
 * goes to handlePopMessage, and falls back to the default Handler when that returns false.
 */
package com.taobao.share.core.globalpop.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.taobao.share.core.globalpop.ISharePop;

public abstract class BaseSharePop implements ISharePop{
    protected Context context;
    protected View.OnClickListener clickListener = null;
    protected View contentView;
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 5526356) {
                if (!handlePopMessage(msg)) {
                    super.handleMessage(msg);
                }
            } else {
                performDismiss();
            }
        }
    };

    /**
     * Keeps the application context, not the caller's; a null argument throws
     * IllegalArgumentException.
     */
    public BaseSharePop(Context c) {
        if (c == null) throw new IllegalArgumentException("BaseSharePopcontext is null");
        context = c.getApplicationContext();
    }

    @Override
    public void initBanner(View loadResult, View.OnClickListener onClickListener, PopupWindow.OnDismissListener loopTaskCallback){
    }

    @Override
    public void dismiss(){
        // Dropping any queued dismiss first leaves exactly one pending, so a burst of calls runs
        // performDismiss once.
        handler.removeMessages(5526356);
        handler.sendEmptyMessage(5526356);
    }

    protected abstract void performDismiss();
    /** @return 消息是否处理 */
    protected abstract boolean handlePopMessage(Message msg);
}
