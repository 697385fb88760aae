/*
 * Looks on a pooled background thread for the newest image in external storage. It publishes that
 * image's path as state only if the path looks like a camera shot or screenshot, the image was
 * added within 30 seconds, and the same path was not published just before. The query, path filter
 * and time check run in that order inside one task, and setState is called from that task.
 */
package com.taobao.message.ui.recentimage.presenter;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.recentimage.base.AbRecentImagePresenter;
import com.taobao.message.ui.recentimage.base.RecentImageViewContract;

import message.taobao.com.message_ui.R;

public class RecentImagePresenter extends AbRecentImagePresenter {
    private static final String TAG = "RecentImageChecker";
    /**
     * Compared against DATE_ADDED, which the media store records in seconds.
     */
    public static final int TIME_GAP_TO_JUDEGE_IF_WANT_SEND = 30;// 30秒
    /**
     * Static, so across all presenters in the process, the same newest path is published at most
     * once in a row.
     */
    private static String currentWontWantToSendPopupPicPath = "";
    private Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    @Override
    public void start() {

    }

    @Override
    public void checkRecentImage() {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Cursor cursor = null;
                try {
                    String[] projection = new String[] { MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.ImageColumns._ID };
                    // The selection DATE_ADDED < Long.MAX_VALUE matches every row, and sorting by
                    // DATE_ADDED descending with limit 1 leaves only the newest image.
                    cursor = Env.getApplication().getContentResolver().query(uri, projection,
                            MediaStore.Images.ImageColumns.DATE_ADDED
                                    + "<?", new String[] { Long.MAX_VALUE + "" },
                            MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
                    if (cursor != null && cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        if (!TextUtils.isEmpty(path) && !TextUtils.equals(path, currentWontWantToSendPopupPicPath)) {
                            // indexOf > 0 requires the marker to appear after the first character.
                            // The path is lowercased, but the two resource strings are not.
                            if (path.toLowerCase().indexOf("dcim") > 0 || path.toLowerCase().indexOf("screenshots") > 0
                                    || path.toLowerCase().indexOf(Env.getApplication().getString(R.string.aliwx_screen_shot)) > 0
                                    || path.toLowerCase().indexOf(Env.getApplication().getString(R.string.aliwx_camera)) > 0) {
                                long currentTimeStamp = System.currentTimeMillis();
                                // Converts milliseconds to seconds so the value can be compared
                                // with DATE_ADDED.
                                long currentTimeStampSecond = currentTimeStamp / 1000;
                                long mediaDBId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                                long insertMediaDBStamp = cursor.getLong(cursor.
                                        getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                                // Math.abs accepts a gap in either direction. Example: with now at
                                // 1000 s, an image added at 985 s gives 15 < 30 and is published,
                                // while one added at 960 s gives 40 and is ignored.
                                if (Math.abs(currentTimeStampSecond - insertMediaDBStamp) <
                                        TIME_GAP_TO_JUDEGE_IF_WANT_SEND) {
                                    RecentImageViewContract.State state = new RecentImageViewContract.State();
                                    state.imagePath = path;
                                    // Recorded before setState, so a later check that finds the
                                    // same newest image stops at the equals test.
                                    currentWontWantToSendPopupPicPath = path;
                                    setState(state);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                } finally {
                    // Any failure in the query or a column lookup is only logged, and this block
                    // closes the cursor on every path.
                    if (cursor != null)
                        cursor.close();
                }
            }
        });
    }
}
