/*
 * Minimal template that inflates the base share layout and can snapshot it. It binds no data,
 * starts no QR code and returns no description bitmap.
 */
package com.taobao.tao.share.sharepanel.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.tao.contacts.R;
import com.taobao.tao.share.sharepanel.model.ShareData;

public class ShareCommonTemplate extends ShareBaseTemplate {

    private View rootView;

    public ShareCommonTemplate(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        // The root view is cached for getBitmapFromView, so createView must run first.
        rootView = LayoutInflater.from(context).inflate(R.layout.share_base_layout, null);
        return rootView;
    }

    @Override
    public Bitmap getBitmapFromView(){
        return super.getBitmapFroemView(rootView);
    }

    @Override
    public Bitmap getBitmapFromDesc() {
        return null;
    }


    @Override
    public boolean bindData(ShareData shareData){
        return false;
    }

    @Override
    public void generateCallBack(int status, Bitmap bitmap,boolean disableQrcodeLogo) {

    }
}
