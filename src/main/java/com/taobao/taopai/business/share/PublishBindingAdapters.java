/*
 * Shows the share-link goods label on a TextView: the plain label when the count is zero,
 * otherwise a numbered label. It also marks the view activated only when at least one good is
 * present.
 */
package com.taobao.taopai.business.share;

import android.content.res.Resources;
import android.widget.TextView;

import com.taobao.taopai.business.R;
public class PublishBindingAdapters {
    public static void setShareLinkGoodsText(TextView textView, int goodsCount) {
        Resources resources = textView.getContext().getResources();
        String text;
        if (goodsCount == 0) {
            text = resources.getString(R.string.taopai_share_link_goods);
        } else {
            text = resources.getString(R.string.taopai_share_link_goods_numbered, goodsCount);
        }
        textView.setText(text);
        textView.setActivated(goodsCount != 0);
    }
}
