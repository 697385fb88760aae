/*
 * Maps rows of the external images media store into MediaVO objects through the
 * AbstractCommonTemplateDAO template. fillObject reads one cursor row, and fillContentValue
 * supplies no values.
 */
package com.taobao.message.uikit.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.taobao.message.kit.util.AppOpsUtil;

import java.io.File;

public class ImageDAO extends AbstractCommonTemplateDAO<MediaVO> {

	public static final String ThumbnailName = "th";
	
	/**
	 * Name of a column the cursor must carry with the thumbnail path. fillObject looks it up with
	 * getColumnIndexOrThrow, so a query without it fails.
	 */
	public static final String ThumbnailPathName = "thumbnailpath";

	public ImageDAO(Context context) {
		super(context, null);
		uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	public MediaVO fillObject(Cursor cursor) {
		int id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
		int bucketDisplayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
		int buketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
		int oriIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
		int datetimeIndex  = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);

		// SIZE is the only optional column: if it is missing, getColumnIndex returns -1 and size
		// keeps its MediaVO default.
		int sizeIndex  = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
		int thumbnailIndex  = cursor.getColumnIndexOrThrow(ThumbnailPathName);
		MediaVO mediaVO = new MediaVO();
		mediaVO.id = cursor.getLong(id);
		mediaVO.path = cursor.getString(dataIndex);
		mediaVO.bucketName = cursor.getString(bucketDisplayNameIndex);
		mediaVO.bucketId = cursor.getString(buketIdIndex);
		mediaVO.orientation = cursor.getInt(oriIndex);
		mediaVO.dateAdded = cursor.getLong(datetimeIndex);
		mediaVO.thumbnailPath = cursor.getString(thumbnailIndex);
		if (sizeIndex != -1) {
			mediaVO.size = cursor.getLong(sizeIndex);
		}
		if (AppOpsUtil.isAndroidQ() && mediaVO.path != null) {
			if (!mediaVO.path.toLowerCase().endsWith(".heic")) {
				mediaVO.path = uri.toString() + File.separator + mediaVO.id;
			}
		}
		return mediaVO;
	}

	@Override
	public ContentValues fillContentValue(MediaVO t) {
		return null;
	}

}
