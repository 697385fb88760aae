/*
 * Banner item data with picture and tips fields. bindView binds a picture banner into a
 * BannerViewHolder, setting the image and a click that opens the action url through Nav. The
 * "view.imageUrl" and "view.actionUrl" entries of the inherited data map are read first, and the
 * imageUrl and actionUrl fields are passed as defaults.
 */
package com.taobao.message.category.richbanner;

import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.category.view.banner.BannerViewHolder;
import com.taobao.message.ui.utils.ObjectUtil;

import java.io.Serializable;

public class RichBannerViewObject extends ItemViewObject implements Serializable {

    private static final long serialVersionUID = 5270840985127824030L;

    public static final String EVENT_BANNER_ITEM_CLICK = "event.banner.item.click";

    /**
     * ComponentRichBannerItem compares TYPE_TIPS against the "view.type" map value; other values
     * render as pictures.
     */
    public static final int TYPE_PIC = 0;
    public static final int TYPE_TIPS = 1;

    public String imageUrl;
    public String actionUrl;

    // 类型：TYPE_PIC 或 TYPE_TIPS
    public int type;
    public String title;
    public boolean buttonVisible = true;
    public String buttonText = "点击前往";

    public void bindView(final BannerViewHolder holder, final RichBannerViewObject vo) {
        holder.mImageView.setImageUrl(ObjectUtil.toString(vo.data.get("view.imageUrl"), vo.imageUrl));
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The url is read at click time, so data changes made after binding still apply.
                Nav.a(Env.getApplication()).b(ObjectUtil.toString(vo.data.get("view.actionUrl"), vo.actionUrl));
            }
        });
    }
}
