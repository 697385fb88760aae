/*
 * RecyclerView adapter for a grid of image thumbnails, each a square a quarter of the screen wide.
 * setData, setImageDefaultResId and setEventHandler only store references. Binding loads each
 * item's image path into a TUrlImageView, hides the video and check overlays, and sends an
 * item-click event with the item and its position to the handler.
 */
package com.taobao.message.ui.gallery;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventHandler;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class PictureAdapter extends RecyclerView.Adapter<ImageViewHolder> {

    /**
     * Held by reference, so later changes to the caller's list show up on the next bind or count.
     */
    private @Nullable List<ImageItem> mImageItemList;

    private int mItemWidth;

    private IEventHandler mEventHandler;

    private int mImageDefaultResId;

    public PictureAdapter() {
        // Measured once at construction. For example, a 1080 px screen gives 270 px cells.
        mItemWidth = DisplayUtil.getScreenWidth() / 4;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the view after replacing
     * data.
     */
    public void setData(List<ImageItem> mImageItemList) {
        this.mImageItemList = mImageItemList;
    }

    /**
     * 0 means no placeholder or error image is set.
     */
    public void setImageDefaultResId(int resId) {
        this.mImageDefaultResId = resId;
    }

    public void setEventHandler(IEventHandler handler) {
        this.mEventHandler = handler;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root view's XML layout parameters are dropped. Only the
        // image child's size is forced below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alimp_multi_pick_gallery_item, null);
        ImageViewHolder holder = new ImageViewHolder(view);
        holder.imageItem = (TUrlImageView) view.findViewById(R.id.image_item);
        ViewGroup.LayoutParams layoutParams = holder.imageItem.getLayoutParams();
        // Width and height are both set to mItemWidth, so every thumbnail is square.
        layoutParams.height = mItemWidth;
        layoutParams.width = mItemWidth;
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // With no list set, nothing is bound and getItemCount reports 0.
        if (mImageItemList == null) {
            return;
        }
        final ImageItem imageItem = mImageItemList.get(position);
        String url = imageItem.getImagePath();
        if (mImageDefaultResId != 0) {
            holder.imageItem.setPlaceHoldImageResId(mImageDefaultResId);
            holder.imageItem.setErrorImageResId(mImageDefaultResId);
        }
        holder.imageItem.setFadeIn(true);
        holder.imageItem.keepImageIfShownInLastScreen(true);
        holder.imageItem.setAutoRelease(false);
        // The URL is the local image path the item reports.
        holder.imageItem.setImageUrl(url);
        // Video and check overlays are always hidden, since this grid shows plain images only.
        holder.videoTipLayout.setVisibility(View.GONE);
        holder.imageCheck.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BubbleEvent event = BubbleEvent.obtain(ContractGallery.Event.ON_GALLERY_ITEM_CLICK,imageItem);
                // Holds the position captured when the cell was bound.
                event.intArg0 = position;
                // With no handler set, the click is silently dropped.
                if(mEventHandler != null) {
                    mEventHandler.handleEvent(event);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mImageItemList == null) {
            return 0;
        }
        return mImageItemList.size();
    }
}
