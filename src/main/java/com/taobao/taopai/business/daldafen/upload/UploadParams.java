/*
 * Upload request parameters: local video path, cover URL, title, upload biz code, biz type and
 * item id. Equality and hashing use only the biz code, biz type, local path and item id, so two
 * requests that differ only in cover or title compare equal.
 */
package com.taobao.taopai.business.daldafen.upload;

import java.io.Serializable;

public class UploadParams implements Serializable {
    public String mLocalVideoPath;
    public String mCoverUrl;
    public String mTitle;
    public String mUploadVideoBizCode; //视频上传的业务类型
    public String mBizType; //业务类型
    public String mItemId;

    /**
     * Requires an exact class match, so a subclass instance never equals this one; any of the four
     * compared fields may be null on either side.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || UploadParams.class != o.getClass()) return false;

        UploadParams uploadParams = (UploadParams) o;
        return isEquals(mUploadVideoBizCode, uploadParams.mUploadVideoBizCode)
                && isEquals(mBizType, uploadParams.mBizType)
                && isEquals(mLocalVideoPath, uploadParams.mLocalVideoPath)
                && isEquals(mItemId, uploadParams.mItemId);
    }

    /**
     * Mixes the same four fields as equals, in the same order, using 0 for null, so equal objects
     * always get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = mUploadVideoBizCode != null ? mUploadVideoBizCode.hashCode() : 0;
        result = 31 * result + (mBizType != null ? mBizType.hashCode() : 0);
        result = 31 * result + (mLocalVideoPath != null ? mLocalVideoPath.hashCode() : 0);
        result = 31 * result + (mItemId != null ? mItemId.hashCode() : 0);
        return result;
    }

    private boolean isEquals(final Object a, final Object b) {
        return (a == null) ? b == null : a.equals(b);
    }
}
