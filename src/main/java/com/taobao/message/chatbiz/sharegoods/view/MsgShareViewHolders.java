/*
 * Plain holder types that cache a row's subviews so list adapters look them up only once per
 * inflated row. They have no behaviour: their public fields are filled by whoever creates the
 * holder, for example MsgShareGoodsListAdapter.view2Holder, and read by the data objects'
 * bindView.
 */
package com.taobao.message.chatbiz.sharegoods.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MsgShareViewHolders {
    /**
     * Holder for a shop row, with a rank image instead of price and tags.
     */
    public static class MsgShareShopViewHolder {
        public TIconFontTextView isCheckView;  //是否选中
        public TUrlImageView ivAvatarView; //商品图标
        public TextView tvTitleView; //商品标题
        public TUrlImageView ivRankView; //店铺等级
        public View viewParent; //parentView
    }

    /**
     * Holds the same fields as QueryGoodViewHolder, but for list adapters rather than a
     * RecyclerView.
     */
    public static class MsgShareGoodsViewHolder {

        public TIconFontTextView isCheckView;  //是否选中
        public TUrlImageView ivAvatarView; //商品图标
        public TextView tvTitleView; //商品标题
        public TPriceTextView tvPriceView; //商品价格
        public LinearLayout llTagsContainer; //标签容器
        public TextView tvFailView; //失败原因
        public View vDisableLayer; //失效区域
        public View viewParent; //parentView
    }
}
