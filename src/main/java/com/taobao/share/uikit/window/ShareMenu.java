/*
 * Holds a menu view, created once in the constructor by the subclass's createMenuView, together
 * with a broadcast receiver that turns a close broadcast into a call on the dismiss listener. The
 * receiver is only exposed as a field; callers have to register it themselves.
 */
package com.taobao.share.uikit.window;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * 获取面板的调用者
 */
public abstract class ShareMenu {

    /**
     * 获取菜单view
     */
    public View getMenuView() {
        if (menuView != null) {
            return menuView;
        }
        return null;
    }

    /**
     * 获取创建的面板View
     */
    protected abstract View createMenuView(Activity context);

    private View menuView;

    public final CloseShareMenuReceiver closeReceiver = new CloseShareMenuReceiver();

    public ShareMenu(Activity context) {
        // This call runs inside the constructor, before any subclass field initializers, so
        // implementations can rely only on the activity argument.
        menuView = createMenuView(context);
        if (menuView == null) {
            throw new RuntimeException("please actualize menu view");
        }
    }

    /**
     *  面板消失监听
     */
    protected DoPanelDismiss dismissListener;

    /**
     * 设置面板消失监听
     */
    public void setDismissListener(DoPanelDismiss listener) {
        dismissListener = listener;
    }

    /**
     * 外部广播接收
     */
    public class CloseShareMenuReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action string triggers dismissal, and the broadcast is ignored while no
            // listener is set.
            if (TextUtils.equals(intent.getAction(), "share_receiver_close_share_menu")) {
                if (dismissListener != null) {
                    dismissListener.dismiss();
                }
            }
        }
    }
}
