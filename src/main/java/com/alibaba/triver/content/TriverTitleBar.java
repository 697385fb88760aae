/*
 * Adapts a title bar widget supplied by IPageLoadProxy to the TitleBar contract the page framework
 * calls. The constructor creates the widget for the app, and attachPage swaps it for a page-bound
 * instance, then applies behaviour driven by start params: auto transparency, auth-page styling
 * and touch penetration. In auto-transparent mode the page render's scroll callback feeds an
 * accumulated offset into calAlphaValue, which maps it to a 0–255 alpha on the widget. attachPage
 * must run before setTransparentTitle("auto"), because the alpha logic reads the render of mPage.
 */
package com.alibaba.triver.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.app.TriverPageWrapper;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.api.widget.ITransparentTitleView;
import com.alibaba.triver.kit.api.widget.action.ILoadingAction;
import com.alibaba.triver.utils.ResourceUtils;

/**
 * Exposes an ITitleBar obtained from IPageLoadProxy as a TitleBar.
 */
public class TriverTitleBar implements TitleBar {

    /**
     * Replaced by the page-bound instance in attachPage; every delegating method works on
     * whichever instance is current.
     */
    private ITitleBar mTitleBar;
    private Page mPage;

    /**
     * Scroll distance over which the bar fades from transparent to opaque, read from the
     * scrollDistance start param.
     */
    private int mFinalMaxScrollHeight;
    /**
     * Set to three quarters of the scroll distance, e.g. 255 * 3 / 4 = 191 after integer division.
     */
    private int switchThemePoint;
    /**
     * Divisor that turns the scroll offset into alpha; kept at 1 or more.
     */
    private int mFinalScale = 1;
    /**
     * Running scroll offset: seeded from the render's scrollY, then advanced by each dy the scroll
     * callback delivers.
     */
    private int mDelayDy;
    /**
     * True when the last title update without an image came with fromFramework set; see setTitle.
     */
    private boolean setTitleFromJs = false;

    private App mApp;
    /**
     * Passed to the proxy both when creating the widget and when binding it to a page.
     */
    private TriverAppWrapper mTriverAppWrapper;

    public TriverTitleBar(Context context, App app) {
        this.mApp = app;
        mTriverAppWrapper = new TriverAppWrapper(app);
        mTitleBar = RVProxy.get(IPageLoadProxy.class).getTitleBar(context, mTriverAppWrapper);
    }

    public ITitleBar getTitleBar(){
        return mTitleBar;
    }

    /**
     * 透明标题栏策略
     */
    private void autoTransparent(Bundle bundle) {
        // The default of 255 gives scale 1, so alpha follows the scroll offset pixel for pixel.
        mFinalMaxScrollHeight = BundleUtils.getInt(bundle, "scrollDistance", 255);

        // Integer division: 510 gives 2, so alpha is half the offset, while anything under 255,
        // e.g. 100, gives 0 and is forced to 1 below.
        mFinalScale = mFinalMaxScrollHeight / 255;
        if (mFinalScale == 0) {
            mFinalScale = 1;
        }

        switchThemePoint = mFinalMaxScrollHeight * 3 / 4;

        RVLogger.d("TriverTitleBar", "transparentTitleBar finalMaxScrollHeight is " + mFinalMaxScrollHeight + ", switchThemePoint is " + switchThemePoint);

        // The first alpha uses the render's current scrollY, so a page that is already scrolled
        // starts at the matching opacity.
        mTitleBar.setAlpha(calAlphaValue(mFinalMaxScrollHeight, mFinalScale, false));
        // Seed the accumulator so later dy deltas are added to the real starting offset rather
        // than to 0.
        mDelayDy = mPage.getRender().getScrollY();
        // Each scroll event recomputes alpha from the accumulated offset, not from a fresh scrollY
        // read.
        mPage.getRender().setScrollChangedCallback(new ScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy) {
                mDelayDy += dy;
                mTitleBar.setAlpha(calAlphaValue(mFinalMaxScrollHeight, mFinalScale, true));
            }
        });

    }

    /**
     * 计算alpha值
     *
     * @param finalMaxScrollHeight 滚动的最大高度
     * @param finalScale           缩放比例
     * @param isComputeScrollDy    是否用最后一次的滚动偏移量
     * @return 透明度
     */
    private int calAlphaValue(int finalMaxScrollHeight, int finalScale, boolean isComputeScrollDy) {
        int currentScrollHeight;
        if (isComputeScrollDy) {
            currentScrollHeight = mDelayDy;
        } else {
            currentScrollHeight = mPage.getRender().getScrollY();
        }

        // Beyond the distance the result clamps to 255 when scrolled down and to 0 when the offset
        // is negative. Inside it, distance 510 and scale 2 turn an offset of 300 into 150. With
        // distance 100 and the scale forced to 1, an offset of 99 gives 99 and an offset of 100
        // jumps to 255.
        if (Math.abs(currentScrollHeight) >= finalMaxScrollHeight) {
            return currentScrollHeight > 0 ? 255 : 0;
        } else {
            return Math.abs(currentScrollHeight / finalScale);
        }
    }

    /**
     * 设置标题栏穿透
     */
    private void changeTitlePenetrate(Bundle bundle) {
        // Any value other than YES, including a missing key, makes the content view clickable so
        // it consumes touches; YES leaves the view as the widget built it.
        boolean needChange = "YES".equalsIgnoreCase((BundleUtils.getString(bundle, "titlePenetrate", "NO")));
        if (needChange) {
            return;
        }
        mTitleBar.getContentView().setClickable(true);
    }

    @Override
    public View getContent() {
        return mTitleBar.getContentView();
    }

    @Override
    public void setTitle(String title, String subTitle, String imgUrl, String theme, boolean fromFramework) {

        // Image titles take a separate path that neither checks nor updates setTitleFromJs.
        if(!TextUtils.isEmpty(imgUrl)){
            String onLineHost = BundleUtils.getString(mApp.getStartParams(), "onlineHost");
            // Internal paths are resolved against onlineHost unless they already carry that
            // prefix. The resource is then loaded through the app's ResourceLoadPoint and decoded
            // into a bitmap. If no resource comes back, the title is left unchanged.
            if(ResourceUtils.getResourceType(imgUrl, onLineHost)== ResourceUtils.ResourceType.INTERNAL){
                if(!imgUrl.startsWith(onLineHost)){
                    imgUrl = FileUtils.combinePath(onLineHost,imgUrl);
                }
                ResourceLoadPoint resourceLoadPoint = ExtensionPoint.as(ResourceLoadPoint.class).node(mApp).create();
                Resource resource = resourceLoadPoint.load(ResourceLoadContext.newBuilder().originUrl(imgUrl).build());
                if(resource != null){
                    byte[] content = resource.getBytes();
                    Bitmap bm = BitmapFactory.decodeByteArray(content, 0, content.length);
                    mTitleBar.setTitle(title, subTitle, new BitmapDrawable(bm), theme);
                }
            }else{
                // Other image URLs are handed to the widget as strings.
                mTitleBar.setTitle(title, subTitle, imgUrl, theme);
            }
        } else {
            // Once a title from the framework is shown, later calls not from the framework are
            // dropped; a framework call always goes through and keeps the flag set.
            if (setTitleFromJs && !fromFramework)
                return;
            this.setTitleFromJs = fromFramework;
            mTitleBar.setTitle(title, subTitle, imgUrl, theme);
        }
    }

    @Override
    public Bitmap getImgTitle() {
        return null;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public View getDivider() {
        return mTitleBar.getDivider();
    }

    @Override
    public int getTitleColor() {
        try {
            // Any exception while reading the widget's colour yields 0, which is fully transparent
            // black.
            return (int) mTitleBar.getTitleColor();
        } catch (Exception e) {
            return 0x00000000;
        }
    }

    @Override
    public String getTransparentTitle() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Teardown runs on the main thread: directly when already there, otherwise posted to the
        // UI executor, in which case onDestroy returns before teardown happens.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mTitleBar.onDestroy();
        } else {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    mTitleBar.onDestroy();
                }
            });
        }
    }

    @Override
    public void setDivider(View divider) {

    }

    /**
     * 设置标题栏颜色
     */
    @Override
    public void setTitleColor(int color, boolean isFromMini, boolean isTitle) {
        // OR-ing in 0xff000000 forces full opacity, and the widget receives the signed decimal
        // string: 0x00ff0000 becomes 0xffff0000 and is sent as "-65536".
        mTitleBar.setTitleBarBgColor(String.valueOf((color | 0xff000000)));
        // isFromMini and isTitle each trigger an extra reset on the widget after the colour is
        // applied.
        if (isFromMini) {
            mTitleBar.resetBackground();
        }
        if (isTitle) {
            mTitleBar.reset();
        }
    }

    /**
     * "always" and "auto" make the title bar translucent ("auto" also fades it with scrolling),
     * "none" makes it opaque; other values are ignored.
     */
    @Override
    public void setTransparentTitle(String alwaysOrAuto) {
        if ("always".equals(alwaysOrAuto)) {
            mTitleBar.setTranslucent(true);
        } else if ("auto".equals(alwaysOrAuto)) {
            mTitleBar.setTranslucent(true);
            // Re-reads scrollDistance from the page's start params, so attachPage must already
            // have set mPage.
            autoTransparent(mPage.getStartParams());
        } else if ("none".equals(alwaysOrAuto)) {
            mTitleBar.setTranslucent(false);
        }
    }

    @Override
    public void showBackButton(boolean show) {
        if (show) {
            mTitleBar.showBackButton();
        } else {
            mTitleBar.hideBackButton();
        }
    }

    @Override
    public void showOptionMenu(boolean show) {

    }

    /**
     * 设置 loading 状态
     */
    @Override
    public void showTitleLoading(boolean show) {
        // A widget without a loading action ignores the request.
        ILoadingAction action = mTitleBar.getAction(ILoadingAction.class);
        if (action != null) {
            if (show) {
                action.showLoading();
            } else {
                action.hideLoading();
            }
        }
    }

    @Override
    public void attachPage(Page page) {
        mPage = page;
        // The field takes whatever instance the proxy returns, and every later step and delegating
        // method uses that instance.
        mTitleBar = RVProxy.get(IPageLoadProxy.class).attachPage(mTitleBar, new TriverPageWrapper(page, mTriverAppWrapper));

        if(page.getPageContext() != null){
            // Passes the widget's current translucency to the page context.
            page.getPageContext().applyTransparentTitle(mTitleBar.isTranslucent());
        }

        Bundle bundle = page.getStartParams();

        // Auto mode is read from the widget itself when it implements ITransparentTitleView,
        // otherwise from the transparentTitle start param.
        if (mTitleBar instanceof ITransparentTitleView) {
            if ("auto".equals(((ITransparentTitleView) mTitleBar).getTransparentTitle()))
                autoTransparent(bundle);
        } else {
            if ("auto".equals(BundleUtils.getString(bundle, "transparentTitle")))
                autoTransparent(bundle);
        }
        // Authorisation pages get a white bar with the dark style, whatever the earlier settings
        // were.
        if(page!=null && page.getOriginalURI()!=null && TRiverUtils.isAuthPage(page.getOriginalURI())){
            mTitleBar.setTitleBarBgColor("#ffffff");
            mTitleBar.setStyle("dark");
        }
        changeTitlePenetrate(bundle);
    }

}
