/*
 * Binds a list of FrameInfo to ImageViews built in code; the list is kept by reference, not
 * copied, so a caller that fills in bitmaps or ratios later must notify the adapter for the strip
 * to redraw.
 */
package com.taobao.taopai.business.module.seekLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The frame strip under the range bar: one image per frame slot, each as wide as the item width
 * times its width ratio. Video strips show the frame's thumbnail once it arrives; music strips and
 * frames without a thumbnail show the placeholder drawable.
 */
public class ClipVideoFrameAdapter extends RecyclerView.Adapter<ClipVideoFrameAdapter.FrameViewHolder> {

    public enum Type {
        TYPE_VIDEO, TYPE_MUSIC
    }

    /**
     * A slot's thumbnail, null until loaded, and its width as a fraction of itemWidth, e.g. 0.5
     * makes a half-width slot.
     */
    public static class FrameInfo {
        public Bitmap bitmap;
        public float widthRatio = 1f;
    }

    static class FrameViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        FrameViewHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }

    private final List<FrameInfo> frames;
    private final int itemWidth;
    private final Context context;
    private final Type type;
    private final int placeholderRes;

    public ClipVideoFrameAdapter(List<FrameInfo> frames, int itemWidth, Context context, Type type, int placeholderRes) {
        this.frames = frames;
        this.itemWidth = itemWidth;
        this.context = context;
        this.type = type;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // RecyclerView.LayoutParams because the parent is a RecyclerView; the width set here is
        // overwritten on every bind.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FrameViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        FrameInfo info = frames.get(position);
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        // Truncates, e.g. itemWidth 100 and ratio 0.45 give 45 px; it is set on each bind because
        // recycled views keep the width of their last item.
        params.width = (int) (itemWidth * info.widthRatio);
        holder.imageView.setLayoutParams(params);
        if (type == Type.TYPE_VIDEO && info.bitmap != null) {
            holder.imageView.setImageBitmap(info.bitmap);
        } else {
            // Also clears any bitmap left in the view by its previous item.
            holder.imageView.setImageResource(placeholderRes);
        }
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }
}
