/*
 * Shows a grid whose positions run through the data items first and then the optional operation
 * items, so that flat adapter positions span both lists. getItemCount adds the two sizes, and
 * getDataAt maps a flat position back into whichever list holds it. onBindViewHolder picks the
 * layout from the item's type: an avatar with optional text, or an operation button.
 * onCreateViewHolder inflates the same layout for every position and rounds the avatar corners
 * only when setIsItemRoundRect(true) was called before the holder was created.
 */
package com.taobao.message.groupchat.component.groupjoin.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.OverviewListViewHolder;
import com.taobao.message.ui.widget.grid.OverviewListItemDataObject;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.List;

public class GridOverviewContentListAdapter extends RecyclerView.Adapter<OverviewListViewHolder> {
    public static final String TAG = "GridOverviewContentListAdapter";
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<OverviewListItemDataObject> mDataList;
    //null means no operation list items
    protected List<OverviewListItemDataObject> mOperationList;
    protected int mResourceId;
    /**
     * Read only in onCreateViewHolder, so changing it affects holders inflated afterwards; holders
     * that already exist keep their shape.
     */
    protected boolean mIsItemRoundRect;

    public GridOverviewContentListAdapter(Context context, int resId, ObservableExArrayList<OverviewListItemDataObject> datas, List<OverviewListItemDataObject> operationItems){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = datas;
        mOperationList = operationItems;
        mResourceId = resId;
    }

    /**
     * Data items come first, then operation items. For example, with 5 data items and 2 operation
     * items, position 3 is data index 3, position 6 is operation index 1, and position 7 gives
     * null. When mDataList is null this returns null even if operation items exist.
     */
    public OverviewListItemDataObject getDataAt(int position) {
        if (mDataList == null) {
            return null;
        }
        if (position < mDataList.size()) {
            return mDataList.get(position);
        } else if (mOperationList != null && (position - mDataList.size() < mOperationList.size())) {
            return mOperationList.get(position-mDataList.size());
        }
        return null;
    }

    public List<OverviewListItemDataObject> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        // Either list may be null and then counts as zero, so the count can include operation
        // items while mDataList is null; onBindViewHolder binds nothing in that case.
        int count = 0;
        if (mDataList != null) {
            count += mDataList.size();
        }
        if (mOperationList != null) {
            count += mOperationList.size();
        }
        return count;
    }

    public void setIsItemRoundRect(boolean isItemRoundRect) {
        mIsItemRoundRect = isItemRoundRect;
    }

    @Override
    public void onBindViewHolder(OverviewListViewHolder holder, int position){
        // Without the data list no position can be resolved, so the holder is left as it was.
        if (mDataList == null) {
            return;
        }
        OverviewListItemDataObject itemData = getDataAt(position);
        if (itemData == null) {
            MessageLog.e(TAG, "onBindViewHolder: position:", position, " data is null");
            return;
        }
        // Type 2 is an avatar cell and type 1 an operation button. Each branch sets the visibility
        // of every view it uses, because a recycled holder may have shown the other kind; any
        // other type changes nothing.
        if (itemData.type == 2) {
            holder.operationLayout.setVisibility(View.GONE);
            holder.headView.setVisibility(View.VISIBLE);
            UiUtils.setImageUrl(holder.headView, itemData.headUrl, R.drawable.alimp_default_avatar, R.drawable.alimp_default_avatar);
            // Empty or null content hides the text view instead of showing text left over from a
            // recycled cell.
            if (TextUtils.isEmpty(itemData.content)) {
                holder.contentTV.setVisibility(View.GONE);
            } else {
                holder.contentTV.setText(itemData.content);
                holder.contentTV.setVisibility(View.VISIBLE);
            }
        } else if (itemData.type == 1) {
            holder.contentTV.setVisibility(View.GONE);
            holder.headView.setVisibility(View.GONE);
            holder.operationLayout.setVisibility(View.VISIBLE);
            holder.operationLayout.setText(itemData.content);
            holder.operationLayout.setContentDescription(itemData.description);
            // Disabled when the item is not valid, so the button draws in its disabled state.
            holder.operationLayout.setEnabled(itemData.isValid);
        }
    }

    @Override
    public OverviewListViewHolder onCreateViewHolder(ViewGroup viewGroup, int type){
        // The view type is not used; every cell comes from the same layout resource given to the
        // constructor.
        OverviewListViewHolder viewHolder = new OverviewListViewHolder(mInflater.inflate(mResourceId,viewGroup,false));
        if (mIsItemRoundRect) {
            ImageShapeFeature imf = new ImageShapeFeature();
            imf.setShape(1);
            // 5 dp is converted to pixels for the current screen density and used for all four
            // corners.
            float corner = DisplayUtil.dip2px(mContext.getApplicationContext(), 5.0f);
            imf.setCornerRadius(corner, corner, corner, corner);
            viewHolder.headView.addFeature(imf);
        }
        return viewHolder;
    }
}
