/*
 * Builds a QR code bitmap for a URL through the scan-code Encode service and reports it, or null,
 * through the template helper's callback. The requested width arrives in dip and is converted to
 * pixels with the screen density before encoding. The shared static logo URL is passed to the
 * encoder with every request. An empty URL short-circuits to a null result without calling the
 * encoder.
 */
package com.daldafen.lite.component.synpic.service.config;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.daldafen.lite.component.synpic.template.JSONTemplateHelp;
import com.taobao.taobao.scancode.encode.aidlservice.BitmapHolder;
import com.taobao.taobao.scancode.encode.aidlservice.Encode;
import com.taobao.taobao.scancode.encode.aidlservice.EncodeCallback;
import com.taobao.taobao.scancode.encode.aidlservice.EncodeError;
import com.taobao.taobao.scancode.encode.aidlservice.MaSizeType;

public class QRCodeManagerImpl implements JSONTemplateHelp.IQRCodeManager {

    private Context context;
    /*二维码中的logo地址*/
    public static String logoUrl="http://cdn.example/logo-124-124.jpg";
    public QRCodeManagerImpl(Context context) {
        this.context = context;
    }

    /**
     * Rounds instead of flooring: at density 3.0, 100 dip gives 100 * 3 + 0.5 = 300.5, which the
     * int cast truncates to 300.
     */
    public int dipToPx(Context context,float dipValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }


    @Override
    public void createQRBitmap(final String url, final int ediphoneWidth, final OnCallBack callback){

        try {
        long beginTime = System.currentTimeMillis();
        // A null or empty URL reports null right away, so the encoder is not started.
        if (TextUtils.isEmpty(url)) {
            if (null != callback) {
                callback.callBack(null);
            }
            return;
        }
            EncodeCallback encodeCallback=new EncodeCallback() {
                @Override
                public void onError(EncodeError encodeError) {
                    if(callback!=null){
                        callback.callBack(null);
                    }
                }

                @Override
                public void onSuccess(BitmapHolder bitmapHolder) throws RemoteException {
                    // A missing holder or a holder without an encodeResult is handled like an
                    // error and reported as null.
                    boolean isSuccess=(bitmapHolder!=null&&bitmapHolder.encodeResult!=null);
                    if(callback!=null){
                        if(!isSuccess) {
                            callback.callBack(null);
                        }else{
                            callback.callBack(bitmapHolder.encodeResult);
                        }
                    }
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            };
            // The width is converted from dip to pixels here, and the other two size arguments are
            // passed as 0.
            Encode.getInstance(context).encode(logoUrl, url, 0, new MaSizeType(0, 0, dipToPx(context,ediphoneWidth)), false, encodeCallback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
