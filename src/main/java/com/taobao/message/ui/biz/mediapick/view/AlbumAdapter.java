/*
 * A list adapter that shows one row per ImageBucket: its name, its count followed by a localized
 * suffix, a cover taken from the bucket's first item, and a check mark on the row at currentIndex.
 * Data arrives only through updateDataAndNotify, which swaps the list reference and redraws.
 * setIndex does not redraw by itself, so the check mark moves on the next refresh. Row clicks go
 * to one shared listener, which can read the clicked position from a view tag.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 相册界面 相册列表的adapter.
 * <p/>
 */
public class AlbumAdapter extends BaseAdapter{

    /**
     * Stored as the row view's default tag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        TUrlImageView albumPic;
        TextView albumNum;
        TextView albumName;
        ImageView albumChecked;
    }

    private List<ImageBucket> mImageBucketList = new ArrayList<ImageBucket>();
    private LayoutInflater infalter;
    private Context mContext;
    private Handler mHandler = new Handler();
    private int currentIndex = 0;
    private int defaultImageResId;
    private View.OnClickListener itemClickListener;

    public AlbumAdapter(Context context, int defaultImageResId, View.OnClickListener itemClickListener) {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.infalter = (LayoutInflater)context.getSystemService("layout_inflater");
        mContext = context;
        this.defaultImageResId = defaultImageResId;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return mImageBucketList.size();
    }

    @Override
    public ImageBucket getItem(int i) {
        return mImageBucketList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if(convertView == null){
            convertView = infalter.inflate(R.layout.alimp_multi_pick_album_item, viewGroup, false);
            holder = new ViewHolder();

            holder.albumPic = (TUrlImageView) convertView.findViewById(R.id.album_pic);
            holder.albumNum = (TextView) convertView.findViewById(R.id.album_num);
            holder.albumName = (TextView) convertView.findViewById(R.id.album_name);
            holder.albumChecked = (ImageView) convertView.findViewById(R.id.album_iv);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (itemClickListener != null) {
            // The position is stored under a separate key from the holder tag and rewritten on
            // every bind. Because rows are recycled, the shared listener would otherwise read a
            // stale position.
            convertView.setTag(com.taobao.message.uibiz.mediapick.R.id.album_pic, position);
            convertView.setOnClickListener(itemClickListener);
        }

        final ImageBucket mImageBucket = mImageBucketList.get(position);
        if(mImageBucket != null){
            String bucketName = mImageBucket.getBucketName() ;
            holder.albumName.setText(bucketName);
            int count = mImageBucket.getCount();
            // For example, a count of 12 shows "12" immediately followed by the aliwx_zhang
            // string, with no space.
            holder.albumNum.setText(count + mContext.getString(com.taobao.message.uibiz.mediapick.R.string.aliwx_zhang));

            if (currentIndex == position) {
                holder.albumChecked.setVisibility(View.VISIBLE);
            } else {
                holder.albumChecked.setVisibility(View.GONE);
            }

            List<ImageItem> itemList = mImageBucket.getImageList();
            if(itemList != null && itemList.size() > 0){
                final String filePath = itemList.get(0).getImagePath();
                holder.albumPic.setPlaceHoldImageResId(defaultImageResId);
                holder.albumPic.setErrorImageResId(defaultImageResId);
                holder.albumPic.setImageUrl(filePath);
            }else{
                holder.albumPic.setPlaceHoldImageResId(defaultImageResId);
                holder.albumPic.setErrorImageResId(defaultImageResId);
                holder.albumPic.setImageUrl("");
            }
        }
        return convertView;
    }

    public void setIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void updateDataAndNotify(final List<ImageBucket> imagePaths){
        // The caller's list is kept by reference, not copied, so the caller's later changes appear
        // on the next redraw.
        mImageBucketList = imagePaths;
        notifyDataSetChanged();
    }
}
