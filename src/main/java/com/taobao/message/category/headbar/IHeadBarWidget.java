package com.taobao.message.category.headbar;

import android.view.View;

import com.taobao.message.chat.component.category.view.INeedEventListener;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The message center's head: its title bar, icons, the content under it and its background image.
 */
public interface IHeadBarWidget {

    void setReturnViewVisibility(int visibility);

    void setContentView(View view);

    void setMainTitle(String title);

    void setMainIcon(int resId, String url, long unreadNum, INeedEventListener.Listener listener);

    void updateUnreadMessage(Integer total);

    void setSecondIcon(int index, String action, String text);

    void setForegroundColor(int color);

    TUrlImageView getHeadImageView();

    void setLeftVisibility(int visibility);

    void setRightVisibility(int visibility);
}
