/*
 * Scans a view tree for signs of a badly rendered screen and records them on a shared
 * TBMsgViewElement. traverseView recurses depth-first over visible views and adds bit-flag error
 * codes: 1 for a view tagged as demoted, which also sets the element's error flag and stops
 * descent; 2 for an image with a monitor URL tag but no drawable; and 4 for a text view with empty
 * text. It also counts leaf-like views. The two Observable factories wrap the traversal and a
 * follow-up check that adds code 8 when nothing was counted, and TBMsgViewAnalyzer runs them in
 * that order.
 */
package com.taobao.stable.probe.monitor.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.stable.probe.R;
import com.taobao.stable.probe.monitor.MonitorViewErrorCache;
import com.taobao.stable.probe.monitor.TBMsgMonitorErrorInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * 一个view扫描服务 可以递归等操作
 */
public class TBMsgViewService {

    /**
     * Returns the full resource name for an id, or null when the lookup throws NotFoundException,
     * for example for a view with no id; the caller then records a null idName.
     */
    private static String resourceName(int id) {
        try {
            return Env.getApplication().getResources().getResourceName(id);
        } catch (Resources.NotFoundException ex) {
            return null;
        }
    }

    /**
     * 遍历view树的一个递归函数
     */
    private static void traverseView(String traceId, View view, TBMsgViewElement element) throws IllegalAccessException, NoSuchFieldException {
        // Invisible or gone views are skipped with their whole subtree and add nothing to the
        // visit count.
        if(view == null || view.getVisibility() != View.VISIBLE){
            return;
        }
        /**当前这个view是降级的view 直接返回并加计算*/
        if(view.getTag(R.id.demote_view_tag) != null){
            // The error details come from the cache under this trace id; when nothing is cached,
            // the default message is kept.
            List<Object> list = MonitorViewErrorCache.getInstance().getErrors(traceId);
            String errors = "未知";
            if(list != null){
                errors = list.toString();
            }
            element.addError(new TBMsgMonitorErrorInfo(1, errors));
            element.setError(true);
            // Returning here means the demoted view is not counted and its children are not
            // scanned.
            return;
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // The cast expects the monitor URL tag to hold a String; a tag of any other type
            // throws ClassCastException, which traverseObservable catches, ending the scan with
            // the results gathered so far.
            String url = (String)imageView.getTag(R.id.monitor_url_tag);
            if(!TextUtils.isEmpty(url)){
                Drawable drawable = imageView.getDrawable();
                // On API 23 and above, a DrawableWrapper is unwrapped so that a wrapper with no
                // inner image still counts as missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && drawable instanceof DrawableWrapper) {
                    drawable = ((DrawableWrapper)drawable).getDrawable();
                }
                // An image that has a URL but no drawable is recorded as code 2, with the URL and
                // the view's id name.
                if(drawable == null){
                    JSONObject object = new JSONObject();
                    object.put("url", url);
                    // A view with no resource id gets no idName, and the scan goes on.
                    object.put("idName",resourceName(imageView.getId()));
                    element.addError(new TBMsgMonitorErrorInfo(2, object.toString()));
                }
            }else{
                MessageLog.e("TBMsgViewService", "ImageView url i is null ");
            }
        }  else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // This covers TextView subclasses too, and any empty text, null or "", gives code 4.
            if (TextUtils.isEmpty(textView.getText())) {
                JSONObject object = new JSONObject();
                object.put("idName",resourceName(textView.getId()));
                element.addError(new TBMsgMonitorErrorInfo(4, object.toString()));
            }
        }

        // Counting rule: text views (or a class named WXTextView), image views, web views and any
        // non-ViewGroup each count once, and plain ViewGroups count zero; for example, a layout
        // holding three TextViews counts 3.
        if(view instanceof TextView || view.getClass().getSimpleName().equals("WXTextView")){
            element.incrementVisitCount();
        }else{
            if (view instanceof ImageView) {
                element.incrementVisitCount();
            } else if (view instanceof WebView) {
                element.incrementVisitCount();
            } else if (!(view instanceof ViewGroup)) {
                element.incrementVisitCount();
            }
        }


        // RecyclerView and ListView are neither descended into nor counted, since they are
        // ViewGroups, so a screen made only of such a list ends with a visit count of 0.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView) && !(view instanceof ListView)) {

            ViewGroup group = (ViewGroup) view;

            int count = group.getChildCount();

            if(count > 0){
                for (int i = 0; i < count; i++) {
                    View childView = group.getChildAt(i);
                    // A null child stops the loop, and the remaining siblings are skipped.
                    if(childView == null){
                        break;
                    }
                    traverseView(traceId,childView, element);
                }
            }else{
                MessageLog.e("TBMsgViewService", " ViewGroup children is null ");
            }
        }
    }

    /**
     * Wraps one traversal of the element's root view. Any exception thrown mid-scan is logged and
     * swallowed, so the partial results are still emitted and the stream completes normally.
     */
    public static Observable<TBMsgViewElement> traverseObservable(final String traceId, final TBMsgViewElement element){
        return Observable.create(new ObservableOnSubscribe<TBMsgViewElement>() {
            @Override
            public void subscribe(ObservableEmitter<TBMsgViewElement> e) throws Exception {
                final long startTime = System.currentTimeMillis();
                try {
                    traverseView(traceId, element.view, element);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    MessageLog.e("TBMsgViewService", " viewErgodic is error " + Log.getStackTraceString(throwable));
                }
                MessageLog.e("TBMsgViewService", "use time is " + (System.currentTimeMillis() - startTime) );
                // Emitting and completing on every path lets the concatenated empty-view step run
                // next.
                e.onNext(element);
                e.onComplete();
            }
        });
    }

    /**
     * 扫描后没有可统计的view节点时记录错误 可以通过tag定制信息
     */
    public static Observable<TBMsgViewElement> emptyViewObservable(final TBMsgViewElement element){
        return Observable.create(new ObservableOnSubscribe<TBMsgViewElement>() {
            @Override
            public void subscribe(ObservableEmitter<TBMsgViewElement> e) throws Exception {
                // Adds code 8 only when the traversal found no demoted view and counted no views;
                // the root's monitor tag, if set, becomes the message through String.valueOf.
                if(!element.isError() && element.getVisitCount() == 0){
                    Object tag = element.view.getTag(R.id.monitor_view_tag);
                    TBMsgMonitorErrorInfo info;
                    if(tag != null){
                        info =  new TBMsgMonitorErrorInfo(8, String.valueOf(tag));
                    }else{
                        info = new TBMsgMonitorErrorInfo(8);
                    }
                    element.addError(info);
                }
                e.onNext(element);
                e.onComplete();
            }
        });
    }
}
