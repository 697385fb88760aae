/*
 * Feeds a RecyclerView with the photos and videos picked on the publish page, followed by an
 * optional trailing add cell. Items live in one list, and getItemCount and onBindViewHolder treat
 * position items.size() as the add cell while showPlus is true. A tap on the add cell calls the
 * hosting UniPublishActivity's onAddNewMedia, and a tap on an item opens an OptionDialogFragment
 * that reports back to that activity. removeItem keeps the activity in step by calling
 * deleteImage, and the context must be a UniPublishActivity because the constructor casts it.
 */
package com.taobao.taopai.business.unipublish;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.AliMediaTrackUtils;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.view.OptionDialogFragment;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;

public class MultiMediaAdapter extends RecyclerView.Adapter<MultiMediaAdapter.MediaViewHolder> {
    private Context context;
    private UniPublishActivity uniPublishActivity;
    private TaopaiParams mParams;

    /**
     * Defaults of six photos and one video, readable through the getters; the setters ignore
     * negative values.
     */
    private int photoMax = 6;
    private int videoMax = 1;
    private boolean showPlus = true;

    /**
     * Holds no entry for the add cell; that cell is virtual and only counted in getItemCount.
     */
    private ArrayList<MediaItemDO> items = new ArrayList<>(8);
    public static final int MEDIA_ITEM_TYPE_PHOTO = 1;
    public static final int MEDIA_ITEM_TYPE_MOVIE = 2;

    public class MediaViewHolder extends RecyclerView.ViewHolder {

        public MediaViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class MediaItemDO {
        public String path;
        public int mediaType;

        public MediaItemDO() {
        }
    }

    public MultiMediaAdapter(Context context, TaopaiParams taopaiParams) {
        this.context = context;
        this.uniPublishActivity = (UniPublishActivity)context;
        this.mParams = taopaiParams;
    }

    /**
     * Once the list is empty, the add cell is switched back on and the activity's current type is
     * reset to -1.
     */
    private void checkShowPlus(){
        if(items.size() == 0){
            setShowPlus(true);
            if(uniPublishActivity != null)
                uniPublishActivity.setCurrentType(-1);
        }
    }

    private void onClickAdd() {
        AliMediaTrackUtils.trackClick("Page_ugcPublisher", "MediaBox", uniPublishActivity.getCommonArgs());
        if (context instanceof UniPublishActivity) {
            ((UniPublishActivity) context).onAddNewMedia();
        }
    }

    public void addItem(MediaItemDO mediaItem){
        if(mediaItem == null){
            return;
        }
        items.add(mediaItem);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 3 items with showPlus gives 4 cells: positions 0 to 2 for media and 3 for
        // the add cell.
        int bias = showPlus ? 1 : 0;
        return items.size() + bias;
    }

    public int getPhotoMax() {
        return photoMax;
    }

    public int getVideoMax() {
        return videoMax;
    }

    public boolean isShowPlus() {
        return showPlus;
    }


    /**
     * Out-of-range positions are ignored. After a removal the whole list is rebound, so click
     * listeners holding old positions are replaced, and the activity is told the same index to
     * delete.
     */
    public void removeItem(int position) {
        if (items == null || position < 0) {
            return;
        }

        if (items.size() <= position) {
            return;
        }

        items.remove(position);
        checkShowPlus();
        notifyDataSetChanged();

        if(uniPublishActivity != null)
            uniPublishActivity.deleteImage(position);
    }

    /**
     * Replaces an item in place without notifying the RecyclerView, so the caller must trigger a
     * rebind for the change to show.
     */
    public void setItem(int position, MediaItemDO mediaItem){
        if (items == null || position < 0) {
            return;
        }

        if (items.size() <= position) {
            return;
        }

        items.set(position,mediaItem);
    }

    /**
     * Keeps the caller's list object itself, with no notification, so later changes to that list
     * show up in the adapter.
     */
    public void setItems(ArrayList<MediaItemDO> itemDOArrayList) {
        items = itemDOArrayList;
    }

    public void setPhotoMax(int photoMax) {
        if (photoMax < 0) {
            return;
        }
        this.photoMax = photoMax;
    }

    public void setShowPlus(boolean showPlus) {
        this.showPlus = showPlus;
    }

    public void setVideoMax(int videoMax) {
        if (videoMax < 0) {
            return;
        }
        this.videoMax = videoMax;
    }

    /**
     * Photos get the image title and, only when draft auto-save is on in mParams and the
     * OrangeUtil re-edit check passes, a re-edit option; every item gets a delete option. The
     * dialog has no title bar, cancels on an outside touch, is built for result against the
     * activity with request code 2, and is shown with state loss allowed.
     */
    protected void showOptions(MediaItemDO itemDO) {
        if(uniPublishActivity==null){
            return;
        }
        OptionDialogFragment.Builder builder=new OptionDialogFragment.Builder()
                ;
        if(itemDO != null && itemDO.mediaType == MEDIA_ITEM_TYPE_PHOTO) {
            builder.setMessage(context.getResources().getString(R.string.taopai_unipublish_option_title_image));

            if(mParams != null && mParams.isOpenDraftAutoSave() && OrangeUtil.isPublishPageReEditEnabled(OrangeConfig.getInstance())) {
                builder.addOption2(new OptionDialogFragment.Option(context.getResources().getString(R.string
                        .taopai_unipublish_option_re_edit),5, R.drawable.taopai_icon_edit_black));
            }
        } else {
            builder.setMessage(context.getResources().getString(R.string.taopai_unipublish_option_title_video));
        }
        builder.addOption2(new OptionDialogFragment.Option(context.getResources().getString(R.string
                .taopai_unipublish_option_delete),6, R.drawable.taopai_icon_delete_black));
        builder.setCanceledOnTouchOutside2(true);
        builder.setRequestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.buildForResult(uniPublishActivity,2)
                .showAllowingStateLoss(uniPublishActivity.getSupportFragmentManager(),null);
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        if(holder == null || holder.itemView == null) {
            return;
        }
        if(items == null){
            return;
        }
        if(items.size() + 1 <= position){
            return;
        }

        ImageView thumbnail = holder.itemView.findViewById(R.id.onion_publish_thumbnail);
        ImageView videoCover = holder.itemView.findViewById(R.id.onion_publish_video_cover);
        ImageView videoPlay = holder.itemView.findViewById(R.id.onion_publish_video_play_icon);
        View coverTxt = holder.itemView.findViewById(R.id.onion_publish_cover_text);
        ImageView addPictureBtn = holder.itemView.findViewById(R.id.onion_publish_add_picture_btn);

        // Exposure is tracked every time the add cell is bound, not just once.
        if (position == items.size() && showPlus) {
            addPictureBtn.setVisibility(View.VISIBLE);
            addPictureBtn.setOnClickListener(v -> {
                onClickAdd();
            });

            videoPlay.setVisibility(View.GONE);
            coverTxt.setVisibility(View.GONE);
            videoCover.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);

            AliMediaTrackUtils.trackExposure("Page_ugcPublisher", "MediaBox", uniPublishActivity.getCommonArgs());
            return;
        }

        final String path1=items.get(position).path;
        // Cover text starts out visible only on the first item, but the video branch shows it and
        // the photo branch hides it again, so it ends up visible on every video item and hidden on
        // every photo item.
        if(position==0) {
            coverTxt.setVisibility(View.VISIBLE);
        }else{
            coverTxt.setVisibility(View.GONE);
        }
        if(MEDIA_ITEM_TYPE_MOVIE == items.get(position).mediaType) {
            // video
            videoCover.setVisibility(View.VISIBLE);
            ImageSupport.loadImage(videoCover, path1);
            videoCover.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The listener keeps the bound position, reads the item from the list at click time,
            // and then records that index on the activity.
            videoCover.setOnClickListener(v -> {
                showOptions(items.get(position));

                if(uniPublishActivity != null)
                    uniPublishActivity.setClickedItemIndex(position);
            });
            coverTxt.setVisibility(View.VISIBLE);
            videoPlay.setVisibility(View.VISIBLE);
            thumbnail.setVisibility(View.GONE);
            addPictureBtn.setVisibility(View.GONE);
        } else {
            // photo
            thumbnail.setVisibility(View.VISIBLE);
            ImageSupport.loadImage(thumbnail, path1);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

            thumbnail.setOnClickListener(v -> {
                showOptions(items.get(position));

                if(uniPublishActivity != null)
                    uniPublishActivity.setClickedItemIndex(position);
            });
            coverTxt.setVisibility(View.GONE);
            videoCover.setVisibility(View.GONE);
            videoPlay.setVisibility(View.GONE);
            addPictureBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent and wrapped as the holder; the layout root has to be a
        // FrameLayout or the cast fails.
        FrameLayout layout1 = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.onion_publish_media_item, null);
        return new MediaViewHolder(layout1);
    }
}
