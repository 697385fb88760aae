/*
 * Holds one timeline thumbnail item. Each bind sizes the item to the width the adapter gives and
 * requests a thumbnail for the given time. The holder is its own callback, so the result lands on
 * this item's ImageView.
 */
package com.taobao.taopai.business.edit.effect;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.tixel.api.android.ThumbnailRequest;
import com.taobao.tixel.api.android.Thumbnailer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

class TimelineItemViewHolder extends RecyclerView.ViewHolder implements BiConsumer<Bitmap, Throwable> {
    private Disposable task;

    public TimelineItemViewHolder(View view) {
        super(view);
    }

    public static TimelineItemViewHolder newInstance(ViewGroup viewGroup) {
        return new TimelineItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.taopai_item_timeline, viewGroup, false));
    }

    public void onBind(Thumbnailer thumbnailer, float timestamp, int width) {
        // Disposing the previous request keeps a recycled holder from showing a thumbnail meant
        // for its old position.
        if (this.task != null) {
            this.task.dispose();
            this.task = null;
        }
        ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
        layoutParams.width = width;
        this.itemView.setLayoutParams(layoutParams);
        ThumbnailRequest thumbnailRequest = new ThumbnailRequest();
        // Seconds become microseconds, e.g. 2.5 becomes 2500000. The height is fixed at 80.
        thumbnailRequest.timeUs = (long) (timestamp * 1000000.0f);
        thumbnailRequest.height = 80;
        this.task = thumbnailer.requestThumbnail(thumbnailRequest).subscribe(this);
        ((ImageView) this.itemView).setImageBitmap(null);
    }

    @Override
    public void accept(Bitmap bitmap, Throwable throwable) {
        ((ImageView) this.itemView).setImageBitmap(bitmap);
    }
}
