/*
 * Builds the shop share card. createView inflates the layout and sizes three product images as a
 * grid: one large tile plus two small ones, all based on the screen width. bindData must follow
 * it: it passes the content to creatQRCode, then fills the product images, brand logo, title,
 * level icon and up to two tags from templateParams. It applies theme colors last, and they only
 * affect tags that bindData made visible. generateCallBack hands a bitmap to setQRCode, and
 * getBitmapFromView renders the share_live_layout subtree.
 */
package com.taobao.tao.share.sharepanel.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 店铺
 *
 */
public class ShareShopTemplate extends ShareBaseTemplate {

    private TUrlImageView shopItemView1;
    private TUrlImageView shopItemView2;
    private TUrlImageView shopItemView3;
    private TUrlImageView shopLogoView;
    private TextView shopTitleView;
    private TUrlImageView shopGadeView;
    private TextView shopTagView1 ;
    private TextView shopTagView2;
    private ImageView qrCode;
    private ImageView qrCodeLogo;
    private LinearLayout qrCodeFrame;
    private RelativeLayout shopItemsView;
    private View rootView;
    private View shareView;
    private Boolean shareDisableQrcode;
    private TextView mShareQRTipTv;
    private TextView mSaveImgTv;
    private TextView mAutoSaveTv;

    public ShareShopTemplate(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(c.e.share_shop_layout, null);
        shareView = rootView.findViewById(c.d.share_live_layout);
        qrCodeFrame = (LinearLayout) rootView.findViewById(c.d.share_qrcode);
        qrCode = (ImageView) qrCodeFrame.findViewById(c.d.view_qrcode);
        qrCodeLogo = (ImageView) qrCodeFrame.findViewById(c.d.qrcode_logo);

        shopItemsView = (RelativeLayout) rootView.findViewById(c.d.share_shop_items);
        shopItemView1 = (TUrlImageView) rootView.findViewById(c.d.share_shop_item1);
        shopItemView2 = (TUrlImageView) rootView.findViewById(c.d.share_shop_item2);
        shopItemView3 = (TUrlImageView) rootView.findViewById(c.d.share_shop_item3);
        ViewGroup.LayoutParams lp = shopItemView1.getLayoutParams();
        Display mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // The usable width is split into thirds with integer division; e.g. 1080 wide and a return
        // of 140 for 70 give (1080 - 280) / 3 = 266.
        int width = (mDisplay.getWidth() - 2 * com.taobao.share.e.c.a(context, 70))/3;
        // The first tile spans two thirds minus one pixel: 2 * 266 - 1 = 531, and it is square.
        lp.width = lp.height = width*2 - 1;
        shopItemView1.setLayoutParams(lp);
        lp = shopItemView2.getLayoutParams();
        // The second and third tiles are one third minus one pixel (265 x 265 in the example), so
        // they leave room beside the large tile.
        lp.height = width - 1;
        lp.width = width - 1;
        shopItemView2.setLayoutParams(lp);
        lp = shopItemView3.getLayoutParams();
        lp.height = width - 1;
        lp.width = width - 1;
        shopItemView3.setLayoutParams(lp);
        shopLogoView = (TUrlImageView) rootView.findViewById(c.d.share_shop_logo);
        shopTitleView = (TextView) rootView.findViewById(c.d.share_shop_title);
        shopGadeView = (TUrlImageView) rootView.findViewById(c.d.share_shop_grade);
        shopTagView1 = (TextView)rootView.findViewById(c.d.share_shop_tag1);
        shopTagView2 = (TextView) rootView.findViewById(c.d.share_shop_tag2);

        mAutoSaveTv = (TextView) qrCodeFrame.findViewById(c.d.share_str_auto_save);
        mSaveImgTv = (TextView) qrCodeFrame.findViewById(c.d.tv_save_img);
        mShareQRTipTv = (TextView) qrCodeFrame.findViewById(c.d.share_str_qr_tips);

        return rootView;
    }

    @Override
    public boolean bindData(a_2 info) {
        TBShareContent mContent = info.d();
        Map<String, Object> mParams = mContent.templateParams;
        // Exceptions from QR creation are swallowed, so the rest of the card is still bound.
        try {
            creatQRCode(mContent);
        } catch (Exception e) {

        }

        if (mParams != null) {
            List<String> images = (List<String>) mParams.get("images");
            if(images != null){
                int imgsize = images.size();
                // With at least three images, the first three fill the grid and any extras are
                // ignored. With one or two, only the first is used and the two small tiles are
                // hidden. With an empty or missing list, all tiles keep their layout content.
                if(imgsize > 0){
                    shopItemView1.setImageUrl(images.get(0));
                    if(imgsize >= 3){
                        shopItemView2.setImageUrl(images.get(1));
                        shopItemView3.setImageUrl(images.get(2));
                    }else{
                        ViewGroup.LayoutParams lp = shopItemView1.getLayoutParams();
                        ViewGroup.LayoutParams lp2 = shopItemView2.getLayoutParams();
                        // When fewer than three images are present, the large tile is widened by a
                        // small tile's width (531 + 265 = 796 in the example). Its height stays
                        // 531, so it fills the row left by the hidden tiles.
                        lp.width += lp2.width;
                        shopItemView2.setVisibility(View.GONE);
                        shopItemView3.setVisibility(View.GONE);
                    }
                }
            }
            // These keys are applied whenever present, even if their value is null or empty,
            // unlike the non-empty checks in the other templates.
            if (mParams.containsKey("brandIcon")) {
                shopLogoView.setImageUrl((String) mParams.get("brandIcon"));
            }

            if (mParams.containsKey("title")) {
                shopTitleView.setText((String) mParams.get("title"));
            }
            if (mParams.containsKey("levelIcon")) {
                shopGadeView.setImageUrl((String) mParams.get("levelIcon"));
            }
            if (mParams.containsKey("tags")) {
                try {
                    // The value must be an ArrayList; any other type throws here, the catch below
                    // swallows it, and both tags keep their layout state.
                    ArrayList<String> tags = (ArrayList<String>) mParams.get("tags");
                    int size = tags!= null ? tags.size() : 0;
                    // Two or more tags show the first two. Exactly one shows only the first, and
                    // zero changes nothing, so the second tag keeps its layout visibility.
                    if(size > 1){
                        shopTagView1.setVisibility(View.VISIBLE);
                        shopTagView1.setText(tags.get(0));
                        shopTagView2.setVisibility(View.VISIBLE);
                        shopTagView2.setText(tags.get(1));
                    }else if(size ==1){
                        shopTagView1.setVisibility(View.VISIBLE);
                        shopTagView1.setText(tags.get(0));
                    }
                } catch (Exception e) {

                }
            }
        }
        // Must run after the tag visibility is set, because the coloring below skips tags that are
        // not visible.
        setShopUIThemeColor();
        // Always returns false, whatever was bound.
        return false;
    }

    private void setShopUIThemeColor() {
        // 主标颜色
        int c2 = d.b();
        if (shopTitleView != null && c2 != -1)
            shopTitleView.setTextColor(c2);
        // 副标颜色
        int c3 = d.c.e();
        int c4 = d.c.f();
        // A tag gets its text color only when visible and when the theme value is not -1. The same
        // rule applies to the background tint.
        if (shopTagView1 != null && shopTagView1.getVisibility() == View.VISIBLE) {
            if(c3 != -1)
                shopTagView1.setTextColor(c3);
            if(c4 != -1){
                // 营销属性
                Drawable d = shopTagView1.getBackground();
                if(d != null){
                    // SRC_IN keeps the drawable's shape and replaces its color with c4, so the tag
                    // background takes the theme color.
                    d.setColorFilter(c4, PorterDuff.Mode.SRC_IN);
                    shopTagView1.setBackground(d);
                }
            }
        }

        if (shopTagView2 != null && shopTagView2.getVisibility() == View.VISIBLE) {
            if(c3 != -1)
                shopTagView2.setTextColor(c3);
            if(c4 != -1){
                // 营销属性
                Drawable d = shopTagView2.getBackground();
                if(d != null){
                    d.setColorFilter(c4, PorterDuff.Mode.SRC_IN);
                    shopTagView2.setBackground(d);
                }

            }
        }
        // 二维码引导区域UI定制
        setBaseTemplateUI(mAutoSaveTv, mSaveImgTv, mShareQRTipTv);
    }

    @Override
    public Bitmap getBitmapFromView() {
        // Captures only the share_live_layout subtree of rootView as the shared image.
        return super.getBitmapFroemView(shareView);
    }

    @Override
    public Bitmap getBitmapFromDesc() {
        // No description image for this template; always returns null.
        return null;
    }

    @Override
    public void generateCallBack(int errCode, Bitmap bitmap, boolean amend) {
        // The logo view is cast to TUrlImageView, so qrcode_logo in the layout must be that type.
        setQRCode(qrCode,(TUrlImageView) qrCodeLogo,bitmap,amend);
    }

}
