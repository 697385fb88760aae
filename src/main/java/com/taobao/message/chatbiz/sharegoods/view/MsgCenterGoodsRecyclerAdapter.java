/*
 * Shows goods objects in a RecyclerView, with every row inflated from the layout id the caller
 * passes in. onCreateViewHolder inflates that layout and wraps it in QueryGoodViewHolder, which
 * looks up the row's subviews once. onBindViewHolder shows or hides the check icon from the
 * multi-select flag, then hands the holder to the item's own bindView to fill the rest. The list
 * is held by reference: resetData swaps it and clear empties it in place, and both redraw every
 * row. setMultiSelect does not notify, so rows already on screen keep their check icon until they
 * are bound again.
 */
package com.taobao.message.chatbiz.sharegoods.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.chatbiz.sharegoods.model.MsgCenterQueryGoodsDataObject;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class MsgCenterGoodsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "MsgCenterGoodsRecyclerAdapter";

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<MsgCenterQueryGoodsDataObject> mDataList;
    protected int mResourceId;
    /**
     * Starts true, so the check icon shows unless setMultiSelect(false) is called.
     */
    private boolean isMulti = true;

    public MsgCenterGoodsRecyclerAdapter(Context context, int resourceId, List<MsgCenterQueryGoodsDataObject> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        this.mDataList = list;
        mResourceId = resourceId;
    }

    public void setMultiSelect(boolean multi) {
        this.isMulti = multi;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent
        // still supplies the layout params.
        View view = mInflater.inflate(mResourceId,viewGroup,false);
        return new QueryGoodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Guard for a null or empty list; a null list also makes getItemCount return 0.
        if(mDataList == null || mDataList.size() == 0) {
            LocalLog.e(TAG,"onBindViewHolder: mDataList is null");
            return;
        }
        if (i < 0 || i >= mDataList.size()) {
            LocalLog.e(TAG, "onBindViewHolder: index error");
            return;
        }
        MsgCenterQueryGoodsDataObject data = mDataList.get(i);
        if (data != null) {
            if (viewHolder instanceof QueryGoodViewHolder) {
                QueryGoodViewHolder thisHolder = (QueryGoodViewHolder) viewHolder;
                // Visibility is set on every bind because holders are recycled, and a reused row
                // would otherwise keep the state of its last item.
                thisHolder.isCheckView.setVisibility(isMulti ? View.VISIBLE : View.GONE);
                data.bindView(thisHolder);
            }
        } else {
            LocalLog.e(TAG, "onBindViewHolder: position:", i, " data is null");
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<?> getData() {
        return mDataList;
    }

    public void resetData(List<MsgCenterQueryGoodsDataObject> data) {
        mDataList = data;
        notifyDataSetChanged();
    }


    public void clear() {
        // Empties the list object in place, so the caller's list is emptied too; it notifies only
        // when there was something to remove.
        if (mDataList.size() >0) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }
    public static class QueryGoodViewHolder extends RecyclerView.ViewHolder {

        public TIconFontTextView isCheckView;  //是否选中
        public TUrlImageView ivAvatarView; //商品图标
        public TextView tvTitleView; //商品标题
        public TPriceTextView tvPriceView; //商品价格
        public LinearLayout llTagsContainer; //标签容器
        public TextView tvFailView; //失败原因
        public View vDisableLayer; //失效区域
        public View viewParent; //parentView


        public  QueryGoodViewHolder(View view) {
            super(view);

            isCheckView = (TIconFontTextView) view.findViewById(R.id.msgcenter_share_selectIcon);
            ivAvatarView = (TUrlImageView) view.findViewById(R.id.msgcenter_share_iv_icon);
            if (ivAvatarView != null) {
                // The image strategy is applied only when the layout has the icon view.
                ivAvatarView.setStrategyConfig(ImageTool.imageStrategyConfig);
            }
            tvPriceView = (TPriceTextView) view.findViewById(R.id.msgcenter_share_tv_price);
            tvTitleView = (TextView) view.findViewById(R.id.msgcenter_share_tv_title);
            llTagsContainer = (LinearLayout) view.findViewById(R.id.msgcenter_share_tags_container);
            vDisableLayer = (View) view.findViewById(R.id.msgcenter_share_disable_layer);

            // Keeps the root row view so the data object can reach the whole row.
            viewParent = view;
        }
    }
}
