/*
 * Feeds a list of GridItem into RecyclerView grid cells, each inflated from the c3 cell layout
 * into a GridViewHolder. Binding sets the main picture and then shows at most one overlay, picked
 * by priority. setData swaps the whole list and asks for a full redraw.
 */
package com.taobao.message.ui.messageflow.view.extend.specification.c3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.messageflow.R;
import com.taobao.message.uikit.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewHolder> {
    public static final String TAG = "GridViewAdapter";
    protected LayoutInflater mInflater;
    protected Context mContext;

    /**
     * Starts empty and is only replaced by setData with a non-null list, so getItemCount can read
     * it directly.
     */
    protected List<GridItem> mDataList = new ArrayList<>();

    public GridViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(mInflater.inflate(R.layout.mp_chat_item_msg_specification_c3_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        if (mDataList == null) {
            return;
        }
        final GridItem item = mDataList.get(position);
        if (item == null) {
            MessageLog.e(TAG, "onBindViewHolder: position:", position, " data is null");
            return;
        }
        // Holders are reused, so every optional part is hidden first; otherwise an overlay shown
        // for an earlier item would stay visible on this one.
        holder.picMask.setVisibility(View.GONE);
        holder.bottomType1.setVisibility(View.GONE);
        holder.bottomType1Pic.setVisibility(View.GONE);
        holder.bottomType1Text.setVisibility(View.GONE);
        holder.bottomType2.setVisibility(View.GONE);
        holder.middleTextType1.setVisibility(View.GONE);
        holder.middleTextType2Upper.setVisibility(View.GONE);
        holder.middleTextType2Down.setVisibility(View.GONE);
        // The main picture is set on every bind, whichever overlay follows.
        UiUtils.setImageUrl(holder.pic, item.pic, R.drawable.c3_default_pic, R.drawable.c3_default_pic);
        // Priority order: bottom text with its optional icon, then bottom picture, then one-line
        // middle text over the mask, then two-line middle text over the mask. An item with both
        // bottomType1Text and middleTextType1 shows only the bottom text.
        if (!TextUtils.isEmpty(item.bottomType1Text)) {
            holder.bottomType1.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.bottomType1Pic)) {
                holder.bottomType1Pic.setVisibility(View.VISIBLE);
                UiUtils.setImageUrl(holder.bottomType1Pic, item.bottomType1Pic);
            }
            holder.bottomType1Text.setVisibility(View.VISIBLE);
            holder.bottomType1Text.setText(item.bottomType1Text);
        } else if (!TextUtils.isEmpty(item.bottomType2Pic)) {
            holder.bottomType2.setVisibility(View.VISIBLE);
            UiUtils.setImageUrl(holder.bottomType2, item.bottomType2Pic);
        } else if (!TextUtils.isEmpty(item.middleTextType1)) {
            holder.picMask.setVisibility(View.VISIBLE);
            holder.middleTextType1.setVisibility(View.VISIBLE);
            holder.middleTextType1.setText(item.middleTextType1);
        } else if (!TextUtils.isEmpty(item.middleTextType2Down) || !TextUtils.isEmpty(item.middleTextType2Upper)) {
            holder.picMask.setVisibility(View.VISIBLE);
            holder.middleTextType2Upper.setVisibility(View.VISIBLE);
            holder.middleTextType2Upper.setText(item.middleTextType2Upper);
            holder.middleTextType2Down.setVisibility(View.VISIBLE);
            holder.middleTextType2Down.setText(item.middleTextType2Down);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    /**
     * A null list is ignored and the current one kept; otherwise the caller's list itself is
     * stored, not copied, and every cell is rebound.
     */
    synchronized public void setData(List<GridItem> data) {
        if (data == null) {
            return;
        }
        mDataList = data;
        notifyDataSetChanged();
    }



}
