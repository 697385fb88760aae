/*
 * Walks the view tree under target depth-first and records the rectangles of visible views that
 * show content. Views that are not VISIBLE, or that fail ViewUtils.isInVisibleArea against the
 * reference, are skipped together with their subtrees. A view tagged "valid_view" goes to the
 * white list and one tagged "invalid_view" to the black list, and neither is descended into.
 * Otherwise, web views count only at progress 100, image views once per distinct supported
 * drawable, and text views when editable, buttons or non-empty. Each collect call clears the
 * drawable set and the focusable flag before walking.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.applicationmonitor.impl.R;
import com.taobao.monitor.impl.data.DefaultWebView;
import com.taobao.monitor.impl.data.ViewUtils;
import com.taobao.monitor.impl.data.WebViewProxy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ViewInfoCollector {

    private final View target;

    private final View reference;

    /**
     * Drawables already recorded during the current walk, so one drawable shown by several
     * ImageViews adds only the first view met in traversal order.
     */
    private HashSet<Drawable> drawables = new HashSet<>();

    private boolean focusable = false;

    public ViewInfoCollector(View target, View reference) {
        this.target = target;
        this.reference = reference;
    }

    /**
     * Passes a null black list, so views tagged "invalid_view" are dropped, since addInfo ignores
     * a null list.
     */
    public List<ViewInfo> collect() {
        drawables.clear();
        focusable = false;
        List<ViewInfo> list = new ArrayList<>();
        collectViewInfo(target, reference, list, null);
        return list;
    }

    /**
     * Meaningful after a collect call; it holds the focusable state of the last EditText visited,
     * or false if none was visited.
     */
    public boolean isFocusable() {
        return focusable;
    }

    /**
     * Clears only the drawable set; focusable keeps its value.
     */
    public void reset() {
        drawables.clear();
    }

    public void collect(List<ViewInfo> whiteInfos, List<ViewInfo> blackInfos) {
        drawables.clear();
        focusable = false;
        collectViewInfo(target, reference, whiteInfos, blackInfos);
    }

    private void collectViewInfo(View view, View root, List<ViewInfo> whiteInfos, List<ViewInfo> blackInfos) {
        if (!ViewUtils.isInVisibleArea(view, root)) {
            return;
        }

        // 不可见则忽略
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        //盖住区totoken
        try {
            // Wrapped in try so any exception while reading or comparing the tag falls through to
            // the ordinary type checks below.
            Object flagT = view.getTag(R.id.apm_view_token
            );
            if (flagT instanceof String) {
                if ("valid_view".equals(flagT)) {
                    addInfo(whiteInfos, ViewInfo.fromParent(view, root));
                    return;
                } else if ("invalid_view".equals(flagT)) {
                    addInfo(blackInfos, ViewInfo.fromParent(view, root));
                    return;
                }
            }
        } catch (Exception ignore) {
        }

        //普通view情况
        if (view instanceof ViewGroup) {

            ViewGroup viewGroup = (ViewGroup)view;

            // webview 已加载完成，则采集信息
            if (viewGroup instanceof WebView) {
                // A loaded WebView is recorded as one rectangle; its children are never visited,
                // and an unfinished one adds nothing.
                if (DefaultWebView.INSTANCE.webViewProgress((WebView)viewGroup) == 100) {
                    addInfo(whiteInfos, ViewInfo.fromParent(view, root));
                }
                return;
            }

            // webview 已加载完成，则采集信息
            if (WebViewProxy.INSTANCE.isWebView(viewGroup)) {
                // Same rule for groups that WebViewProxy recognises as web views but that are not
                // android.webkit.WebView.
                if (WebViewProxy.INSTANCE.webViewProgress(viewGroup) == 100) {
                    addInfo(whiteInfos, ViewInfo.fromParent(view, root));
                }
                return;
            }

            View[] childs = ViewUtils.getChildren((ViewGroup)view);

            if (childs == null) {
                return;
            }

            for (View child : childs) {

                if (child == null) {
                    return;
                }

                // Recursion carries the same root and lists, so every recorded rectangle is
                // relative to reference.
                collectViewInfo(child, root, whiteInfos, blackInfos);
            }

        } else if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            // DrawableWrapper exists from API 23. One level of wrapping is removed so the inner
            // drawable is both type-checked and deduplicated.
            if (Build.VERSION.SDK_INT >= 23) {
                if (drawable instanceof DrawableWrapper) {
                    drawable = ((DrawableWrapper) drawable).getDrawable();
                }
            }

            if (isSupportedDrawable(drawable) && !drawables.contains(drawable)) {
                drawables.add(drawable);
                addInfo(whiteInfos, ViewInfo.fromParent(view, root));
            } else {
                // 判断是否为背景图
                drawable = view.getBackground();
                if (Build.VERSION.SDK_INT >= 23) {
                    if (drawable instanceof DrawableWrapper) {
                        drawable = ((DrawableWrapper) drawable).getDrawable();
                    }
                }
                if (isSupportedDrawable(drawable)) {
                    if (!drawables.contains(drawable)) {
                        drawables.add(drawable);
                        addInfo(whiteInfos, ViewInfo.fromParent(view, root));
                    }
                }
            }
        } else if (view instanceof TextView) {
            if (view instanceof EditText) {
                // Overwritten on each EditText, so the last one in traversal order decides
                // isFocusable.
                focusable = view.isFocusable();
                addInfo(whiteInfos, ViewInfo.fromParent(view, root));
            } else if (view instanceof Button) {
                addInfo(whiteInfos, ViewInfo.fromParent(view, root));
            } else {
                // A plain TextView with an empty string adds nothing.
                if (TextUtils.isEmpty(((TextView) view).getText().toString())) {
                    return;
                }
                addInfo(whiteInfos, ViewInfo.fromParent(view, root));
            }
        } else if ("com.taobao.android.dinamicx.view.DXNativeFastText".equals(view.getClass().getName())) {
            addInfo(whiteInfos, ViewInfo.fromParent(view, root));
        }
    }

    /**
     * Only these five drawable classes count as image content; a ColorDrawable background, for
     * example, is rejected.
     */
    private boolean isSupportedDrawable(Drawable drawable) {
        return drawable instanceof BitmapDrawable
                || drawable instanceof NinePatchDrawable
                || drawable instanceof AnimationDrawable
                //矢量图
                || drawable instanceof ShapeDrawable
                || drawable instanceof PictureDrawable;
    }

    /**
     * A null list discards the info; with collect() this is how black-list entries are dropped.
     */
    private void addInfo(List<ViewInfo> infoList, ViewInfo viewInfo) {
        if (infoList != null) {
            infoList.add(viewInfo);
        }
    }
}
