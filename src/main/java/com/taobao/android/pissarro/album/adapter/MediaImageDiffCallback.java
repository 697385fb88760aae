/*
 * Tells DiffUtil how two image lists differ. Two items count as the same when their ids match, and
 * their contents count as the same when their paths match. Null images, and empty ids or paths,
 * never compare equal, so such entries are reported as replaced or changed. List sizes go through
 * Collections.isEmpty and are 0 for any list it reports empty.
 */
package com.taobao.android.pissarro.album.adapter;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.android.pissarro.util.Collections;

import java.util.List;

public class MediaImageDiffCallback extends DiffUtil.Callback {
    private List<MediaImage> mOldList;
    private List<MediaImage> mNewList;
    private int count;

    /**
     * The argument order is new list then old list, the reverse of the position order in the
     * callback methods.
     */
    public MediaImageDiffCallback(List<MediaImage> newList, List<MediaImage> oldList) {
        mNewList = newList;
        mOldList = oldList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        MediaImage mediaImage = mNewList.get(newItemPosition);
        MediaImage oldMImage = mOldList.get(oldItemPosition);
        // A null on either side can't be compared, so the item is treated as changed.
        if (mediaImage == null || oldMImage == null) {
            return false;
        }

        String newPath = mediaImage.getPath();
        String oldPath = oldMImage.getPath();

        if (TextUtils.isEmpty(newPath) || TextUtils.isEmpty(oldPath)) {
            return false;
        }

        return newPath.equals(oldPath);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        MediaImage mediaImage = mNewList.get(newItemPosition);
        MediaImage oldMImage = mOldList.get(oldItemPosition);
        if (mediaImage == null || oldMImage == null) {
            return false;
        }

        String newId = mediaImage.getId();
        String oldId = oldMImage.getId();

        // An empty id can't identify an image, so such a pair is treated as two different items.
        if (TextUtils.isEmpty(newId) || TextUtils.isEmpty(oldId)) {
            return false;
        }

        return newId.equals(oldId);
    }

    @Override
    public int getNewListSize() {
        return Collections.isEmpty(mNewList) ? 0 : mNewList.size();
    }

    @Override
    public int getOldListSize() {
        return Collections.isEmpty(mOldList) ? 0 : mOldList.size();
    }
}
