package com.taobao.message.category.headbar;

/**
 * The message center's title bar: its title, icons with their unread numbers and which parts
 * show.
 */
public interface IHeadTitleBar {

    void updateMainTitle(String title);

    void updateTitle(String title);

    void updateMainIconNum(int num);

    void updateSecondIcon(int num, String iconUrl);

    void setSearchViewVisbility(int visibility);

    void setSearchMiniViewVisbility(int visibility);

    void setReturnViewVisibility(int visibility);

    void setLeftVisibility(int visibility);

    void setRightVisibility(int visibility);

    void setForegroundColor(int color);
}
