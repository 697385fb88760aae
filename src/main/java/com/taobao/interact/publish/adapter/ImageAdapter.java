/*
 * Backs a photo-picker grid whose entries are either a camera entry or an image, choosing a layout
 * for each entry type and handling taps once bindGridView attaches its click handler to the grid.
 * A tap on the camera entry calls the take-photo listener. A tap on an image either goes straight
 * to the item-click listener in single-select mode, or toggles the image in an ordered set of
 * checked items capped by the maximum count. Each change to that set is reported as a fresh list,
 * and binding reads the same set, so recycled cells show the right check state.
 */
package com.taobao.interact.publish.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.taobao.interact.publish.R;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.framework.adapter.ViewHolder;
import com.taobao.interact.publish.framework.adapter.ViewHolderAdapter;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.ui.CheckableImageView;
import com.taobao.interact.publish.utils.ImageLoaderUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class ImageAdapter extends ViewHolderAdapter<ImageSnapshot> {

    /**
     * These values double as the indices the list view uses to recycle cells, so they must stay
     * within 0 to getViewTypeCount() minus 1.
     */
    private final static int CAMERA_TYPE = 0;
    private final static int IMAGE_TYPE = 1;
    /**
     * Defaults to 0, so until setMaxCheckedCount is called no image can be checked: every tap goes
     * to the limit branch.
     */
    private int mMaxCheckedCount;
    /**
     * Insertion-ordered, so listeners get images in the order they were picked; membership relies
     * on ImageSnapshot's equals and hashCode.
     */
    private Set<ImageSnapshot> mCheckedItems = new LinkedHashSet<>();
    private int maxBitmapHeight, maxBitmapWidth;
    /**
     * Fetched once, when the adapter is created.
     */
    private PublishConfig mPublishConfig = ConfigurationManager.getInstance().getPublishConfig();
    private OnCheckChangeListener onCheckChangeListener;
    private OnItemClickListener onItemClickListener;
    private OnTakePhotoListener mOnTakePhotoListener;

    public ImageAdapter(Context context) {
        super(context);
        // The pixel dimension is truncated to int and used for both sides, so each decoded bitmap
        // is bounded by a square.
        maxBitmapHeight = (int) (context.getResources()
                .getDimension(R.dimen.interact_grid_item_height_max));
        maxBitmapWidth = maxBitmapHeight;
    }

    private void checkedChange(Set<ImageSnapshot> set) {
        // Passes a copy, so a listener that edits the list it receives does not change the
        // adapter's selection.
        if (onCheckChangeListener != null)
            onCheckChangeListener.onCheckedChange(new ArrayList<>(set));
    }

    // time is in seconds; formats it in the Asia/Shanghai zone, which is also set as the default zone
    public static String paserTimeToYMD(long time) {
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(tz);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
        // Date expects milliseconds, so for example 1,500,000,000 seconds becomes
        // 1,500,000,000,000 ms.
        String times = format.format(new Date(time * 1000L));
        return times;
    }

    /**
     * Must be given the grid that shows this adapter, because positions are looked up in this
     * adapter's data. Without this call, taps on cells are not handled here.
     */
    public void bindGridView(AbsListView gridView) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int itemViewType = getItemViewType(position);
                switch (itemViewType) {
                    case CAMERA_TYPE: {
                        if (mOnTakePhotoListener != null) {
                            mOnTakePhotoListener.onTakePhoto();
                        }
                        break;
                    }
                    case IMAGE_TYPE:
                        ImageSnapshot imageItem = data.get(position);
                        // In single-select mode with a listener set, the tap is handed off and the
                        // checked set stays untouched. Without a listener, the tap falls through
                        // to the toggling below.
                        if (!mPublishConfig.isMultiable() && onItemClickListener != null) {
                            onItemClickListener.onItemClick(parent, view, position, imageItem);
                            return;
                        }
                        // The tapped cell's view is updated directly instead of through
                        // notifyDataSetChanged, so only that cell redraws.
                        CheckableImageView imageView = (CheckableImageView) view.findViewById(R.id.interact_image);
                        boolean checked = !mCheckedItems.isEmpty() && mCheckedItems.contains(imageItem);
                        if (checked) {
                            mCheckedItems.remove(imageItem);
                            checkedChange(mCheckedItems);
                            imageView.setChecked(false);
                        } else {
                            // The cap counts the items already checked. With a maximum of 9 and 9
                            // checked, a tenth tap leaves the image unchecked and shows a toast
                            // naming 9; unchecking one first frees a slot.
                            if (mCheckedItems.size() < mMaxCheckedCount) {
                                mCheckedItems.add(imageItem);
                                checkedChange(mCheckedItems);
                                imageView.setChecked(true);
                            } else {
                                if (!checked) {
                                    imageView.setChecked(false);
                                    Toast.makeText(context, context.getString(R.string.interact_multi_max, mMaxCheckedCount), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                }

            }
        });
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ImageSnapshot item = data.get(position);
        // The camera entry gets its own type, so its cells are never recycled for images, and
        // image cells are never recycled for it.
        return item.isJumpCameraActivity() ? CAMERA_TYPE : IMAGE_TYPE;
    }

    @Override
    public ViewHolder onCreateViewHolder(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        ViewHolder holder = null;

        switch (itemViewType) {
            case CAMERA_TYPE:
                holder = ViewHolder.create(context, convertView, parent, R.layout.interact_camera_item);
                break;
            case IMAGE_TYPE:
                holder = ViewHolder.create(context, convertView, parent, R.layout.interact_publish_image_item);
                break;
        }
        return holder;
    }

    public void setCheckedItems(List<ImageSnapshot> items) {
        // Replaces the selection without calling the check-change listener and without applying
        // the maximum count, which is checked only on taps.
        mCheckedItems.clear();
        mCheckedItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setMaxCheckedCount(int maxCheckedCount) {
        this.mMaxCheckedCount = maxCheckedCount;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnTakePhotoListener(OnTakePhotoListener onTakePhotoListener) {
        mOnTakePhotoListener = onTakePhotoListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, ImageSnapshot data, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case IMAGE_TYPE:
                CheckableImageView imageView = (CheckableImageView) holder.findView(R.id.interact_image);
                // The check state is set on every bind, so a recycled cell does not carry the
                // previous image's state.
                imageView.setChecked(mCheckedItems.contains(data));
                ImageLoaderUtils.display(data.getPath(), imageView, maxBitmapWidth, maxBitmapHeight);
                // The position counts from 0 and includes the camera entry when it comes earlier
                // in the list.
                imageView.setContentDescription("照片" + position + "拍摄时间" + ImageAdapter.paserTimeToYMD(data.getTime()));
                break;
            // Camera cells need no per-item binding.
            default:
                break;
        }
    }

    public interface OnCheckChangeListener {
        public void onCheckedChange(ArrayList<ImageSnapshot> checkedImages);
    }

    public interface OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, ImageSnapshot data);
    }

    public interface OnTakePhotoListener {
        public void onTakePhoto();
    }
}
