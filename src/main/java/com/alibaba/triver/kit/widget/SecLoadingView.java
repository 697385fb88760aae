/*
 * Provides a small title bar used while a page loads: the constructor picks its actions from the
 * frame type, and afterwards the bar only forwards title, logo, show/hide, destroy and action
 * lookups to its TRiverTitleView. Most other ITitleBar calls do nothing or return false, and
 * attachPage ignores the page, so this bar never reads page settings. getContentView returns the
 * title view's own content view instead of a wrapper.
 */
package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.widget.action.PriCloseAction;
import com.alibaba.triver.kit.widget.action.PubBackAction;
import com.alibaba.triver.kit.widget.action.PubMoreAction;
import com.alibaba.triver.kit.widget.action.SecLoadingAction;

import java.util.Map;

public class SecLoadingView implements ITitleBar {

    protected Context mContext;
    protected TRiverTitleView mTitleView;

    /**
     * Actions are fixed at construction; if a clear method removes them, nothing adds them back,
     * since resetTitle only calls the empty attachPage.
     */
    public SecLoadingView(Context context, String frameType) {
        mContext = context;
        mTitleView = new TRiverTitleView(mContext);
        initTitleBar(frameType);
    }

    @Override
    public void clearLeftButtons() {
        if (mTitleView != null) {
            mTitleView.clearLeftActions();
        }
    }

    @Override
    public void clearRightButtons() {
        if (mTitleView != null) {
            mTitleView.clearRightActions();
        }
    }

    @Override
    public void clearBottomButtons() {
        if (mTitleView != null) {
            mTitleView.clearBottomAction();
        }
    }

    @Override
    public void clearCenterButtons() {
        if (mTitleView != null) {
            mTitleView.clearCenterActions();
        }
    }

    /**
     * Delegates to attachPage, which leaves the bar unchanged.
     */
    @Override
    public void resetTitle(Page page) {
        attachPage(page);
    }

    /**
     * None of the left or right add methods adds anything; each returns false to report that.
     */
    @Override
    public boolean addLeftButton(Drawable drawable, OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addLeftButton(String iconFontName, OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addLeftText(String text, OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightButton(Drawable drawable, OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightButton(String iconFontName, OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, Map<String, Object> params) {
        return false;
    }

    @Override
    public boolean setBackButton(String backImgUrl) {
        return false;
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
    public boolean hideBackButton() {
        return false;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public boolean hideShareMenu() {
        return false;
    }

    /**
     * Background calls leave the title view's background as it was.
     */
    @Override
    public void setTitleBarBgColor(String color) {}

    @Override
    public void setTitleBarBgDrawable(String imageUrl) { }

    @Override
    public void setTitleBarBgDrawable(Drawable drawable) {}

    @Override
    public boolean setLogo(Drawable drawable) {
        mTitleView.setLogo(drawable);
        return true;
    }

    @Override
    public boolean setLogo(String logo) {
        mTitleView.setLogo(logo);
        return true;
    }

    /**
     * Both setTitle overloads show backText alone; color, product icon and model are ignored, and
     * true is returned even for a null backText.
     */
    @Override
    public boolean setTitle(String backText, String color, String productName, String model) {
        mTitleView.setTitle(backText);
        return true;
    }

    @Override
    public boolean setTitle(String backText, String color, Drawable productDrawable, String model) {
        mTitleView.setTitle(backText);
        return true;
    }

    @Override
    public void onHide() {
        mTitleView.onHide();
    }

    @Override
    public void onShow() {
        mTitleView.onShow();
    }

    @Override
    public void onDestroy() {
        if (mTitleView != null) {
            mTitleView.onDestroy();
        }
    }


    @Override
    public View getDivider() {
        return null;
    }

    /**
     * Always reports an opaque bar, matching setTranslucent, which changes nothing and returns
     * false.
     */
    @Override
    public boolean isTranslucent() {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public void resetBackground() {

    }

    @Override
    public boolean setBorderBottomColor(String color) {

        return false;
    }

    @Override
    public boolean setAlpha(int alpha) {

        return false;
    }

    @Override
    public boolean setStyle(String style) {
        return false;
    }


    @Override
    public <T> T getAction(Class<T> action) {
        if (mTitleView != null) {
            return mTitleView.getAction(action);
        }
        return null;
    }

    @Override
    public void removeAction(Action action) {
        if (mTitleView != null) {
            mTitleView.removeAction(action);
        }
    }

    @Override
    public void attachPage(Page page) {

    }

    /**
     * Returns the title view's own content view, so the caller adds it to its layout directly.
     */
    @Override
    public View getContentView() {
        return mTitleView.getContentView();
    }

    @Override
    public long getTitleColor() {
        return 0;
    }

    @Override
    public void enableFavor() {

    }

    @Override
    public int getBarHeight() {
        return mTitleView.getBarHeight();
    }

    /**
     * Hiding and showing are not applied here; false reports that the bar's visibility was left
     * unchanged.
     */
    @Override
    public boolean hideTitleBar(NavigatorBarAnimType animType) {
        return false;
    }

    @Override
    public boolean showTitleBar(NavigatorBarAnimType animType) {
        return false;
    }

    @Override
    public boolean setTranslucent(boolean translucent) {
        return false;
    }

    /**
     * For frame types FrameType.isPub accepts, the left side gets back followed by the loading
     * action and the right side gets the more action. For every other type, only the loading
     * action is on the left and a close action is on the right.
     */
    protected void initTitleBar(String frameType) {
        if (FrameType.isPub(frameType)) {
            mTitleView.addLeftAction(new PubBackAction());
            mTitleView.addLeftAction(new SecLoadingAction());

            mTitleView.addRightAction(new PubMoreAction(mTitleView));
        } else {
            mTitleView.addLeftAction(new SecLoadingAction());

            mTitleView.addRightAction(new PriCloseAction());
        }
    }
}
