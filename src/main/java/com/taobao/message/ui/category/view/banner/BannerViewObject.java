/*
 * Carries a banner's image and action URLs and binds them to a BannerViewHolder, opening the
 * action URL through Nav when the image is tapped.
 */
package com.taobao.message.ui.category.view.banner;

import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.utils.ObjectUtil;

import java.io.Serializable;

public class BannerViewObject extends ItemViewObject implements Serializable{
    private static final long serialVersionUID = 5270840985127824030L;
    public static final String EVENT_BANNER_ITEM_CLICK = "event.banner.item.click";
    public String imageUrl;
    public String actionUrl;

    public void bindView(BannerViewHolder holder, final BannerViewObject vo) {
        // Values in the inherited data map under the view.* keys take precedence; the imageUrl and
        // actionUrl fields are the fallbacks passed to ObjectUtil.toString.
        holder.mImageView.setImageUrl(ObjectUtil.toString(vo.data.get("view.imageUrl"), vo.imageUrl));
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Nav.a(Env.getApplication()).b(ObjectUtil.toString(vo.data.get("view.actionUrl"), vo.actionUrl));
            }
        });
    }
}
