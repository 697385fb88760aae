/*
 * Binds one row per image folder in a single-layout list, showing the folder's title, its image
 * count and a preview loaded from its first real image.
 */
package com.taobao.interact.publish.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.interact.publish.R;
import com.taobao.interact.publish.bean.ImageCategory;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.framework.adapter.SingleItemAdapter;
import com.taobao.interact.publish.framework.adapter.ViewHolder;
import com.taobao.interact.publish.utils.ImageLoaderUtils;

import java.util.List;

public class ImageCategoryAdapter extends SingleItemAdapter<ImageCategory> {
    private int maxBitmapWidth;
    private int maxBitmapHeigth;

    public ImageCategoryAdapter(Context context, int listItemRes) {
        super(context, listItemRes);
        // The pixel dimension is truncated to int and used for both sides, so previews load within
        // a square.
        maxBitmapHeigth = (int) context.getResources().getDimension(R.dimen.interact_grid_category_item_max);
        maxBitmapWidth = maxBitmapHeigth;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, ImageCategory data, int position) {
        ImageView imageView = (ImageView) holder.findView(R.id.folder_preview);
        // The default image is set first, so a recycled row shows it instead of the previous
        // folder's preview while the new one loads or when the folder has no images.
        imageView.setImageResource(R.drawable.interact_default_image);
        holder.setText(R.id.folder_title, data.getTitle());
        List<ImageSnapshot> images = data.getImages();
        if (images != null) {
            holder.setText(R.id.folder_size, images.size() + "张");
        }
        if (images != null && !images.isEmpty()) {
            // skip the camera entry when choosing the folder preview
            ImageSnapshot previewSnapshot = images.get(0);
            // If the camera entry is the only one in the folder, it is still used as the preview.
            if (previewSnapshot.isJumpCameraActivity() && images.size() > 1) {
                previewSnapshot = images.get(1);
            }
            String thumbnails = previewSnapshot.getThumbnails();
            // A non-null, non-empty thumbnail is loaded first; otherwise the full image path is
            // loaded.
            String path = thumbnails != null && !thumbnails.isEmpty() ? thumbnails : previewSnapshot.getPath();
            ImageLoaderUtils.display(path, imageView, maxBitmapWidth, maxBitmapHeigth);
        }
    }

}
