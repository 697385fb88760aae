/*
 * Native actions for TNode pages. They convert conversation codes in both directions, show a
 * confirm dialog, dispatch page events and change a group avatar. Each public action runs only
 * when context.b is a JSONObject, and replies through context.c.onSuccess, sometimes after
 * asynchronous work. sendTnodeEvent routes on eventType: several branches post EventBus events,
 * one starts a name-edit activity and one opens a QR page. The selectPic branch chains a list
 * dialog, a permission request, getImage, the publish client, a file upload and updateGroup before
 * it replies. Failures after the picker opens are shown as toasts on the UI thread rather than
 * returned to the page.
 */
package com.taobao.message.ui.tnode.module;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.interact.publish.service.BitmapSize;
import com.taobao.interact.publish.service.IPublish;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.Image;
import com.taobao.interact.publish.service.PublishClient;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.message.group.UserNameEditActivity;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.RemoteLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.ui.biz.dynamiccard.bc.action.Nav;
import com.taobao.message.util.CvsBizTypeMapper;
import com.taobao.message.util.EventBusHelper;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.util.MyUrlEncoder;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

@Keep
public class NodeUtilModule implements TNodeActionService.IActionServiceNativeModule{
    /**
     * Tag for the RemoteLog entries written by getImage.
     */
    private static final String TAG = "NodeUtilModule";



    @Keep
    public static void new2OldGroupCcode(TNodeActionService.TNodeModuleActionContext context) {
        // When newCcode is absent, null is passed to AmpUtil, and whatever it returns is sent back
        // under oldCcode without checks.
        if (context.b instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject)context.b;
            String newCcode = null;
            if(jsonObject.containsKey("newCcode"))
                newCcode = jsonObject.getString("newCcode");
            String oldCcode = AmpUtil.getOldGroupCcodeFromGroupId(newCcode);
            JSONObject result = new JSONObject();
            result.put("oldCcode", oldCcode);
            context.c.onSuccess(context, result);
        }
    }

    @Keep
    public static void new2OldPrivateCcode(TNodeActionService.TNodeModuleActionContext context) {
        if (context.b instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject)context.b;
            String newCcode = null;
            if(jsonObject.containsKey("newCcode"))
                newCcode = jsonObject.getString("newCcode");
            // Same flow as new2OldGroupCcode, except that AmpUtil.new2OldPrivateCcode does the
            // conversion.
            String oldCcode = AmpUtil.new2OldPrivateCcode(newCcode);
            JSONObject result = new JSONObject();
            result.put("oldCcode", oldCcode);
            context.c.onSuccess(context, result);
        }
    }

    @Keep
    public static void old2NewGroupCcode(TNodeActionService.TNodeModuleActionContext context) {
        if (context.b instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject)context.b;
            String oldCcode = null;
            String targetType = null;
            String userId = null;
            if(jsonObject.containsKey("oldCcode"))
                oldCcode = jsonObject.getString("oldCcode");
            if(jsonObject.containsKey("targetType"))
                targetType = jsonObject.getString("targetType");
            if(jsonObject.containsKey("userId"))
                userId = jsonObject.getString("userId");
            // userId must parse as a long. For example, "123" passes 123L, but a missing value or
            // "abc" makes Long.parseLong throw NumberFormatException, so context.c is never
            // called.
            String newCcode = AmpUtil.old2NewGroupCcode(oldCcode, targetType, Long.parseLong(userId));
            JSONObject result = new JSONObject();
            result.put("newCcode", newCcode);
            context.c.onSuccess(context, result);
        }
    }

    @Keep
    public static void old2NewPrivateCcode(TNodeActionService.TNodeModuleActionContext context) {
        if (context.b instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject)context.b;
            String oldCcode = null;
            String targetType = null;
            String subType = null;
            if(jsonObject.containsKey("oldCcode"))
                oldCcode = jsonObject.getString("oldCcode");
            if(jsonObject.containsKey("targetType"))
                targetType = jsonObject.getString("targetType");
            if(jsonObject.containsKey("subType"))
                subType = jsonObject.getString("subType");

            // subType must parse as an int: Integer.parseInt throws on a missing or non-numeric
            // value before any reply is made.
            String newCcode = AmpUtil.old2NewPrivateCcode(oldCcode, targetType, Integer.parseInt(subType));
            JSONObject result = new JSONObject();
            result.put("newCcode", newCcode);
            context.c.onSuccess(context, result);
        }
    }

    @Keep
    public static void showDialog(final TNodeActionService.TNodeModuleActionContext context) {
        if (context.b instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject)context.b;
            String content = null;
            String positiveText = null;
            String negativeText = null;
            if(jsonObject.containsKey("content"))
                content = jsonObject.getString("content");
            if(jsonObject.containsKey("positiveText"))
                positiveText = jsonObject.getString("positiveText");
            if(jsonObject.containsKey("negativeText"))
                negativeText = jsonObject.getString("negativeText");
            // Missing keys leave content and the button texts null, and they go to the builder
            // unchanged. The first SingleButtonCallback replies confirm:true and the second
            // replies confirm:false.
            TBMaterialDialog dialog = new TBMaterialDialog.Builder(context.a())
                    .b(content)
                    .c(positiveText)
                    .d(negativeText)
                    .a(TBButtonType.ALERT)
                    .b(TBButtonType.NORMAL)
                    .a(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(TBMaterialDialog dialog, DialogAction which) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("confirm", true);
                            context.c.onSuccess(context, jsonObject);
                        }
                    })
                    .b(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                            // This callback and the cancel listener both reply confirm:false, so
                            // the page cannot tell a dismissal from the negative button.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("confirm", false);
                            context.c.onSuccess(context, jsonObject);
                        }
                    })
                    .c();
            // Outside taps do not dismiss the dialog. The cancel listener below still answers
            // other cancels, such as the back key.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("confirm", false);
                    context.c.onSuccess(context, jsonObject);
                }
            });
        }
    }

    @Keep
    public static void sendTnodeEvent(final TNodeActionService.TNodeModuleActionContext context) {
        if (context.b instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject)context.b;

            if(jsonObject == null) return;
            // eventType is read again for each comparison. An unknown or missing eventType matches
            // no branch, and the page-appear and page-disappear branches are empty. Only the
            // selectPic branch ever calls context.c, so every other event gets no reply.
            if("onpageappear".equals(jsonObject.getString("eventType"))) { //页面出现
            } else if ("onpagedisappear".equals(jsonObject.getString("eventType"))) { //页面消失

            } else if ("startpageforresult".equals(jsonObject.getString("eventType"))) { //开启页面并获取返回值
                // nameedit is the only page handled. context.a() is cast straight to Activity.
                // getIntValue yields 0 when requestCode is absent.
                if("nameedit".equals(jsonObject.getString("pageName"))){
                    UserNameEditActivity.invokeForResult((Activity)context.a(),jsonObject.getIntValue("requestCode"),jsonObject.getString("defaultName"),jsonObject.getString("titleName"),jsonObject.getString("editTextHint"));
                }
            } else if ("actionBar".equals(jsonObject.getString("eventType"))) { //页面标题变更

                String title = jsonObject.getString("title");
                // The title, which may be null, is posted as a tnode_event_title_change event on
                // the shared EventBus instance.
                EventBusHelper.getEventBusInstance().post(Event.obtain("tnode_event_title_change", "", title));
            }else if ("showHead".equals(jsonObject.getString("eventType"))) { //显示头部

                // fastjson's getBoolean returns null for an absent key, so the posted value can be
                // null rather than false.
                Boolean shouldShow = jsonObject.getBoolean("shouldShow");

                EventBusHelper.getEventBusInstance().post(Event.obtain("tnode_event_show_head", "", shouldShow));
            }else if ("onQuitGroupSuccess".equals(jsonObject.getString("eventType"))) { //退群

                // The Activity result carrying targetId is set only when context.a() is an
                // Activity. The quit event below is posted in both cases.
                if(context.a() instanceof Activity) {
                    Intent intent = new Intent();
                    intent.putExtra("targetId", jsonObject.getString("targetId"));
                    ((Activity) context.a()).setResult(8224, intent);
                }

                EventBusHelper.getEventBusInstance().post(Event.obtain("tnode_event_quit_group_sucess", "", jsonObject.getString("targetId")));
            }else if ("selectPic".equals(jsonObject.getString("eventType"))) { //选择图片

                //必要参数
                String bizType = jsonObject.getString("bizType");
                final String targetId = jsonObject.getString("targetId");
                // bizType later selects the data source and targetId names the group to update, so
                // both are checked before any dialog appears.
                if(TextUtils.isEmpty(bizType) || TextUtils.isEmpty(targetId)){
                    JSONObject result = new JSONObject();
                    result.put("error", "param empty");
                    context.c.onSuccess(context, result);
                    return;
                }
                selectPic(context, bizType, targetId);
            }else if ("startQrActivity".equals(jsonObject.getString("eventType"))) { //打开群二维码页面

                String targetId = jsonObject.getString("targetId");
                String qr = jsonObject.getString("qrCode");
                // targetId is URL-encoded as UTF-8 before it is put into the query string. qrCode
                // is not put in the URL; it travels in the bundle under qr_url.
                String url = "http://qr.example/n/im/group/qrcode/display?targetId=" + MyUrlEncoder.a(targetId, "UTF-8") + "&identifierType=im_cc";
                Bundle bundle = new Bundle();
                bundle.putString("qr_url",qr);
                Nav.from(context.a()).toUri(url, bundle);
            }else if ("remindTypeChange".equals(jsonObject.getString("eventType"))) { //勿扰选项发生变化

                // getInteger yields null when remindType is absent, and that null is posted as is.
                EventBusHelper.getEventBusInstance().post(Event.obtain("tnode_event_remindtype_change", "", jsonObject.getInteger("remindType")));
            }
        }
    }

    /**
     * Picker modes passed to getImage. Any other value would register the callback but open
     * neither the camera nor the gallery.
     */
    private static final int CAMERA = 1;
    private static final int PHOTO = 2;

    /**
     * Shows a list dialog built from R.array.relationOperation. The chosen item leads to a
     * permission request and then to getImage in CAMERA or PHOTO mode. When the permission is
     * refused, a toast is shown and the page gets no reply.
     */
    private static void selectPic(final TNodeActionService.TNodeModuleActionContext context, final String bizType, final String targetId){
        new TBMaterialDialog.Builder(context.a())
                .c(R.array.relationOperation)
                .a(new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog dialog, View itemView, int position, TBSimpleListItem item) {
                        // The choice is matched by label text against entry 0 of the same array:
                        // entry 0 selects the camera and every other entry selects the gallery.
                        // Reordering or rewording the array therefore changes which branch runs.
                        if (item.a().equals(context.a().getResources().getStringArray(R.array.relationOperation)[0])) {
                            PermissionUtil.a(context.a(), new String[]{Manifest.permission.CAMERA})
                                    .a("当您拍照时需要系统授权摄像头权限")
                                    .a(new Runnable() {
                                        @Override
                                        public void run() {
                                            getImage(CAMERA, bizType, targetId, context);
                                        }
                                    })
                                    .b(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context.a(), "请到设置中开启手机淘宝的摄像头权限", Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .b();
                        } else {
                            // The gallery path requests both read and write storage permissions,
                            // and getImage runs from the first Runnable with PHOTO mode.
                            PermissionUtil.a(context.a(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                                    .a("当您选图片时需要系统授权存储访问权限")
                                    .a(new Runnable() {
                                        @Override
                                        public void run() {
                                            getImage(PHOTO, bizType, targetId, context);
                                        }
                                    })
                                    .b(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context.a(), "请到设置中开启手机淘宝的存储访问权限", Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .b();
                        }
                    }
                })
                .d();
    }


    /**
     * Opens the publish client for a single image. When exactly one image comes back, its file is
     * uploaded and the resulting CDN URL is set as the group's headPic. Only a successful
     * updateGroup replies to the page, with the Group under data.
     */
    private static void getImage(final int type, final String bizType, final String targetId, final TNodeActionService.TNodeModuleActionContext context) {
        PublishConfig config = new PublishConfig.Builder()
                .e(false)
                .a(1)
                .a(true)
                .d(true)
                .c(true)
                .b(new BitmapSize(128, 128))
                .a();
        IPublish mPublish = null;
        // A constructor exception is logged and swallowed, so mPublish stays null and the check
        // below replies "mPublish empty".
        try {
            mPublish = new PublishClient(context.a(), config);
        }catch (Exception e){
            RemoteLog.e(TAG, "doChoosePicture unknow exception(bindService NullPointException? unbox int?)");
        }
        if(mPublish == null) {
            JSONObject result = new JSONObject();
            result.put("error", "mPublish empty");
            context.c.onSuccess(context, result);
            return;
        }
        try {
            //生成iCallback对象
            IServiceCallBack.Stub mIServiceCallBack = new IServiceCallBack.Stub() {
                @Override
                public void onResult(List<Image> list) throws RemoteException {
                    // Exactly one image is accepted. A null, empty or multi-image list only shows
                    // a failure toast, and the page is not answered.
                    if(list == null || list.size() != 1) {
                        // AIDL stub callbacks run on a binder thread, so the toast is posted to
                        // UIHandler to run on the main thread.
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TBToast.a(context.a(), "图片选择失败");
                            }
                        });
                        return;
                    }
                    // The local path of the single image is uploaded as an image file; onProgress
                    // is left empty, so progress is not reported.
                    ConfigManager.getInstance().getFileSyncProvider().uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE, list.get(0).getImagePath(), new FileUpdateListener(){

                        @Override
                        public void onProgress(int percentage) {
                            //no need to implement
                        }

                        @Override
                        public void onFinish(String cdnUrl) {
                            // bizType maps to a data source type a second time, which picks the
                            // DataSDKService used for the update. headPic is the only field sent.
                            CvsBizTypeMapper.Types type = CvsBizTypeMapper.getTypesFromBizType(bizType);

                            Map<String, String> params = new HashMap<>();
                            params.put("headPic", cdnUrl);
                            // Target.obtain is called with targetId alone here, unlike the profile
                            // lookup, which also passes a target type.
                            GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), type.dataSourceType).getGroupService().updateGroup(Target.obtain(targetId), params, new DataCallback<Group>() {
                                @Override
                                public void onData(Group data) {
                                    JSONObject result = new JSONObject();
                                    result.put("data", data);
                                    // The Group is returned unwrapped under data, and a null Group
                                    // is passed through as is.
                                    context.c.onSuccess(context, result);

                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object postData) {
                                    // An update failure is shown only as a toast. errorCode and
                                    // errorMsg are dropped and the page gets no reply.
                                    UIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            TBToast.a(context.a(), "群头像更新失败");
                                        }
                                    });
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }

                        @Override
                        public void onError(final String errorCode, String errorMsg) {
                            // An upload failure likewise only shows a toast posted to UIHandler,
                            // and no reply is sent to the page.
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    TBToast.a(context.a(), "图片上传失败");
                                }
                            });
                        }
                    });
                }
            };
            // The callback is registered before the camera or gallery is opened, so it is already
            // in place when the picker starts.
            mPublish.registerRemoteCallback(mIServiceCallBack);
            if(type == CAMERA) {
                mPublish.callCamera();
            } else if(type == PHOTO) {
                mPublish.callGallery();
            }

        }catch (RemoteException e){
            // A RemoteException from registering the callback or opening the picker is only
            // logged; no reply or toast follows.
            RemoteLog.e(TAG, "doChoosePicture remote exception");
        }

    }







}
