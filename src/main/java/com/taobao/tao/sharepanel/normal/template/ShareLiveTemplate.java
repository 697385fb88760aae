/*
 * Builds a live-stream share poster: createView inflates the layout, caches every child view in
 * fields and resizes the cover area to a square based on screen width. bindData then reads the
 * content's templateParams, starts QR generation and fills the cover, nickname, avatar, title,
 * status icon, viewer text and brand logo. It ends by applying theme colors. The generated QR
 * bitmap comes back through generateCallBack. getBitmapFromView snapshots the inner poster view.
 * createView must run before bindData or generateCallBack, because both use the fields it assigns.
 */
package com.taobao.tao.sharepanel.normal.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.ui.engine.config.ShareUIThemeConfig;
import com.taobao.tao.contacts.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;
import java.util.Map;

/**
 * 海报渲染和数据绑定
 *
 */
public class ShareLiveTemplate extends ShareBaseTemplate {

    /**
     * shareView is the inner share_live_layout that gets captured as the poster image, while
     * rootView is what createView returns; both are assigned only in createView.
     */
    private View shareView;
    private View rootView;   //创建的shareView的root
    private RelativeLayout liveMediaLayout;  //卡片封面图片container
    private TUrlImageView bizLogo;    //布局中的logo imageView
    private LinearLayout qrCodeFrame;  //二维码的布局frame
    private ImageView qrCode;         //布局中的二维码imageView
    private ImageView qrCodeLogo;         //布局中的二维码logo imageView
    private TextView mediaName;   //用户昵称TextView
    private TUrlImageView mediaLogo;     //用户头像imageView
    private TUrlImageView liveState;     //直播状态文字图片imageView
    private TextView liveTitle;       //直播标题TextView
    private TextView livePeople;       //直播观看人数TextView
    private TUrlImageView liveImage;     //直播封面图片imageView
    private TextView mSaveImgTv, mAutoSaveTv, mShareQRTipTv;

    private static final String TOP_LOGO = "topLogo";
    private static final String BOTTOM_TEXT = "bottomText";
    private static final String BOTTOM_LOGO = "bottomLogo";
    private static final String DESCRIPTION_IMAGE = "descriptionImage";
    private static final String TOP_TITLE = "topTitle";
    private static final String TITLE = "title";
    private Boolean shareDisableQrcode;

    public ShareLiveTemplate(Context context) {
        super(context);
    }

    /**
     * A theme value of -1 is skipped, so the layout's own colors stay; the three QR-frame texts
     * are styled by the base class's setBaseTemplateUI.
     */
    private void setLiveUIThemeColor() {
        int textColor = ShareUIThemeConfig.SharePanelUI.getLiveTitleColor();
        int peopleColor = ShareUIThemeConfig.SharePanelUI.getLivePeopleColor();
        if (liveTitle != null && textColor != -1) {
            liveTitle.setTextColor(textColor);
        }
        if (livePeople != null && peopleColor != -1) {
            livePeople.setTextColor(peopleColor);
        }
        setBaseTemplateUI(mAutoSaveTv,mSaveImgTv,mShareQRTipTv);

    }

    @Override
    public View createView(Context context) {
        // Inflated with a null parent, so the layout params read below come straight from the XML
        // and are edited in place before the view is attached.
        rootView = LayoutInflater.from(context).inflate(R.layout.share_live_layout, null);
        shareView = rootView.findViewById(R.id.share_live_layout);

        liveMediaLayout = (RelativeLayout) rootView.findViewById(R.id.share_live_media_layout);
        bizLogo = (TUrlImageView) rootView.findViewById(R.id.share_biz_logo);

        qrCodeFrame = (LinearLayout) rootView.findViewById(R.id.share_qrcode);
        // The QR image, its logo and the three tip texts are looked up inside qrCodeFrame, so that
        // frame must exist in share_live_layout.
        qrCode = (ImageView) qrCodeFrame.findViewById(R.id.view_qrcode);
        qrCodeLogo = (ImageView) qrCodeFrame.findViewById(R.id.qrcode_logo);
        mediaName = (TextView) rootView.findViewById(R.id.share_live_media_name);
        mediaLogo = (TUrlImageView) rootView.findViewById(R.id.share_live_media_logo);
        liveState = (TUrlImageView) rootView.findViewById(R.id.share_live_state);
        liveTitle = (TextView) rootView.findViewById(R.id.share_live_title);
        livePeople = (TextView) rootView.findViewById(R.id.share_live_people);
        liveImage = (TUrlImageView) rootView.findViewById(R.id.share_live_image);
        mAutoSaveTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_auto_save);
        mSaveImgTv = (TextView) qrCodeFrame.findViewById(R.id.tv_save_img);
        mShareQRTipTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_qr_tips);

        ViewGroup.LayoutParams liveImageParams = liveImage.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Side of the square cover: screen width minus 140/375 of it, with the multiply done
        // before the integer divide; for a 1080-pixel width, 140*1080/375 = 403, giving 677.
        int params = width - 140 * width / 375;
        liveImageParams.height = params;
        liveImageParams.width = params;

        // The media container and the overlay view below get the same side, so the cover image,
        // its container and the overlay line up as one square.
        ViewGroup.LayoutParams liveMediaLayoutParams = liveMediaLayout.getLayoutParams();
        liveMediaLayoutParams.width = params;
        liveMediaLayoutParams.height = params;
        liveMediaLayout.setLayoutParams(liveMediaLayoutParams);

        View mSquareView = rootView.findViewById(R.id.share_live_mengcen);
        ViewGroup.LayoutParams squareParams = mSquareView.getLayoutParams();
        squareParams.width = params;
        squareParams.height = params;
        mSquareView.setLayoutParams(squareParams);

        return rootView;
    }

    @Override
    public void generateCallBack(int id, Bitmap bitmap, boolean b, String tag) {
        // Receives the generated QR bitmap; qrCodeLogo is cast to TUrlImageView, so the layout
        // must declare that view with this type.
        setQRCode(qrCode, (TUrlImageView) qrCodeLogo, bitmap, b);
    }

    @Override
    public Bitmap getBitmapFromDesc() {
        //不支持自身绘制
        return null;
    }

    @Override
    public Bitmap getBitmapFromView() {
        // Only shareView is captured, not the whole inflated rootView.
        return super.getBitmapFromView(shareView);
    }

    @Override
    public boolean bindData(BaseTemplateComponent baseTemplateComponent) {
        TBShareContent tbShareContent = baseTemplateComponent.getContent();
        Map<String, Object> inputExtra = tbShareContent.templateParams;

        // Only the first URL is used; a null or empty list leaves the layout's default cover.
        List<String> images = (List<String>) inputExtra.get("images");
        if (images != null && !images.isEmpty()) {
            liveImage.setImageUrl(images.get(0));
        }
        /*生成二维码*/
        try {
            // Any exception from QR generation is swallowed so that the text and images below are
            // still bound.
            creatQRCode(tbShareContent);
        } catch (Exception e) {
        }
        if (inputExtra.containsKey("userNick")) {
            String userNick = (String) inputExtra.get("userNick");
            // A key that is present with an empty nick clears the name to "", unlike the later
            // keys, which keep the current view content when empty.
            mediaName.setText(TextUtils.isEmpty(userNick) ? "" : (String) inputExtra.get("userNick"));
        }
        // From here on, each key is applied only when present and non-empty; otherwise that view
        // is left untouched.
        if (inputExtra.containsKey("headImg")) {
            String userHeadImage = (String) inputExtra.get("headImg");
            if (!TextUtils.isEmpty(userHeadImage)) {
                mediaLogo.setImageUrl(userHeadImage);
            }
        }
        if (inputExtra.containsKey(TITLE)) {
            String title = (String) inputExtra.get(TITLE);
            if (!TextUtils.isEmpty(title)) {
                liveTitle.setText(title);
            }
        }
        if (inputExtra.containsKey("statusIcon")) {
            String status = (String) inputExtra.get("statusIcon");
            if (!TextUtils.isEmpty(status)) {
                liveState.setImageUrl(status);
            }
        }
        if (inputExtra.containsKey("price")) {
            // The "price" entry is the text shown in livePeople.
            String people = (String) inputExtra.get("price");
            if (!TextUtils.isEmpty(people)) {
                livePeople.setText(people);
            }
        }
        if (inputExtra.containsKey("brandIcon")) {
            String logo = (String) inputExtra.get("brandIcon");
            if (!TextUtils.isEmpty(logo)) {
                bizLogo.setImageUrl(logo);
            }
        }

        // Theme colors are applied after binding on every call; this method returns false on every
        // path.
        setLiveUIThemeColor();
        return false;
    }
}
