/*
 * Input-component extension that turns the "takephoto" and "album" bubble events into image and
 * video messages. The camera path requests the camera permission, saves a photo and sends it
 * through MessageSender. The album path starts the media picker with request code 101, and its
 * result comes back through onReceive when the container forwards onActivityResult.
 * componentWillMount must run first, because it builds the activity, identifiers, sender and
 * SystemCamera (request code 102) that both paths use.
 */
package com.taobao.message.chat.message.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.Camera;
import com.taobao.message.uikit.media.ImageInfo;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.uikit.media.impl.SystemCamera;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.message.uikit.other.OnPageBackListener;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ExportExtension
public class ImageSendFeature extends ComponentExtension<InputComponent> {
    private static final String TAG = "ImageSendFeature";

    public static final String NAME = "feature.message.chat.sendimage";

    private MessageSender mMessageSender;

    private String mIdentifier;

    private String mDataSource;

    private Camera mCamera;

    private Activity mActivity;


    /**
     * Consumes only the two input events and returns true for them; every other event goes to the
     * parent class unchanged.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        if (TextUtils.equals(bubbleEvent.name, "takephoto")) {
            handleCamera();
            return true;
        } else if (TextUtils.equals(bubbleEvent.name, "album")) {
            handleAlbumClick();
            return true;
        }
        return super.handleEvent(bubbleEvent);
    }

    @Override
    public void onReceive(NotifyEvent notifyEvent) {
        if (notifyEvent == null) {
            return;
        }
        // Only forwarded activity results are handled; every other notification is ignored.
        if (!notifyEvent.name.equals("event.base.container.onActivityResult")) {
            return;
        }
        int requestCode = notifyEvent.intArg0;
        int resultCode = notifyEvent.intArg1;
        // Results for the camera's request code are passed to the camera when it implements
        // OnPageBackListener, and handling stops there.
        if (requestCode == 102 &&
                mCamera instanceof OnPageBackListener) {
            ((OnPageBackListener) mCamera).onBack(requestCode, resultCode, (Intent) notifyEvent.object);
            return;
        }
        // Only the album request code reaches the picker-result parsing below; other request codes
        // are dropped.
        if (notifyEvent.intArg0 != 101) {
            return;
        }
        if ((Intent)notifyEvent.object == null) {
            return;
        }
        // Reads the picked items as a serializable list; a missing or empty list sends nothing.
        List<ImageItem> list = (List<ImageItem>)((Intent) notifyEvent.object).getSerializableExtra("MEDIA_RESULT_LIST");
        if (list != null && !list.isEmpty()) {
            boolean isOriginPic = ((Intent) notifyEvent.object).getBooleanExtra("MEDIA_RESULT_ORIGINAL", false);
            for (int index = 0; index < list.size(); index++) {
                ImageItem item = list.get(index);
                // Items of type 1 are treated as VideoItem and their duration is divided by 1000
                // before sending, e.g. 15000 becomes 15.
                if (item.getType() == 1) {
                    ((VideoItem) item).setDuration(((VideoItem) item).getDuration() / 1000);
                }
            }
            // The whole selection goes out in one call, together with the picker's
            // original-quality flag, which defaults to false.
            mMessageSender.sendImageAndVideo(list, isOriginPic);
        }
    }

    /**
     * Lets the user pick up to 9 items, with video, image editing and the original-quality option
     * enabled; request code 101 matches the check in onReceive.
     */
    private void handleAlbumClick() {
        MediaPicker mediaPickService = DelayInitContainer.getInstance().get(MediaPicker.class);
        Intent intent = new MediaPicker.RequestBuilder(mActivity, mIdentifier, mDataSource)
                .setEnableVideo(true)
                .setMaxCount(9)
                .setEnableEditImage(true)
                .setEnableOriginal(true)
                .setDefaultImageResId(R.drawable.aliwx_default_image)
                .build();
        mediaPickService.startMediaPickActivity(mActivity, 101, intent);
    }

    private void handleCamera() {
        // The camera is used only when external storage is mounted; otherwise a toast is shown and
        // nothing is sent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            PermissionUtil.PermissionRequestTask permissionRequestTask =
                    PermissionUtil.a(Env.getApplication(), new String[]{Manifest.permission.CAMERA});
            permissionRequestTask.a("当您拍照时需要系统授权相机权限");
            permissionRequestTask.b(new Runnable() {
                @Override
                public void run() {
                    // mCamera is set in componentWillMount, so before mounting this callback does
                    // nothing.
                    if (mCamera == null) {
                        return;
                    }
                    mCamera.doTakePhoto(new Camera.OnCaptureImageListener() {
                        @Override
                        public void onCaptureImageSaveError() {
                            TBToast.a(Env.getApplication(),"图片读取失败，发送失败").h();
                        }

                        @Override
                        public void onCaptureImageSaveFinish(ImageInfo info) {
                            if (info == null || TextUtils.isEmpty(info.origPath)) {
                                TBToast.a(Env.getApplication(),"图片路径错误，发送失败").h();
                            } else {
                                File file = new File(info.origPath);
                                // A missing or zero-length file is skipped without any message to
                                // the user.
                                if (file.exists() && file.length() != 0) {
                                    ImageItem item  = new ImageItem();
                                    item.setImagePath(info.origPath);
                                    item.setThumbnailPath(info.origPath);
                                    // The image id and the date added both come from the current
                                    // time in milliseconds.
                                    item.setImageId(System.currentTimeMillis());
                                    item.setDateAdded(System.currentTimeMillis());
                                    List<ImageItem> list = new ArrayList<>();
                                    list.add(item);
                                    // Camera photos are always sent with the original-quality flag
                                    // set to true.
                                    mMessageSender.sendImageAndVideo(list, true);
                                }
                            }
                        }
                    });
                }
            });
            permissionRequestTask.a(new Runnable() {
                @Override
                public void run() {
                    MessageLog.e(TAG, "permission denied");
                }
            });
            permissionRequestTask.a();
        } else {
            TBToast.a(Env.getApplication(),"请插入SD卡").h();
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull InputComponent item) {
        super.componentWillMount(item);
        mActivity = item.getRuntimeContext().getContext();
        // The data source type is resolved from the component's biz type and is shared by the
        // sender and the picker request.
        ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider()
                .getTypesFromBizTypeAllowDegrade(String.valueOf(item.getProps().getBizType()));
        mIdentifier = item.getRuntimeContext().getIdentifier();
        mDataSource = types.dataSourceType;
        mMessageSender = new MessageSender(item.getProps().getBizType(),
                item.getProps().getCcode(), mIdentifier, mDataSource);
        mCamera = new SystemCamera(mActivity, 102);
    }
}
