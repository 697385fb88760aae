/*
 * Shows a grid of local photos and videos for multi-selection and returns the chosen items to the
 * caller through setResult. Settings such as the max count, size caps and feature switches come
 * from the launching Intent. A MediaPickModel loads buckets, then one bucket's media, through the
 * onLoadData and onLoadNormalBucketMore callbacks. The grid adapter, the preview viewer and the
 * result Intent all share the activity's selectedList. Sending finishes the activity directly, or,
 * when AppOpsUtil.isAndroidQ() is true, first copies each selected file into the cache directory
 * on a background thread.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.pissarro.Pissarro;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.IService;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.android.tao.pissarro.WrapperPissarroService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.constant.SlSConstant;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.AppOpsUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.biz.mediapick.DisableEditImage;
import com.taobao.message.ui.biz.mediapick.IMMediaPickService;
import com.taobao.message.ui.biz.mediapick.base.IMediaPickModel;
import com.taobao.message.ui.biz.mediapick.model.MediaPickModel;
import com.taobao.message.ui.biz.mediapick.view.util.FileCopyForAndroidQ;
import com.taobao.message.ui.biz.mediapick.view.util.SizeFormatUtil;
import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.message.uikit.media.query.PhotoChooseHelper;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.windmill.api.basic.utils.loading.TBCircularProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多图选择
 */
public class MultiPickGalleryActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnCheckChangedListener, IMediaPickModel.OnLoadDataLisenter {
    /**
     * Default size caps in bytes, used when the Intent omits them: 2 * 1024 * 1024 = 2,097,152 for
     * images and 25 * 1024 * 1024 = 26,214,400 for videos. GalleryAdapter and the preview request
     * receive them.
     */
    public static final int IMAGE_MAX_UPLOADABLE_SIZE = 2 * 1024 * 1024; // 2M
    public static final int VIDEO_MAX_UPLOADABLE_SIZE = 25 * 1024 * 1024; // 25M

    /**
     * Passed to the media viewer for both grid taps and the preview button, so onActivityResult
     * can tell the viewer's reply apart from other results.
     */
    private static final int REQUEST_CODE_MEDIA_VIEWER = 0x11;

    public static final String TAG = "MultiPickGalleryActivity";
    private TextView finishBtn;
    private TextView mPreviewBtn;
    private TextView picDirView;
    private TextView mSelectedCount;
    private ImageView mSendOriginalCheck;
    private TextView mSendOriginal;
    private GridView gridGallery;
    private GalleryAdapter mAdapter;

    private AlbumAdapter albumAdapter;
    private ListView albumListView;


    /**
     * Media of the bucket now shown in the grid. It is replaced wholesale in
     * onLoadNormalBucketMore and searched by omPreviewBtnClick to find a start position.
     */
    private List<ImageItem> mImageItemList = new ArrayList<ImageItem>();
    private List<ImageBucket> mBucketList = new ArrayList<ImageBucket>();
    /**
     * 依次选中的图片列表
     */
    private ArrayList<ImageItem> selectedList = new ArrayList<ImageItem>();

    private YWPopupWindow ywPopupWindow;
    /**
     * Position of the album chosen in the popup. Paging and directory switches pass it to
     * mediaPickModel.loadMediaMore; it starts at 0, matching the bucket that onLoadData loads
     * first.
     */
    private int currentDirIndex;
    private RelativeLayout mLeftButton;
    /**
     * Whether the user ticked "original". It is toggled by the bottom-left button, can be
     * overwritten by the viewer's result, and is sent back as MEDIA_RESULT_ORIGINAL.
     */
    private boolean chooseOriginal = false;
    private int defaultImageResId;
    private boolean enableOriginal = true;
    private boolean enableEditImage = true;
    private int mMaxCount = 9;
    private long maxVideoSize = VIDEO_MAX_UPLOADABLE_SIZE;
    private long maxImageSize = IMAGE_MAX_UPLOADABLE_SIZE;
    private String mMaxToast;
    private boolean enableVideo = true;
    private UserTrackProvider userTrackProvider;
    private TextView editBtn;
    private TBCircularProgress progress;
    private String mTitleRightText;
    private TextView backBtn;
    private IMediaViewerService mediaViewerService;
    private String dataSource;
    private String identity;
    private IMediaPickModel mediaPickModel = new MediaPickModel();

    /**
     * Grid scroll listener that asks the model for the next page of the current bucket when
     * onLoadMore fires.
     */
    private EndLessOnScrollListener endLessOnScrollListener = new EndLessOnScrollListener() {

        @Override
        public void onLoadMore(int page) {
            // Skips loading when currentDirIndex is beyond the albums the adapter holds. For
            // example, with 3 albums and currentDirIndex 3, getCount() 3 <= 3 returns early.
            if(albumAdapter != null && albumAdapter.getCount() <= currentDirIndex){
                return;
            }
            mediaPickModel.loadMediaMore(currentDirIndex);
        }
    };

    private void allFindViewById() {
        finishBtn = (TextView) findViewById(R.id.finish);
        mPreviewBtn = (TextView) findViewById(R.id.preview);
        picDirView = (TextView) findViewById(R.id.pic_dir);
        mSelectedCount = (TextView) findViewById(R.id.selected_count);
        gridGallery = (GridView) findViewById(R.id.gridGallery);
        mLeftButton = (RelativeLayout) findViewById(R.id.left_button);
        mSendOriginalCheck = (ImageView) findViewById(R.id.send_original_check);
        mSendOriginal = (TextView) findViewById(R.id.send_original);
        editBtn = (TextView) findViewById(R.id.edit_btn);
        backBtn = (TextView) findViewById(R.id.title_back);
        progress = (TBCircularProgress) findViewById(R.id.progress);
        // The progress view stays hidden until sendImageInAndroidQ shows it while files are
        // copied.
        progress.setProgressText("图片处理中...");
    }

    private void changeEditBtnStatus() {
        // The button is hidden when the Intent disabled editing, the static DisableEditImage
        // switch is on, or the remote switch in enableEditImage() is off.
        if (!enableEditImage || DisableEditImage.hackDisableEditImage || !enableEditImage()) {
            editBtn.setVisibility(View.GONE);
            return;
        }
        editBtn.setVisibility(View.VISIBLE);
        // Editing works on exactly one item. Zero or two or more selections leave the button
        // visible but disabled and grey.
        if (selectedList == null || selectedList.isEmpty() || selectedList.size() > 1) {
            editBtn.setEnabled(false);
            editBtn.setTextColor( ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
            return;
        }
        // type 1: video
        if (selectedList.get(0) == null
                || TextUtils.isEmpty(selectedList.get(0).getImagePath())
                || selectedList.get(0).getType() == 1) {
            editBtn.setEnabled(false);
            editBtn.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
        } else {
            editBtn.setEnabled(true);
            editBtn.setTextColor(ContextCompat.getColor(this, R.color.aliwx_multi_pick_edit_text));
        }
    }

    /**
     * 更新底部原图按钮状态
     */
    private void changeSendOrignalState() {
        // With the original option disabled, the bottom-left control is never updated here, so it
        // keeps whatever state the layout gives it.
        if (!enableOriginal) {
            return;
        }
        // This tracking event fires every time the method runs, including init and each check
        // change, not only on taps.
        userTrackProvider.ctrlClick("Photo_OriginalPicture", "");
        // The control is shown only while something is selected. Its label carries the combined
        // size from getCurrentTotalPicSize.
        if (selectedList == null || selectedList.isEmpty()) {
            mLeftButton.setVisibility(View.GONE);
        } else {
            mLeftButton.setVisibility(View.VISIBLE);
            mSendOriginal.setText(getCurrentTotalPicSize());
            if (chooseOriginal) {
                // 选中原图
                mSendOriginal.setTextColor( ContextCompat.getColor(this, R.color.aliwx_multi_pick_origin_text));
                mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_active_20);
            } else {
                // 未选中原图
                mSendOriginal.setTextColor( ContextCompat.getColor(this, R.color.aliwx_color_white));
                mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
            }
        }
    }

    /**
     * 切换原图按钮的选择状态，并刷新显示
     */
    private void checkAndUpdateSendOrignalState() {
        // Flip first, then redraw, so the checkbox icon and text colour reflect the new value.
        chooseOriginal = !chooseOriginal;
        changeSendOrignalState();
    }

    private void editBtnClick() {
        // Repeats the enable checks from changeEditBtnStatus, so a click that arrives while the
        // state is stale still does nothing.
        if (selectedList == null || selectedList.isEmpty() || selectedList.size() > 1) {
            return;
        }
        final ImageItem imageItem = selectedList.get(0);
        if (imageItem == null || TextUtils.isEmpty(imageItem.getImagePath())
                || DisableEditImage.hackDisableEditImage) {
            return;
        }
        if (!enableEditImage()) {
            return;
        }
        userTrackProvider.ctrlClick("Photo_EditPicture", "");
        try {
            IService pissarroService = new WrapperPissarroService(this);
            Pissarro.getInstance().setEnabled(true);
            Config.Builder builder = new Config.Builder();
            // Sets up the external editor with a 1:1 aspect ratio, choose mode 2 and cropper,
            // filter, sticker, mosaic, graffiti and pose tools switched on.
            builder.setMultiple(true);
            builder.setAspectRatio(new AspectRatio(1, 1));
            builder.setChooseMode(2);
            builder.setEnableCropper(true);
            builder.setEnableFilter(true);
            builder.setEnableSticker(true);
            builder.setEnableMosaic(true);
            builder.setEnableGraffiti(true);
            builder.setEnablePose(true);
            Config config = builder.build();
            pissarroService.editPicture(config, imageItem.getImagePath(), new Callback() {
                @Override
                public void onComplete(List<Image> result) {
                    // Only the first edited image is used. An empty path or a missing file returns
                    // silently and leaves the picker open.
                    if (result != null && !result.isEmpty()) {
                        Image image = result.get(0);
                        final String path = image.getPath();
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        File file = new File(path);
                        if (!file.exists()) {
                            return;
                        }
                        // Builds a new item for the edited file, using its last-modified time as
                        // both the id and the date added. It replaces the whole selection, so
                        // other picks are not returned.
                        ImageItem imageItem1 = new ImageItem();
                        imageItem1.setThumbnailPath(path);
                        imageItem1.setImagePath(path);
                        imageItem1.setDateAdded(file.lastModified());
                        imageItem1.setImageId(file.lastModified());
                        imageItem1.setOrientation(0);
                        ArrayList<ImageItem> selectItem = new ArrayList<>();
                        selectItem.add(imageItem1);

                        Intent data = new Intent();
                        data.putExtra("MEDIA_RESULT_LIST", selectItem);
                        data.putExtra("MEDIA_RESULT_ORIGINAL", chooseOriginal);
                        // Finishes straight away with the single edited image, skipping the cache
                        // copy that sendBtnClick does.
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        } catch (Throwable throwable) {
            // Any failure while starting the editor is swallowed, and the picker stays as it was.
            return;
        }
    }

    private boolean enableEditImage() {
        boolean enable = true;
        // The remote switch is read only when AppOpsUtil.isAndroidQ() is true. There, any value
        // other than "1" turns editing off; the default "1" keeps it on.
        if (AppOpsUtil.isAndroidQ()) {
            String result = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch", "enableImageEdit", "1");
            enable = "1".equals(result);
        }
        return enable;
    }

    private void fixVideoThumbnail(ArrayList<ImageItem> selectedList) {
        if (selectedList != null) {
            for (ImageItem imageItem : selectedList) {
                // type 1: video
                if (imageItem != null
                        && imageItem.getType() == 1) {
                    String thumbnailPath = imageItem.getThumbnailPath();
                    if (TextUtils.isEmpty(thumbnailPath)) {
                        continue;
                    }
                    if (thumbnailPath.startsWith("video://")) {
                        String thumbnail = thumbnailPath.substring("video://".length());
                        JSONObject thumbnailObj = JSON.parseObject(thumbnail);
                        // Both paths are blanked before the JSON path is checked, so an item whose
                        // JSON has no "path" is left with empty paths.
                        imageItem.setThumbnailPath("");
                        imageItem.setImagePath("");
                        String videoPath = thumbnailObj.getString("path");
                        if (TextUtils.isEmpty(videoPath)) {
                            continue;
                        }
                        // The cast relies on type 1 items being VideoItem instances.
                        String thumbnailPathByVideoPath = PhotoChooseHelper.getHelper().getThumbnailPathByVideoPath((VideoItem) imageItem, videoPath);
                        imageItem.setThumbnailPath(thumbnailPathByVideoPath);
                        imageItem.setImagePath(thumbnailPathByVideoPath);
                    }
                }
            }
        }
    }

    /**
     * Adds up the bytes of every selected item that has an image path. Videos use their video file
     * rather than the thumbnail. A file that exists with non-zero length counts its real length;
     * otherwise the item's stored size is used.
     */
    private String getCurrentTotalPicSize() {
        long totalSize = 0;
        if (selectedList != null) {
            for (ImageItem imageItem : selectedList) {
                if (imageItem != null && !TextUtils.isEmpty(imageItem.getImagePath())) {
                    String fileuri = imageItem.getImagePath();
                    if (imageItem.getType() == 1) {
                        fileuri = ((VideoItem) imageItem).getVideoPath();
                    }
                    File file = new File(fileuri);
                    if (file.exists() && file.isFile()) {
                        // Example: a 300 KB photo on disk plus a video whose file is missing but
                        // whose size field is 1 MB gives about 1.3 MB, formatted by
                        // SizeFormatUtil.bytes2KOrM.
                        totalSize += file.length() == 0 ? imageItem.size : file.length();
                    } else {
                        totalSize += imageItem.size;
                    }
                }
            }
        }
        // A zero total, such as when no file is found and no size is stored, shows the plain label
        // without the size in brackets.
        if (totalSize > 0) {
            return new StringBuilder(getString(R.string.aliyw_chat_original_image)).append("(").append(getString(R.string.aliwx_together)).append(SizeFormatUtil.bytes2KOrM(totalSize)).append(")").toString();
        } else {
            return getString(R.string.aliyw_chat_original_image);
        }
    }

    private void handleDirClick() {
        // Resets the endless-scroll paging state before loading the newly chosen album, so its
        // paging does not carry over from the previous one.
        endLessOnScrollListener.reset();
        mediaPickModel.loadMediaMore(currentDirIndex);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void init() {
        // The order matters: views must be found before any init method touches them, and
        // parseIntent must run before initGridGallery because the adapter takes the limits by
        // value. loadData runs last, after every listener and view is ready for the model
        // callbacks.
        IMMediaPickService.getInstance().cleanCacheFromMediaPick();
        initUserTrackProvider();
        allFindViewById();
        ArrayList<ImageItem> initIdList = parseIntent();
        mediaViewerService = DelayInitContainer.getInstance().get(IMediaViewerService.class);
        initPhotoChooseHelper(initIdList);
        initGridGallery();
        initSelectedCount();
        initBackBtn();
        initFinishBtn();
        initPreviewBtn();
        initPicDirView();
        initLeftBottomButton(initIdList);
        initEditBtn();
        updateSelectedCountView();
        loadData();
    }

    private void initBackBtn() {
        // The back text view is made visible and routed to onClick, which cancels the picker.
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
    }

    private void initEditBtn() {
        editBtn.setOnClickListener(this);
        changeEditBtnStatus();
    }

    private void initFinishBtn() {
        finishBtn.setOnClickListener(this);
        // mTitleRightText comes from parseIntent, or from the default send string when the Intent
        // gives none.
        finishBtn.setText(mTitleRightText);
    }

    @SuppressLint("NewApi")
    private void initGridGallery() {
        // The adapter receives the same selectedList object the activity uses, so selection state
        // lives in one list; OnCheckChanged tells the activity to refresh its buttons.
        mAdapter = new GalleryAdapter(getApplicationContext(), mMaxCount, maxVideoSize, maxImageSize, defaultImageResId, mMaxToast, selectedList);
        mAdapter.setOnCheckChangedListener(this);
        gridGallery.setFastScrollEnabled(false);
        gridGallery.setFastScrollAlwaysVisible(false);
        gridGallery.setVerticalScrollBarEnabled(false);
        gridGallery.setOnItemClickListener(this);
        gridGallery.setAdapter(mAdapter);
        gridGallery.setOnScrollListener(endLessOnScrollListener);
    }

    private void initLeftBottomButton(ArrayList<ImageItem> initList) {
        mLeftButton.setOnClickListener(this);
        changeSendOrignalState();
    }

    private void initPhotoChooseHelper(ArrayList<ImageItem> initIdList) {
        // Preselected items are merged into selectedList; with none, preview starts disabled.
        if (initIdList != null && initIdList.size() > 0) {
            selectedList.addAll(initIdList);
            updateSelectedCountView();
        } else {
            mPreviewBtn.setEnabled(false);
        }
    }

    private void initPicDirView() {
        picDirView.setOnClickListener(this);
        picDirView.setText(PhotoChooseHelper.ALL_PIC_BUCKET_NAME);
        // The album popup is anchored to the directory label and built right away; showPopupWindow
        // rebuilds it if it is not yet initialised.
        ywPopupWindow = new YWPopupWindow(this);
        initPopupWindow();
    }

    private void initPopupWindow() {
        // The isInit guard keeps the album layout from being inflated more than once.
        if (ywPopupWindow != null && ywPopupWindow.isInit()) {
            return;
        }
        int imimp_multi_pick_album = R.layout.alimp_multi_pick_album;
        int imicon_pop_size = R.dimen.aliwx_popup_height;
        ywPopupWindow.initView(picDirView, imimp_multi_pick_album, imicon_pop_size,
                new YWPopupWindow.ViewInit() {

                    @SuppressLint("NewApi")
                    @Override
                    public void initView(View v) {
                        int idAlbumList = R.id.album_list;
                        albumListView = (ListView) v.findViewById(idAlbumList);
                        albumListView.setFastScrollEnabled(false);
                        albumListView.setFastScrollAlwaysVisible(false);
                        albumListView.setVerticalScrollBarEnabled(false);
                        mBucketList.clear();
                        mBucketList.addAll(mBucketList);
                        albumAdapter = new AlbumAdapter(MultiPickGalleryActivity.this, defaultImageResId, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Each album row carries its position under the R.id.album_pic
                                // tag. It becomes the current directory, is highlighted, and that
                                // album's media is loaded.
                                int index = (Integer) v.getTag(R.id.album_pic);
                                currentDirIndex = index;
                                albumAdapter.setIndex(currentDirIndex);
                                handleDirClick();
                            }
                        });
                        albumAdapter.updateDataAndNotify(mBucketList);
                        albumListView.setAdapter(albumAdapter);
                    }
                });
    }

    private void initPreviewBtn() {
        mPreviewBtn.setOnClickListener(this);
        mPreviewBtn.setTextColor( ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
    }

    private void initSelectedCount() {
        mSelectedCount.setOnClickListener(this);
        mSelectedCount.setVisibility(View.GONE);
    }

    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        // Without a configured tracker, a provider whose methods do nothing stands in, so later
        // calls on userTrackProvider need no null checks.
        if (userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activity, String pageName) {
                }

                @Override
                public void leavePage(Activity activity) {

                }

                @Override
                public void ctrlClick(String controlName, String pageName) {

                }

                @Override
                public void ctrlClick(String controlName, String pageName, Map<String, String> args) {

                }
            };
        }
    }

    private void loadData() {
        // The model's callbacks are wired before any load starts, so onLoadData cannot be missed.
        mediaPickModel.setOnLoadDataLisenter(this);
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PermissionUtil.PermissionRequestTask task = PermissionUtil.a(this, permissions);
        task.a("当您选择相册时可能需要系统授权相册使用权限");
        // The runnable given to task.b starts the bucket load. The one given to task.a logs, shows
        // a long toast on the UI thread and sends a no-permission report.
        task.b(new Runnable() {

            @Override
            public void run() {
                mediaPickModel.loadBucketMore();
            }
        });
        task.a(new Runnable() {
            @Override
            public void run() {
                MessageLog.e(TAG, "loadData is PermissionDenied");
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Env.getApplication(), "相册权限被禁止,请检查应用权限!", Toast.LENGTH_LONG).show();
                    }
                });
                Env.slsReport("im_sdk_gallery", SlSConstant.Gallery.POINT_NO_PERMISSION,
                        SlSConstant.Gallery.ERROR_CODE_NO_PERMISSION, "gallery load data is error :PermissionDenied");
            }
        });
        task.a();
    }

    private void omPreviewBtnClick() {
        // Preview needs at least one selection, matching the enabled state set by
        // updateSelectedCountView.
        if (selectedList == null || selectedList.isEmpty()) {
            return;
        }
        userTrackProvider.ctrlClick("Photo_Preview", "");
        if(mediaViewerService != null){
            // The viewer opens on the most recently selected item within the current bucket. If
            // that item is not in mImageItemList, for example because it was picked in another
            // album, indexOf returns -1 and the viewer starts at 0.
            int index = mImageItemList.indexOf(selectedList.get(selectedList.size() - 1));
            if(index < 0){
                index = 0;
            }
            RequestBuilder builder = new RequestBuilder(this,mediaPickModel.getCurrentBucketId(),index)
                    .setTopCenterText("预览")
                    .setRightBottomText("发送")
                    .setDefaultImageResId(defaultImageResId)
                    .setEnableEditImage(enableEditImage)
                    .setEnableOriginal(enableOriginal)
                    .setEnableVideo(enableVideo)
                    .setMaxCount(mMaxCount)
                    .setMaxToast(mMaxToast)
                    .setMaxImageSize(maxImageSize)
                    .setMaxVideoSize(maxVideoSize)
                    .setChooseOriginal(chooseOriginal)
                    .setSelectedList((ArrayList) selectedList);
            // The viewer's outcome comes back through onActivityResult with
            // REQUEST_CODE_MEDIA_VIEWER.
            mediaViewerService.startMediaViewerActivityForLocal(this,REQUEST_CODE_MEDIA_VIEWER, builder.build());
        }
    }

    private void onback() {
        // Cancelling returns RESULT_CANCELED with no data, so the caller gets no selection.
        setResult(RESULT_CANCELED);
        finish();
    }

    private ArrayList<ImageItem> parseIntent() {
        ArrayList<ImageItem> initIdList = null;
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras use their defaults. The edit, original and video switches default to
            // false here, although the field initialisers are true; those initial values remain
            // only when there is no Intent.
            mMaxCount = intent.getIntExtra("MEDIA_MAXCOUNT", 9);
            maxImageSize = intent.getLongExtra("MEDIA_MAX_IMAGE_SIZE", IMAGE_MAX_UPLOADABLE_SIZE);
            defaultImageResId = intent.getIntExtra("MEDIA_DEFAULT_IMAGE_RESID", R.drawable.aliwx_default_image);
            maxVideoSize = intent.getLongExtra("MEDIA_MAX_VIDEO_SIZE", VIDEO_MAX_UPLOADABLE_SIZE);
            enableEditImage = intent.getBooleanExtra("MEDIA_ENABLE_EDITIMAGE", false);
            enableOriginal = intent.getBooleanExtra("MEDIA_ENABLE_ORIGINAL", false);
            mMaxToast = TextUtils.isEmpty(intent.getStringExtra("MEDIA_MAX_TOAST")) ? getString(R.string.aliyw_chat_image_count_limit) : intent.getStringExtra("MEDIA_MAX_TOAST");
            enableVideo = intent.getBooleanExtra("MEDIA_ENABLE_VIDEO", false);
            mTitleRightText = TextUtils.isEmpty(intent.getStringExtra("MEDIA_TOP_RIGHT_TEXT")) ? getString(R.string.aliyw_chat_send) : intent.getStringExtra("MEDIA_TOP_RIGHT_TEXT");
            identity = intent.getStringExtra("MEDIA_IDENTIFY");
            dataSource = intent.getStringExtra("MEDIA_DATASOURCE");
        }
        // The model is told whether to include videos before loadData starts any query.
        mediaPickModel.setEnableVideo(enableVideo);
        return initIdList;
    }

    private void sendBtnClick() {
        userTrackProvider.ctrlClick("Photo_SendPicture", "");
        // Outside the AppOpsUtil.isAndroidQ() case the selection is returned at once, after video
        // thumbnail paths are rewritten.
        if (!AppOpsUtil.isAndroidQ()) {
            Intent data = new Intent();
            fixVideoThumbnail(selectedList);
            data.putExtra("MEDIA_RESULT_LIST", selectedList);
            data.putExtra("MEDIA_RESULT_ORIGINAL", chooseOriginal);
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }
        sendImageInAndroidQ();
    }

    private void sendImageInAndroidQ() {
        // The progress overlay stays visible until the copy loop ends and the UI-thread block
        // hides it.
        progress.setVisibility(View.VISIBLE);
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            @SuppressLint("NewApi")
            public void execute() {
                // With nothing selected the activity finishes without setting a result here.
                if (selectedList.isEmpty()) {
                    finish();
                    return;
                }

                File fileDir = getCacheDir();
                // A single 1024-byte buffer is reused by every copy in this loop.
                byte buff[] = new byte[1024];
                for (ImageItem item : selectedList) {
                    // Checked before each file so a back press or finish during copying stops the
                    // work early.
                    if (isFinishing()) {
                        return;
                    }
                    // Each copy is written into the cache directory under the MD5 of the item's
                    // image path, so the same source path always maps to the same cache file name.
                    // Type 1 items go through the video copy; all others are copied as images.
                    File file = new File(fileDir, MD5Util.getInstance().getMD5String(item.getImagePath()));
                    if (item.getType() == 1) {
                        FileCopyForAndroidQ.copyVideo((VideoItem) item, file, buff);
                        continue;
                    }
                    FileCopyForAndroidQ.copyImage(item, file, buff);
                }
                if (isFinishing()) {
                    return;
                }
                MessageLog.e("BaseRunnable", "copy完成");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because the activity may have started
                        // finishing between the copy loop and this callback.
                        if (isFinishing()) {
                            return;
                        }
                        progress.setVisibility(View.GONE);
                        Intent data = new Intent();
                        fixVideoThumbnail(selectedList);
                        data.putExtra("MEDIA_RESULT_LIST", selectedList);
                        data.putExtra("MEDIA_RESULT_ORIGINAL", chooseOriginal);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                });
            }
        });
    }

    private void showPopupWindow() {
        // Covers the case where the popup was not initialised when initPicDirView ran.
        if (!ywPopupWindow.isInit()) {
            initPopupWindow();
        }
        ywPopupWindow.showPopUpWindow();
    }

    /**
     * 更新顶部已选中图片数字显示状态
     */
    private void updateSelectedCountView() {
        if (selectedList == null) {
            return;
        }
        // With at least one item, the count badge appears and send and preview are enabled with
        // their active colours. At zero, both are disabled and greyed out, and the badge is
        // hidden.
        int count = selectedList.size();
        if (count > 0) {
            mSelectedCount.setVisibility(View.VISIBLE);
            mSelectedCount.setText(String.valueOf(count));
            finishBtn.setText(mTitleRightText);
            finishBtn.setEnabled(true);
            finishBtn.setTextColor( ContextCompat.getColor(this, R.color.aliwx_multi_pick_send_text));
            mPreviewBtn.setEnabled(true);
            mPreviewBtn.setTextColor( ContextCompat.getColor(this, R.color.aliwx_multi_pick_preview_text));
        } else {
            mSelectedCount.setVisibility(View.GONE);
            finishBtn.setEnabled(false);
            finishBtn.setTextColor( ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
            mPreviewBtn.setEnabled(false);
            mPreviewBtn.setTextColor( ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
        }
    }

    @Override
    public void OnCheckChanged() {
        // Called by GalleryAdapter after a tick changes selectedList; this refreshes the edit
        // button, the count, the buttons and the original-size label together.
        changeEditBtnStatus();
        updateSelectedCountView();
        changeSendOrignalState();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies from the media viewer that carry data are handled. The viewer's list fully
        // replaces the local selection, after video thumbnail paths are rewritten.
        if(requestCode == REQUEST_CODE_MEDIA_VIEWER && data != null){
            chooseOriginal = data.getBooleanExtra("MEDIA_RESULT_ORIGINAL", chooseOriginal);
            ArrayList<ImageItem> updatedSelectedList = (ArrayList<ImageItem>) data.getSerializableExtra("MEDIA_RESULT_LIST");
            fixVideoThumbnail(updatedSelectedList);
            selectedList.clear();
            selectedList.addAll(updatedSelectedList);
            // RESULT_OK means the user chose send in the viewer, so the picker finishes the same
            // way sendBtnClick does. Any other code means the user only browsed, so the grid and
            // buttons are redrawn to show the edited selection.
            if (resultCode == Activity.RESULT_OK) {
                if (!AppOpsUtil.isAndroidQ()) {
                    Intent intent = new Intent();
                    intent.putExtra("MEDIA_RESULT_LIST", selectedList);
                    intent.putExtra("MEDIA_RESULT_ORIGINAL", chooseOriginal);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    sendImageInAndroidQ();
                }
            }else {
                mAdapter.notifyDataSetChanged();
                changeSendOrignalState();
                updateSelectedCountView();
                changeEditBtnStatus();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open album popup first; only a second press cancels the picker.
        if (ywPopupWindow.isShowing() && !isFinishing()) {
            ywPopupWindow.hidePopUpWindow();
        } else {
            onback();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            onback();
        } else if (id == R.id.finish) {
            sendBtnClick();
        } else if (id == R.id.preview) {
            omPreviewBtnClick();
        } else if (id == R.id.selected_count) {
            // nothing to do
        } else if (id == R.id.pic_dir) {
            if (ywPopupWindow.isShowing()) {
                ywPopupWindow.hidePopUpWindow();
            } else {
                showPopupWindow();
            }
        } else if (id == R.id.left_button) {
            checkAndUpdateSendOrignalState();
        } else if (id == R.id.edit_btn) {
            editBtnClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before setContentView, which the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimp_multi_pick_gallery);
        try {
            // If init throws, the error is logged and reported with identity on a background
            // thread, and the activity stays open with whatever init completed.
            init();
        } catch (Exception e) {
            MessageLog.e(TAG, MessageLog.getStackTrace(e));
            Coordinator.doBackGroundTask(new BaseRunnable() {
                @Override
                public void execute() {
                    HashMap<String, String> reportMap = new HashMap<>();
                    reportMap.put("MultiPickGalleryActivity", "init");
                    reportMap.put("Exception", MessageLog.getStackTrace(e));
                    MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, e, reportMap, identity);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the model release its resources once the activity is gone.
        mediaPickModel.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        userTrackProvider.ctrlClick("Photo_Preview", "");
        if(mediaViewerService != null){
            // The tapped grid position is used as the viewer's start index within the current
            // bucket, together with the same limits and selection as the preview button.
            RequestBuilder builder = new RequestBuilder(this,mediaPickModel.getCurrentBucketId(),position)
                    .setTopCenterText("预览")
                    .setRightBottomText("发送")
                    .setDefaultImageResId(defaultImageResId)
                    .setEnableEditImage(enableEditImage)
                    .setEnableOriginal(enableOriginal)
                    .setEnableVideo(enableVideo)
                    .setMaxCount(mMaxCount)
                    .setMaxToast(mMaxToast)
                    .setMaxImageSize(maxImageSize)
                    .setMaxVideoSize(maxVideoSize)
                    .setChooseOriginal(chooseOriginal)
                    .setSelectedList((ArrayList) selectedList);
            mediaViewerService.startMediaViewerActivityForLocal(this,REQUEST_CODE_MEDIA_VIEWER, builder.build());
        }
    }

    @Override
    public void onLoadData(List<ImageBucket> bucketList) {
        // Replaces the album list with the loaded buckets and then loads the media of bucket 0,
        // which the grid shows first.
        mBucketList.clear();
        mBucketList.addAll(bucketList);
        albumAdapter.updateDataAndNotify(mBucketList);
        mediaPickModel.loadMediaMore(0);
        if(albumAdapter != null){
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadNormalBucketMore(ImageBucket bucket) {
        // A bucket load replaces the grid contents instead of appending. The label shows the
        // bucket's name and the popup closes, so choosing an album ends with its media shown.
        mImageItemList.clear();
        mImageItemList.addAll(bucket.getImageList());
        picDirView.setText(bucket.getBucketName());
        ywPopupWindow.hidePopUpWindow();
        mAdapter.updateDataAndNotify(mImageItemList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The popup is hidden when the activity leaves the foreground, so it is not left open on
        // return.
        userTrackProvider.leavePage(this);
        ywPopupWindow.hidePopUpWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        userTrackProvider.enterPage(this, TAG);
    }
}
