/*
 * Displays a RecyclerView grid made of two lists joined end to end: content items first, then
 * operation items. Positions are mapped onto that combined sequence by getDataAt. Binding then
 * switches on each item's type field: type 2 shows an avatar with optional text, and type 1 shows
 * a text operation cell with an enabled state. Rounded avatar corners are added when holders are
 * created, if the flag was set beforehand.
 */
package com.taobao.message.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.OverviewListViewHolder;
import com.taobao.message.ui.widget.grid.OverviewListItemDataObject;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class GridOverviewContentListAdapter extends RecyclerView.Adapter<OverviewListViewHolder> {
    public static final String TAG = "GridOverviewContentListAdapter";
     protected Context mContext;
     protected List<OverviewListItemDataObject> mDataList;
     /**
      * Operations are shown after all content items and are reached through getDataAt by
      * offsetting the position past mDataList.
      */
     protected List<OverviewListItemDataObject> mOperationList;
     protected LayoutInflater mInflater;
     protected int mResourceId;
     protected boolean mIsItemRoundRect;

    public GridOverviewContentListAdapter(Context context,
                                                    int resouceId,
                                                    ObservableExArrayList<OverviewListItemDataObject> dataList,
                                                    List<OverviewListItemDataObject> operations) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = dataList;
        mOperationList = operations;
        mResourceId = resouceId;
    }

    public void setIsItemRoundRect(boolean isItemRoundRect) {
        // This is read only in onCreateViewHolder, so it affects holders created after the call
        // and not ones that already exist.
        this.mIsItemRoundRect = isItemRoundRect;
    }

    @Override
    public OverviewListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(mResourceId, parent, false);
        OverviewListViewHolder overviewListViewHolder = new OverviewListViewHolder(view);

        // The shape is attached once per holder, so recycling keeps the rounded corners without
        // redoing this work on bind.
        if (mIsItemRoundRect) {
            ImageShapeFeature shape = new ImageShapeFeature();
            // 1: rounded rectangle
            shape.setShape(1);
            // A 5dp radius is converted to pixels for the current display density and then applied
            // equally to all four corners.
            float radius = DisplayUtil.dip2px(mContext.getApplicationContext(), 5.0F);
            shape.setCornerRadius(radius, radius, radius, radius);
            overviewListViewHolder.headView.addFeature(shape);
        }

        return overviewListViewHolder;
    }

    @Override
    public void onBindViewHolder(OverviewListViewHolder holder, int position) {
        // With no content list, nothing is bound, even if operations exist; getDataAt would return
        // null in that case anyway.
        if (mDataList == null) {
            return;
        }
        OverviewListItemDataObject data = getDataAt(position);
        if (data == null) {
            MessageLog.e(TAG, "onBindViewHolder: position:", position, " data is null");
            return;
        }
        // Each branch sets the visibility of all three views so a recycled holder switches cleanly
        // between the avatar cell and the operation cell. Any other type value changes nothing.
        if (data.type == 2) {
            holder.operationLayout.setVisibility(View.GONE);
            holder.headView.setVisibility(View.VISIBLE);
            // The default avatar serves as both the placeholder and the error image.
            UiUtils.setImageUrl(holder.headView, data.headUrl, R.drawable.alimp_default_avatar, R.drawable.alimp_default_avatar);
            // Empty or null content hides the caption instead of showing a blank line.
            if (TextUtils.isEmpty(data.content)) {
                holder.contentTV.setVisibility(View.GONE);
            } else {
                holder.contentTV.setText(data.content);
                holder.contentTV.setVisibility(View.VISIBLE);
            }
        } else if (data.type == 1) {
            holder.contentTV.setVisibility(View.GONE);
            holder.headView.setVisibility(View.GONE);
            holder.operationLayout.setVisibility(View.VISIBLE);
            holder.operationLayout.setText(data.content);
            holder.operationLayout.setContentDescription(data.description);
            // An invalid operation is still shown, but it is disabled.
            holder.operationLayout.setEnabled(data.isValid);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the sum of both lists, with a null list counting as 0. For example, 3
        // content items and 2 operations give 5.
        int count = 0;
        if (mDataList != null) {
            count += mDataList.size();
        }
        if (mOperationList != null) {
            count += mOperationList.size();
        }
        return count;
    }

    public List<OverviewListItemDataObject> getDataList() {
        return mDataList;
    }

    public OverviewListItemDataObject getDataAt(int index) {
        if (mDataList != null) {
            // With 3 content items, index 2 returns the last content item, and index 4 gives
            // operIndex 4 - 3 = 1, the second operation.
            if (index < mDataList.size()) {
                return mDataList.get(index);
            } else {
                if (mOperationList != null) {
                    int operIndex = index - mDataList.size();
                    if (operIndex < mOperationList.size()) {
                        return mOperationList.get(operIndex);
                    }
                }
            }
        }
        // Null is returned when there is no content list or when the index lies beyond both lists.
        return null;
    }

}
