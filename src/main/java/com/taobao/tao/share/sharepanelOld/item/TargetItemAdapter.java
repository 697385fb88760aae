/*
 * RecyclerView adapter for the old panel's channel row. Each row inflates the channel item layout,
 * shows an icon and the channel name, and hands the clicked ShareChannelInfo to the single
 * OnItemClickListener set by the caller.
 */
package com.taobao.tao.share.sharepanelOld.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tao.contacts.R;
import com.taobao.tao.share.sharepanel.model.ShareChannelInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 旧面板横排的渠道: 图标和名字, 点击时报渠道
 */
public class TargetItemAdapter extends RecyclerView.Adapter<TargetItemAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(ShareChannelInfo data);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (TUrlImageView) itemView.findViewById(R.id.share_channel_item_image);
            name = (TextView) itemView.findViewById(R.id.tv_channel_name);
        }
    }

    private final Context context;
    /**
     * Held by reference; a null list gives zero rows.
     */
    private final List<ShareChannelInfo> targets;
    private OnItemClickListener listener;

    public TargetItemAdapter(Context context, List<ShareChannelInfo> targets) {
        this.context = context;
        this.targets = targets;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.share_new_channel_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ShareChannelInfo info = targets.get(position);
        // The resource id wins over the URL. Cells from ShareChannelManager always get a drawable
        // id, so the URL is used only when the id is 0 or less and the URL is non-empty.
        if (info.getImageResId() > 0) {
            holder.icon.setImageResource(info.getImageResId());
        } else if (!TextUtils.isEmpty(info.getIconUrl())) {
            holder.icon.setImageUrl(info.getIconUrl());
        }
        holder.name.setText(info.getName());
        // The click captures the bound ShareChannelInfo rather than the position, so it reports
        // the channel shown in that row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return targets == null ? 0 : targets.size();
    }
}
