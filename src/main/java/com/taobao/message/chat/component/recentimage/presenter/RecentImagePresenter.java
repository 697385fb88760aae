/*
 * Finds the most recently added image in external storage on a background thread. If its path
 * looks like a camera or screenshot image, it was added within the last 30 seconds and it was not
 * already offered, the path is published as new state for the popup view. A static field remembers
 * the last path offered so the same image is not offered twice.
 */
package com.taobao.message.chat.component.recentimage.presenter;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.recentimage.base.AbRecentImageView;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;

/**
 * 检查最近图片并更新
 */
public class RecentImagePresenter extends AbRecentImagePresenter {
    /**
     * Age limit in seconds, compared against MediaStore's DATE_ADDED, which is stored in seconds.
     */
    public static final int TIME_GAP_TO_JUDEGE_IF_WANT_SEND   = 30;
    /**
     * Static, so it is shared by every presenter instance for the life of the process: an image
     * offered in one chat is not offered again in another.
     */
    private static      String           currentWontWantToSendPopupPicPath = "";
    private static final String           TAG                               = "RecentImageChecker";
    private             Uri uri                               = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * constructor
     *
     * @param view imageView
     */
    public RecentImagePresenter(AbRecentImageView view,int bizType,String ccode ,String identifier, String dataSource) {
        super(view, bizType,ccode,identifier, dataSource);
    }

    @Override
    public void checkRecentImage() {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            // Held as a field of the runnable so the finally block can close it even when the
            // query or a column lookup throws.
            Cursor cursor = null;
            @Override
            public void execute() {
                try {
                    String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.ImageColumns._ID};
                    // The bound argument is the largest long value, so the filter admits every
                    // row; the sort clause with limit 1 keeps only the newest row.
                    String selection = MediaStore.Images.Media.DATE_ADDED + "<?";
                    cursor = Env.getApplication().getContentResolver().query(uri, columns, selection,
                            new String[]{"9223372036854775807"}, MediaStore.Images.Media.DATE_ADDED + " desc limit 1");
                    // No cursor or no rows means there is nothing to offer.
                    if (cursor == null || !cursor.moveToFirst()) {
                        return;
                    }
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    if (!TextUtils.isEmpty(filePath) && !TextUtils.equals(filePath, currentWontWantToSendPopupPicPath)) {
                        // Each substring must be found after index 0; for example
                        // "/storage/emulated/0/dcim/camera/a.jpg" contains "dcim" well past the
                        // start. The last two substrings come from string resources and are
                        // compared against the lowercased path.
                        if (filePath.toLowerCase().indexOf("dcim") > 0
                                || filePath.toLowerCase().indexOf("screenshots") > 0
                                || filePath.toLowerCase().indexOf(Env.getApplication().getString(R.string.aliwx_screen_shot)) > 0
                                || filePath.toLowerCase().indexOf(Env.getApplication().getString(R.string.aliwx_camera)) > 0) {
                            long currentTimeStamp = System.currentTimeMillis() / 1000;
                            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                            long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                            // Both sides are in seconds. With now at 1000 and dateAdded at 980 the
                            // gap is 20, under 30, so the popup is offered; with now at 1030 it is
                            // not. Math.abs also accepts timestamps slightly ahead of the clock.
                            if (Math.abs(currentTimeStamp - dateAdded) < TIME_GAP_TO_JUDEGE_IF_WANT_SEND) {
                                RecentImageViewContract.State  state = new RecentImageViewContract.State();
                                state.imagePath = filePath;
                                // Recorded before setState so a later scan that finds the same
                                // newest image skips it.
                                currentWontWantToSendPopupPicPath = filePath;
                                setState(state);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }
        });
    }

    /**
     * Nothing to start; scanning runs only when checkRecentImage is called.
     */
    @Override
    public void start() {

    }


}
