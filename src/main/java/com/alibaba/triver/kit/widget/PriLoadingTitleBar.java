/*
 * Provides a minimal title bar that wraps a TRiverTitleView and fills it with a fixed set of
 * actions. If the hosting Activity was started with the "_wml_push_in" extra, the bar gets a back
 * action and a close-more action; otherwise it gets only a close action. A loading action is added
 * at the bottom in both cases. Only title, logo, action lookup, action removal and slot clearing
 * reach the view; the other interface operations do nothing or return false, 0 or null. resetTitle
 * clears every slot and re-runs the same setup, so the bar returns to its initial actions.
 */
package com.alibaba.triver.kit.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.widget.action.PriBackAction;
import com.alibaba.triver.kit.widget.action.PriCloseAction;
import com.alibaba.triver.kit.widget.action.PriCloseMoreAction;
import com.alibaba.triver.kit.widget.action.PriLoadingAction;

import java.util.Map;

public class PriLoadingTitleBar implements ITitleBar {

    /**
     * Context from construction. It is checked for an Activity to choose the initial actions.
     */
    protected Context mContext;
    protected Page mPage;
    /**
     * Created in the constructor before initTitleBar, which adds actions to it.
     */
    protected TRiverTitleView mTitleView;

    public PriLoadingTitleBar(Context context) {
        mContext = context;
        mTitleView = new TRiverTitleView(mContext);
        // Must run after mTitleView is created. A subclass that overrides initTitleBar has its
        // version run here, before the subclass constructor body and field initializers.
        initTitleBar();
    }

    protected void initTitleBar() {
        // The push-in flag decides the left and right actions. The close-more action gets the
        // title view itself.
        if (isPushIn()) {
            mTitleView.addLeftAction(new PriBackAction());
            mTitleView.addRightAction(new PriCloseMoreAction(mTitleView));

        } else {
            mTitleView.addRightAction(new PriCloseAction());
        }
        // The loading action is added on both branches.
        mTitleView.addBottomAction(new PriLoadingAction());
    }

    private boolean isPushIn() {
        // A context that is not an Activity always counts as not pushed in, and the flag defaults
        // to false when the extra is absent.
        if (mContext instanceof Activity) {
            Activity act = (Activity)mContext;
            Intent intent = act.getIntent();
            return intent.getBooleanExtra("_wml_push_in", false);
        }
        return false;
    }

    @Override
    public boolean setTitle(String title, String ver, String readId, String titleType) {
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setTitle(String title, String ver, Drawable readId, String titleType) {
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setLogo(Drawable logo) {
        mTitleView.setLogo(logo);
        return true;
    }

    @Override
    public boolean setLogo(String logo) {
        mTitleView.setLogo(logo);
        return true;
    }

    /**
     * From here on, the styling and button methods are stubs that return false, so callers see the
     * request as not handled.
     */
    @Override
    public boolean setBorderBottomColor(String color) {
        return false;
    }

    @Override
    public boolean setBackButton(String image) {
        return false;
    }

    @Override
    public void setTitleBarBgColor(String bgColor) {

    }

    @Override
    public void setTitleBarBgDrawable(String bgUrl) {

    }

    @Override
    public void setTitleBarBgDrawable(Drawable bgDrawable) {

    }

    @Override
    public boolean setTranslucent(boolean translucent) {
        return false;
    }

    @Override
    public boolean setAlpha(int alpha) {
        return false;
    }

    @Override
    public boolean isTranslucent() {
        return false;
    }

    /**
     * Reports 0 rather than a color read from the view.
     */
    @Override
    public long getTitleColor() {
        return 0;
    }

    @Override
    public boolean setStyle(String style) {
        return false;
    }

    @Override
    public boolean addRightText(String text, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, Map<String, Object> params) {
        return false;
    }

    @Override
    public boolean addLeftText(String text, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addLeftButton(String image, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addLeftButton(Drawable drawable, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightButton(String image, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightButton(Drawable drawable, View.OnClickListener listener) {
        return false;
    }

    /**
     * The lifecycle callbacks do nothing and hold no resources of their own.
     */
    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean showTitleBar(NavigatorBarAnimType barAnimType) {
        return false;
    }

    @Override
    public boolean hideTitleBar(NavigatorBarAnimType barAnimType) {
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
    public boolean hideBackHome()  {
        return false;
    }

    @Override
    public boolean hideShareMenu() {
        return false;
    }

    @Override
    public boolean showBackToHomepage() {
        return false;
    }

    /**
     * Reports a height of 0, whatever the view's actual size.
     */
    @Override
    public int getBarHeight() {
        return 0;
    }

    /**
     * The wrapped TRiverTitleView is what the host places on screen.
     */
    @Override
    public View getContentView() {
        return mTitleView;
    }

    /**
     * There is no divider view; callers get null.
     */
    @Override
    public View getDivider() {
        return null;
    }

    @Override
    public void resetBackground() {

    }

    @Override
    public void reset() {

    }

    /**
     * Empty: the page is not stored, and mPage is not assigned anywhere in this class.
     */
    @Override
    public void attachPage(Page page) {

    }

    @Override
    public void enableFavor() {

    }

    /**
     * Delegates the lookup by class to the title view and returns null when there is no view.
     */
    @Override
    public <T> T getAction(Class<T> tClass) {
        return mTitleView != null ? mTitleView.getAction(tClass) : null;
    }

    @Override
    public void removeAction(Action action) {
        if (mTitleView != null) {
            mTitleView.removeAction(action);
        }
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

    /**
     * All four slots are cleared before initTitleBar, so the old actions are not kept alongside
     * the newly added ones. attachPage is then called, but it does nothing here.
     */
    @Override
    public void resetTitle(Page page) {
        clearBottomButtons();
        clearCenterButtons();
        clearLeftButtons();
        clearRightButtons();
        initTitleBar();
        attachPage(page);
    }
}
