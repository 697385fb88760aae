/*
 * Builds the live-stream cover share card. createView inflates the layout, keeps references to its
 * child views, and forces the cover image, the media layout and the overlay view to one shared
 * square size based on the screen width. bindData must run after it: it passes the content to
 * creatQRCode, then fills the nick, head image, title, status icon, price text and brand icon from
 * templateParams, and finally applies two theme colors. generateCallBack hands a bitmap to
 * setQRCode, and getBitmapFromView renders the share_live_layout subtree as the shared image.
 */
package com.taobao.tao.share.sharepanel.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.share.content.TBShareContent;
import com.taobao.share.d.d;
import com.taobao.tao.contacts.c;
import com.taobao.tao.share.sharepanel.a.a_2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;
import java.util.Map;

/**
 * 直播封面
 *
 */
public class ShareLiveTemplate extends ShareBaseTemplate {


    private TUrlImageView liveState;
    private TextView livePeople, liveTitle, mediaName;
    private TUrlImageView liveImage, bizLogo, mediaLogo;
    private ImageView qrCode;
    private ImageView qrCodeLogo;
    private LinearLayout qrCodeFrame;
    private RelativeLayout liveMediaLayout;
    private View rootView;
    private View shareView;
    private Boolean shareDisableQrcode;
    private TextView mShareQRTipTv;
    private TextView mSaveImgTv;
    private TextView mAutoSaveTv;

    /**
     * Only TITLE is read below; the other keys in this group are declared but not looked up in
     * this class.
     */
    private static final String TITLE = "title";
    private static final String BOTTOM_LOGO = "bottomLogo";
    private static final String DESCRIPTION_IMAGE = "descriptionImage";
    private static final String BOTTOM_TEXT = "bottomText";
    private static final String TOP_LOGO = "topLogo";
    private static final String TOP_TITLE = "topTitle";

    public ShareLiveTemplate(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(c.e.share_live_layout, null);
        shareView = rootView.findViewById(c.d.share_live_layout);
        liveMediaLayout = (RelativeLayout) rootView.findViewById(c.d.share_live_media_layout);
        bizLogo = (TUrlImageView) rootView.findViewById(c.d.share_biz_logo);
        qrCodeFrame = (LinearLayout) rootView.findViewById(c.d.share_qrcode);
        qrCode = (ImageView) qrCodeFrame.findViewById(c.d.view_qrcode);
        qrCodeLogo = (ImageView) qrCodeFrame.findViewById(c.d.qrcode_logo);

        mediaName = (TextView) rootView.findViewById(c.d.share_live_media_name);
        mediaLogo = (TUrlImageView) rootView.findViewById(c.d.share_live_media_logo);
        liveState = (TUrlImageView) rootView.findViewById(c.d.share_live_state);
        liveTitle = (TextView) rootView.findViewById(c.d.share_live_title);
        livePeople = (TextView) rootView.findViewById(c.d.share_live_people);
        liveImage = (TUrlImageView) rootView.findViewById(c.d.share_live_image);
        mAutoSaveTv = (TextView) qrCodeFrame.findViewById(c.d.share_str_auto_save);
        mSaveImgTv = (TextView) qrCodeFrame.findViewById(c.d.tv_save_img);
        mShareQRTipTv = (TextView) qrCodeFrame.findViewById(c.d.share_str_qr_tips);

        ViewGroup.LayoutParams lp = liveImage.getLayoutParams();
        Display mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // One width serves all three views; e.g. a 1080-wide screen and a return of 140 for 70
        // give 800, so each becomes 800 x 800.
        int width = mDisplay.getWidth() - 2 * com.taobao.share.e.c.a(context, 70);
        lp.height = width;
        lp.width = width;
        // The same variable is reused for the next view's params, so each block must finish
        // assigning before lp is reassigned.
        lp = liveMediaLayout.getLayoutParams();
        lp.width = width;
        lp.height = width;
        liveMediaLayout.setLayoutParams(lp);

        // The overlay view gets the same square size, so it covers the cover image exactly.
        View mengcen = (View) rootView.findViewById(c.d.share_live_mengcen);
        lp = mengcen.getLayoutParams();
        lp.width = width;
        lp.height = width;
        mengcen.setLayoutParams(lp);
        return rootView;
    }


    @Override
    public boolean bindData(a_2 info) {
        TBShareContent mContent = info.d();
        // Unlike the other templates, this code reads templateParams without a null check, so
        // bindData expects the map to be present.
        Map<String, Object> mParams = mContent.templateParams;
        // Only the first image is used. A null or empty list leaves the cover unset.
        List<String> images = (List<String>) mParams.get("images");
        if (images != null && !images.isEmpty()) {
            liveImage.setImageUrl(images.get(0));
        }
        try {
            // Any exception from QR creation is caught and ignored, so the card is still filled
            // without a code.
            creatQRCode(mContent);
        } catch (Exception e) {

        }
        // Unlike the other keys, a present but empty nick is written as "", which clears any text
        // the layout had.
        if (mParams.containsKey("userNick")) {
            String nick = (String) mParams.get("userNick");
            nick = TextUtils.isEmpty(nick) ? "" : (String) mParams.get("userNick");
            mediaName.setText(nick);
        }
        if (mParams.containsKey("headImg")) {
            String img = (String) mParams.get("headImg");
            if (!TextUtils.isEmpty(img)) {
                mediaLogo.setImageUrl(img);
            }
        }
        // A present but empty title leaves the layout's text; only a non-empty one replaces it.
        if (mParams.containsKey(TITLE)) {
            String titleInfo = (String) mParams.get(TITLE);
            if (!TextUtils.isEmpty(titleInfo)) {
                liveTitle.setText(titleInfo);
            }
        }

        if (mParams.containsKey("statusIcon")) {
            String sIcon = (String) mParams.get("statusIcon");
            if (!TextUtils.isEmpty(sIcon)) {
                liveState.setImageUrl(sIcon);
            }
        }

        // The price string is shown in livePeople, not in a dedicated price view.
        if (mParams.containsKey("price")) {
            String price = (String) mParams.get("price");
            if (!TextUtils.isEmpty(price)) {
                livePeople.setText(price);
            }
        }
        if (mParams.containsKey("brandIcon")) {
            String bigIcon = (String) mParams.get("brandIcon");
            if (!TextUtils.isEmpty(bigIcon)) {
                bizLogo.setImageUrl(bigIcon);
            }
        }

        // Colors run after the texts are set, so they apply to the bound content.
        setLiveUIThemeColor();
        // Always returns false, whatever was bound.
        return false;
    }

    private void setLiveUIThemeColor() {
        // 主标颜色
        int c2 = d.c.g();
        // 副标颜色
        int c3 = d.c.h();
        // A theme value of -1 means no override, so the layout's color stays.
        if (liveTitle != null && c2 != -1)
            liveTitle.setTextColor(c2);
        if (livePeople != null && c3 != -1)
            livePeople.setTextColor(c3);
        // 二维码引导区域UI定制
        setBaseTemplateUI(mAutoSaveTv, mSaveImgTv, mShareQRTipTv);
    }

    @Override
    public Bitmap getBitmapFromView() {

        // Captures shareView, not rootView, so only the share_live_layout subtree appears in the
        // shared bitmap.
        return super.getBitmapFroemView(shareView);
    }

    @Override
    public Bitmap getBitmapFromDesc() {
        // No description image for this template; always returns null.
        return null;
    }

    @Override
    public void generateCallBack(int errCode, Bitmap bitmap, boolean amend) {
        // The logo view is cast to TUrlImageView, so the layout must use that type for
        // qrcode_logo.
        setQRCode(qrCode, (TUrlImageView) qrCodeLogo, bitmap, amend);
    }
}
