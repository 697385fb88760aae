/*
 * Lets a caller pick one image from the camera or the gallery, upload it, and set it as a group's
 * picture, reporting the outcome through an IObserver. The flow is: call checks bizType and
 * targetId and posts selectPic to the UI thread. selectPic shows a two-item dialog and asks for
 * the permission that item needs before it calls getImage. getImage opens a PublishClient,
 * registers a result callback and then launches the camera or the gallery. A single picked image
 * is uploaded, and the returned URL goes into a group update whose Group result is sent to the
 * observer.
 */
package com.taobao.message.message_open_api.api.tools;

import android.Manifest;
import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.interact.publish.service.IPublish;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.Image;
import com.taobao.interact.publish.service.PublishClient;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.constant.Commands;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安卓版本图片选择实现
 */
@Call(name = Commands.ToolCommands.SELECT_PIC)
public class SelectPicCall implements ICall<JSONObject> {

    /**
     * Tag used for every MessageLog.e line in this class.
     */
    private static final String TAG = "SelectPicCall";

    /**
     * 功能
     * 拍照
     */
    private static final int CAMERA = 1;
    /**
     * 功能
     * 相册
     */
    private static final int PHOTO = 2;

    /**
     * 调出相册or拍照
     */
    private static void getImage(final int act, final String bizType, final String targetId, final Context context, JSONObject baseParams, final IObserver observer) {
        // The wrapped params supply identifier and dataSource, which later select the data SDK
        // facade for the group update; params, targetId, context and observer are captured by the
        // nested callbacks.
        final JSBaseParams params = JSBaseParams.obtain(baseParams);
        // Stays null if the PublishClient constructor throws, and the check below turns that into
        // an observer error.
        IPublish mPublish = null;
        PublishConfig.Builder builder = new PublishConfig.Builder();
        // One config is built per call and used for both camera and gallery; it includes a 128 by
        // 128 BitmapSize.
        PublishConfig config = builder
                .b(false)
                .b(1)
                .d(true)
                .c(true)
                .j(true)
                .b(new BitmapSize(128, 128))
                .a();

        // Any Exception from construction is only logged here; the null check after this block
        // decides the outcome.
        try {
            mPublish = new PublishClient(context, config);
        } catch (Exception e) {
            MessageLog.e(TAG, "doChoosePicture unknow exception(bindService NullPointException? unbox int?)");
        }

        // When construction failed, no callback is registered and no picker is launched.
        if (mPublish == null) {
            observer.onError(new CallException("mPublish is invalid!!!"));
            return;
        }

        try {
            // The callback is registered before callCamera or callGallery below, so it is in place
            // when the picker is launched.
            mPublish.registerRemoteCallback(new IServiceCallBack.Stub() {
                @Override
                public void onResult(List<Image> paramList) throws RemoteException {
                    // Only a list of exactly one image goes on to upload; for example, a two-image
                    // list, an empty list or null all take the else branch and upload nothing.
                    if (paramList != null && paramList.size() == 1) {
                        // Uploads the chosen image's file path as an image-type upload; the last
                        // argument is an empty map.
                        ConfigManager.getInstance().getFileSyncProvider().uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE, paramList.get(0).getImagePath(), new FileUpdateListener() {
                            @Override
                            public void onFinish(final String url) {
                                // The one uploaded URL is stored under both headPic and avatarURL,
                                // so a single upload updates both group fields.
                                Map<String, Object> maps = new HashMap<>();
                                maps.put("headPic", url);
                                maps.put("avatarURL", url);
                                // The facade is looked up by the identifier and dataSource from
                                // params, and targetId is wrapped as the Target of the group to
                                // update.
                                GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, params.identifier, params.dataSource)
                                        .getGroupService()
                                        .updateGroup(Target.obtain(targetId), maps, new DataCallback<Group>() {
                                            @Override
                                            public void onData(Group group) {
                                                MessageLog.e(TAG,">>>>>> update group>>>>>>\n" + JSON.toJSONString(group));
                                                // Success wraps the updated Group under the key
                                                // "data" and then calls onNext followed by
                                                // onComplete, in that order.
                                                JSONObject data = new JSONObject();
                                                data.put("data",group);
                                                observer.onNext(data);
                                                observer.onComplete();
                                            }

                                            // A failed group update shows a toast and reports the
                                            // error to observer.
                                            @Override
                                            public void onError(String code, String info, Object data) {
                                                MessageLog.e(TAG,">>>>>> update group err>>>>>>\n" + code + info);
                                                // The message and the observer error run together in
                                                // one runnable posted through UIHandler, not inside
                                                // the data callback.
                                                UIHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        TBToast.a(context, "群头像更新失败");
                                                        observer.onError(new CallException(code + info));
                                                    }
                                                });
                                            }

                                            // Left empty because completion is already signalled
                                            // from onData.
                                            @Override
                                            public void onComplete() {

                                            }
                                        });

                            }

                            @Override
                            public void onError(final String code, final String error) {
                                // The error text joins code and message with no separator; for
                                // example, code "E1" and error "timeout" give "E1timeout".
                                UIHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TBToast.a(context, "图片上传失败");
                                        observer.onError(new CallException(code+error));
                                    }
                                });
                            }

                            // Upload progress is ignored.
                            @Override
                            public void onProgress(int progress) {

                            }
                        }, new HashMap<String, Object>());
                    } else {
                        // Posts the "image selection failed" message (图片选择失败) through UIHandler.
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TBToast.a(context, "图片选择失败");
                            }
                        });
                    }
                }
            });
            // The literals 1 and 2 match CAMERA and PHOTO; any other act registers the callback
            // but launches nothing.
            if (act == 1) {
                mPublish.callCamera();
            } else if (act == 2) {
                mPublish.callGallery();
            }
        } catch (RemoteException e) {
            // A RemoteException from registering or launching is reported to the observer with a
            // fixed message.
            MessageLog.e(TAG, "doChoosePicture remote exception");
            observer.onError(new CallException("doChoosePicture remote exception"));
        }
    }

    /**
     * Builds a list dialog with the gallery entry ("相册") at index 0 and the camera entry ("拍照") at
     * index 1, and ties each choice to a permission request that leads to getImage.
     */
    private void selectPic(final Context context, final String bizType, final String targetId, final JSONObject param, final IObserver observer) {
        // The array size must equal temps.length, or the loop below would overrun it or leave null
        // items.
        TBSimpleListItem[] items = new TBSimpleListItem[2];
        String[] temps = {"相册", "拍照"};
        for (int i = 0; i < temps.length; i++) {
            items[i] = new TBSimpleListItem(temps[i], TBSimpleListItemType.NORMAL);
        }
        final TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(context);
        builder.a(items);
        builder.a(new TBMaterialDialog.ListCallback() {
            @Override
            public void onSelection(TBMaterialDialog dialog, View itemView, int position, TBSimpleListItem item) {
                // The branch is chosen by comparing the item label with the camera label ("拍照"),
                // not by position; every other item, meaning the gallery entry, takes the
                // storage-permission path.
                if (item.a().equals("拍照")) {
                    // Both runnables, one calling getImage with CAMERA and one showing the
                    // settings hint, are set on the task before task.a() is called at the end.
                    PermissionUtil.PermissionRequestTask task = PermissionUtil.a(context, new String[]{Manifest.permission.CAMERA});
                    task.a("当您拍照时需要系统授权摄像头权限");
                    task.b(new Runnable() {
                        @Override
                        public void run() {
                            getImage(CAMERA, bizType, targetId, context, param, observer);
                        }
                    });
                    task.a(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "请到设置中开启示例应用的摄像头权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                    task.a();
                } else {
                    // The gallery path asks for read and write external storage permissions in one
                    // request.
                    PermissionUtil.PermissionRequestTask task = PermissionUtil.a(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    task.a("当您选图片时需要系统授权存储访问权限");
                    task.b(new Runnable() {
                        @Override
                        public void run() {
                            getImage(PHOTO, bizType, targetId, context, param, observer);
                        }
                    });
                    task.a(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "请到设置中开启示例应用的存储访问权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                    task.a();
                }
            }
        });
        builder.d();
    }


    /**
     * Validates parameters synchronously and defers all UI work; results arrive later through the
     * observer.
     */
    @Override
    public void call(String command, final JSONObject param, Map<String, Object> extras, IObserver<JSONObject> observer) {
        // The Android Context is passed in extras under the key "context" and is cast without a
        // check.
        final Context context = (Context) extras.get("context");
        // Both keys must exist; if either is missing, the observer gets "Param is invalid!!!" and
        // nothing else runs.
        if (!param.containsKey("bizType") || !param.containsKey("targetId")) {
            observer.onError(new CallException("Param is invalid!!!"));
            return;
        }
        final String bizType = param.getString("bizType");
        final String targetId = param.getString("targetId");
        // Keys that are present but hold empty values end the call here, before any dialog is
        // shown.
        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(targetId)) {
            return;
        }
        // The dialog is posted through UIHandler, so call returns before the user makes a choice.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                selectPic(context, bizType, targetId, param, observer);
            }
        });
    }
}
