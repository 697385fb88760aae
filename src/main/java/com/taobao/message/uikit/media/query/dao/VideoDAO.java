/*
 * Reads rows from the external video MediaStore into VideoVO objects, one for each cursor row.
 * fillObject copies the id, text metadata, file path, duration, size and add time. On Android Q
 * and later it then replaces the path with a content uri built from the id. On earlier versions it
 * reads the thumbnail path from an extra cursor column instead.
 */
package com.taobao.message.uikit.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.taobao.message.kit.util.AppOpsUtil;

import java.io.File;

public class VideoDAO extends AbstractCommonTemplateDAO<VideoVO> {

    /**
     * Column name for the thumbnail path; cursors used before Android Q must contain it, or
     * fillObject throws.
     */
    public static final String ThumbnailPathName = "thumbnailpath";
    public static final String ThumbnailName = "th";
    public VideoDAO(Context context) {
        super(context,null);
        this.uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public VideoVO fillObject(Cursor cursor) {
        VideoVO vo = new VideoVO();
        vo.id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        vo.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
        vo.album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
        vo.artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
        vo.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
        vo.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
        vo.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        // MediaStore stores the duration in milliseconds.
        vo.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        vo.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
        // MediaStore stores DATE_ADDED in seconds since the epoch.
        vo.dateAdd = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
        // For example, with id 42 the path becomes the external video content uri followed by
        // "/42", and thumbnailPath stays null on this branch.
        if (AppOpsUtil.isAndroidQ()) {
            // Android Q 起以 content uri 作为视频路径
            vo.path = uri.toString() + File.separator + vo.id;
        } else {
            // The cursor must carry the ThumbnailPathName column here, or getColumnIndexOrThrow
            // throws IllegalArgumentException.
            vo.thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow(ThumbnailPathName));
        }
        return vo;
    }

    /**
     * Returns null, so videos are not turned into ContentValues.
     */
    @Override
    public ContentValues fillContentValue(VideoVO vo) {
        return null;
    }
}
