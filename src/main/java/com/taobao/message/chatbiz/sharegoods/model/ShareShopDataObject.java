/*
 * Carries one ShopCard plus the inherited check flag. It binds the check icon, shop avatar, rank
 * image and title onto a MsgShareViewHolders.MsgShareShopViewHolder and skips any holder view that
 * is null.
 */
package com.taobao.message.chatbiz.sharegoods.model;

import android.text.TextUtils;

import com.taobao.message.chatbiz.sharegoods.view.MsgShareViewHolders;
import com.taobao.tao.Globals;
import com.taobao.tao.msgcenter.ShopCard;

import message.taobao.com.biz_tb_logic.R;

public class ShareShopDataObject extends ShareCheckDataObject {

	private ShopCard shop;

	public ShopCard getShop() {
		return shop;
	}

	public void setShop(ShopCard shop) {
		this.shop = shop;
	}

	/**
	 * Returns early for a null holder or shop, so nothing on the views is reset.
	 */
	public void bindView(MsgShareViewHolders.MsgShareShopViewHolder holder) {
		if (holder == null || shop == null) {
			return;
		}
		if (holder.isCheckView != null) {
			if (isChecked()) {
				holder.isCheckView.setText(R.string.uik_icon_round_check_fill);
				holder.isCheckView.setTextColor(Globals.a().getResources().getColor(R.color.big_G));
			} else {
				holder.isCheckView.setText(R.string.uik_icon_round);
				holder.isCheckView.setTextColor(Globals.a().getResources().getColor(R.color.G));
			}
		}
		if (holder.ivAvatarView != null && !TextUtils.isEmpty(shop.getPicUrl())) {
			holder.ivAvatarView.setAutoRelease(false);
			holder.ivAvatarView.setPlaceHoldImageResId(R.drawable.alimp_chatfrom_pic_bubble);
			holder.ivAvatarView.setErrorImageResId(R.drawable.alimp_chatfrom_pic_bubble);
			holder.ivAvatarView.asyncSetImageUrl(shop.getPicUrl());
		}
		// Unlike the avatar, the rank image gets no placeholder or error drawable. It is loaded
		// only when the rank URL is non-empty.
		if (holder.ivRankView != null && !TextUtils.isEmpty(shop.getRankUrl())) {
			holder.ivRankView.setAutoRelease(false);
			holder.ivRankView.asyncSetImageUrl(shop.getRankUrl());
		}
		if (holder.tvTitleView != null) {
			// An empty or null title falls back to a fixed placeholder shop name.
			if (TextUtils.isEmpty(shop.getTitle())) {
				holder.tvTitleView.setText("神秘店铺");
			} else {
				holder.tvTitleView.setText(shop.getTitle());
			}
		}
	}


}
