/*
 * Renders a DinamicX template into a measured view and hands it to a DXCallback. The view is
 * delivered only once it exists and the TxpImageLoadCallback has reported onImageLoad. getDXView
 * first registers that load callback with TxpImageCountManager, then builds the view through
 * DxEngineManager and lays it out at its natural size. The two paths meet on a shared
 * TxpImageViewModel guarded by its own lock. showPreview just forwards a template name to the
 * preview utility.
 */
package com.daldafen.lite.component.dx.service;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.component.dx.DXCallback;
import com.daldafen.lite.component.dx.IDXService;
import com.daldafen.lite.component.dx.biz.TxpImageCountManager;
import com.daldafen.lite.component.dx.biz.TxpImageLoadCallback;
import com.daldafen.lite.component.dx.biz.TxpImageViewModel;
import com.daldafen.lite.component.dx.engine.DxEngineManager;
import com.taobao.android.preview.DXPreviewUtil;

public class DXService implements IDXService {

    private void measureAndLayout(View view){
        // UNSPECIFIED with size 0 lets the view take the size its content asks for, and layout
        // then places it at the origin with that measured size.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public void getDXView(String templateName, long templateVersion, String url, JSONObject data, final DXCallback callback){
        // 渲染的时候增加时间戳
        if (url != null && url.indexOf("?") > 0) {
            url += "&txp=" + System.currentTimeMillis();
        } else {
            url += "?txp=" + System.currentTimeMillis();
        }

        final String finalUrl = url;
        final TxpImageViewModel model = new TxpImageViewModel();

        // The counter context and createView both receive the same stamped URL.
        TxpImageCountManager.getInstance().createContext(templateName, templateVersion, finalUrl, new TxpImageLoadCallback() {
            @Override
            public void onImageLoad() {
                if (callback != null) {
                    // The model lock together with the loaded flag means the callback fires
                    // whether the images finish before or after the view is ready. If the images
                    // finish before model.view is set, the view path delivers the callback instead.
                    synchronized (model) {
                        model.loaded = true;
                        if (model.view != null) {
                            callback.onGetView(model.view);
                        }
                    }
                }
            }
        });

        View view = DxEngineManager.getInstance().createView(templateName, templateVersion, url, data);
        if (view != null) {
            measureAndLayout(view);

            // Setting view and reading loaded under the same lock as onImageLoad means whichever
            // side runs second delivers the view.
            synchronized (model) {
                model.view = view;
                // images already finished loading before the view was ready
                if (model.loaded) {
                    callback.onGetView(model.view);
                }
            }
        } else {
            // A null view is reported at once, without waiting for any image load.
            callback.onGetView(null);
        }
    }

    @Override
    public void showPreview(Context context,String templateName){
        DXPreviewUtil.a(context, templateName);
    }
}
