/*
 * Builds pictures in two ways. The template overload wraps the extras in a LongPicBean marked not
 * to upload to the CDN and hands JSONTemplate factories for template JSON, image download and QR
 * codes. The DX overload gets a view from IDXService, scales it to the screen width, and renders
 * it to a bitmap on the main thread. Both report only through SynPicCallback.onResult and accept a
 * null callback.
 */
package com.daldafen.lite.component.synpic.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.component.dx.DXCallback;
import com.daldafen.lite.component.dx.IDXService;
import com.daldafen.lite.component.synpic.ISynPicService;
import com.daldafen.lite.component.synpic.SynPicCallback;
import com.daldafen.lite.component.synpic.service.config.DownImageImpl;
import com.daldafen.lite.component.synpic.service.config.QRCodeManagerImpl;
import com.daldafen.lite.component.synpic.service.config.TemplateJsonImpl;
import com.daldafen.lite.component.synpic.template.AbsCommonTemplate;
import com.daldafen.lite.component.synpic.template.ITemPlate;
import com.daldafen.lite.component.synpic.template.JSONTemplate;
import com.daldafen.lite.component.synpic.template.JSONTemplateHelp;
import com.daldafen.lite.component.synpic.template.LongPicBean;
import com.daldafen.lite.component.synpic.template.LongPicError;
import com.daldafen.lite.component.synpic.template.ViewTransformBitmap;
import com.daldafen.lite.module.core.boot.ServiceManager;

import java.util.Map;

/**
 * 图片合成服务
 */
public class SynPicServiceImpl implements ISynPicService {

    /**
     * One transformer is shared by all DX requests on this instance, and it is only called from
     * the main-thread handler below.
     */
    private ViewTransformBitmap viewTransformer = new ViewTransformBitmap(true);

    /**
     * Bound to the main looper, so view-to-bitmap work posted here runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
    public void synthesisPicture(Context context, String templateId, Map<String, String> extra, SynPicCallback callback) {
///模板数据结构
        LongPicBean longPicBean = new LongPicBean();
        LongPicBean.JSONExtraInfo jsonExtraInfo = new LongPicBean.JSONExtraInfo();
        jsonExtraInfo.extras = extra;
        longPicBean.extraInfo = jsonExtraInfo;
///不上传CDN
        longPicBean.notUploadCDN = true;
///config
        JSONTemplate.IConfig config = new JSONTemplate.IConfig() {
            @Override
            public JSONTemplateHelp.ITemplateJson createTemplateJson() {
                return new TemplateJsonImpl(templateId);
            }

            @Override
            public JSONTemplateHelp.IDownImage createDownImage() {
                return new DownImageImpl();
            }

            @Override
            public JSONTemplateHelp.IQRCodeManager createQRCodeManager() {
                return new QRCodeManagerImpl(context);
            }
        };

        JSONTemplate jsonTemplate = new JSONTemplate(context, longPicBean, config);

        jsonTemplate.gennerateTemplateData(new ITemPlate.OnTemplateBitmapCallBack<Bitmap>() {
            @Override
            public void callBack(Bitmap bitmap, LongPicError error) {
                if(callback != null) {
                    callback.onResult(bitmap);
                }
            }
        });
    }

    /**
     * Display width in pixels, read from the given context's resources.
     */
    private int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void synthesisPicture(final Context context, String aid, long pid, String entityId, JSONObject data, final SynPicCallback callback) {
        //添加耗时统计，用于分析性能--开始
        final long startTime = System.currentTimeMillis();
        ServiceManager.getService(IDXService.class).getDXView(aid, pid, entityId, data, new DXCallback() {
            @Override
            public void onGetView(final View view) {

                // If IDXService returns no view, onResult(null) is called at once on the thread
                // that ran onGetView, without going through the handler.
                if(view != null) {
                    //设置计算缩放大小
                    final float scale = getScreenWidth(context) / (view.getMeasuredWidth() * 1.0f);

                    //添加到主线程
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewTransformer.transform(view, scale, new AbsCommonTemplate.IViewTransformBitmap.OnTransformCallBack() {
                                @Override
                                public void callBack(Bitmap bitmap) {
                                    if(callback != null) {
                                        callback.onResult(bitmap);
                                    }

                                    String costLog = "synthesisPicture time:" + (System.currentTimeMillis() - startTime);
                                }
                            });
                        }
                    });
                }else {
                    if(callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });

    }
}
