/*
 * Drives the full-screen image and video viewer: it loads the item list from the model into the
 * view, answers tap and long-press events raised by the view, and carries out the actions picked
 * from the long-press menu. An image long-press stores the event and starts a QR scan; the result
 * arrives in onResult, which builds the menu with or without a QR entry. Menu choices save the
 * file into a folder on external storage, open or show the decoded QR text, or navigate to the
 * message in the chat page. File copies run as tasks on mScheduler, while toasts and view updates
 * are posted to the UI handler.
 */
package com.taobao.message.uibiz.mediaviewer.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.core.DefalutScheduler;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.ImageUtil;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.mediaviewer.R;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailPresenter;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailView;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailModel;
import com.taobao.message.uibiz.mediaviewer.base.IMessageLoadCallback;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IScanResultListener so that the QRCodeHelper built in the constructor can hand scan
 * results back to onResult.
 */
public class ImageDetailPresenter extends AbImageDetailPresenter implements QRCodeHelper.IScanResultListener {
    /**
     * model操作
     *
     */
    private IImageDetailModel iImageDetailModel;
    /**
     * Supplies the host Activity for dialogs, toasts and broadcasts; most handlers return early
     * when that Activity is null or finishing.
     */
    private AbImageDetailView abImageDetailView;
    /**
     * Runs the file copies for saving videos and images; each save submits one BaseRunnable, and
     * any UI work from inside it is posted back through runOnUiThread.
     */
    private Scheduler mScheduler = new DefalutScheduler();
    private QRCodeHelper qrCodeHelper;
    private UserTrackProvider userTrackProvider;

    private Target target;
    private String identifier;
    private String dataSource;

    /**
     * Used for video long-presses and for images with no decoded QR text, when there is no chat
     * target: position 0 saves.
     */
    private TBSimpleListItem[] opItemList1 = new TBSimpleListItem[]{
                                                                            new TBSimpleListItem("保存", TBSimpleListItemType.NORMAL)};
    /**
     * No chat target and a decoded QR text: position 0 saves, position 1 handles the QR text.
     */
    private TBSimpleListItem[] opItemList2 = new TBSimpleListItem[]{
                                                                            new TBSimpleListItem("保存", TBSimpleListItemType.NORMAL),
                                                                            new TBSimpleListItem("识别图中二维码", TBSimpleListItemType.NORMAL)};
    /**
     * With a chat target and no QR entry: position 0 jumps to the message, position 1 saves; the
     * video menu also uses this array.
     */
    private TBSimpleListItem[] opItemList3 = new TBSimpleListItem[]{
                                                                            new TBSimpleListItem("定位到聊天位置", TBSimpleListItemType.NORMAL),
                                                                            new TBSimpleListItem("保存", TBSimpleListItemType.NORMAL)};
    /**
     * With a chat target and a decoded QR text: 0 jumps, 1 saves, 2 handles the QR text; the
     * position checks in onResult's callback depend on this order.
     */
    private TBSimpleListItem[] opItemList4 = new TBSimpleListItem[]{
                                                                            new TBSimpleListItem("定位到聊天位置", TBSimpleListItemType.NORMAL),
                                                                            new TBSimpleListItem("保存", TBSimpleListItemType.NORMAL),
                                                                            new TBSimpleListItem("识别图中二维码", TBSimpleListItemType.NORMAL)};

    /**
     * Keeps the image long-press event across the asynchronous QR scan, so onResult can match the
     * scanned path against it and the menu actions can read its path and message id.
     */
    private BubbleEvent<?> currentLongClickImageEvent = null;

    /**
     * True when there is no chat target. It decides both which menu array is shown and how the
     * selected position is mapped to an action.
     */
    private boolean noJumpToMessageOption = true;
    /**
     * Sent as a query parameter when jumping to a message and as the "bizType" property of each
     * long-press and locate tracking call.
     */
    private int bizType;

    private static final String TAG = "ImageDetailPresenter";

    public ImageDetailPresenter(IImageDetailModel iImageDetailModel, AbImageDetailView abImageDetailView, String identifier, String dataSource, int bizType, Target target ) {
        this.iImageDetailModel = iImageDetailModel;
        this.abImageDetailView = abImageDetailView;
        // Passing this presenter as the listener is what routes scan results into onResult.
        qrCodeHelper = new QRCodeHelper(this);
        initUserTrackProvider();
        this.identifier = identifier;
        this.dataSource = dataSource;
        this.bizType = bizType;
        this.target = target;
        // The jump option appears only when target is non-null, so jumpToMessage can read target
        // without its own null check.
        noJumpToMessageOption = target == null;
    }

    /**
     * Toggles the media controller on a tap over a video page and reports whether the tap was
     * consumed. Shown and paused: hide it, dispatch the hide event, return true. Shown and
     * playing: nothing changes, true. Hidden and playing: show it, dispatch the show event, true.
     * Hidden and paused: false, so handleEvent falls back to the view's single-touch handling.
     */
    public boolean videoPlayLayoutClick(AbImageDetailView.IVideoPageView iVideoView) {
        if (iVideoView.IsShowingMediaController()) {
            if (iVideoView != null && !iVideoView.isPlaying()) {
                iVideoView.hideMediaController();
                dispatch(new BubbleEvent<>(ImageDetailContract.Event.EVENT_VIDEO_MEDIA_CONTROLLER_HIDE));
            }

        } else {
            if (iVideoView == null || !iVideoView.isPlaying()) {
                return false;
            }
            iVideoView.showMediaController();
            dispatch(new BubbleEvent<>(ImageDetailContract.Event.EVENT_VIDEO_MEDIA_CONTROLLER_SHOW));
        }
        return true;
    }

    @Override
    public boolean handleEvent(final BubbleEvent<?> event) {
        if (event == null) {
            return false;
        }

        // The tap handling is posted to the UI thread because it touches the video page view and
        // the detail view; the event counts as consumed before that work runs.
        if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_LAYOUT_CLICK, event.name)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!videoPlayLayoutClick((AbImageDetailView.IVideoPageView) event.object)) {
                        abImageDetailView.onSingleTouch();
                    }
                }
            });
            return true;
        }
        if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_LAYOUT_LONGCLICK, event.name)) {
            final Activity activity = abImageDetailView.getActivity();
            if (activity != null && !activity.isFinishing()) {
                String messageId = null;
                // strArg1 carries the message id when it is a String; any other value leaves it
                // null, and null is then passed on as the msgId parameter.
                Object object = event.strArg1;
                if (object instanceof String) {
                    messageId = (String) object;
                }

                final TBSimpleListItem[] OPERATION_ITEMS;
                // Video menus never get the QR entry, so only the one-item and the two-item locate
                // arrays are used here.
                if (noJumpToMessageOption) {
                    OPERATION_ITEMS = opItemList1;
                } else {
                    OPERATION_ITEMS = opItemList3;
                }

                TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(activity);
                builder.a(OPERATION_ITEMS);
                final String finalMessageId = messageId;
                builder.a(new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog dialog, View itemView, int position, TBSimpleListItem item) {
                        // Positions are read against the array picked above: without a target, 0
                        // saves; with one, 0 jumps to the message and 1 saves.
                        if (noJumpToMessageOption) {
                            if (position == 0) {
                                saveVideo(event);
                            }
                        } else {
                            if (position == 1) {
                                saveVideo(event);
                            } else if (position == 0) {
                                jumpToMessage(activity, finalMessageId);
                            }
                        }
                    }
                });
                builder.a(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                });
                builder.a(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                builder.d();

                // The long press is tracked once the dialog has been built; for images the same
                // call happens in onResult.
                recordLongPress();
                return true;
            }
        }
        // An image long-press shows no menu yet; the menu waits for the QR scan of strArg0 to
        // report back through onResult. If the Activity is gone, the event is not consumed and the
        // method returns false.
        if (TextUtils.equals(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_LONGCLICK, event.name)) {
            Activity activity = abImageDetailView.getActivity();
            if (activity != null && !activity.isFinishing()) {
                currentLongClickImageEvent = event;
                qrCodeHelper.scan(event.strArg0);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResult(String imagePath, final String url) {
        Activity activity = abImageDetailView.getActivity();
        // The scan is asynchronous, so the Activity may have closed while it ran.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A result for a path other than that of the last long-pressed image is dropped, so a late
        // scan of an earlier image cannot open a menu for the picture now shown.
        if (currentLongClickImageEvent != null && TextUtils.equals(currentLongClickImageEvent.strArg0, imagePath)) {
            final Activity activity1 = activity;
            TBSimpleListItem[] OPERATION_ITEMS = null;
            String messageId = null;
            Object object = currentLongClickImageEvent.strArg1;
            if (object instanceof String) {
                messageId = (String) object;
            }
            // Example: with a target and a non-empty url the four-item array is chosen, so tapping
            // position 2 calls clickQRCode with that url.
            if (noJumpToMessageOption) {
                if (TextUtils.isEmpty(url)) {
                    OPERATION_ITEMS = opItemList1;
                } else {
                    OPERATION_ITEMS = opItemList2;
                }
            } else {

                if (TextUtils.isEmpty(url)) {
                    OPERATION_ITEMS = opItemList3;
                } else {
                    OPERATION_ITEMS = opItemList4;
                }
            }

            TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(activity1);
            builder.a(OPERATION_ITEMS);
            final String finalMessageId = messageId;
            builder.a(new TBMaterialDialog.ListCallback() {
                @Override
                public void onSelection(TBMaterialDialog dialog, View itemView, int position, TBSimpleListItem item) {
                    if (noJumpToMessageOption) {
                        if (position == 0) {
                            // The field is read when the item is tapped, not when the dialog was
                            // built, so these calls act on whatever event the latest long-press
                            // stored.
                            saveImage(currentLongClickImageEvent);
                        } else if (position == 1) {
                            clickQRCode(currentLongClickImageEvent, url);
                        }
                    } else {
                        if (position == 1) {
                            saveImage(currentLongClickImageEvent);
                        } else if (position == 2) {
                            clickQRCode(currentLongClickImageEvent, url);
                        } else if (position == 0) {
                            jumpToMessage(activity1, finalMessageId);
                        }
                    }
                }
            });
            builder.a(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });
            builder.a(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            builder.a().show();
            recordLongPress();
        }
    }

    /**
     * Hands the runnable to UIHandler.post; the save tips and success toasts go through here
     * because they are raised from tasks submitted to mScheduler.
     */
    public void runOnUiThread(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Acts on decoded QR text. Nothing happens for a null event, empty text or a missing view; an
     * http or https URL is opened through the PageHandler registered in GlobalContainer; any other
     * text is shown in a short toast.
     */
    private void clickQRCode(BubbleEvent<?> event, final String url) {
        if (event == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (abImageDetailView == null) {
            return;
        }
        final Activity activity = abImageDetailView.getActivity();
        if (URLUtil.isNetworkUrl(url)) {
            // 二维码进行页面跳转
            PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
            // With no PageHandler registered, the URL is not opened and no message is shown.
            if (pageHandler != null) {
                PageInfo pageInfo = new PageInfo(Uri.parse(url), null);
                pageHandler.open(pageInfo, null);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing()) {
                        Toast.makeText(activity, url, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Falls back to a provider whose methods do nothing, so the ctrlClick calls elsewhere need no
     * null check.
     */
    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if (userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activity, String pageName) {

                }

                @Override
                public void leavePage(Activity activity) {

                }

                @Override
                public void ctrlClick(String pageName, String actionName) {

                }

                @Override
                public void ctrlClick(String pageName, String actionName, Map<String, String> properties) {

                }
            };
        }
    }

    /**
     * Reached only from menus built when target is non-null. It tracks the locate click, builds
     * the chat page URI from the target's type and id, bizType and the message id, navigates
     * there, then finishes the viewer Activity.
     */
    private void jumpToMessage(Activity activity, String messageId) {
        recordClickLocate();
        Uri.Builder builder = Uri.parse("http://chat.example/n/im/dynamic/chat.html").buildUpon()
            .appendQueryParameter("targetType", target.getTargetType())
            .appendQueryParameter("targetId", target.getTargetId())
            .appendQueryParameter("bizType", String.valueOf(bizType))
                .appendQueryParameter("msgId", messageId);

        Nav nav = Nav.a(activity);
        nav.b(builder.build());
        if (activity != null) {
            activity.finish();
        }
    }

    private void recordClickLocate() {
        // Capacity 4 for a single entry; reported under the event name "LongPressLocated_Click"
        // with an empty action name.
        HashMap<String, String> hashMap = new HashMap<>(4);
        hashMap.put("bizType", String.valueOf(bizType));
        userTrackProvider.ctrlClick("LongPressLocated_Click", "", hashMap);
    }

    private void recordLongPress() {
        HashMap<String, String> hashMap = new HashMap<>(4);
        hashMap.put("bizType", String.valueOf(bizType));
        userTrackProvider.ctrlClick("LongPress", "", hashMap);
    }

    /**
     * Saves the video of a long-pressed page. The source must be a non-empty local path to an
     * existing file; an empty path, a network URL or a missing file each show the failure toast
     * instead. The copy, the media-scan broadcast and the success toast run in one task on
     * mScheduler.
     */
    private void saveVideo(BubbleEvent<?> event) {
        Object object = event.object;
        // event.object is cast to the video page view, so the video long-press event must carry
        // that view; it is read before the Activity check.
        final String videoLocalPath = ((AbImageDetailView.IVideoPageView)object).getVideoLocalPath();
        final Activity activity = abImageDetailView.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(videoLocalPath)) {
            saveVideoFailTip(activity);
            return;
        }
        if (URLUtil.isNetworkUrl(videoLocalPath)) { // 视频无网络路径
            saveVideoFailTip(activity);
            return;
        }
        File file = new File(videoLocalPath);
        if (!file.exists()) {
            saveVideoFailTip(activity);
            return;
        }
        // Tracked only after all three checks on the source path pass.
        userTrackProvider.ctrlClick("ShortVideo_Save", "");
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                //初始化目录
                String targetDirPath = getSaveDirPath();
                if (TextUtils.isEmpty(targetDirPath)) {
                    saveVideoFailTip(activity);
                    return;
                }

                // 复制视频文件
                File srcFile = new File(videoLocalPath);
                // The file name is the MD5 of the source path plus ".mp4", so saving the same
                // video again targets the same file name in the save folder and overwrites the
                // earlier copy.
                String md5 = MD5Util.getInstance().getMD5String(videoLocalPath);
                String extension = "mp4";
                File destFile = new File(targetDirPath, md5 + "." + extension);
                String destPath = destFile.getAbsolutePath();

                boolean copySuccess = copyFile(srcFile, destFile);
                if (!copySuccess) {
                    saveVideoFailTip(activity);
                    return;
                }

                // 复制成功后通知媒体库扫描
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(destPath);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                activity.sendBroadcast(intent);

                // 提示视频保存路径
                final String finalDestPath = destPath;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String alertTip = activity.getString(R.string.alimp_video_save_path);
                        TBToast.a(activity, alertTip + finalDestPath, 1L).h();
                    }
                });
            }
        });
    }

    /**
     * Posts the failure toast through the UI handler, which is why it can be called from inside
     * the mScheduler task.
     */
    private void saveVideoFailTip(final Activity activity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String alertTip = activity.getString(R.string.alimp_video_save_failed);
                TBToast.a(activity, alertTip, 1L).h();
            }
        });
    }

    private void saveImageFailTip(final Activity activity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String alertTip = activity.getString(R.string.alimp_image_save_failed);
                TBToast.a(activity, alertTip, 1L).h();
            }
        });
    }

    /**
     * Saves a long-pressed image. An empty path shows the failure toast. A network URL, or a local
     * path whose file no longer exists, is first resolved through ResourceCacheHelper under
     * "common" and "photo"; an existing local file is copied directly.
     */
    private void saveImage(BubbleEvent<?> event) {
        final Activity activity = abImageDetailView.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final String imagePath = event.strArg0;
        if (TextUtils.isEmpty(imagePath)) {
            saveImageFailTip(activity);
            return;
        }
        userTrackProvider.ctrlClick("Picture_Save", "");
        if (URLUtil.isNetworkUrl(imagePath) || !new File(imagePath).exists()) {
            ResourceCacheHelper.getInstance().asyncGetRemotePath("common", "photo", imagePath, new ResourceCacheHelper.CacheListener() {
                @Override
                public void onGetFinished(@NonNull String source, @Nullable String file) {
                    // The callback reports which source it resolved; only a result for this
                    // image's path that has a non-empty cached file leads to a copy.
                    if (TextUtils.equals(imagePath, source)) {
                        if (!TextUtils.isEmpty(file)) {
                            copyImage(activity, file);
                        }
                    }
                }
            });

        } else {
           copyImage(activity, imagePath);
        }
    }

    /**
     * Copies an image into the save folder on mScheduler, naming it from the MD5 of the source
     * path and an extension derived from the image header, then broadcasts a media scan and toasts
     * the saved path.
     */
    private void copyImage(final Activity activity, final String imagePath) {
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                //初始化目录
                String targetDirPath = getSaveDirPath();

                if (TextUtils.isEmpty(targetDirPath)) {
                    saveImageFailTip(activity);
                    return;
                }

                // 复制图片文件
                File srcFile = new File(imagePath);
                String extension;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds, decodeFile fills only the size and type fields of
                // options without allocating pixel memory, which is all ImageUtil.getMimeType
                // needs.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                extension = ImageUtil.getMimeType(options);
                String md5 = MD5Util.getInstance().getMD5String(imagePath);
                File destFile = new File(targetDirPath, md5 + "." + extension);
                String destPath = destFile.getAbsolutePath();

                boolean copySuccess = copyFile(srcFile, destFile);
                if (!copySuccess) {
                    saveImageFailTip(activity);
                    return;
                }

                // 复制成功后通知媒体库扫描
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(destPath);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                activity.sendBroadcast(intent);

                // 提示图片保存路径
                final String finalDestPath = destPath;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String alertTip = activity.getString(R.string.alimp_image_save_path);
                        TBToast.a(activity, alertTip + finalDestPath, 1L).h();
                    }
                });
            }
        });
    }

    /**
     * Returns the "ALIMP" folder directly under external storage, creating it when absent. It
     * returns "" when the folder still does not exist after mkdir, and every caller treats that as
     * a failure. mkdir creates a single level, so the storage root must already exist.
     */
    private String getSaveDirPath() {
        //初始化目录
        File dir = new File(Environment.getExternalStorageDirectory(), "ALIMP");
        if (!dir.exists()) {
            dir.mkdir();
            if (dir.exists()) {
                return dir.getAbsolutePath();
            } else {
                return "";
            }
        } else {
            return dir.getAbsolutePath();
        }
    }

    /**
     * 复制文件，目标文件不存在时先创建
     *
     * @return 复制成功返回true，发生IO异常返回false
     */
    public boolean copyFile(File src, File dest) {
        boolean result = false;
        FileInputStream fi = null;
        FileOutputStream fos = null;
        try {
            // createNewFile leaves an existing dest as it is; FileOutputStream then truncates it,
            // so a repeat save replaces the old contents.
            dest.createNewFile();
            fi = new FileInputStream(src);
            fos = new FileOutputStream(dest);
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte file, for instance, is
            // commonly read as 1024, 1024 and 452 bytes.
            byte[] buf = new byte[1024];
            int i;
            while ((i = fi.read(buf)) != -1) {
                fos.write(buf, 0, i);
            }
            fos.flush();
            result = true;
        } catch (IOException e) {
            MessageLog.e(TAG, e.getMessage(), e);
            result = false;
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    MessageLog.e(TAG, e.getMessage(), e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    MessageLog.e(TAG, e.getMessage(), e);
                }
            }
        }
        return result;
    }

    @Override
    public void start() {
        iImageDetailModel.loadModel(new IMessageLoadCallback(){
            @Override
            public void onFail(String error, String errorCode, Object arg) {
                LinkMonitorManager.getInstance(identifier).reportError(new MonitorErrorInfo(error, errorCode, arg, "load_big_image", dataSource, null), "imLoadImage");
                MessageLog.e(TAG, "load image " + " error ");
            }

            @Override
            public void onSuccess(final List<ImageItem> messageVOList, final int index) {
                // The callback may arrive off the UI thread, so the view updates are posted;
                // setIndex comes after setData and notifyDataSetChanged so the index refers to the
                // new list.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        abImageDetailView.setData(messageVOList);
                        abImageDetailView.notifyDataSetChanged();
                        abImageDetailView.setIndex(index);
                    }
                });
            }
        });
    }


}
