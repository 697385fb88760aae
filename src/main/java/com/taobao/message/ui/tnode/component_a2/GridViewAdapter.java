/*
 * Binds GridItem rows to cells inflated from the grid item layout. Type 1 rows show an image with
 * an optional caption; other rows show only an icon-font glyph, enabled according to isValid.
 * setData replaces the whole list and refreshes every cell, and getItemCount follows the current
 * list.
 */
package com.taobao.message.ui.tnode.component_a2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ResourceUtil;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewHolder> {

    public static final String TAG = "GridViewAdapter";
    protected Context mContext;
    protected LayoutInflater mInflater;

    /**
     * Starts empty, so the grid shows nothing until setData; setData keeps the caller's list
     * object itself.
     */
    protected List<GridItem> mDataList = new ArrayList<GridItem>();


    public GridViewAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new GridViewHolder(this.mInflater.inflate(R.layout.msg_tnode_component_grid, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        if (mDataList == null) {
            return;
        }
        GridItem data = mDataList.get(position);

        if (data == null) {
            MessageLog.e(TAG, "onBindViewHolder: position:", position, " data is null");
            return;
        }

        // Image cell: the glyph is hidden, and the caption is hidden when the text is null or
        // empty.
        if(data.type == 1){
            holder.operateIcon.setVisibility(View.GONE);
            holder.pic.setVisibility(View.VISIBLE);

            UiUtils.setImageUrl(holder.pic, data.url, R.drawable.alimp_default_avatar,R.drawable.alimp_default_avatar);
            if(TextUtils.isEmpty(data.text)){
                holder.desc.setVisibility(View.GONE);
            }else{
                holder.desc.setText(data.text);
                holder.desc.setVisibility(View.VISIBLE);
            }
        }else{
            holder.desc.setVisibility(View.GONE);
            holder.pic.setVisibility(View.GONE);
            holder.operateIcon.setVisibility(View.VISIBLE);
            // For non-image rows, url holds the icon name, so the glyph resource is "uik_icon_"
            // followed by url.
            holder.operateIcon.setText(ResourceUtil.getStringResourceByName("uik_icon_" + data.url));
            holder.operateIcon.setEnabled(data.isValid);
        }

        // For example, roundCorner 8 gives a radius of dip2px(8) on all four corners; a pic that
        // already has an ImageShapeFeature keeps its existing one.
        if(data.roundCorner > 0){
            if(holder.pic.findFeature(ImageShapeFeature.class) != null){
                return;
            }
            ImageShapeFeature imageShapeFeature = new ImageShapeFeature();
            imageShapeFeature.setShape(1);
            float radius =  DisplayUtil.dip2px(mContext.getApplicationContext(), data.roundCorner);
            imageShapeFeature.setCornerRadius(radius,radius,radius,radius);
            // The feature is attached only to image cells.
            if (data.type == 1){
                holder.pic.addFeature(imageShapeFeature);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * A null list is ignored and the previous rows stay.
     */
    public synchronized void setData(List<GridItem> dataList) {
        if (dataList == null) {
            return;
        }
        mDataList = dataList;
        notifyDataSetChanged();
    }
}
