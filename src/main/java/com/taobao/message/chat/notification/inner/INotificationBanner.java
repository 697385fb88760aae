/*
 * A popup-based notification banner is set up from text or from a custom view with listeners. It
 * can then be shown, toggled, dismissed and queried, and its display duration can be changed.
 */
package com.taobao.message.chat.notification.inner;

import android.view.View;
import android.widget.PopupWindow;

public interface INotificationBanner {

    void show();

    void dismiss();

    boolean isShowing();

    int getDuration();

    void setDuration(int duration);

    void toggleBanner(boolean slide2Top);

    void initBanner(String title, String content, View.OnClickListener clickCallback);

    void initBanner(View view, View.OnClickListener clickCallback, PopupWindow.OnDismissListener onDismissListener);
}
