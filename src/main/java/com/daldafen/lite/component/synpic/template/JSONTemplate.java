/*
 * Template whose content is rendered by JSONTemplateHelp into an absolute layout inside a frame
 * that is 375 pixels wide. Seven of the eight init steps report success immediately. Only
 * initExtraInfo does real work: it renders the extra-info map and forwards the helper's result to
 * the base countdown. After the base layout pass, the root is remeasured so that its height
 * reaches the lowest child bottom found by getContentBottom.
 */
package com.daldafen.lite.component.synpic.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * 功能描述：json模板实现
 */
public class JSONTemplate extends AbsCommonTemplate {
    /**
     * Assigned in createRootView while the base constructor runs; renderTemplate later draws into
     * it.
     */
    private TemplateAbsoluteLayout absoluteLayout;
    private JSONTemplateHelp templateHelp;

    public JSONTemplate(Context context, LongPicBean bean, IConfig config) {
        super(context, bean);
        templateHelp = new JSONTemplateHelp(context, config);
    }

    @Override
    protected View createRootView(Context context, int imageCount) {
        FrameLayout parent = new FrameLayout(context);
        FrameLayout container = new FrameLayout(context);
        // Fixed design width in pixels; the base class scales the result to the target width, for
        // example by 1080 / 375 = 2.88.
        int parentWidth = 375;
        parent.addView(container, new FrameLayout.LayoutParams(parentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        absoluteLayout = new TemplateAbsoluteLayout(context);
        container.addView(absoluteLayout, new FrameLayout.LayoutParams(parentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        return parent;
    }

    @Override
    protected void initBackground(View view, String bgImage, OnInitViewCallBack callback) {
        callback.callBack(null);
    }

    @Override
    protected void initTitle(View view, String title, OnInitViewCallBack callback) {
        callback.callBack(null);
    }

    @Override
    protected void initSubtitle(View view, String subTitle, OnInitViewCallBack callback) {
        callback.callBack(null);
    }

    /**
     * Recursively finds the lowest bottom in a view tree, offsetting children by their group's
     * top. For example, a group with top 10 and bottom 50 whose child bottom is 80 gives max(80 +
     * 10, 50) = 90. A group with no children returns 0, a leaf returns its bottom, and null
     * returns 0.
     */
    private int getContentBottom(View view) {
        if (view instanceof ViewGroup) {
            int bottom = 0;
            ViewGroup container = (ViewGroup) view;

            for (int i = 0, count = container.getChildCount(); i < count; i++) {
                View child = container.getChildAt(i);
                bottom = Math.max(Math.max(bottom, getContentBottom(child) + view.getTop()), view.getBottom());

            }

            return bottom;
        } else if (view != null) {
            return view.getBottom();
        }
        return 0;
    }

    @Override
    protected void initImage(View view, String images, OnInitViewCallBack callback) {
        callback.callBack(null);
    }

    @Override
    protected void initText(View view, String oldPrice, String currentPrice, OnInitViewCallBack callback) {
        callback.callBack(null);
    }

    @Override
    protected void initTags(View view, String[] tags, OnInitViewCallBack callback) {
        callback.callBack(null);
    }

    @Override
    protected void initCustomViews(View view, OnInitViewCallBack callback) {
        callback.callBack(null);
    }

    @Override
    protected void initExtraInfo(View view, LongPicBean.ExtraInfo info, final OnInitViewCallBack callback) {
        final long startTime = System.currentTimeMillis();
        // Requires bean.extraInfo to be a JSONExtraInfo. Any other type throws ClassCastException,
        // and a null info fails when extras is read.
        Map<String, String> datas = ((LongPicBean.JSONExtraInfo) info).extras;
        // The helper's error, or null on success, becomes this step's single report to the base
        // countdown.
        templateHelp.renderTemplate(absoluteLayout, datas, new JSONTemplateHelp.OnCallBack() {
            @Override
            public void callBack(LongPicError error) {
                String cost = (System.currentTimeMillis() - startTime) + "ms";
                callback.callBack(error);
            }
        });
    }

    @Override
    protected void measureAndLayout(View view) {
        // The base pass runs first so that children have positions before the content bottom is
        // computed.
        super.measureAndLayout(view);

        int contentBottom = getContentBottom(view);
        // The root bottom only grows here, never shrinks.
        view.setBottom(Math.max(view.getBottom(), contentBottom));

        int width = View.MeasureSpec.makeMeasureSpec(0, 0);
        // Width stays unspecified while the height is forced to exactly contentBottom, so the
        // measured size covers all rendered content.
        int height = View.MeasureSpec.makeMeasureSpec(contentBottom, View.MeasureSpec.EXACTLY);
        view.measure(width, height);
    }

    /**
     * Factory for the three collaborators handed to JSONTemplateHelp in the constructor.
     */
    public interface IConfig {
        JSONTemplateHelp.IDownImage createDownImage();

        JSONTemplateHelp.ITemplateJson createTemplateJson();

        JSONTemplateHelp.IQRCodeManager createQRCodeManager();
    }
}
