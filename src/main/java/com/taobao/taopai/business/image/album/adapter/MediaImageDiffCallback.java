/*
 * Tells DiffUtil how two MediaImage lists relate: items match by id and contents match by path. A
 * null item or an empty value always counts as different, and a null or empty list counts as size
 * 0.
 */
package com.taobao.taopai.business.image.album.adapter;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.util.Collections;

import java.util.List;

public class MediaImageDiffCallback extends DiffUtil.Callback {

    private List<MediaImage> mNewList;
    private List<MediaImage> mOldList;
    private int count;

    public MediaImageDiffCallback(List<MediaImage> newList, List<MediaImage> oldList) {
        this.mNewList = newList;
        this.mOldList = oldList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final MediaImage newBean = mNewList.get(newItemPosition);
        final MediaImage oldBean = mOldList.get(oldItemPosition);
        // A null on either side counts as changed, so DiffUtil rebinds that row.
        if (newBean == null || oldBean == null) {
            return false;
        }
        final String newItemThumbnailUrl = newBean.getPath();
        final String oldItemThumbnailUrl = oldBean.getPath();
        // An empty path on either side also counts as changed, even when both paths are empty.
        if (!TextUtils.isEmpty(newItemThumbnailUrl) && !TextUtils.isEmpty(oldItemThumbnailUrl)) {
            return newItemThumbnailUrl.equals(oldItemThumbnailUrl);
        }
        return false;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final MediaImage newBean = mNewList.get(newItemPosition);
        final MediaImage oldBean = mOldList.get(oldItemPosition);
        if (newBean == null || oldBean == null) {
            return false;
        }
        final String newItemOpusIdStr = newBean.getId();
        final String oldItemOpusIdStr = oldBean.getId();
        // Equal non-empty ids mean the same item, so DiffUtil keeps or updates the row instead of
        // removing and inserting it; an empty id on either side means different items.
        if (!TextUtils.isEmpty(newItemOpusIdStr) && !TextUtils.isEmpty(oldItemOpusIdStr)) {
            return newItemOpusIdStr.equals(oldItemOpusIdStr);
        }
        return false;
    }

    @Override
    public int getNewListSize() {
        // Collections.isNullOrEmpty guards against a null list, which is then reported as size 0.
        return Collections.isNullOrEmpty(mNewList) ? 0 : mNewList.size();
    }

    @Override
    public int getOldListSize() {
        return Collections.isNullOrEmpty(mOldList) ? 0 : mOldList.size();
    }
}
