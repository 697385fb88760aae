/*
 * Lets the user pick images with the system picker when the app's own album is not used, turns the
 * picker result into MediaImage objects and opens an image preview page with them. A caller first
 * runs launchImagePicker, which asks for storage permission and then starts the picker for a
 * result. The host activity must then pass its activity result to handleActivityResult, which
 * extracts the images, trims them to maxCount and calls openPreview. The three flags set at
 * construction decide whether each image gets a file path, whether its size is decoded, and which
 * picker intent is used.
 */
package com.taobao.taopai.business.image.album;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.util.permission.PermissionGainer;
import com.taobao.taopai.business.ut.Tracker;
import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.ToastUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class FallbackImagePickerLauncher {

    private final Activity activity;
    private Tracker tracker;
    /**
     * Upper bound on the number of images passed on; a value above 1 also asks the picker to allow
     * multiple selection.
     */
    private final int maxCount;
    /**
     * 是否需要获取图片尺寸
     */
    private final boolean decodeImageSize;
    /**
     * 是否从Uri中解析出文件路径
     */
    private final boolean resolveFilePath;
    /**
     * 是否使用{@link Intent#ACTION_GET_CONTENT}(仅用于兜底方案)
     */
    private final boolean useGetContent;

    public FallbackImagePickerLauncher(Activity activity, Tracker tracker, int maxCount, boolean decodeImageSize,
            boolean resolveFilePath, boolean useGetContent) {
        this.activity = activity;
        this.tracker = tracker;
        this.maxCount = maxCount;
        this.decodeImageSize = decodeImageSize;
        this.resolveFilePath = resolveFilePath;
        this.useGetContent = useGetContent;
    }

    /**
     * Reports the limit and the actual count to the tracker before the toast, and a toast failure
     * is reported rather than thrown, so trimming in handleActivityResult always goes ahead.
     */
    private void showCountLimitExceeded(int itemCount) {
        tracker.reportEvent("IMAGE_COUNT_LIMIT_EXCEEDED", "", null, "limit=" + maxCount + " actual=" + itemCount);
        try {
            ToastUtil.showFormattedToast(activity, R.string.taopai_toast_image_count_limit_exceeded, maxCount);
        } catch (Throwable error) {
            tracker.reportError(error);
        }
    }

    private void startPicker(int requestCode) {
        Intent pickIntent;
        if (useGetContent) {
            pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            if (maxCount > 1) {
                pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        } else {
            pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (maxCount > 1) {
                pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        pickIntent.setType("image/*");
        pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        Intent title = Intent.createChooser(pickIntent, activity.getString(R.string.taopai_label_pick_image));
        activity.startActivityForResult(title, requestCode);
    }

    /**
     * The picker starts only after READ_EXTERNAL_STORAGE is granted; on denial the rationale text
     * is shown as a toast and the host activity is finished, so the flow ends with no result.
     */
    public void launchImagePicker(int requestCode) {
        String[] permissionsRequired = {Manifest.permission.READ_EXTERNAL_STORAGE};
        String message = activity.getString(R.string.taopai_pissarro_album_rational_str);
        PermissionGainer.PermissionRequestTask task = PermissionGainer.newRequest(activity, permissionsRequired);
        task.setRationale(message);
        task.onGranted(new Runnable() {
            @Override
            public void run() {
                startPicker(requestCode);
            }
        });
        task.onDenied(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(activity, R.string.taopai_pissarro_album_rational_str);
                activity.finish();
            }
        });
        task.execute();
    }

    /**
     * Looks up the DATA column for the uri and keeps the first row only. A path is returned only
     * when it names an existing regular file; any other outcome is reported to the tracker and
     * gives null. Exceptions are not caught here, and createMediaImage reports them and goes on
     * without a path.
     */
    private String getFilePathFromUri(Context context, Uri uri) throws Throwable {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        String filePath = null;
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (filePath != null) {
            File file = new File(filePath);
            if (file.isFile()) {
                return filePath;
            }
        }
        tracker.reportMessage("CONTENT_URI_FILE_PATH", "", "uri=" + uri + " path=" + filePath);
        return null;
    }

    /**
     * Convenience constructor that uses the default tracker and reads all three flags from
     * OrangeUtil.
     */
    public FallbackImagePickerLauncher(Activity activity, int maxCount) {
        this(activity, Trackers.DEFAULT, maxCount, OrangeUtil.isFallbackPickerDecodeSizeEnabled(),
                OrangeUtil.isFallbackPickerFilePathEnabled(), OrangeUtil.isFallbackPickerGetContentEnabled());
    }

    /**
     * 通过Activity回调(仅用于兜底方案)
     *
     * @param resultCode -1表示获得返回结果
     * @param data 选择器返回的数据
     * @param requestCode 打开预览页时使用的请求码
     */
    public void handleActivityResult(int resultCode, Intent data, int requestCode) {
        // The short-circuit in the condition means extractImages runs only for RESULT_OK. A
        // cancelled pick or a result with no usable image finishes the activity. Extra images are
        // dropped from the end, so the first maxCount in picker order are kept; for example, with
        // maxCount 9 and 12 picked, the tracker gets actual=12 and the last 3 are removed.
        ArrayList<MediaImage> resultList;
        if (Activity.RESULT_OK != resultCode
                || (resultList = extractImages(activity, data)).isEmpty()) {
            finishActivity(activity);
            return;
        }
        if (resultList.size() > maxCount) {
            showCountLimitExceeded(resultList.size());
            while (resultList.size() > maxCount) {
                resultList.remove(resultList.size() - 1);
            }
        }
        openPreview(resultList, requestCode);
    }

    /**
     * Extract images from an intent
     */
    @NonNull
    private ArrayList<MediaImage> extractImages(Context context, Intent data) {
        ArrayList<MediaImage> images = new ArrayList<>();
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                int count = clipData.getItemCount();
                for (int i = 0; i < count; ++i) {
                    ClipData.Item item = clipData.getItemAt(i);
                    if (item != null) {
                        Uri uri = item.getUri();
                        if (uri != null) {
                            MediaImage image = createMediaImage(context, uri, null);
                            if (image != null) {
                                images.add(image);
                            }
                        }
                    }
                }
            }
            if (images.isEmpty()) {
                MediaImage image = createMediaImage(context, data.getData(), data.getType());
                if (image != null) {
                    images.add(image);
                }
            }
        }
        return images;
    }

    @Nullable
    private MediaImage createMediaImage(@NonNull Context context, @Nullable Uri uri, @Nullable String mimeType) {
        if (uri == null) {
            return null;
        }
        String filePath = null;
        if (this.resolveFilePath) {
            try {
                filePath = getFilePathFromUri(context, uri);
            } catch (Throwable error) {
                tracker.reportError(error);
            }
        }
        int width = 0;
        int height = 0;
        if (this.decodeImageSize) {
            BitmapFactory.Options options = null;
            // Decoding from the file path is tried first, and the content stream is used only if
            // that gives nothing.
            if (filePath != null) {
                options = decodeImageBounds(filePath);
            }
            if (options == null) {
                options = decodeImageBoundsFromUri(context, uri);
            }
            if (options == null) {
                return null;
            }
            width = options.outWidth;
            height = options.outHeight;
        }
        if (mimeType == null) {
            mimeType = "image/jpeg";
        }
        return new MediaImage(Long.MIN_VALUE, filePath == null ? uri.toString() : filePath, 0L,
            "", mimeType, width, height);
    }

    /**
     * inJustDecodeBounds fills in only outWidth and outHeight without decoding pixels. A zero or
     * negative size counts as failure and gives null.
     */
    private BitmapFactory.Options decodeImageBounds(String filePath) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            return options.outWidth > 0 && options.outHeight > 0 ? options : null;
        } catch (Throwable error) {
            tracker.reportError(error);
        }
        return null;
    }

    private BitmapFactory.Options decodeImageBoundsFromUri(Context context, Uri uri) {
        try {
            // try-with-resources closes the stream even when decoding throws, and the outer catch
            // reports any error and returns null.
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                return options.outWidth > 0 && options.outHeight > 0 ? options : null;
            }
        } catch (Throwable error) {
            tracker.reportError(error);
        }
        return null;
    }

    private static void finishActivity(Activity activity) {
        activity.finish();
    }

    /**
     * Chooses the preview page from the TaopaiParams in the host intent: the default preview URL
     * without params, the degrade page when isDegradeTaopai is set, otherwise the fitting-room
     * page, the puzzle page, or a URL chosen by bizScene. It forwards the params and the paths,
     * and opens the page for a result under requestCode.
     */
    public void openPreview(ArrayList<MediaImage> resultList, int requestCode) {
        final Bundle bundle = getActivityExtras();
        String pagerUrl = PageUrlConstants.IMAGE_PREVIEW_URL;
        final TaopaiParams params = (TaopaiParams) bundle.getSerializable("pissaro_taopai_param");
        if (params != null) {
            if (params.isDegradeTaopai) {
                pagerUrl = PageUrlConstants.DEGRADE_IMAGE_PREVIEW_URL;
            } else {
                if (params.isOnionFittingRoomBizScene()) {
                    pagerUrl = PageUrlConstants.FITTING_ROOM_IMAGE_URL;
                } else if ("puzzle".equals(params.uniSence)) {
                    pagerUrl = PageUrlConstants.PUZZLE_IMAGE_URL;
                } else {
                    pagerUrl = PageUrlConstants.getImagePreviewUrl(params.bizScene, activity);
                }
            }
        }
        // 跳转预览页面进行编辑
        Bundle extras = new Bundle();
        extras.putSerializable("pissaro_taopai_param", params);
        // The paths keep the list's order, which is the picker order after trimming.
        String[] pathArray = new String[resultList.size()];
        for (int i = 0; i < resultList.size(); i++) {
            pathArray[i] = resultList.get(i).getPath();
        }

        extras.putStringArray("pic_path", pathArray);
        // toOtherBundle时不传递图片集合
        if (params == null || !params.toOtherBundle()) {
            extras.putParcelableArrayList("PREVIEW_CHECKED", resultList);
        }
        TPControllerManager.getInstance(activity).navigateForResult(pagerUrl, extras, requestCode);
    }

    @NonNull
    private Bundle getActivityExtras() {
        final Intent intent = this.activity.getIntent();
        Bundle extras = null;
        if (intent != null) {
            try {
                extras = intent.getExtras();
            } catch (Throwable ignored) {
            }
        }
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

}
