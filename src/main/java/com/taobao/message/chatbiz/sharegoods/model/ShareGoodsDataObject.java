/*
 * Carries one GoodCard plus the inherited check flag and binds them to a
 * MsgShareViewHolders.MsgShareGoodsViewHolder. Binding matches the message-center goods object
 * field by field, with one difference: the check icon follows only isChecked, so the enabled flag
 * has no effect here. Null holder views are skipped, and the overlay follows the card's own
 * disabled flag.
 */
package com.taobao.message.chatbiz.sharegoods.model;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.message.chatbiz.sharegoods.view.MsgShareViewHolders;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.tao.Globals;
import com.taobao.tao.msgcenter.GoodCard;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class ShareGoodsDataObject extends ShareCheckDataObject{

	private GoodCard goods;

	public GoodCard getGoods() {
		return goods;
	}

	public void setGoods(GoodCard goods) {
		this.goods = goods;
	}
	/**
	 * Does nothing if the holder or the card is null.
	 */
	public void bindView(MsgShareViewHolders.MsgShareGoodsViewHolder holder){
		if(holder == null || goods == null){
			return;
		}

		if(holder.isCheckView != null){
			// Checked shows the filled icon in big_G, and unchecked shows the round icon in G.
			if(isChecked()) {
				holder.isCheckView.setText(R.string.uik_icon_round_check_fill);
				holder.isCheckView.setTextColor(Globals.a().getResources().getColor(R.color.big_G));
			} else {
				holder.isCheckView.setText(R.string.uik_icon_round);
				holder.isCheckView.setTextColor(Globals.a().getResources().getColor(R.color.G));
			}
		}
		if(holder.ivAvatarView != null && !TextUtils.isEmpty(goods.getPicUrl())){
			holder.ivAvatarView.setAutoRelease(false);
			holder.ivAvatarView.setPlaceHoldImageResId(R.drawable.alimp_chatfrom_pic_bubble);
			holder.ivAvatarView.setErrorImageResId(R.drawable.alimp_chatfrom_pic_bubble);
			holder.ivAvatarView.asyncSetImageUrl(goods.getPicUrl());
		}
		if(holder.tvTitleView != null){
			if(TextUtils.isEmpty(goods.getTitle())){
				holder.tvTitleView.setText("神秘商品");
			}else{
				holder.tvTitleView.setText(goods.getTitle());
			}
		}
		if(holder.tvPriceView != null){
			// An empty price hides the view. A non-empty price that Float.parseFloat rejects, such
			// as "abc", also hides it, while "8.5" shows 8.5.
			if(TextUtils.isEmpty(goods.getPrice())){
				holder.tvPriceView.setVisibility(View.GONE);
			}else{
				holder.tvPriceView.setVisibility(View.VISIBLE);
				try {
					holder.tvPriceView.setPrice(Float.parseFloat(goods.getPrice()));
				}catch (Exception e){
					holder.tvPriceView.setVisibility(View.GONE);
				}
			}
		}
		if(holder.llTagsContainer != null && goods.getTags()!=null) {
			List<String> tags = goods.getTags();
			if (tags.size() > 0) {
				holder.llTagsContainer.setVisibility(View.VISIBLE);
			} else {
				holder.llTagsContainer.setVisibility(View.GONE);
			}
			// Old tag views are removed before new ones are added, because a recycled holder would
			// otherwise show duplicates. An empty list leaves the container hidden, with no
			// children.
			holder.llTagsContainer.removeAllViews();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(DisplayUtil.dip2px(holder.llTagsContainer.getContext(), 5), 0, 0, 0);

			for (String tag : tags) {
				TUrlImageView tagView = new TUrlImageView(holder.llTagsContainer.getContext());
				tagView.setAdjustViewBounds(true);
				tagView.asyncSetImageUrl(tag);
				holder.llTagsContainer.addView(tagView,layoutParams);
			}
		}
		// The overlay reflects GoodCard.isDisabled, not the inherited enabled flag.
		if(holder.vDisableLayer != null){
			if(goods.isDisabled()){
				holder.vDisableLayer.setVisibility(View.VISIBLE);
			}else{
				holder.vDisableLayer.setVisibility(View.GONE);
			}
		}

	}
}
