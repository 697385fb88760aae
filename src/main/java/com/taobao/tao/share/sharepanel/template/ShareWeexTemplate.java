/*
 * Builds a share card whose top is a Weex page and whose lower panel holds a QR code, a logo and
 * hint texts, all sized from the screen width. createView must run first: it inflates the layout,
 * sizes the Weex container and QR views, and keeps them in fields. bindData, getBitmapFromView and
 * generateCallBack later use those fields. bindData reads the page address from the content's
 * template parameters, adds the card size to those same parameters, renders the page, builds the
 * QR code and reports how long binding took.
 */
package com.taobao.tao.share.sharepanel.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.util.DisplayUtils;
import com.taobao.share.view.WeexBizView;
import com.taobao.statistic.TBS;
import com.taobao.tao.TaoGlobal;
import com.taobao.tao.contacts.R;
import com.taobao.tao.share.sharepanel.model.ShareData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class ShareWeexTemplate extends ShareBaseTemplate {

    /**
     * The inflated container itself; it is sized in createView and rendered in bindData.
     */
    private WeexBizView mWeexView;

    /**
     * Root of the inflated layout, captured whole as the share bitmap, so the Weex card and QR
     * panel end up in one image.
     */
    private View mRoot;

    private TextView mAutoSaveTv;

    private TextView mSaveImgTv;

    private TextView mShareQRTipTv;

    private ImageView qrCode;

    private ImageView qrCodeLogo;

    public ShareWeexTemplate(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        // Inflated with the global context and no parent, so the layout's root params are not
        // applied; only the container's own params are resized below.
        final View view = LayoutInflater.from(TaoGlobal.getContext()).inflate(R.layout.share_weex_layout, null);

        final View weexContainer = view.findViewById(R.id.share_week_container);
        final ViewGroup.LayoutParams layoutParams = weexContainer.getLayoutParams();
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Card width is the screen width minus 70dp on each side, and height adds 85dp; e.g. 1080
        // px at density 3 gives 1080 - 2*210 = 660 wide and 660 + 255 = 915 tall.
        int width = w.getDefaultDisplay().getWidth() - DisplayUtils.dip2px(context, 70f) * 2;
        layoutParams.height = width + DisplayUtils.dip2px(context, 85f);
        layoutParams.width = width;
        // The cast requires the layout to declare this container as a WeexBizView.
        mWeexView = (WeexBizView)weexContainer;

        mRoot = view.findViewById(R.id.share_weex_root);
        LinearLayout qrcodepanel = (LinearLayout)view.findViewById(R.id.share_qrcode);
        qrCode = (ImageView)qrcodepanel.findViewById(R.id.view_qrcode);
        qrCodeLogo = (ImageView)qrcodepanel.findViewById(R.id.qrcode_logo);
        //auto save config
        mAutoSaveTv = (TextView)qrcodepanel.findViewById(R.id.share_str_auto_save);
        mSaveImgTv = (TextView)qrcodepanel.findViewById(R.id.tv_save_img);
        mShareQRTipTv = (TextView)qrcodepanel.findViewById(R.id.share_str_qr_tips);
        fitQrView(width);
        return view;
    }

    /**
     * QR width is a third of the card width minus 12dp, height is 12dp more, and the square logo
     * is 70/58 of the QR width; with 660 px at density 3: 220 - 36 = 184 wide, 220 tall, logo 222.
     * A failed cast is caught and printed, leaving sizes unchanged.
     */
    private void fitQrView(int containerWidth) {
        try {
            RelativeLayout.LayoutParams qrParams = (RelativeLayout.LayoutParams)qrCode.getLayoutParams();
            qrParams.width = (int)((float)containerWidth / 3 - DisplayUtils.dip2px(context, 12f));
            qrParams.height = qrParams.width + DisplayUtils.dip2px(context, 12f);
            qrCode.setLayoutParams(qrParams);
            RelativeLayout.LayoutParams qrLayoutParams1 = (RelativeLayout.LayoutParams)qrCodeLogo.getLayoutParams();
            qrLayoutParams1.height = qrLayoutParams1.width = (int)((float)qrParams.width * 70f / 58f);
            qrCodeLogo.setLayoutParams(qrLayoutParams1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false without touching any view when there is no weexURL entry, so another template
     * can be chosen; otherwise returns true even if rendering threw.
     */
    @Override
    public boolean bindData(ShareData shareData) {
        long startTime = System.currentTimeMillis();
        TBShareContent tbShareContent = shareData.getContent();
        if (tbShareContent.templateParams == null || tbShareContent.templateParams.get("weexURL") == null) {
            return false;
        }
        setBaseTemplateUI(mAutoSaveTv, mSaveImgTv, mShareQRTipTv);
        // Only the close callback acts, clearing the page; ready and render-error are ignored.
        mWeexView.init(new WeexBizView.ViewActionListener() {
            @Override
            public void onViewReady(WeexBizView view, View v) {
            }

            @Override
            public void onRenderError(WeexBizView view) {
            }

            @Override
            public void onClose(String reason, Map<String, String> tips) {
                mWeexView.clear();
            }
        });

        try {
            String url = (String) tbShareContent.templateParams.get("weexURL");
            ViewGroup.LayoutParams params = mWeexView.getLayoutParams();
            //增加weex卡片尺寸
            Map<String, Object> map = new HashMap<>();
            // Pixel size comes from the params set in createView, so that must run first; the
            // content's parameter map is changed in place and passed to the page.
            map.put("width", params.width);
            map.put("height", params.height);
            tbShareContent.templateParams.put("weexCardSize", map);
            mWeexView.render(url, (Map) tbShareContent.templateParams);
            // Skipped if anything above throws, and the exception is swallowed.
            creatQRCode(tbShareContent);
        } catch (Exception e) {
        }

        long endTime = System.currentTimeMillis();
        // Logs the business id and the milliseconds spent in this method as one comma-joined
        // string.
        TBS.Ext.commitEvent(
                "UT",
                19999,
                "Page_Share-WeexCardLoad",
                null,
                null,
                new String[]{tbShareContent.businessId+","+(endTime-startTime)}
                );

        return true;
    }

    @Override
    public Bitmap getBitmapFromView() {
        return super.getBitmapFroemView(mRoot);
    }

    /**
     * The logo cast requires the layout to declare a TUrlImageView for it.
     */
    @Override
    public void generateCallBack(final int maxRetryTime, Bitmap bocName, boolean isLongImage) {
        setQRCode(qrCode, (TUrlImageView)qrCodeLogo, bocName, isLongImage);
    }

    @Override
    public Bitmap getBitmapFromDesc() {
        return null;
    }
}
