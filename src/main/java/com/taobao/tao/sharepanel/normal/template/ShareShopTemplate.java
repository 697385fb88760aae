/*
 * Builds a shop share poster. createView inflates the layout and sizes three product tiles from
 * screen width: one large tile and two small ones. bindData starts QR generation, then fills the
 * tiles, logo, title, grade icon and up to two tags from templateParams. It finishes with
 * setShopUIThemeColor, which only recolors tags that binding has made visible, so it has to run
 * after the tags are set. The QR bitmap arrives later through generateCallBack, and
 * getBitmapFromView snapshots the inner poster view.
 */
package com.taobao.tao.sharepanel.normal.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 海报渲染和数据绑定
 *
 */
public class ShareShopTemplate extends ShareBaseTemplate {

    /**
     * Like the other views, these fields are assigned only in createView and are used by bindData,
     * the theme code and generateCallBack.
     */
    private View shareView;
    private View rootView;    //创建的shareView的root
    private LinearLayout qrCodeFrame;  //二维码的布局frame
    private ImageView qrCode;         //布局中的二维码imageView
    private ImageView qrCodeLogo;         //布局中的二维码logo imageView
    private TextView mSaveImgTv, mAutoSaveTv, mShareQRTipTv;

    private TextView shopTitleView;
    private TUrlImageView shopGadeView;
    private TextView shopTagView1;
    private TextView shopTagView2;
    private TUrlImageView shopLogoView;
    private TUrlImageView shopItemView1;
    private TUrlImageView shopItemView2;
    private TUrlImageView shopItemView3;
    private RelativeLayout shopItemsView;
    private Boolean shareDisableQrcode;

    public ShareShopTemplate(Context context) {
        super(context);
    }

    /**
     * Config values of -1 are skipped. Tag styling depends on each tag's current visibility, so
     * hidden tags keep their layout colors.
     */
    private void setShopUIThemeColor() {
        int textColor = ShareUIThemeConfig.getTitleTextColor();
        if (shopTitleView != null && textColor != -1) {
            shopTitleView.setTextColor(textColor);
        }
        int tagTextColor = ShareUIThemeConfig.SharePanelUI.getTagTextColor();
        int tagBgColor = ShareUIThemeConfig.SharePanelUI.getTagBackgroundColor();
        if (shopTagView1 != null && shopTagView1.getVisibility() == View.VISIBLE) {
            if (tagTextColor != -1) {
                shopTagView1.setTextColor(tagTextColor);
            }
            if (tagBgColor != -1) {
                Drawable drawable = shopTagView1.getBackground();
                if (drawable != null) {
                    // SRC_IN tints the existing background drawable with tagBgColor while keeping
                    // its shape, so rounded tag backgrounds stay rounded.
                    drawable.setColorFilter(tagBgColor, PorterDuff.Mode.SRC_IN);
                    shopTagView1.setBackground(drawable);
                }
            }
        }

        if (shopTagView2 != null && shopTagView2.getVisibility() == View.VISIBLE) {
            if (tagTextColor != -1) {
                shopTagView2.setTextColor(tagTextColor);
            }
            if (tagBgColor != -1) {
                Drawable drawable = shopTagView2.getBackground();
                if (drawable != null) {
                    drawable.setColorFilter(tagBgColor, PorterDuff.Mode.SRC_IN);
                    shopTagView2.setBackground(drawable);
                }
            }
        }

        setBaseTemplateUI(mAutoSaveTv,mSaveImgTv,mShareQRTipTv);
    }

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.share_shop_layout, null);
        // shareView is looked up by R.id.share_live_layout inside share_shop_layout, and it is the
        // view that getBitmapFromView captures.
        shareView = rootView.findViewById(R.id.share_live_layout);
        qrCodeFrame = (LinearLayout) rootView.findViewById(R.id.share_qrcode);
        qrCode = (ImageView) qrCodeFrame.findViewById(R.id.view_qrcode);
        qrCodeLogo = (ImageView) qrCodeFrame.findViewById(R.id.qrcode_logo);

        shopItemsView = (RelativeLayout) rootView.findViewById(R.id.share_shop_items);
        shopItemView1 = (TUrlImageView) rootView.findViewById(R.id.share_shop_item1);
        shopItemView2 = (TUrlImageView) rootView.findViewById(R.id.share_shop_item2);
        shopItemView3 = (TUrlImageView) rootView.findViewById(R.id.share_shop_item3);

        ViewGroup.LayoutParams shopItemViewLP1 = shopItemView1.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // One grid cell is a third of the square side; for a 1080-pixel width, (1080 - 403) / 3 =
        // 225.
        int params = (width - 140 * width / 375) / 3;
        // The large tile spans two cells minus 1 (449), and each small tile spans one cell minus 1
        // (224). This leaves a 1-pixel gap between tiles.
        shopItemViewLP1.width = params * 2 - 1;
        shopItemViewLP1.height = params * 2 - 1;
        shopItemView1.setLayoutParams(shopItemViewLP1);
        ViewGroup.LayoutParams shopItemViewLP2 = shopItemView2.getLayoutParams();
        shopItemViewLP2.width = params - 1;
        shopItemViewLP2.height = params - 1;
        shopItemView2.setLayoutParams(shopItemViewLP2);

        ViewGroup.LayoutParams shopItemViewLP3 = shopItemView3.getLayoutParams();
        shopItemViewLP3.width = params - 1;
        shopItemViewLP3.height = params - 1;
        shopItemView3.setLayoutParams(shopItemViewLP3);

        shopLogoView = (TUrlImageView) rootView.findViewById(R.id.share_shop_logo);
        shopTitleView = (TextView) rootView.findViewById(R.id.share_shop_title);
        shopGadeView = (TUrlImageView) rootView.findViewById(R.id.share_shop_grade);
        shopTagView1 = (TextView) rootView.findViewById(R.id.share_shop_tag1);
        shopTagView2 = (TextView) rootView.findViewById(R.id.share_shop_tag2);
        mAutoSaveTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_auto_save);
        mSaveImgTv = (TextView) qrCodeFrame.findViewById(R.id.tv_save_img);
        mShareQRTipTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_qr_tips);

        return rootView;
    }

    @Override
    public void generateCallBack(int id, Bitmap bitmap, boolean b, String tag) {
        setQRCode(qrCode, (TUrlImageView) qrCodeLogo, bitmap, b);
    }

    @Override
    public Bitmap getBitmapFromDesc() {
        //不支持自身绘制
        return null;
    }

    @Override
    public Bitmap getBitmapFromView() {
        return super.getBitmapFromView(shareView);
    }

    @Override
    public boolean bindData(BaseTemplateComponent baseTemplateComponent) {
        TBShareContent tbShareContent = baseTemplateComponent.getContent();
        Map<String, Object> params = tbShareContent.templateParams;

        /*生成二维码*/
        try {
            // Any exception from QR generation is swallowed so that the rest of the poster is
            // still bound.
            creatQRCode(tbShareContent);
        } catch (Exception e) {
        }

        // With null params nothing is bound, but theme colors are still applied below.
        if (params != null) {
            List<String> images = (List<String>) params.get("images");
            if (images != null) {
                int size = images.size();
                if (size > 0) {
                    shopItemView1.setImageUrl(images.get(0));
                    // size < 3 is checked first, so get(1) and get(2) only run when they exist.
                    // For example, two images, or a blank third URL, take this branch.
                    if (size < 3 || TextUtils.isEmpty(images.get(1)) || TextUtils.isEmpty(images.get(2))) {
                        ViewGroup.LayoutParams layoutParams1 = shopItemView1.getLayoutParams();
                        ViewGroup.LayoutParams layoutParams2 = shopItemView2.getLayoutParams();
                        // The large tile's width grows by one small tile's width (449 + 224 = 673)
                        // while its height stays the same; the two small tiles are hidden.
                        layoutParams1.width = layoutParams1.width + layoutParams2.width;
                        shopItemView2.setVisibility(View.GONE);
                        shopItemView3.setVisibility(View.GONE);
                    } else {
                        shopItemView2.setImageUrl(images.get(1));
                        shopItemView3.setImageUrl(images.get(2));
                    }
                }
            }

            // Unlike the live template, these values are passed as-is, with no empty check,
            // whenever the key exists.
            if (params.containsKey("brandIcon")) {
                shopLogoView.setImageUrl((String) params.get("brandIcon"));
            }

            if (params.containsKey("title")) {
                shopTitleView.setText((String) params.get("title"));
            }

            if (params.containsKey("levelIcon")) {
                shopGadeView.setImageUrl((String) params.get("levelIcon"));
            }

            if (params.containsKey("tags")) {
                try {
                    // The value must be an ArrayList; a cast failure or any other exception here
                    // is swallowed, leaving both tags as laid out.
                    ArrayList<String> shopTags = (ArrayList<String>) params.get("tags");
                    int size = shopTags != null ? shopTags.size() : 0;
                    // Two or more tags show only the first two; exactly one tag shows only tag1;
                    // zero tags or null leaves both tags unchanged.
                    if (size > 1) {
                        shopTagView1.setVisibility(View.VISIBLE);
                        shopTagView1.setText(shopTags.get(0));
                        shopTagView2.setVisibility(View.VISIBLE);
                        shopTagView2.setText(shopTags.get(1));
                    } else if (size == 1) {
                        shopTagView1.setVisibility(View.VISIBLE);
                        shopTagView1.setText(shopTags.get(0));
                    }
                } catch (Exception e) {
                }
            }
        }

        // Must follow tag binding, because the tag recoloring checks visibility. This method
        // returns false on every path.
        setShopUIThemeColor();
        return false;
    }
}
