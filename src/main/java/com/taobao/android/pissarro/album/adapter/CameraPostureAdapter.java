/*
 * Backs a RecyclerView with a list of postures, shown as one square cropped ImageView per item.
 * Each picture is loaded through the ImageLoader that Pissarro returns. The list is kept by
 * reference, not copied, so outside changes to it show up only after the adapter is notified.
 */
package com.taobao.android.pissarro.album.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.album.entities.Posture;

import java.util.List;

/**
 * The posture guides of the camera screen, one picture each.
 */
public class CameraPostureAdapter extends RecyclerView.Adapter<CameraPostureAdapter.PostureViewHolder> {

    private final List<Posture> mPostures;

    public CameraPostureAdapter(List<Posture> postures) {
        mPostures = postures;
    }

    public Posture getItem(int position) {
        return mPostures.get(position);
    }

    @Override
    public PostureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Square cells a quarter of the screen width wide: a 1080 px wide screen gives 270x270.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 4;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new PostureViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(PostureViewHolder holder, int position) {
        // No options are passed, so there is no placeholder and no override size; the view is the
        // ImageView built above.
        Pissarro.getImageLoader().display(getItem(position).getImageUrl(), null, (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mPostures.size();
    }

    /**
     * Holds only the item view, which onBindViewHolder casts back to ImageView.
     */
    static class PostureViewHolder extends RecyclerView.ViewHolder {
        PostureViewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
