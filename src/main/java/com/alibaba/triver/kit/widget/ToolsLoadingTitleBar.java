/*
 * Minimal ITitleBar that owns its own TRiverTitleView, holding a close action on the right and a
 * loading action in the bottom bar. Title text, action lookup, removal and the four clear methods
 * forward to that view. Every other member does nothing and reports false, 0 or null, so callers
 * treat those features as unsupported here. resetTitle is the only method that rebuilds content:
 * it empties all panels and then reruns initTitleBar, so the default actions are not duplicated.
 */
package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.widget.action.PriCloseAction;
import com.alibaba.triver.kit.widget.action.ToolsLoadingAction;

import java.util.Map;

public class ToolsLoadingTitleBar implements ITitleBar {

    protected Context mContext;
    /**
     * Created by the constructor; getContentView hands this view to the caller for placement.
     */
    protected TRiverTitleView mTitleView;
    /**
     * Never assigned in this class, since attachPage ignores its page.
     */
    protected Page mPage;

    public ToolsLoadingTitleBar(Context context) {
        // Show only a close button and loading as default.
        mContext = context;
        mTitleView = new TRiverTitleView(mContext);
        initTitleBar();
    }

    /**
     * Called from the constructor and from resetTitle; a subclass override runs during
     * construction, before that subclass's own field initializers.
     */
    protected void initTitleBar() {
        mTitleView.addRightAction(new PriCloseAction());
        // The loading action goes in the bottom bar; TRiverTitleView.setVisibility shows or hides
        // it along with the view.
        mTitleView.addBottomAction(new ToolsLoadingAction());
    }

    @Override
    public long getTitleColor() {
        return 0;
    }

    @Override
    public boolean isTranslucent() {
        return false;
    }

    @Override
    public int getBarHeight() {
        // Reports 0 whatever height the inner view was laid out with.
        return 0;
    }

    @Override
    public void attachPage(Page page) {

    }

    @Override
    public View getContentView() {
        return mTitleView;
    }

    @Override
    public View getDivider() {
        return null;
    }

    @Override
    public <T> T getAction(Class<T> actionType) {
        return mTitleView != null ? mTitleView.getAction(actionType) : null;
    }

    @Override
    public boolean setStyle(String style) {
        return false;
    }

    @Override
    public boolean setLogo(String appId) {
        return false;
    }

    @Override
    public boolean setLogo(Drawable drawable) {
        return false;
    }

    /**
     * Both setTitle overloads pass only the title to the view, ignore the token, nick, logo and
     * app name, and always report success.
     */
    @Override
    public boolean setTitle(String title, String token, String appNick, String appName) {
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setTitle(String title, String token, Drawable logo, String appName) {
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean showBackToHomepage() {
        return false;
    }

    @Override
    public boolean hideBackHome() {
        return false;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public boolean hideBackButton() {
        return false;
    }

    @Override
    public boolean addLeftButton(String imageUrl, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addLeftText(String text, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addLeftButton(Drawable icon, View.OnClickListener listener) {

        return false;
    }

    @Override
    public boolean addRightButton(String imageUrl, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightButton(Drawable icon, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, Map<String, Object> options) {
        return false;
    }

    @Override
    public boolean hideTitleBar(NavigatorBarAnimType navigatorBarAnimType) {
        return false;
    }

    @Override
    public boolean showTitleBar(NavigatorBarAnimType navigatorBarAnimType) {
        return false;
    }

    @Override
    public boolean setAlpha(int alphaValue) {
        return false;
    }

    @Override
    public void setTitleBarBgDrawable(String imageUrl) {

    }

    @Override
    public void setTitleBarBgColor(String color) {

    }

    @Override
    public void setTitleBarBgDrawable(Drawable bgDrawable) {

    }

    @Override
    public boolean setBackButton(String imageUrl) {
        return false;
    }

    @Override
    public void resetBackground() {

    }

    @Override
    public boolean setBorderBottomColor(String color) {
        return false;
    }

    @Override
    public boolean hideShareMenu() {
        return false;
    }

    @Override
    public void enableFavor() {

    }

    @Override
    public void clearRightButtons() {
        if (mTitleView != null) {
            // Removes the right panel's views and the location-1 entries from the view's action
            // list, so the close action goes too.
            mTitleView.clearRightActions();
        }
    }

    @Override
    public void clearLeftButtons() {
        if (mTitleView != null) {
            mTitleView.clearLeftActions();
        }
    }

    @Override
    public void clearCenterButtons() {
        if (mTitleView != null) {
            mTitleView.clearCenterActions();
        }
    }

    @Override
    public void clearBottomButtons() {
        if (mTitleView != null) {
            mTitleView.clearBottomAction();
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void resetTitle(Page page) {
        // Order matters: all four groups are emptied before initTitleBar adds the defaults again,
        // otherwise a second close and loading action would pile up. The page then goes to
        // attachPage, which does nothing here.
        clearBottomButtons();
        clearCenterButtons();
        clearLeftButtons();
        clearRightButtons();
        initTitleBar();
        attachPage(page);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void removeAction(Action action) {
        if (mTitleView != null) {
            // Forwarded to the view, which drops the action from its list and removes its view
            // from every panel.
            mTitleView.removeAction(action);
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public boolean setTranslucent(boolean translucent) {
        return false;
    }

}
