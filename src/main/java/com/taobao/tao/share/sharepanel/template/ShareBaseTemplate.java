/*
 * Shared base for share templates that carry a QR code. creatQRCode picks the URL to share,
 * preferring a back-flow URL, and sends a password-creation request. On success rpShareListener
 * works out the final URL, stores it in qrCodeUrl and starts a ShareQRCodeTask with this template
 * as the callback. The subclass's generateCallBack then receives the bitmap and usually passes it
 * to setQRCode. The content, createUrl and qrCodeUrl fields carry state between these asynchronous
 * steps, so creatQRCode must run first. The base also snapshots views and applies configured text
 * and color overrides.
 */
package com.taobao.tao.share.sharepanel.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.config.ShareConfig;
import com.taobao.share.utils.ShareUrlHelper;
import com.taobao.share.task.ShareQRCodeTask;
import com.taobao.share.util.ViewBitmapUtils;
import com.taobao.tao.TaoGlobal;
import com.taobao.tao.share.sharepanel.model.ShareData;
import com.taobao.taopassword.share_sdk.callback.ALCreateCallBack;
import com.taobao.taopassword.share_sdk.listener.PasswordShareListener;
import com.taobao.taopassword.share_sdk.model.ALCreatePassWordModel;
import com.taobao.taopassword.share_sdk.model.b_2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.share.ShareServiceApi;
import com.ut.share.business.ShareTargetType;

import log.ShareLogger;

public abstract class ShareBaseTemplate implements ShareQRCodeTask.QRCodeGenerateCallBack, IShareTemplate<ShareData> {

    private final String TAG = "ShareBaseTemplate";
    private static final String QRCODE = "PanelQRCode";
    /**
     * Set by creatQRCode and read again by dealUrl when the password request finishes.
     */
    private TBShareContent content;
    protected Context context;
    /**
     * URL sent in the password request. It is also the fallback when the password result has no
     * URL of its own.
     */
    private String createUrl;
    /**
     * URL encoded in the last generated QR code. It stays null until a password request succeeds.
     */
    private String qrCodeUrl;

    public ShareBaseTemplate( Context context) {
        this.context = context;
    }

    protected void creatQRCode(TBShareContent shareContent) {
        this.content = shareContent;
        String originUrl = content.url;

        // A non-empty back-flow URL tagged PanelQRCode also switches the shared target type to
        // Share2QRCode.
        String panelUrl = ShareServiceApi.urlBackFlow(content.businessId, QRCODE, content.url);
        String backFlowUrl = "";
        if(!TextUtils.isEmpty(panelUrl)){
            backFlowUrl = panelUrl;
            ShareUrlHelper.setTargetType(ShareTargetType.Share2QRCode.getValue());
        }

        // The original content URL is kept when no back-flow URL exists or when it equals the
        // original.
        if(!TextUtils.isEmpty(backFlowUrl) && !originUrl.equals(backFlowUrl)){
            originUrl = backFlowUrl;
        }

        createUrl = originUrl;
        ALCreatePassWordModel passWordModel = new ALCreatePassWordModel();
        passWordModel.c = content.businessId;
        passWordModel.b = content.description;
        passWordModel.a = createUrl;
        // The label passed to a(...) is "item" or "shop" for those scenes and "other" for any
        // other non-null scene. A null scene passes nothing. "qrcode" is passed afterwards in
        // every case.
        if(content.shareScene != null) {
            if(TextUtils.equals(content.shareScene, "item")) {
                passWordModel.a("item");
            }else if(TextUtils.equals(content.shareScene, "shop")) {
                passWordModel.a("shop");
            }else {
                passWordModel.a("other");
            }
        }
        passWordModel.a("qrcode");
        passWordModel.e = content.shareScene;
        passWordModel.f = content.extraParams;
        passWordModel.g = String.valueOf(content.popType);
        passWordModel.h = content.popUrl;
        passWordModel.d = content.imageUrl;
        passWordModel.i = "shareplat-qrcode";

        // On success the result is cast to b_2 and handed to rpShareListener along with a freshly
        // built a_2. On failure the error is only logged, so no QR code is generated and qrCodeUrl
        // is left unchanged.
        com.taobao.taopassword.share_sdk.a_2.a().a(TaoGlobal.getApplication(), passWordModel, new ALCreateCallBack() {
            @Override
            public void onSuccess(Object operation) {
                ShareLogger.error(TAG, "errorMessage: " + operation);
                b_2 shareResult = (b_2) operation;
                com.taobao.taopassword.listener.a_2 requestResult = new com.taobao.taopassword.listener.a_2();
                rpShareListener.didPasswordRequestFinished(requestResult, shareResult);
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                ShareLogger.error(TAG, "errorMessage: " + errorMessage);
            }
        });
    }

    /**
     * 口令生成完成后生成二维码
     */
    private PasswordShareListener rpShareListener = new PasswordShareListener() {

        @Override
        public void didPasswordRequestFinished(com.taobao.taopassword.listener.a_2 requestResult, b_2 shareResult) {
            // Uses the URL from the password result when it is non-empty, and falls back to
            // createUrl otherwise.
            String fixUrl;
            if((shareResult != null && !TextUtils.isEmpty(shareResult.f))){
                fixUrl = shareResult.f;
            }else{
                fixUrl = createUrl;
            }

            fixUrl = ShareUrlHelper.formatUrl(fixUrl);
            ShareQRCodeTask task = new ShareQRCodeTask(TaoGlobal.getApplication());
            // The configured value defaults to "true". Any other value turns disableQrcode off,
            // and the URL is then rebuilt by dealUrl, which replaces the fixUrl chosen above.
            boolean disableQrcode = TextUtils.equals(ShareConfig.getConfig("share_disable_qrcode", "true"), "true");

            if(!disableQrcode){
                fixUrl = dealUrl(shareResult);
            }

            qrCodeUrl = fixUrl;

            // A configured color of -1 means unset, and a fixed default color is used instead.
            int color = ShareConfig.getColor("qrcodeColor_sharePannel");
            task.generate(fixUrl, color == -1 ? 0xff666666 : color, 50, null, ShareBaseTemplate.this, disableQrcode);
        }
    };

    /**
     * Builds a back-flow URL tagged QRCodeAnti from content.url, then appends the cv parameter
     * taken from the password result URL and formats the whole. For example, a result URL with
     * ?cv=abc adds "&cv=abc".
     */
    private String dealUrl(b_2 shareResult){
        String panelUrl = ShareServiceApi.urlBackFlow(shareResult.a.c, "QRCodeAnti", content.url);
        Uri uri = Uri.parse(shareResult.f);

        panelUrl += ("&cv=" + uri.getQueryParameter("cv"));
        panelUrl = ShareUrlHelper.formatUrl(panelUrl);
        return panelUrl;
    }

    public Bitmap getBitmapFroemView(View view) {
        return  ViewBitmapUtils.createBitmapFromView(view);
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    /**
     * For each non-null TextView, a configured color other than -1 replaces the text color and
     * non-empty configured text replaces the text. Null views are skipped.
     */
    public void setBaseTemplateUI(TextView autoSaveTv, TextView tvSaveImg, TextView shareQrTipTV) {
        String text;
        if (autoSaveTv != null) {
            int resetAutoSaveColor = ShareConfig.TemplateStyle.getAutoSaveTextColor();
            text = ShareConfig.TemplateStyle.getAutoSaveText();
            if (resetAutoSaveColor != -1) {
                autoSaveTv.setTextColor(resetAutoSaveColor);
            }
            if (!TextUtils.isEmpty(text)) {
                autoSaveTv.setText(text);
            }
        }
        if (tvSaveImg != null) {
            int resetSaveColor = ShareConfig.TemplateStyle.getSaveImageTextColor();
            text = ShareConfig.TemplateStyle.getSaveImageText();
            if (resetSaveColor != -1) {
                tvSaveImg.setTextColor(resetSaveColor);
            }
            if (!TextUtils.isEmpty(text)) {
                tvSaveImg.setText(text);
            }
        }
        if (shareQrTipTV != null) {
            int resetSaveColor = ShareConfig.TemplateStyle.getQRTipTextColor();
            text = ShareConfig.TemplateStyle.getQRTipText();
            if (resetSaveColor != -1) {
                shareQrTipTV.setTextColor(resetSaveColor);
            }
            if (!TextUtils.isEmpty(text)) {
                shareQrTipTV.setText(text);
            }
        }
    }

    /**
     * A null bitmap leaves both views unchanged. Otherwise the bitmap becomes the frame's
     * background. The logo is shown, reloaded from the configured URL if one is set, unless
     * disableQrcodeLogo hides it.
     */
    public void setQRCode(View qrCodeFrame, TUrlImageView mQRCodeLogo, Bitmap bitmap, boolean disableQrcodeLogo) {
        if(bitmap != null){
            qrCodeFrame.setBackground(new BitmapDrawable(context.getResources(), bitmap));

            if(!disableQrcodeLogo){
                String url = ShareConfig.TemplateStyle.getQRCodeLogoUrl();
                if (!TextUtils.isEmpty(url)) {
                    mQRCodeLogo.setImageDrawable(null); //防止缓存
                    mQRCodeLogo.setImageUrl(url);
                }
                mQRCodeLogo.setVisibility(View.VISIBLE);
            }else{
                mQRCodeLogo.setVisibility(View.GONE);
            }
        }
    }
}
