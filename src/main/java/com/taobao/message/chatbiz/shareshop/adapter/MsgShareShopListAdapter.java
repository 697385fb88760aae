/*
 * Adapter for the favourite-shop share list. It turns each inflated row into a holder by looking
 * up its select icon, avatar, rank image and title views. It then lets each ShareShopDataObject
 * fill that holder itself. It also lets callers swap in a new list or empty the current one, and
 * redraws the list after either change.
 */
package com.taobao.message.chatbiz.shareshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chatbiz.sharegoods.model.ShareShopDataObject;
import com.taobao.message.chatbiz.sharegoods.view.MsgShareViewHolders;
import com.taobao.message.ui.adapter.BaseListAdapter;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class MsgShareShopListAdapter extends BaseListAdapter<MsgShareViewHolders.MsgShareShopViewHolder, ShareShopDataObject> {
 
	private static String TAG = "msgcenter_share_list_adapter";
	
	public MsgShareShopListAdapter(Context context, int resId, List<ShareShopDataObject> objectList) {
		super(context, resId, objectList);
	}

	@Override
	protected void bindViewHolder(
			MsgShareViewHolders.MsgShareShopViewHolder holder,
			ShareShopDataObject item,
			int position) {
		// The item is already typed as ShareShopDataObject, so this test is false only for null;
		// null rows are skipped rather than dereferenced.
		if (item instanceof ShareShopDataObject) {
			item.bindView(holder);
		}
	}


	@Override
	protected MsgShareViewHolders.MsgShareShopViewHolder view2Holder(View v, int resId) {
		// A null row view yields a null holder instead of a holder with empty view references.
		if (v == null) {
			return null;
		}
		MsgShareViewHolders.MsgShareShopViewHolder vHolder = new MsgShareViewHolders.MsgShareShopViewHolder();
		vHolder.isCheckView = (TIconFontTextView) v.findViewById(R.id.msgcenter_share_selectIcon);
		vHolder.ivAvatarView = (TUrlImageView) v.findViewById(R.id.msgcenter_share_iv_icon);
		// Each image view is optional in the row layout, so the image strategy is set only when
		// the view was found.
		if (vHolder.ivAvatarView != null) {
			vHolder.ivAvatarView.setStrategyConfig(ImageTool.imageStrategyConfig);
		}
		vHolder.ivRankView = (TUrlImageView) v.findViewById(R.id.msgcenter_share_iv_rank);
		if (vHolder.ivRankView != null) {
			vHolder.ivRankView.setStrategyConfig(ImageTool.imageStrategyConfig);
		}
		vHolder.tvTitleView = (TextView) v.findViewById(R.id.msgcenter_share_tv_title);
		// The row root is kept so the item's bindView can reach the whole row, not just the
		// looked-up children.
		vHolder.viewParent = v;
		return vHolder;
	}

	/**
	 * Replaces the list reference the adapter reads from. Later changes to the list passed before
	 * are no longer shown through this field.
	 */
	public void changeData(List<ShareShopDataObject> datas) {
		this.mDataList = datas;
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the current list in place, so any other holder of the same list instance sees it
	 * empty too. With no list, it does nothing and does not redraw.
	 */
	public void clearData() {
		if (mDataList != null) {
			mDataList.clear();
			this.notifyDataSetChanged();
		}
	}

}
