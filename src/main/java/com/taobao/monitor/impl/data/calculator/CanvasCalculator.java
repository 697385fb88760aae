/*
 * Estimates how much of a page is drawn by walking the view tree below the target view depth first
 * and scoring each view from 0 to 1. Leaf views score by content: a supported drawable not yet
 * counted, non-empty text, or any EditText. Containers gather their visible descendants as
 * rectangles and measure the union against their own bounds with LineTreeCalculator. calculate
 * runs one pass, recycles the gathered rectangles and clears the per-pass drawable set. If the
 * last EditText visited was focusable, the whole page counts as done.
 */
package com.taobao.monitor.impl.data.calculator;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.applicationmonitor.impl.R;
import com.taobao.monitor.impl.data.DefaultWebView;
import com.taobao.monitor.impl.data.ICalculator;
import com.taobao.monitor.impl.data.ViewUtils;
import com.taobao.monitor.impl.data.WebViewProxy;
import com.taobao.monitor.impl.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CanvasCalculator implements ICalculator {
    private final View targetView;
    private final View rootView;
    // 用来记录已经计算过的drawable的缓存
    private HashSet<Drawable> drawableCache = new HashSet<>();
    /**
     * Every EditText visited overwrites this, so it holds the focusable flag of the last one; it
     * is reset at the start of each pass.
     */
    private boolean editTextFocusable = false;

    public CanvasCalculator(View targetView, View rootView) {
        this.targetView = targetView;
        this.rootView = rootView;
    }

    @Override
    public float calculate() {
        // 获得渲染树信息
        List<ViewInfo> list = new ArrayList<>();
        editTextFocusable = false;
        float precent;
        // 计算覆盖率
        precent = calculateViewCoverage(targetView, list, rootView);
        
        // 回收对象
        for (ViewInfo viewInfo : list) {
            viewInfo.recycle();
        }
        // Clearing after the pass keeps a drawable counted in one pass from being skipped in the
        // next.
        drawableCache.clear();

        // 空白Edit可以聚焦，则可视化完成
        if (editTextFocusable) {
            return 1.0f;
        }
        return precent;
    }

    // 计算渲染树，数据转换为易于计算的格式
    private float calculateViewCoverage(View root, List<ViewInfo> list, View rootView) {
        // 过滤：不可见 和 无效的view
        if (!ViewUtils.isInVisibleArea(root, rootView)) {
            return 0;
        }
        // Views shorter than a twentieth of the screen height count as fully drawn; on a 2000 px
        // screen the threshold is 100 px. This check comes before the visibility check, so such a
        // view scores 1 whatever its visibility flag.
        int w = ViewUtils.screenHeight / 20;
        if (root.getHeight() < w) {
            return 1.0f;
        }
        if (root.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // 忽略的view
        if (root instanceof ViewStub) {
            return 0;
        }
        try {
            // A string tag can force the score: valid_view gives 1 and invalid_view gives 0. Any
            // exception while reading the tag is ignored and scoring continues.
            Object viewToken = root.getTag(R.id.apm_view_token);
            if (viewToken instanceof String) {
                if ("valid_view".equals(viewToken)) {
                    return 1.0f;
                } else if ("invalid_view".equals(viewToken)) {
                    return 0;
                }
            }
        } catch (Exception e) {

        }
        // view分为两种容器View(viewgroup)和叶子View(ImageView,TextView)
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root; // 1. 容器类View
            // Web content scores all or nothing: 1 only when the load progress reads exactly 100.
            if (viewGroup instanceof WebView){
                if(DefaultWebView.INSTANCE.webViewProgress((WebView)viewGroup) == 100){
                    return 1.0f;
                }else {
                    return 0;
                }
            }

            if (WebViewProxy.INSTANCE.isWebView(viewGroup)) {
                if(WebViewProxy.INSTANCE.webViewProgress(viewGroup) == 100){
                    return 1.0f;
                }
                return 0;
            }
            // 获取子View
            View[] children = ViewUtils.getChildren(viewGroup);
            // 儿子节点不是要计算的view
            if (children == null) {
                return 0;
            }
            int validCount = 0;
            int count = 0;
            // 每个儿子分别计算，容器View的控件是一个树形结构，这里是深度优先遍历,其中invalid容器，在此处终止
            for (View view : children) {
                // The loop stops at the first null entry, so no child after it is scored or
                // counted.
                if (view == null) {
                    break;
                }
                // Each child collects into its own list. A child scoring above 0.8 then stands as
                // one rectangle and its descendants' rectangles are recycled; otherwise the
                // descendants' rectangles pass up into this container's list unchanged.
                count++;
                // 创建一个新的list临时存储节点（该节点的儿子节点已经在其他数组中存储）
                List<ViewInfo> infos = new ArrayList<>();
                // 计算该节点下的所有儿子节点，并拿到可视节点
                if (calculateViewCoverage(view, infos, rootView) > 0.8f) {
                    validCount++;
                    // 该节点是可视节点，存储
                    list.add(ViewInfo.of(view, rootView));
                    for (ViewInfo info : infos) {
                        info.recycle();
                    }
                } else {
                    // 临时存储的节点是可视节点
                    list.addAll(infos);
                }
            }
            // Example: on a 2000 px screen, a LinearLayout 200 px tall whose three children all
            // scored above 0.8 returns 1 without the sweep. The count != 0 check keeps an empty
            // container from passing.
            int h = ViewUtils.screenHeight / 8;
            // 容器View高度小于屏幕的1/8,且类型是LinearLayout 或者 RelativeLayout,其儿子全部是可视View,则认为其是可视View
            if (root.getHeight() < h && (viewGroup instanceof LinearLayout || viewGroup instanceof RelativeLayout)) {
                if (count == validCount && count != 0) {
                    return 1.0f;
                }
            }

            // 一个容器View，在多于一个儿子均达到可视条件时，可以将这些儿子抽象为一个叶子View来参与计算
            // 使用线树来计算
            LineTreeCalculator calculator = new LineTreeCalculator(DeviceUtils.dp2px(30));
            // 调用线树来计算其儿子范围内的覆盖率
            float percent = calculator.calculateCoverage(viewGroup, list, rootView);
            // The sweep grows each gathered rectangle by 30 dp on every side, bridging small gaps.
            // Any result above 0.8 snaps to 1, the same threshold a parent uses to accept this
            // view.
            if (percent > 0.8f) {
                percent = 1.0f;
            }
            return percent;
        } else if (root instanceof ImageView) { // 2. 叶子View
            Drawable drawable = ((ImageView) root).getDrawable();
            // On API 23 and later, one level of DrawableWrapper is unwrapped so the inner
            // drawable's type and identity are what get checked.
            if (Build.VERSION.SDK_INT >= 23) {
                if (drawable instanceof DrawableWrapper) {
                    drawable = ((DrawableWrapper) drawable).getDrawable();
                }
            }

            // 检查该Drawable是否已经计算过了
            if (isSupportedDrawable(drawable) && !drawableCache.contains(drawable)) {
                // Each drawable counts once per pass: if several ImageViews share it, only the
                // first one visited scores from it.
                drawableCache.add(drawable);
                return 1.0f;
            }

            // 再检查背景
            Drawable background = root.getBackground();
            if (Build.VERSION.SDK_INT >= 23) {
                if (background instanceof DrawableWrapper) {
                    background = ((DrawableWrapper) background).getDrawable();
                }
            }
            if (isSupportedDrawable(background) && !drawableCache.contains(background)) {
                drawableCache.add(background);
                return 1.0f;
            }
            return 0;
        } else if (root instanceof TextView) {
            // Edit可聚焦
            if (root instanceof EditText) {
                editTextFocusable = root.isFocusable();
                return 1.0f;
            } else if (TextUtils.isEmpty(((TextView) root).getText().toString())) {
                return 0;
            }
        }
        // Views of any other type, and TextViews with text, count as fully drawn.
        return 1.0f;
    }

    /**
     * Null and every other drawable type return false, so such an ImageView scores 0 unless its
     * background qualifies.
     */
    private boolean isSupportedDrawable(Drawable drawable) {
        return drawable instanceof BitmapDrawable ||
                drawable instanceof NinePatchDrawable ||
                drawable instanceof AnimationDrawable ||
                drawable instanceof ShapeDrawable ||
                drawable instanceof PictureDrawable;
    }
}
