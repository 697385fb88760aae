/*
 * Shows a popup preview of an expression image above an anchor view, loading either a local file
 * or a network URL, with a progress bar while it loads. The popup is created on first use with a
 * fixed size from dimension resources. It is centred over the anchor and clamped to stay within
 * the screen padding. The anchor's centre, measured from the popup's left edge, is handed to
 * ExpressionPopViewFrameLayout so the bubble's pointer aims at the anchor. A repeated show over
 * the same anchor rectangle with the same url or path does nothing, while a show over a different
 * anchor dismisses the popup and shows it again at the new spot.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;

import message.taobao.com.message_expression.R;

public class ExpressionPreViewPopView implements IXExpressionPreViewPopView{

    private PopupWindow popupWindow;
    private Rect rect = new Rect();
    /**
     * The anchor rectangle from the previous show, used to tell whether the same anchor is being
     * previewed again.
     */
    private Rect oldRect = new Rect();
    private int w = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_preview_pop_w);
    private int h = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_preview_pop_h);
    private int expression_popup_padding = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_popup_padding);
    /**
     * The last url and path are recorded only when the popup is freshly shown, not when its
     * content is refreshed in place.
     */
    private String lastUrl;
    private String lastPath;

    @Override
    public void show(String url, String path, View anchor) {
        show(new ShowParam(url, path), anchor);
    }

    public void show(ShowParam param, View anchor) {
        // Nothing is shown when both sources are null or the anchor is not visible on screen.
        if((param.url == null && param.path == null) || anchor == null || !anchor.isShown()) {
            return;
        }
        if(popupWindow == null) {
            initPopWindow();
        }

        oldRect.set(rect);
        anchor.getGlobalVisibleRect(rect);
        // Example: anchor left 100, anchor width 60 and popup width 200 give x = 100 + (60 - 200)
        // / 2 = 30. The popup top sits half its own height above the anchor's top.
        int x = rect.left + (rect.width() - w) / 2;
        int y = rect.top - h / 2;

        int left = rect.left;
        int offset = rect.width() / 2;
        // Largest x that still keeps the popup's right edge one padding away from the screen edge.
        int max = DisplayUtil.getScreenWidth() - expression_popup_padding - w;
        if(x < expression_popup_padding) {
            x = expression_popup_padding;
        }else if(x > max) {
            x = max;
        }
        // Pointer position relative to the popup's left edge. With anchor left 100, anchor padding
        // 0, half-width 30 and x 30, n is 100.
        int n = left - anchor.getPaddingLeft() + offset - x;
        if (popupWindow.isShowing()) {
            // For the same anchor, the content is refreshed in place unless the url or path
            // matches the one last shown.
            if(rect.equals(oldRect)) {
                View view = popupWindow.getContentView();
                if(param.url != null && param.url.equals(lastUrl)) {
                    return;
                }
                if(param.path != null && param.path.equals(lastPath)) {
                    return;
                }
                refreshView( view, param, n);
                return;
            } else {
                popupWindow.dismiss();
            }
        }
        lastUrl = param.url;
        lastPath = param.path;
        refreshView( popupWindow.getContentView(), param, n);
        popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);
    }

    @Override
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        // Reads the popup directly, so show must already have created it.
        return this.popupWindow.isShowing();
    }

    private void initPopWindow(){
        popupWindow = new PopupWindow(initView(), w, h);
        // Focusable and outside-touchable, so a touch outside the popup dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Forwards every dismissal to the onDismiss hook.
                ExpressionPreViewPopView.this.onDismiss();
            }
        });
    }

    /**
     * Rebinds the content on each call: it moves the bubble pointer, shows the progress bar, then
     * loads the image. A local path that does not exist leaves the progress bar visible and the
     * image unchanged. An empty path or a network URL loads param.url instead.
     */
    private void refreshView( View view, ShowParam param, int n){
        final ViewHolder holder = new ViewHolder(view);
        ExpressionPopViewFrameLayout popupFrame = (ExpressionPopViewFrameLayout) view.findViewById(R.id.img_popup_frame);
        popupFrame.setRelativeLeft(n);
        holder.progressBar.setIndeterminate(false);
        holder.progressBar.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(param.path) && !URLUtil.isNetworkUrl(param.path)) {
            if(new File(param.path).exists()) {
                holder.gifImageView.setImageUrl(param.path);
                dimissProgressBar(holder);
            }
        }else {
            holder.gifImageView.succListener(new IPhenixListener<SuccPhenixEvent>(){
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    // Image-loader events are re-posted to the view so the progress bar is changed
                    // on the UI thread.
                    holder.gifImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            dimissProgressBar(holder);
                        }
                    });
                    return false;
                }
            });
            holder.gifImageView.failListener(new IPhenixListener<FailPhenixEvent>(){
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    holder.gifImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            dimissProgressBar(holder);
                        }
                    });
                    return false;
                }
            });
            // When setImageUrl returns false, the progress bar is hidden without waiting for a
            // success or failure event.
            if(!UiUtils.setImageUrl(holder.gifImageView, param.url)) {
                holder.gifImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        dimissProgressBar(holder);
                    }
                });
            }
        }
    }

    private void dimissProgressBar(ViewHolder holder) {
        holder.progressBar.setIndeterminate(true);
        holder.progressBar.setVisibility(View.GONE);
    }

    private View initView(){
        return  LayoutInflater.from(Env.getApplication()).inflate(R.layout.content_expression_popview_layout,null);
    }

    /**
     * Empty hook that runs after every dismissal, for subclasses to override.
     */
    protected void onDismiss(){

    }

    public static class ShowParam {
        int resId;
        String url;
        String path;

        public ShowParam(String url, String path){
            this.url = url;
            this.path = path;
        }

        /**
         * Sets only resId, leaving url and path null, which show rejects.
         */
        public ShowParam(int resId) {
            this.resId = resId;
        }
    }

    public static class ViewHolder {
        ProgressBar progressBar;
        TUrlImageView gifImageView;

        public ViewHolder(View view) {
            progressBar = (ProgressBar) view.findViewById(R.id.bar_loading);
            gifImageView = (TUrlImageView) view.findViewById(R.id.img_gif);
        }
    }
}
