/*
 * Adapts share-goods data objects to rows of a BaseListAdapter list. view2Holder looks up a row's
 * subviews into a MsgShareGoodsViewHolder, and bindViewHolder lets each data object fill its
 * holder through bindView. In single-select mode the check icon is hidden once, when the holder is
 * created. changeData swaps the list reference and clearData empties it in place; both redraw the
 * list.
 */
package com.taobao.message.chatbiz.sharegoods.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.category.menu.BaseListAdapter;
import com.taobao.message.chatbiz.sharegoods.model.ShareGoodsDataObject;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class MsgShareGoodsListAdapter extends BaseListAdapter<MsgShareViewHolders.MsgShareGoodsViewHolder, ShareGoodsDataObject> {

    private static String TAG = "msgcenter_share_list_adapter";
    /**
     * Fixed at construction, so hiding the check icon once per holder is enough.
     */
    private boolean isSingle = false;

    public MsgShareGoodsListAdapter(Context context, int resid, List<ShareGoodsDataObject> datalsit, boolean single) {
        super(context, resid, datalsit);
        isSingle = single;
    }

    @Override
    protected void bindViewHolder(MsgShareViewHolders.MsgShareGoodsViewHolder holder, ShareGoodsDataObject itemData, int position) {
        // instanceof also fails for null, so a null item is skipped.
        if (holder instanceof MsgShareViewHolders.MsgShareGoodsViewHolder && itemData instanceof ShareGoodsDataObject) {

            itemData.bindView(holder);
        }
    }

    @Override
    protected MsgShareViewHolders.MsgShareGoodsViewHolder view2Holder(View view, int position) {
        // A null view gives a null holder.
        if (view == null) {
            return null;
        }
        MsgShareViewHolders.MsgShareGoodsViewHolder holder = new MsgShareViewHolders.MsgShareGoodsViewHolder();
        holder.isCheckView = (TIconFontTextView) view.findViewById(R.id.msgcenter_share_selectIcon);
        holder.ivAvatarView = (TUrlImageView) view.findViewById(R.id.msgcenter_share_iv_icon);
        if (holder.ivAvatarView != null) {
            // The image strategy is applied only when the layout has the icon view.
            holder.ivAvatarView.setStrategyConfig(ImageTool.imageStrategyConfig);
        }
        holder.tvPriceView = (TPriceTextView) view.findViewById(R.id.msgcenter_share_tv_price);
        holder.tvTitleView = (TextView) view.findViewById(R.id.msgcenter_share_tv_title);
        holder.llTagsContainer = (LinearLayout) view.findViewById(R.id.msgcenter_share_tags_container);
        holder.vDisableLayer = (View) view.findViewById(R.id.msgcenter_share_disable_layer);

        holder.viewParent = view;

        if (isSingle) {
            holder.isCheckView.setVisibility(View.GONE);
        }
        return holder;
    }

    public void changeData(List<ShareGoodsDataObject> datalsit) {
        // Keeps the caller's list by reference instead of copying it.
        mDataList = datalsit;
        notifyDataSetChanged();
    }

    public void clearData() {
        // Clears the list object in place, which also empties the caller's list.
        if (mDataList != null) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }
}
