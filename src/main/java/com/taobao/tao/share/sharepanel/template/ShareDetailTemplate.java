/*
 * Product-detail share template: it shows the product image, title and price next to a QR code.
 * createView caches the child views, and after it bindData fills them from the content's
 * templateParams and starts QR creation through the base class. The generated bitmap then arrives
 * in generateCallBack. The image and the description area can be snapshotted separately.
 */
package com.taobao.tao.share.sharepanel.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.config.ShareConfig;
import com.taobao.share.util.DisplayUtils;
import com.taobao.tao.contacts.R;
import com.taobao.tao.share.sharepanel.model.ShareData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;
import java.util.Map;

public class ShareDetailTemplate extends ShareBaseTemplate {

    public static final String SHARE_DETAIL_TEMPLATE = "share_detail_template";
    private TUrlImageView imageView;
    private TextView title, price, priceUnit;
    private View rootView;
    private View infoView;
    private ImageView qrCode;
    private TUrlImageView qrCodeLogo;
    private LinearLayout qrCodeFrame;
    private Boolean shareDisableQrcode;
    private TextView mAutoSaveTv, mSaveImgTv, mShareQRTipTv;

    public ShareDetailTemplate(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.share_detail_layout, null);
        infoView = rootView.findViewById(R.id.share_detail_desc_layout);
        imageView = (TUrlImageView) rootView.findViewById(R.id.share_detail_image);
        // The image is a square whose side is the screen width minus 70 dp on each side. If 70 dp
        // is 210 px, a 1080 px screen gives 1080 − 420 = 660 px.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int width = screenWidth - DisplayUtils.dip2px(context, 70) * 2;
        params.width = params.height = width;
        title = (TextView) rootView.findViewById(R.id.share_detail_title);
        price = (TextView) rootView.findViewById(R.id.share_detail_price);
        priceUnit = (TextView) rootView.findViewById(R.id.share_detail_price_unit);
        qrCodeFrame = (LinearLayout) rootView.findViewById(R.id.share_qrcode);
        qrCode = (ImageView) qrCodeFrame.findViewById(R.id.view_qrcode);
        qrCodeLogo = (TUrlImageView) qrCodeFrame.findViewById(R.id.qrcode_logo);
        mAutoSaveTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_auto_save);
        mSaveImgTv = (TextView) qrCodeFrame.findViewById(R.id.tv_save_img);
        mShareQRTipTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_qr_tips);
        return rootView;
    }

    @Override
    public boolean bindData(ShareData shareData) {
        TBShareContent shareContent = shareData.getContent();
        Map<String, Object> params = shareContent.templateParams;
        // Without templateParams the views keep their inflated state, and only the QR code and the
        // colors are applied.
        if (params != null) {
            List<String> images = (List<String>) params.get("images");
            // Only the first image in the list is shown.
            if (images != null && !images.isEmpty()) {
                imageView.setImageUrl(images.get(0));
            }
            title.setText((String) params.get("title"));
            String priceStr = (String) params.get("price");
            // An empty price hides the whole price row, including the unit.
            if (!TextUtils.isEmpty(priceStr)) {
                price.setText(priceStr);
            } else {
                rootView.findViewById(R.id.share_detail_price_layout).setVisibility(View.GONE);
            }
        }
        // Any exception from QR creation is swallowed, so the colors below are applied anyway. The
        // method returns false whatever happens.
        try {
            creatQRCode(shareContent);
        }catch(Exception e){
            //ignore
        }

        setTitlePriceColor();
        return false;
    }

    private void setTitlePriceColor(){
        int titleColor = ShareConfig.getTitleColor();
        int priceColor = ShareConfig.getPriceColor();
        if(title != null && titleColor != -1){
            title.setTextColor(titleColor);
        }

        // Price and unit are recolored together, and only when both views exist and a color is
        // configured. A value of -1 means no override.
        if(priceUnit != null && price != null && priceColor != -1){
            price.setTextColor(priceColor);
            priceUnit.setTextColor(priceColor);
        }

        setBaseTemplateUI(mAutoSaveTv, mSaveImgTv, mShareQRTipTv);

    }

    @Override
    public Bitmap getBitmapFromView() {
        // Captures only the product image, not the whole layout.
        return super.getBitmapFroemView(imageView);
    }

    @Override
    public Bitmap getBitmapFromDesc() {
        return super.getBitmapFroemView(infoView);
    }

    /**
     * Invoked through the callback handed to ShareQRCodeTask. The status is not used, and the
     * bitmap is applied to the qrCode image view.
     */
    public void generateCallBack(int status, Bitmap bitmap,boolean disableQrcodeLogo) {
        setQRCode(qrCode, qrCodeLogo, bitmap, disableQrcodeLogo);
    }
}
