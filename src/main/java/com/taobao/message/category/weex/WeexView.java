/*
 * Hosts a Weex instance inside a FrameLayout. The first setData creates the instance, registers
 * this view as its render listener, optionally sizes the view, and loads the page. On an io thread
 * it looks the url up in the WindVane package cache; back on the main thread it renders that
 * source, or renders by url if the cache gave nothing. Later setData calls only refresh the
 * existing instance with new data. release cancels a pending load and destroys the instance, after
 * which setData starts over.
 */
package com.taobao.message.category.weex;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.taobao.windvane.packageapp.WVPackageAppRuntime;
import android.taobao.windvane.packageapp.zipapp.ZCacheResourceResponse;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXViewUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class WeexView extends FrameLayout implements IWXRenderListener{
    /**
     * Null before the first setData and after release; getUniqueId reports null in both states.
     */
    private WXSDKInstance mInstance;

    /**
     * Holds the pending cache lookup so release can dispose it before its result reaches
     * mInstance.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    public WeexView(Context context) {
        this(context, null);
    }

    public WeexView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Render success, refresh and exception callbacks are left empty; only view creation is
     * handled.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Weex hands over its root view here, and it fills this frame.
        this.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void release(){
        mDisposable.dispose();
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
        mInstance = null;
    }

    public int setData(WeexVO vo) {
        if (mInstance == null) {
            mInstance = new WXSDKInstance(getContext());
            mInstance.registerRenderListener(this);
            // An explicit size is set only when both width and height are positive; both are
            // scaled with WXViewUtils.getRealPxByWidth.
            if (vo.width > 0 && vo.height > 0) {
                setLayoutParams(new FrameLayout.LayoutParams((int)WXViewUtils.getRealPxByWidth(vo.width), (int)WXViewUtils.getRealPxByWidth((vo.height))));
            }
            renderByUrl(vo);
            // Returns 1 when this call started a new render and -1 when it refreshed an existing
            // one.
            return 1;
        } else {
            // Only vo.data is passed on, so a different url or size in vo has no effect here.
            mInstance.refreshInstance(vo.data);
            return -1;
        }
    }

    public String getUniqueId() {
        return mInstance == null ? null : mInstance.getInstanceId();
    }

    private void renderByUrl(WeexVO vo){
        mDisposable.add(Observable.create((ObservableEmitter<String> emitter) -> {
            String wxUrl = vo.wxUrl;
            try{
                Uri uri = Uri.parse(vo.wxUrl);
                boolean whWeex = uri.getBooleanQueryParameter("wh_weex",false);
                // wh_weex pages are looked up in the package cache under a ".local.weex" host
                if(whWeex){
                    String host = uri.getHost();
                    String newHost = uri.getHost() + ".local.weex";
                    if(host != null){
                        wxUrl = vo.wxUrl.replace(host,newHost);
                    }
                }
            } catch(Exception e){
                // A parse failure keeps the original url and is only logged.
                LocalLog.e("getResponseByPackageApp error:" + e.getMessage());
            }
            // Emits the cached source, or an empty string when there is no response stream, then
            // completes, all from inside the cache callback.
            WVPackageAppRuntime.getZCacheResourceResponse(wxUrl,(ZCacheResourceResponse response)->{
                if (response !=null && response.inputStream != null) {
                    emitter.onNext(readStringAndClose(response.inputStream));
                } else {
                    emitter.onNext("");
                }
                emitter.onComplete();
            });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((source) -> {
                    // Render the cached source if found, otherwise load it from the url
                    if (!TextUtils.isEmpty(source)) {
                        // When pageName is null, a fixed default name is used; both branches
                        // render with APPEND_ASYNC and the same options and data.
                        mInstance.render(vo.pageName == null ? "Dyanmic" : vo.pageName, source, vo.opt, vo.data, WXRenderStrategy.APPEND_ASYNC);
                    } else {
                        mInstance.renderByUrl(vo.pageName == null ? "Dyanmic" : vo.pageName, vo.wxUrl, vo.opt, vo.data, WXRenderStrategy.APPEND_ASYNC);
                    }
                }));
    }

    /**
     * Reads the whole stream in 1 KB chunks and decodes it as UTF-8. A read error yields an empty
     * string, which makes the subscriber fall back to rendering by url. The finally block closes
     * the stream and ignores errors on close.
     */
    private String readStringAndClose(InputStream in) {
        String result = "";
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;

            while ((len = in.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }

            result = byteArrayOutputStream.toString("UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {

                }
            }
        }
        return  result;
    }
}
