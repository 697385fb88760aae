/*
 * Builds the group-invitation share card. createView inflates the layout, sizes the main image as
 * a square based on the screen width, and keeps references to the child views; bindData must run
 * after it, because it fills those fields from the content's templateParams map. bindData passes
 * the content to creatQRCode. It then copies the nick, title, price, description and head image
 * into the views and applies theme colors last. generateCallBack hands a bitmap to setQRCode.
 * getBitmapFromView renders only the share_live_layout subtree, not the whole root.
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
import android.widget.TextView;

import com.taobao.share.content.TBShareContent;
import com.taobao.share.d.d;
import com.taobao.tao.contacts.c;
import com.taobao.tao.share.sharepanel.a.a_2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;
import java.util.Map;

/**
 * 群邀请
 *
 */
public class ShareGroupTemplate extends ShareBaseTemplate {

    private TUrlImageView imageView;
    private TextView groupName,groupDesc,groupFlag,inviter;
    private TUrlImageView groupImage,groupFlagIcon;
    private ImageView qrCode;
    private ImageView qrCodeLogo;
    private LinearLayout qrCodeFrame;
    private View rootView;
    private View shareView;
    private TextView mAutoSaveTv;
    private TextView mSaveImgTv;
    private TextView mShareQRTipTv;

    public ShareGroupTemplate(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        // Inflated with no parent, so rootView is detached; the caller is responsible for
        // attaching it.
        rootView = LayoutInflater.from(context).inflate(c.e.share_group_layout, null);
        imageView = (TUrlImageView) rootView.findViewById(c.d.share_group_image);
        shareView = rootView.findViewById(c.d.share_live_layout);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        Display mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int screenWidth = mDisplay.getWidth();
        // Width is the screen width minus twice the value returned for 70; e.g. a 1080-wide screen
        // and a return of 140 give 1080 - 280 = 800.
        lp.width = screenWidth - 2 * com.taobao.share.e.c.a(context, 70);
        // Height copies the width, so the image is square (800 x 800 in the example above).
        lp.height = (lp.width);

        groupName = (TextView) rootView.findViewById(c.d.share_group_name);
        groupDesc = (TextView) rootView.findViewById(c.d.share_group_desc);
        groupFlag = (TextView) rootView.findViewById(c.d.share_group_flag);
        groupFlagIcon = (TUrlImageView) rootView.findViewById(c.d.share_group_icon);
        inviter = (TextView) rootView.findViewById(c.d.share_group_inviter);

        groupImage = (TUrlImageView) rootView.findViewById(c.d.share_group_head);
        qrCodeFrame = (LinearLayout) rootView.findViewById(c.d.share_qrcode);
        // The QR image, logo and guide texts are looked up inside qrCodeFrame rather than
        // rootView, so these ids must live under share_qrcode.
        qrCode = (ImageView) qrCodeFrame.findViewById(c.d.view_qrcode);
        qrCodeLogo = (ImageView) qrCodeFrame.findViewById(c.d.qrcode_logo);
        mAutoSaveTv = (TextView) qrCodeFrame.findViewById(c.d.share_str_auto_save);
        mSaveImgTv = (TextView) qrCodeFrame.findViewById(c.d.tv_save_img);
        mShareQRTipTv = (TextView) qrCodeFrame.findViewById(c.d.share_str_qr_tips);

        return rootView;
    }


    @Override
    public boolean bindData(a_2 info) {
        TBShareContent mContent = info.d();
        // templateParams may be null; each use below is guarded against that.
        Map<String, Object> mParams = mContent.templateParams;
        // Only the first image is used. A null or empty list leaves the image unset.
        List<String> images = mParams != null ? (List<String>) mParams.get("images") : null;
        if(images != null && !images.isEmpty()){
            imageView.setImageUrl(images.get(0));
        }
        // If QR creation throws, the stack trace is printed and binding still continues, so the
        // text and images are filled even without a code.
        try {
            creatQRCode(mContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each key is applied only when its value is non-empty; a missing or empty value leaves
        // whatever the layout already shows.
        if (mParams != null) {
            String nick = (String)mParams.get("userNick");
            if(!TextUtils.isEmpty(nick)){
                groupName.setText(nick);
            }
            String title = (String) mParams.get("title");
            if (!TextUtils.isEmpty(title)){
                groupDesc.setText(title);
            }
            String price = (String) mParams.get("price");
            if(!TextUtils.isEmpty(price)){
                // Because price is non-empty here, this call always reaches the branch that shows
                // the flag and its icon.
                setShareGroupFlat(price);
            }
            String desc = (String) mParams.get("description");
            if(!TextUtils.isEmpty(desc)){
                inviter.setText(desc);
            }

            String groupHead = (String) mParams.get("headImg");
            if(!TextUtils.isEmpty(groupHead)){
                groupImage.setImageUrl(groupHead);
            }
        }
        // Colors run after the texts are set, and a theme value of -1 leaves the layout's own
        // color in place.
        setGroupUIThemeColor();
        // Always returns false, whatever was bound.
        return false;
    }


    private void setGroupUIThemeColor() {
        // 分享描述
        int c1 = d.c.c();
        if (inviter != null && c1 != -1)
            inviter.setTextColor(c1);
        // 主标颜色
        int c2 = d.c.d();
        if (groupName != null && c2 != -1)
            groupName.setTextColor(c2);
        // 副标颜色
        int c3 = d.b();
        if (groupDesc != null && c3 != -1)
            groupDesc.setTextColor(c3);

        // 营销属性
        String iconName = d.c.b();
        int flagColor = d.c.a();
        if (groupFlag != null && flagColor != -1)
            groupFlag.setTextColor(flagColor);
        if(groupFlagIcon != null){
            // With no icon name the flag icon gets a local background resource; otherwise it loads
            // the icon from the returned string.
            if (TextUtils.isEmpty(iconName))
                groupFlagIcon.setBackgroundResource(c.c_2.share_group_icon);
            else
                groupFlagIcon.setImageUrl(iconName);
        }

        // 二维码引导区域UI定制
        setBaseTemplateUI(mAutoSaveTv, mSaveImgTv, mShareQRTipTv);
    }

    @Override
    public Bitmap getBitmapFromView() {
        // Captures shareView, the share_live_layout child, so anything outside it in rootView is
        // left out of the shared image.
        return super.getBitmapFroemView(shareView);
    }

    @Override
    public Bitmap getBitmapFromDesc() {
        // This template has no separate description image; it always returns null.
        return null;
    }

    public void setShareGroupFlat(String test){
        // An empty string hides both the flag text and its icon; a non-empty one shows both and
        // sets the text.
        if(TextUtils.isEmpty(test)){
            groupFlag.setVisibility(View.GONE);
            groupFlagIcon.setVisibility(View.GONE);
        }else{
            groupFlagIcon.setVisibility(View.VISIBLE);
            groupFlag.setVisibility(View.VISIBLE);
            groupFlag.setText(test);
        }
    }

    @Override
    public void generateCallBack(int errCode, Bitmap bitmap, boolean amend) {
       // The logo view is cast to TUrlImageView, so the layout's qrcode_logo must be that type or
       // this call throws ClassCastException.
       setQRCode(qrCode,(TUrlImageView) qrCodeLogo,bitmap, amend);
    }
}
