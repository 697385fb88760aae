/*
 * Generates a share QR code and reports it as a base64 PNG data URL. generateQRCode turns the JSON
 * parameters into a TBShareContent, registers it with TBShareContentContainer against the
 * activity, and then starts CreateQrWorker. The worker's result comes back through
 * QRCodeTaskCallback and QRCodeResultRunnable, which uses toBase64DataUrl. EncodeCallbackImpl uses
 * this factory's context, main-thread handler, notifySuccess and notifyFailure.
 */
package com.daldafen.lite.commponent.share.qrcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.tao.handler.worker.CreateQrWorker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ShareQRCodeFactory {
    final Context context;
    final Handler handler;

    public interface QRCodeCallBack {
        void onQRCodeGenerated(int code, @Nullable String prefixBase64Code, @Nullable Throwable exception);
    }

    public ShareQRCodeFactory(Context context) {
        this.context = context;
        // Callbacks posted to this handler run on the main thread, whichever thread the factory
        // was created on.
        this.handler = new Handler(Looper.getMainLooper());
    }

    static String toBase64DataUrl(Bitmap bitmap) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
        byte[] data = buffer.toByteArray();
        try {
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // NO_WRAP keeps the base64 text on one line. For example, a 300-byte PNG becomes 400
        // characters after the "data:image/png;base64," prefix.
        return String.format("data:image/png;base64,%s", Base64.encodeToString(data, Base64.NO_WRAP));
    }

    /**
     * 生成二维码
     *
     * @param parameters 分享参数
     * @param callBack   回调
     */
    public void generateQRCode(JSONObject parameters, QRCodeCallBack callBack) {
        // When the context is not an Activity, nothing is generated and the callback is never
        // called.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            final TBShareContent shareContent = buildShareContent(parameters);
            // The content is prepared before createQr, which is given null for both of its
            // arguments rather than the content itself.
            TBShareContentContainer.getInstance().prepareContent(new WeakReference<>(activity), shareContent);
            new CreateQrWorker(null).createQr(null, new QRCodeTaskCallback(this, callBack));
        }
    }

    private static TBShareContent buildShareContent(JSONObject parameters) {
        TBShareContent shareContent = new TBShareContent();
        shareContent.activityParams = parseStringMap(parameters, "activityParams");
        shareContent.extraParams = parseStringMap(parameters, "extraParams");
        shareContent.url = parameters.getString("url");
        shareContent.businessId = parameters.getString("businessId");
        shareContent.description = parameters.getString("description");
        shareContent.shareScene = parameters.getString("shareScene");
        shareContent.templateId = parameters.getString("templateId");
        shareContent.templateParams = parameters.getJSONObject("templateParams");
        shareContent.popType = TBShareContent.TaoPasswordPopType.findType(parameters.getString("popType"));
        shareContent.popUrl = parameters.getString("popUrl");
        shareContent.imageUrl = parameters.getString("imageUrl");
        return shareContent;
    }

    /**
     * Only String values are copied, so {"a":"x","b":1} becomes {"a":"x"}.
     */
    private static Map<String, String> parseStringMap(JSONObject parameters, String key) {
        JSONObject objMap = parameters.getJSONObject(key);
        if (objMap != null) {
            final Map<String, String> parsedMap = new HashMap<>(objMap.size());
            for (Map.Entry<String, Object> entry : objMap.entrySet()) {
                final Object object = entry.getValue();
                if (object instanceof String) {
                    parsedMap.put(entry.getKey(), (String) object);
                }
            }
            return parsedMap;
        }
        // A missing key or a non-object value gives null rather than an empty map, and that null
        // goes straight into the share content field.
        return null;
    }

    /**
     * Callers tell success from failure by the code, 16 or 17, and by which of the two nullable
     * arguments is set; a null callback is silently skipped.
     */
    void notifySuccess(QRCodeCallBack callback, String prefixBase64DataUrl) {
        if (callback != null) {
            callback.onQRCodeGenerated(16, prefixBase64DataUrl, null);
        }
    }

    void notifyFailure(QRCodeCallBack callback, Throwable e) {
        if (callback != null) {
            callback.onQRCodeGenerated(17, null, e);
        }
    }

}
