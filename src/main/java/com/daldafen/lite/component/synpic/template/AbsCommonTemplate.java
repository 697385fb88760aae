/*
 * Base for product-picture templates. It builds a root view, fills it through eight asynchronous
 * init steps, then measures it, lays it out and turns it into a Bitmap. gennerateTemplateData
 * counts completed steps down from eight. When the last step succeeds, it calls measureAndLayout,
 * derives a scale from the target width and hands the view to a ViewTransformBitmap, whose bitmap
 * goes to the caller. The first reported error goes to the caller at once, and later reports are
 * dropped, so each step must report exactly once.
 */
package com.daldafen.lite.component.synpic.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.daldafen.lite.component.synpic.utils.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 功能描述：商品图片合成模板的基类
 */
public abstract class AbsCommonTemplate implements ITemPlate<Bitmap> {

    /**
     * Source data for every init step; its notUploadCDN flag also picks the target width and
     * configures the transformer.
     */
    protected final LongPicBean bean;
    private View view;
    private Context context;
    private IViewTransformBitmap transformer;
    /**
     * Steps still outstanding in the current generation. It is reset to 8 on each call and set to
     * null after an error so later reports are ignored.
     */
    private AtomicInteger pendingCount;


    public AbsCommonTemplate(Context context, LongPicBean bean) {
        this.context = context;
        this.bean = bean;
        // Called from this constructor, so a subclass override runs before the subclass's own
        // constructor body.
        view = createRootView(context, getImageCount());
        transformer = new ViewTransformBitmap(bean.notUploadCDN);
    }

    @Override
    public void gennerateTemplateData(final OnTemplateBitmapCallBack<Bitmap> callback) {
        // Eight matches the eight steps started by initViews. If there were more steps,
        // transformation would start before all of them finished; if there were fewer, the count
        // would not reach zero.
        final int INIT_COUNT = 8;
        pendingCount = new AtomicInteger(INIT_COUNT);
        final long startTime = System.currentTimeMillis();
        final IViewTransformBitmap.OnTransformCallBack transformCallBack = new IViewTransformBitmap.OnTransformCallBack() {
            @Override
            public void callBack(final Bitmap bitmap) {
                String cost = (System.currentTimeMillis() - startTime) + "ms";
                // The success path always pairs the transformer's bitmap with a null error.
                callback.callBack(bitmap, null);
            }
        };

        initViews(new OnInitViewCallBack() {
            // Set on the first error so that the caller receives a single error and no bitmap
            // afterwards.
            private boolean error;

            @Override
            public synchronized void callBack(LongPicError error) {
                if (this.error) {
                    return;
                }
                if (null != error) {
                    LogUtil.logError("AbsCommonTemplate", "synthesisPicture error: " + error.code());
                    this.error = true;
                    callback.callBack(null, error);
                    pendingCount = null;
                    return;
                }
                if (null == pendingCount) {
                    return;
                }
                // Steps may report from other threads, so this method is synchronized to keep the
                // error flag, the null check and the decrement consistent.
                int leftCount = pendingCount.decrementAndGet();

                if (leftCount == 0) {//全部请求成功后进行view的测量和布局。
                    measureAndLayout(view);
                    // Maps the measured width onto the target width. For example, the 375-pixel
                    // JSON root with a 1080 target gives a scale of 1080 / 375 = 2.88.
                    float scale = getTargetWidth() / (view.getMeasuredWidth() * 1.0f);
                    transformer.transform(view, scale, transformCallBack);
                }
            }
        });
    }


    private int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns at least 1080. When notUploadCDN is set, a wider screen wins, so a 1440-pixel screen
     * gives 1440.
     */
    protected int getTargetWidth() {
        int minTargetWidth=1080;
        if (bean.notUploadCDN) {
            int width = getScreenWidth();
            return Math.max(minTargetWidth, width);
        }
        return minTargetWidth;
    }

    protected void measureAndLayout(View view) {
        // Mode 0 is UNSPECIFIED, so the view sizes itself to its content before being laid out at
        // the origin.
        int width = View.MeasureSpec.makeMeasureSpec(0, 0);
        int height = View.MeasureSpec.makeMeasureSpec(0, 0);
        view.measure(width, height);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * 获取需要加载图片的数量
     */
    public int getImageCount() {
        return bean.pics == null ? 0 : bean.pics.length;
    }

    /**
     * This order only sets the order in which steps start; each step may finish later, on its own
     * thread.
     */
    private void initViews(OnInitViewCallBack callback) {
        initSubtitle(view, bean.subTitle, callback);
        initTitle(view, bean.title, callback);
        initImage(view, bean.image, callback);
        initText(view, bean.oldPrice, bean.currentPrice, callback);
        initTags(view, bean.pics, callback);
        initBackground(view, bean.bgImage, callback);
        initCustomViews(view, callback);
        initExtraInfo(view, bean.extraInfo, callback);
    }

    /**
     * 创建模板的 根view
     *
     * @param context
     * @param imageCount 图片数量
     * @return 根view
     */
    protected abstract View createRootView(Context context, int imageCount);

    /**
     * 初始化模板的背景图
     *
     * @param view    根view
     * @param bgImage 背景图url
     * @param callback
     */
    protected abstract void initBackground(View view, String bgImage, OnInitViewCallBack callback);

    /**
     * 初始化主标题
     *
     * @param view
     * @param title    主标题
     * @param callback
     */
    protected abstract void initTitle(View view, String title, OnInitViewCallBack callback);

    /**
     * 初始化副标题
     *
     * @param view
     * @param subTitle 副标题
     * @param callback
     */
    protected abstract void initSubtitle(View view, String subTitle, OnInitViewCallBack callback);

    /**
     * 初始化商品图片
     *
     * @param view
     * @param images   图片url
     * @param callback
     */
    protected abstract void initImage(View view, String images, OnInitViewCallBack callback);

    /**
     * 初始化商品 简介
     *
     * @param view
     * @param oldPrice     原价
     * @param currentPrice 现价
     * @param callback
     */
    protected abstract void initText(View view, String oldPrice, String currentPrice, OnInitViewCallBack callback);


    /**
     * 初始化模板的标签
     *
     * @param view
     * @param tags     标签
     * @param callback
     */

    protected abstract void initTags(View view, String[] tags, OnInitViewCallBack callback);


    /**
     * 初始化定制内容
     *
     * @param view
     */
    protected abstract void initCustomViews(View view, OnInitViewCallBack callback);


    /**
     * 设置拓展信息
     *
     * @param view
     * @param info
     * @param callback
     */
    protected abstract void initExtraInfo(View view, LongPicBean.ExtraInfo info, OnInitViewCallBack callback);


    /**
     * 将view转换为bitmap的组件
     */
    public interface IViewTransformBitmap {
        /**
         * 将view按比例转换为bitmap
         *
         * @param container
         * @param scale
         * @param callBack
         */
        void transform(View container, float scale, OnTransformCallBack callBack);

        /**
         * Receives the converted bitmap, which gennerateTemplateData forwards to the template
         * caller.
         */
        public interface OnTransformCallBack {
            void callBack(Bitmap bitmap);
        }
    }


    /**
     * 初始化布局的回调
     */
    public interface OnInitViewCallBack {
        /**
         * A null error marks one step as done; a non-null error aborts the whole generation.
         */
        void callBack(LongPicError error);
    }


}
