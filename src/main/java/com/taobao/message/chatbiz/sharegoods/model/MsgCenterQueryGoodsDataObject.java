/*
 * Carries one GoodCard plus the inherited checked and enabled flags, and copies them onto a
 * MsgCenterGoodsRecyclerAdapter.QueryGoodViewHolder when bindView is called. Each view slot of the
 * holder is filled only when it is non-null, so a layout can omit any of them. The check icon
 * depends on both inherited flags. The dim overlay depends only on the card's own disabled flag,
 * so these two states are set independently.
 */
package com.taobao.message.chatbiz.sharegoods.model;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.message.chatbiz.sharegoods.view.MsgCenterGoodsRecyclerAdapter;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.tao.msgcenter.GoodCard;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class MsgCenterQueryGoodsDataObject extends ShareCheckDataObject{

	private GoodCard goods;

	public GoodCard getGoods() {
		return goods;
	}

	public void setGoods(GoodCard goods) {
		this.goods = goods;
	}
	/**
	 * Returns without touching the holder when either the holder or the card is null, so views
	 * keep whatever was bound before.
	 */
	public void bindView(MsgCenterGoodsRecyclerAdapter.QueryGoodViewHolder holder){
		if(holder == null || goods == null){
			return;
		}

		if(holder.isCheckView != null){
			// Checked and enabled shows the filled icon in big_G. Checked but not enabled shows
			// the filled icon in G, and unchecked shows the round icon in G.
			if(isChecked()) {
				holder.isCheckView.setText(R.string.uik_icon_round_check_fill);
				if(isEnable()) {
					holder.isCheckView.setTextColor(Env.getApplication().getResources().getColor(R.color.big_G));
				} else {
					holder.isCheckView.setTextColor(Env.getApplication().getResources().getColor(R.color.G));
				}
			} else {
				holder.isCheckView.setText(R.string.uik_icon_round);
				holder.isCheckView.setTextColor(Env.getApplication().getResources().getColor(R.color.G));
			}
		}
		// The avatar is loaded only for a non-empty URL. Placeholder and error use the same bubble
		// drawable.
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
			if(TextUtils.isEmpty(goods.getPrice())){
				holder.tvPriceView.setVisibility(View.GONE);
			}else{
				holder.tvPriceView.setVisibility(View.VISIBLE);
				// Float.parseFloat rejects text such as "abc", and any exception here hides the
				// price rather than leaving it visible. "19.90" is shown as 19.9.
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
			// Clearing first stops a reused holder from keeping the tag views of its previous
			// item. One LayoutParams with a 5 dp left margin is shared by every tag image, and
			// each tag string is loaded as an image URL.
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
		// The overlay follows GoodCard.isDisabled, not the inherited enabled flag.
		if(holder.vDisableLayer != null){
			if(goods.isDisabled()){
				holder.vDisableLayer.setVisibility(View.VISIBLE);
			}else{
				holder.vDisableLayer.setVisibility(View.GONE);
			}
		}

	}
}
