/*
 * Contract for a navigation bar frame. It covers background colour or drawable, translucency, bar
 * height, style and margins. Action slots on the left, right, centre and bottom can be added,
 * looked up by class, removed or cleared. The bar is hidden or shown with an animation type.
 */
package com.taobao.windmill.bundle.container.frame;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.taobao.windmill.bundle.container.widget.navbar.Action;

public interface INavBarFrame {
    int LEFT = 0;
    int RIGHT = 1;
    int CENTER = 2;

    public void setNavBarBgColor(int color);
    void setNavBarBgDrawable(Drawable drawable);
    void resetBackground();
    FrameType.Type getFrameType();
    boolean isTranslucent();
    void setTranslucent(boolean translucent);
    Context getContext();

    // 中间
    void addCenterAction(Action action, int index);

    // 左侧、右侧
    void addLeftAction(Action action);
    void addRightAction(Action action);

    // bottom action
    void addBottomAction(Action action);
    void clearBottomAction();

    /**
     * Looks up an action by its class and returns it typed as that class.
     */
    @SuppressWarnings("unchecked")
    <T> T getAction(Class<T> cls);

    void removeAction(Action action);
    boolean isFirstTab();
    void setStyle(String style);
    void setBarHeight(int height);
    int getBarHeight();

    void clearRightActions();
    void clearLeftActions();
    void clearCenterActions();

    /**
     * Hiding and showing each take a NavigatorBarAnimType that selects the animation.
     */
    void hideNavBar(NavigatorBarAnimType animType);
    void showNavBar(NavigatorBarAnimType animType);

    /**
     * 是否强制切换成原生NavBar
     */
    boolean isForceEnable();
    void setMargin(int left, int right);
    String getPageName();
}
