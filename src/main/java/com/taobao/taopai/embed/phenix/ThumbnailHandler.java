/*
 * Serves local thumbnail requests for the image loader under the taopai-thumb scheme. Callers
 * build URIs with the two static factories, isSupported matches the scheme, and handleScheme turns
 * the URI back into bytes through loadThumbnail. When BuildCompat.isPostApi28 is false, the stored
 * thumbnail row is looked up in MediaStore and its file is read directly. Otherwise, or if that
 * read fails, MediaStore's thumbnail service creates a bitmap; on older releases the stored row is
 * queried again, and if none is found the bitmap is JPEG-encoded as the response.
 */
package com.taobao.taopai.embed.phenix;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.LocalSchemeHandler;
import com.taobao.taopai.android.os.BuildCompat;
import com.taobao.taopai.business.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ThumbnailHandler implements LocalSchemeHandler {
    /**
     * Only the row id is read back when looking up a thumbnail row.
     */
    private static final String[] ID_PROJECTION = {
            MediaStore.MediaColumns._ID
    };

    // media type 2: image
    public static Uri imageThumbnailUri(long id, int kind) {
        // The first path segment is the media type that loadThumbnail switches on, the second is
        // the media id, and kind travels as a query parameter; for id 42 and kind 1 the segments
        // are "2" and "42" with kind=1.
        return new Uri.Builder()
                .scheme("taopai-thumb")
                .appendPath("2")
                .appendPath("" + id)
                .appendQueryParameter("kind", "" + kind)
                .build();
    }

    // media type 1: video
    public static Uri videoThumbnailUri(long id, int kind) {
        return new Uri.Builder()
                .scheme("taopai-thumb")
                .appendPath("1")
                .appendPath("" + id)
                .appendQueryParameter("kind", "" + kind)
                .build();
    }

    private final Context context;

    public ThumbnailHandler(Context context) {
        this.context = context;
    }

    /**
     * IOExceptions pass through unchanged, while any other failure, such as a number format error
     * from a malformed URI, is wrapped in an IOException to fit the handler contract.
     */
    @Override
    public ResponseData handleScheme(String url) throws IOException {
        final byte[] data;
        try {
            data = loadThumbnail(url);
        } catch(IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        return new ResponseData(data, 0, data.length);
    }

    @Override
    public boolean isSupported(String url) {
        try {
            // Parsing errors are reported as unsupported rather than thrown.
            return "taopai-thumb".equals(Uri.parse(url).getScheme());
        } catch(Exception e) {
            return false;
        }
    }

    private byte[] loadThumbnail(final String url) throws Exception {
        final Uri uri = Uri.parse(url);
        // path segments: media type, media id
        final List<String> path = uri.getPathSegments();
        // A URI with fewer than two path segments fails here with an index error, which
        // handleScheme wraps.
        final long mediaId = Long.parseLong(path.get(1));
        final int mediaType = Integer.parseInt(path.get(0));
        final Uri thumbUri;
        final String fk_media_id;
        switch (mediaType) {
        case 1: // video
            thumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
            fk_media_id = MediaStore.Video.Thumbnails.VIDEO_ID;
            break;
        case 2: // image
            thumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            fk_media_id = MediaStore.Images.Thumbnails.IMAGE_ID;
            break;
        default:
            throw new IllegalArgumentException("invalid media type: " + mediaType);
        }
        final String kindParam = uri.getQueryParameter("kind");
        // Without a kind parameter the mini thumbnail kind is requested.
        final int kind = kindParam != null ? Integer.parseInt(kindParam) : MediaStore.Images.Thumbnails.MINI_KIND;
        final ContentResolver resolver = context.getContentResolver();
        Bitmap bitmap = null;
        boolean isLegacy = !BuildCompat.isPostApi28();
        // Long.MIN_VALUE is the not-found marker throughout; on newer releases the stored-row
        // lookup is skipped entirely and the method goes straight to the creation service.
        long thumbId = isLegacy ? queryMediaId(resolver, thumbUri, fk_media_id, mediaId) : Long.MIN_VALUE;
        if (Long.MIN_VALUE != thumbId) {
            final Uri contentUri = ContentUris.withAppendedId(thumbUri, thumbId);
            try (InputStream in = resolver.openInputStream(contentUri)) {
                return IOUtil.readFully(in);
            } catch (IOException e) {
                // An unreadable stored file falls through to generating a thumbnail instead of
                // failing.
                thumbId = Long.MIN_VALUE;
            }
        }
        if (Long.MIN_VALUE == thumbId) {
            // try to access thumbnail creation service
            bitmap = getThumbnail(resolver, mediaType, kind, mediaId);
            // Creating the thumbnail may have written a stored row, so older releases query again
            // and prefer that file over the in-memory bitmap.
            if (null != bitmap && isLegacy) {
                thumbId = queryMediaId(resolver, thumbUri, fk_media_id, mediaId);
            }
        }
        if (Long.MIN_VALUE != thumbId) {
            if (null != bitmap) {
                bitmap.recycle();
            }
            final Uri contentUri = ContentUris.withAppendedId(thumbUri, thumbId);
            try (InputStream in = resolver.openInputStream(contentUri)) {
                return IOUtil.readFully(in);
            }
        }
        // Neither a stored file nor a generated bitmap was found.
        if (null == bitmap) {
            throw new FileNotFoundException();
        }
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Quality 100 keeps the re-encoded JPEG as close as possible to the generated bitmap;
            // the bitmap is recycled even if compression throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            return os.toByteArray();
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Returns the _ID of the first thumbnail row whose foreign key column equals mediaId, or
     * Long.MIN_VALUE when no row matches; the cursor is closed on every path out of the try.
     */
    private static long queryMediaId(ContentResolver resolver, Uri uri, String fk_media_id, long mediaId) {
        final String whereClause = fk_media_id + " = ?";
        final Cursor cursor = resolver.query(uri, ID_PROJECTION, whereClause, new String[] { "" + mediaId }, null);
        try {
            final int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            if (cursor.moveToNext()) {
                return cursor.getLong(idColumn);
            }
        } finally {
            cursor.close();
        }
        return Long.MIN_VALUE;
    }

    private static Bitmap getThumbnail(ContentResolver resolver, int mediaType, int kind, long mediaId) {
        Bitmap bitmap;
        switch(mediaType) {
        case 1: // video
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, mediaId, kind, null);
            break;
        case 2: // image
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, mediaId, kind, null);
            break;
        default:
            bitmap = null;
            break;
        }
        return bitmap;
    }
}
