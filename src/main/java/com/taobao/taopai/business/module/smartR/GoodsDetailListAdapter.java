/*
 * Binds the PublishModel's goods details to list rows, reading the count and each item from the
 * model on every call instead of copying them. One ImageOptions with rounded corners is built in
 * the constructor and handed to every holder as it is created.
 */
package com.taobao.taopai.business.module.smartR;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.share.PublishModel;

public class GoodsDetailListAdapter extends RecyclerView.Adapter<GoodsDetailViewHolder> {

    private final PublishModel model;
    private final ImageOptions imageOptions;

    public GoodsDetailListAdapter(Resources resources, PublishModel model) {
        this.model = model;

        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setCornerRadiusResource(resources, R.dimen.taopai_item_filter_corner_radius);
        imageOptions = builder.build();
    }

    @Override
    public int getItemCount() {
        return model.getGoodsDetailCount();
    }

    @Override
    public void onBindViewHolder(GoodsDetailViewHolder holder, int position) {
        holder.onBind(model.getGoodsDetail(position));
    }

    @Override
    public GoodsDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.taopai_item_goods_detail, parent, false);
        GoodsDetailViewHolder holder = new GoodsDetailViewHolder(view);
        // Applied at creation rather than in onBind, because the holder keeps the same image view,
        // with these options, each time it is recycled.
        holder.setImageOptions(imageOptions);
        return holder;
    }
}
