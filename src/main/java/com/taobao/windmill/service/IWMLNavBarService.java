/*
 * Controls a navigation bar frame: background, title, icon, left and right buttons or text,
 * animated show and hide, text style, logo and name visibility, and translucency. Every frame
 * operation except onPageShown returns a boolean. onPageShown also receives the current
 * IWMLContext. setType and getType store a single int type for the service.
 */
package com.taobao.windmill.service;

import android.view.View;

import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.frame.NavigatorBarAnimType;

public interface IWMLNavBarService {
    /**
     * Named int codes 1, 2 and 3; setType, setAppLogoVisible and setAppNameVisible each take an
     * int type.
     */
    int TYPE_WINDOW = 0x01;
    int TYPE_BRIDGE = 0x02;
    int TYPE_WEBVIEW_DEFAULT = 0x03;
    boolean setNavBarBgColor(INavBarFrame frame, String color);
    boolean setNavBarBg(INavBarFrame frame, String url);
    boolean resetNavBarBg(INavBarFrame frame);
    boolean setTitle(INavBarFrame frame, String title);
    boolean setTitleIcon(INavBarFrame frame, String icon);

    /**
     * Button and text additions take the current IWMLContext and a click listener for the added
     * item.
     */
    boolean addLeftButton(INavBarFrame frame, IWMLContext currentContext, String button, View.OnClickListener listener);
    boolean addRightButton(INavBarFrame frame, IWMLContext currentContext, String button, View.OnClickListener listener);
    boolean addLeftText(INavBarFrame frame, IWMLContext currentContext, String text, View.OnClickListener listener);
    boolean addRightText(INavBarFrame frame, IWMLContext currentContext, String text, View.OnClickListener listener);
    /**
     * Show and hide take a NavigatorBarAnimType that selects the animation.
     */
    boolean showNavBar(INavBarFrame frame, NavigatorBarAnimType animType);
    boolean hideNavBar(INavBarFrame frame, NavigatorBarAnimType animType);
    boolean setNavBarTextStyle(INavBarFrame frame, String style);
    boolean setAppLogoVisible(INavBarFrame frame, int type);
    boolean setAppNameVisible(INavBarFrame frame, int type);
    boolean setTranslucent(INavBarFrame frame, boolean isTranslucent);
    void onPageShown(INavBarFrame frame, IWMLContext currentContext);

    void setType(int type);
    int getType();
}
