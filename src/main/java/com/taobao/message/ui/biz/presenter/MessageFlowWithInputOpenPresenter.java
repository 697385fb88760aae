/*
 * Turns chat-input events into outgoing messages and panel changes in a chat screen, and turns
 * returned activity results into sent media or location messages. setProps must run first: it
 * captures the Activity, target and conversation settings, and builds the MessageSender and
 * SystemCamera that almost every other path uses. handleEvent dispatches on the bubbled event name
 * and returns true when the event is consumed. It either sends something through messageSender, or
 * it swaps which child component fills the input area, or it starts an activity for a result.
 * Those results come back through onReceive, matched by request code, and are sent through the
 * same messageSender.
 */
package com.taobao.message.ui.biz.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.extmodel.message.msgbody.Quote;
import com.taobao.message.extmodel.message.param.TextParam;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.ui.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.ui.audioinput.AudioRecordComponent;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.biz.base.AbMessageFlowWithInputOpenPresenter;
import com.taobao.message.ui.biz.video.util.ShortVideoKitProcesser;
import com.taobao.message.ui.chatinput.ChatInputOpenComponent;
import com.taobao.message.ui.chatinput.model.ChatInputItemVO;
import com.taobao.message.ui.chatinput.view.IChatInputView;
import com.taobao.message.ui.expression.ExpressionComponent;
import com.taobao.message.ui.expression.base.ExpressionVO;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.photopick.Camera;
import com.taobao.message.ui.photopick.ImageInfo;
import com.taobao.message.ui.photopick.impl.SystemCamera;
import com.taobao.message.ui.recentimage.RecentImageComponent;
import com.taobao.message.uibiz.bc.R;
import com.taobao.message.uibiz.service.expression.IExpressionService;
import com.taobao.message.uibiz.service.map.IMapService;
import com.taobao.message.uibiz.service.mediapick.IMediaPickService;
import com.taobao.message.uibiz.service.redpackage.IRedpackageService;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageFlowWithInputOpenPresenter extends AbMessageFlowWithInputOpenPresenter {
    private static final String TAG = "MessageFlowWithInputOpe";

    /**
     * Request codes shared by the startActivityForResult calls below and the matching branches in
     * onReceive; the camera is also built with REQUEST_CODE_TAKE_PICTURE, so these three values
     * must stay distinct.
     */
    public static final int REQUEST_CODE_MAP = 100;
    public static final int REQUEST_CODE_ALBUM = 101;
    public static final int REQUEST_CODE_TAKE_PICTURE = 102;
    /**
     * message sender
     */
    private MessageSender messageSender;
    /**
     * Conversation settings copied from the props in setProps and handed to MessageSender and the
     * red-packet service; they stay unset until setProps runs.
     */
    private Target target;
    private int bizType;
    private int cvsType;
    private String entityType;
    private MessageService messageService;
    private SystemCamera mCamera;
    /**
     * Placeholder labels, replaced by localized strings in setProps; getAddChatInputItemVO reads
     * the open and close tips, so building the plus item before setProps would keep these
     * defaults.
     */
    private String senText = "send";
    private String sendOpenTip = "open";
    private String sendCloseTip = "close";
    private Activity activity;
    private Handler uiHandler;
    //子组件的聚合
    private MessageFlowWithInputOpenComponent parent;

    private ChatInputOpenComponent chatInputOpenComponent;

    private MessageFlowOpenComponent messageFlowOpenComponent;

    private AudioRecordComponent audioRecordComponent;

    private ExpressionComponent expressionComponent;

    private AudioFloatOpenComponent audioFloatOpenComponent;

    private RecentImageComponent recentImageComponent;

    private String identify;
    private String dataSource;

    /**
     * Only stores the child components; nothing else is usable until setProps runs.
     * expressionComponent may be passed as null, and handleExpressionButton then builds it lazily
     * from baseProps.
     */
    public MessageFlowWithInputOpenPresenter(MessageFlowWithInputOpenComponent parent, ChatInputOpenComponent chatInputOpenComponent,MessageFlowOpenComponent contentOpenComp, AudioRecordComponent audioRecordComponent, ExpressionComponent expressionComponent, AudioFloatOpenComponent audioFloatOpenComponent, RecentImageComponent recentImageComponent) {
        this.parent = parent;
        this.chatInputOpenComponent = chatInputOpenComponent;
        this.messageFlowOpenComponent = contentOpenComp;
        this.audioRecordComponent = audioRecordComponent;
        this.expressionComponent = expressionComponent;
        this.audioFloatOpenComponent = audioFloatOpenComponent;
        this.recentImageComponent = recentImageComponent;
    }

    private MessageFlowViewContract.Props baseProps;

    @Override
    public void setProps(MessageFlowViewContract.Props props) {
        // baseProps is kept for the lazy ExpressionComponent construction; activity, target and
        // the type fields feed the sender, the camera and the service calls below.
        baseProps = props;
        activity = baseProps.getOpenContext().getContext();
        target = baseProps.getTarget();
        bizType = baseProps.getBizType();
        cvsType = baseProps.getCvsType();
        entityType = baseProps.getEntityType();
        this.identify = props.getIdentify();
        this.dataSource = props.getDataSource();
        // Each setProps call replaces the sender and camera, so later sends use the newest target
        // and types.
        messageSender = new MessageSender(target, cvsType, bizType, entityType, baseProps);
        mCamera = new SystemCamera(activity, REQUEST_CODE_TAKE_PICTURE);
        senText = activity.getString(R.string.alimp_chat_input_item_send);
        sendOpenTip = activity.getString(R.string.alimp_chat_input_item_send_open_tip);
        sendCloseTip = activity.getString(R.string.alimp_chat_input_item_send_close_tip);
    }

    @Override
    public void start() {

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // A null event is reported as not consumed, which lets other handlers see it.
        if (null == event) {
            return false;
        }
        // Dispatches on event.name. Most branches return true to consume the event; the flow-touch
        // branch returns false explicitly, and the delete-text and focus branches fall through to
        // the final return false.
        if (TextUtils.equals(event.name, "position")) {
            IMapService mapService = DelayInitContainer.getInstance().get(IMapService.class);
            Intent intent = mapService.getMapActivitySelectIntent(activity);
            activity.startActivityForResult(intent, REQUEST_CODE_MAP);
            return true;
        } else if (TextUtils.equals(event.name, "takephoto")) {
            handleCamera();
            return true;
        } else if (TextUtils.equals(event.name, "album")) {
            handleAlbumClick();
            return true;
        }else if (TextUtils.equals(event.name, "shortvideo")) {
            ShortVideoKitProcesser.showRecordShortVideo(activity, identify, dataSource);
            return true;
        } else if (TextUtils.equals(event.name, "redpacket")) {
            // The red-packet service may be missing for this identify/dataSource pair; the event
            // is still consumed even when nothing is started.
            IRedpackageService redpackageService = DelayInitContainer.getInstance().get(IRedpackageService.class, identify, dataSource);
            if(redpackageService != null) {
                redpackageService.startSendRedpackage(activity, identify, dataSource, target, entityType, redpackageService.getFinalSubtype("0"));
            }
            return true;
        } else if (TextUtils.equals(event.name, "voice")) {
            handleVoiceButton(event);
            return true;
        } else if (TextUtils.equals(event.name, "emotion")) {
            handleExpressionButton(event);
            return true;
        } else if (TextUtils.equals(event.name, "plus")) {
            handleOpenButton(event);
            return true;
        } else if (TextUtils.equals(event.name, "send")) {
            // Whitespace-only input counts as empty, so "   " trims to "" and only reaches
            // TBToast, guarded by a live Activity, instead of being sent.
            if(TextUtils.isEmpty(chatInputOpenComponent.getInputText().toString().trim())){
                if(activity!=null&&!activity.isFinishing()){
                    TBToast.a(activity,activity.getString(R.string.alimp_send_empty_msg_toast)).a();
                }
                return true;
            }
            //发送文本消息,走presenter sender
            recentImageComponent.hidePopupPhotoWindow();
            // Optional extras from the event map: the "atUserIds" list is cast without a type
            // check, while the quote is used only when it really is a Quote; both become null when
            // event.data is null.
            List<String> list = (event.data != null && event.data.containsKey("atUserIds"))?(List)event.data.get("atUserIds"):null;
            Quote quote = (event.data != null && event.data.containsKey("MPMDataQuote") && event.data.get("MPMDataQuote") instanceof Quote)? (Quote)event.data.get("MPMDataQuote"):null;
            // The untrimmed text is sent, so leading and trailing spaces of a non-empty message
            // are kept.
            TextParam textParam = new TextParam(chatInputOpenComponent.getInputText().toString(),null,list,quote);
            messageSender.sendText(textParam);
            // The input is cleared only after sendText has been handed the text.
            chatInputOpenComponent.cleanInputText();
            return true;

        } else if (TextUtils.equals(event.name, "event.input.text.changed")) {
            //输入框文本改变事件
            handleInputTextChanged(event);
            return true;

        } else if (TextUtils.equals(event.name, "event.input.delete.text")) {
            //不消耗事件

        } else if (TextUtils.equals(event.name, "EVENT_RECENT_IMAGE_CLICK")) {
            //发送最近图片
            sendRencentImage(event);
            return true;
        }else if(TextUtils.equals(event.name, "EVENT_MESSAGE_FLOW_TOUCH")){
            //收起键盘
            chatInputOpenComponent.cleanSelect(null);
            // Tapping the message list collapses any open panel and the keyboard, but the event is
            // left unconsumed so the list can still react to the touch.
            chatInputOpenComponent.hideContentAndSoftInput();
            return false; // 不消耗掉
        }else if(TextUtils.equals(event.name, "event.input.focus")){
            // When the input gains focus, the list scrolls to the bottom after 200 ms unless
            // smartReload returns true; the focus event itself is not consumed.
            if(event.boolArg0){
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(messageFlowOpenComponent != null && !messageFlowOpenComponent.smartReload()){
                            messageFlowOpenComponent.scrollToBottom();
                        }
                    }
                },200);
            }
        }else if(TextUtils.equals(event.name, "click_expression")){
            handleExpressionClick(event);
            return true;
        }else if(TextUtils.equals(event.name,"click_expression_package_add")){
            // Panels and the keyboard are collapsed before leaving for the sticker store, so the
            // input area is closed when the user returns.
            chatInputOpenComponent.cleanSelect(null);
            chatInputOpenComponent.hideContentAndSoftInput();
            IExpressionService expressionService = DelayInitContainer.getInstance().get(IExpressionService.class, identify, dataSource);
            Intent it = expressionService.getStoreActivityIntent(activity);
            activity.startActivityForResult(it,1);
            return true;
        }else if(TextUtils.equals(event.name,"click_expression_package_manager")){
            chatInputOpenComponent.cleanSelect(null);
            chatInputOpenComponent.hideContentAndSoftInput();
            IExpressionService expressionService = DelayInitContainer.getInstance().get(IExpressionService.class, identify, dataSource);
            Intent it = expressionService.getManagerActivityIntent(activity);
            activity.startActivityForResult(it,2);
            return true;
        }

        // Unmatched names, plus the delete-text and focus events, end here unconsumed.
        return false;
    }



    /**
     * Sends a tapped recent image as a single original-quality image; in every case, even on a bad
     * path, the recent-image popup is hidden.
     */
    private void sendRencentImage(BubbleEvent<?> event) {
        if(TextUtils.isEmpty(event.strArg0)){
            //路径为空，直接收起RecentImage
            recentImageComponent.hidePopupPhotoWindow();
            return;
        }
        File file = new File(event.strArg0);
        // A missing or zero-length file is dropped silently instead of being sent as an empty
        // image.
        if(!file.exists() || file.length() == 0){
            //文件打开失败，隐藏RecentImage
            recentImageComponent.hidePopupPhotoWindow();
            return;
        }
        List<ImageItem> list = new ArrayList<>();
        ImageItem item = new ImageItem();
        item.setThumbnailPath(event.strArg0);
        item.setImagePath(event.strArg0);
        list.add(item);
        // The same path is used for both the thumbnail and the full image, and true marks it as
        // original.
        messageSender.sendImageAndVideo(list, true);
        recentImageComponent.hidePopupPhotoWindow();
    }

    private void handleAlbumClick() {
        // Opens the media picker allowing up to 9 items, videos included, with editing and an
        // original-size option; the selection returns through onReceive under REQUEST_CODE_ALBUM.
        IMediaPickService mediaPickService = DelayInitContainer.getInstance().get(IMediaPickService.class);
        Intent intent = new IMediaPickService.RequestBuilder(activity,identify,dataSource)
            .setEnableVideo(true)
            .setMaxCount(9)
            .setEnableEditImage(true)
            .setEnableOriginal(true)
            .setDefaultImageResId(R.drawable.aliwx_default_image)
            .build();
        mediaPickService.startMediaPickActivity(activity,REQUEST_CODE_ALBUM,intent);
    }

    private void handleExpressionClick(BubbleEvent<?> event) {
        // event.object must hold an ExpressionVO; a null one is ignored.
        ExpressionVO expressionVO = (ExpressionVO) event.object;
        if(expressionVO == null){
            return;
        }
        // The type decides the action: 2 deletes one input character, 1 inserts an emoji span at
        // the cursor, 3 opens the manager for group pid, and 0 sends the expression as its own
        // message; any other type does nothing.
        if(expressionVO.type == 2){
            //删除键
            chatInputOpenComponent.deleteInputChar();
        }else if(expressionVO.type == 1){
            //普通键盘
            int start = chatInputOpenComponent.getInputSelectionStart();
            // A selection start of -1 means there is no cursor position, so nothing is inserted.
            if(start != -1){
                chatInputOpenComponent.getInputEditableText().insert(start, ExpressionSpanBuilder.getSpanWithCache(Env.getApplication(), expressionVO.iconRes,expressionVO.value));
            }
        }else if(expressionVO.type == 3){
            //表情组跳转
            IExpressionService expressionService = DelayInitContainer.getInstance().get(IExpressionService.class, identify, dataSource);
            Intent it = expressionService.getCustomExpressionManageActivityIntent(activity,expressionVO.pid);
            activity.startActivityForResult(it,3);
        }else if(expressionVO.type == 0){
            //发送表情
            messageSender.sendExpression(expressionVO);
        }
    }

    private void handleInputTextChanged(BubbleEvent<?> event) {
        // Expects event.data to carry "charsequence"; empty text shows the plus button, and any
        // text shows the send button.
        if (TextUtils.isEmpty((CharSequence) event.data.get("charsequence"))) {
            // 展示+
            showAddChatItem();
        } else {
            // 展示send
            showSendButton();
        }
    }

    /**
     * 展示发送按钮
     */
    private void showSendButton() {
        // The plus and send items share the right-hand slot, and each show method removes the
        // other first so only one of them is present; the contains checks keep a repeated call
        // from adding a duplicate.
        if (chatInputOpenComponent.containsChatInputItem("plus")) {
            chatInputOpenComponent.removeChatInputTool("plus");
        }
        if (!chatInputOpenComponent.containsChatInputItem("send")) {
            ChatInputItemVO sendInputItemVO = new ChatInputItemVO(1,
                    "send", IChatInputView.ChatInputPosition.RIGHT);
            sendInputItemVO.setTitle(senText, senText);
            sendInputItemVO.setIconUrl(SchemeInfo.a(R.drawable.wx_common_btn_bg), SchemeInfo.a(R.drawable.wx_common_btn_bg));
            // The send item is 48 by 30, wider than the 30 by 30 plus item, with the same send
            // label for both of its states.
            sendInputItemVO.setSize(48, 30);
            sendInputItemVO.setContentDescription(senText, senText);
            chatInputOpenComponent.addChatInputTool(sendInputItemVO);
        }
    }
    /**
     * 展示加号
     */
    private void showAddChatItem() {
        // Also called from handleVoiceButton, so entering voice mode always leaves the plus item
        // in place of send.
        if (chatInputOpenComponent.containsChatInputItem("send")) {
            chatInputOpenComponent.removeChatInputTool("send");
        }
        if (!chatInputOpenComponent.containsChatInputItem("plus")) {
            ChatInputItemVO addChatInputItemVO = getAddChatInputItemVO();
            chatInputOpenComponent.addChatInputTool(addChatInputItemVO);
        }
    }

    private ChatInputItemVO addChatInputItemVO;

    @NonNull
    private ChatInputItemVO getAddChatInputItemVO() {
        // The plus item is built once and reused, so later showAddChatItem calls re-add the same
        // instance, or the one given to setAddChatInputItemVO.
        if (addChatInputItemVO != null) {
            return addChatInputItemVO;
        }
        addChatInputItemVO = new ChatInputItemVO(0,
                "plus", IChatInputView.ChatInputPosition.RIGHT);
        addChatInputItemVO.setTitle(sendOpenTip, sendCloseTip);
        addChatInputItemVO.setContentDescription(sendOpenTip, sendCloseTip);
        addChatInputItemVO.setIconUrl(
                SchemeInfo.a(R.drawable.alimp_chat_input_plus_normal),
                SchemeInfo.a(R.drawable.alimp_chat_input_plus_selected));
        addChatInputItemVO.setSize(30, 30);
        return addChatInputItemVO;
    }

    @Override
    public void setAddChatInputItemVO(ChatInputItemVO chatInputItemVO) {
        // Replaces the cached plus item; it takes effect the next time showAddChatItem has to add
        // the plus item.
        addChatInputItemVO = chatInputItemVO;
    }

    private void handleCamera() {
        // Photos are taken only while external storage is mounted; otherwise the only action is
        // the TBToast message at the bottom.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //权限检查
            PermissionUtil.a(Env.getApplication(), new String[]{"android.permission.CAMERA"})
                .a("当您拍照时需要系统授权相机权限")
                .a(new Runnable() {
                    @Override
                    public void run() {
                        // The capture Runnable may run after this presenter changes state, so a
                        // null camera ends it quietly.
                        if(mCamera == null){
                            return;
                        }
                        mCamera.doTakePhoto(new Camera.OnCaptureImageListener() {
                            @Override
                            public void onCaptureImageSaveFinish(ImageInfo info) {
                                //拍照
                                if(info == null || TextUtils.isEmpty(info.origPath)){
                                    // A missing capture path is reported through TBToast, while an
                                    // existing but empty or absent file below is dropped with no
                                    // message.
                                    TBToast.a(Env.getApplication(),"图片路径错误，发送失败").a();
                                }else {
                                    File file = new File(info.origPath);
                                    if(!file.exists() || file.length() == 0){
                                        return;
                                    }
                                    ImageItem imageItem = new ImageItem();
                                    imageItem.setImagePath(info.origPath);
                                    imageItem.setThumbnailPath(info.origPath);
                                    // The current time serves as both the image id and the added
                                    // date, so each capture gets a new id.
                                    imageItem.setImageId(System.currentTimeMillis());
                                    imageItem.setDateAdded(System.currentTimeMillis());
                                    List<ImageItem> list = new ArrayList<>();
                                    list.add(imageItem);
                                    messageSender.sendImageAndVideo(list, true);
                                }
                            }

                            @Override
                            public void onCaptureImageSaveError() {
                                TBToast.a(Env.getApplication(),"图片读取失败，发送失败").a();
                            }
                        });
                    }
                })
                .b(new Runnable() {
                    @Override
                    public void run() {
                        // The second Runnable given to PermissionUtil only logs; no photo is taken
                        // on that path.
                        MessageLog.e(TAG,"permission denied");
                    }
                })
                .b();
        }else {
            // Message passed to TBToast when external storage is not mounted.
            TBToast.a(Env.getApplication(),"请插入SD卡").a();
        }
    }


    /**
     * 点击+号按钮的逻辑
     *
     * @param event
     */
    private void handleOpenButton(Event<?> event) {
        // boolArg0 true opens the extension panel: the recent-image component is attached to the
        // parent only the first time, then it checks for a recent image, the text input view is
        // restored and the panel is shown. False hides the popup and brings back the keyboard.
        if (event.boolArg0) {
            if (recentImageComponent.getParent() == null) {
                parent.assembleComponent(recentImageComponent);
                parent.addRecentImage();
            }
            recentImageComponent.checkRecentImage();
            chatInputOpenComponent.replaceEditInput(null);
            chatInputOpenComponent.showExtendPanel();
        } else {
            recentImageComponent.hidePopupPhotoWindow();
            chatInputOpenComponent.showSoftInput();
        }
        // The 200 ms delay lets the panel or keyboard change the layout before the list is
        // scrolled to the bottom; no scroll happens when smartReload returns true.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(messageFlowOpenComponent != null && !messageFlowOpenComponent.smartReload()){
                    messageFlowOpenComponent.scrollToBottom();
                }
            }
        },200);
    }

    private void handleExpressionButton(Event<?> event) {
        // Built on first use from baseProps, so setProps must already have run.
        if (expressionComponent == null) {
            expressionComponent = new ExpressionComponent(baseProps);
        }
        if (event.boolArg0) {
            // The component is attached to the parent only once; after that, later openings just
            // put its view back into the content area.
            if (expressionComponent.getParent() == null) {
                parent.assembleComponent(expressionComponent);
            }
            chatInputOpenComponent.replaceEditInput(null);
            chatInputOpenComponent.replaceContent(expressionComponent.getUIView());
            chatInputOpenComponent.showContent();
        } else {
            chatInputOpenComponent.showSoftInput();
        }
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(messageFlowOpenComponent != null && !messageFlowOpenComponent.smartReload()){
                    messageFlowOpenComponent.scrollToBottom();
                }
            }
        },200);
    }

    private void handleVoiceButton(Event<?> event) {
        if (event.boolArg0) {
            // audioRecordComponent's parent acts as the only guard, so the record and float
            // components are attached together, just once.
            if (audioRecordComponent.getParent() == null) {
                parent.assembleComponent(audioRecordComponent);
                parent.assembleComponent(audioFloatOpenComponent);
                parent.addAudioFloat();
            }
            chatInputOpenComponent.replaceEditInput(audioRecordComponent.getUIView());
            chatInputOpenComponent.hideContentAndSoftInput();
            // While voice input is active, the send item is swapped back to plus even if text is
            // pending.
            showAddChatItem();
        } else {
            chatInputOpenComponent.replaceEditInput(null);
            // Leaving voice mode puts the text input back and, when it still holds text, restores
            // the send item that voice mode removed.
            if (!TextUtils.isEmpty(chatInputOpenComponent.getInputText())) {
                showSendButton();
            }
        }
    }


    @Override
    public void onReceive(NotifyEvent event) {
        if (null == event) {
            return;
        }

        // Only activity results are handled; intArg0 carries the request code and event.object the
        // result Intent, except in the short-video branch, which reads event.data.
        if (!event.name.equals("event.base.container.onActivityResult")) {
            return;
        }
        if(event.intArg0 == REQUEST_CODE_MAP){
            //发送位置消息
            Intent intent = (Intent)event.object;
            if(intent == null){
                return;
            }
            // Missing coordinates default to 0, so an intent without extras sends a location at
            // 0,0 with null address and picture.
            double lat = intent.getDoubleExtra("latitude",0);
            double lng = intent.getDoubleExtra("longitude",0);
            String address = intent.getStringExtra("address");
            String picUrl = intent.getStringExtra("pic_url");
            messageSender.sendMap(lat, lng, address, picUrl);
        } else if (event.intArg0 == REQUEST_CODE_ALBUM) {
            //相册选图
            Intent intent = (Intent) event.object;
            if(intent == null){
                return;
            }
            // The picker result list holds ImageItem entries, and an absent or empty list sends
            // nothing.
            List<ImageItem> list = (List<ImageItem>)intent.getSerializableExtra("MEDIA_RESULT_LIST");
            if(list == null || list.isEmpty()){
                return;
            }
            boolean isOrigin = intent.getBooleanExtra("MEDIA_RESULT_ORIGINAL",false);//是否发送原图
            // Video items have their duration divided by 1000 in place before sending, so 15000
            // becomes 15; a type-1 item must really be a VideoItem or the cast fails.
            for(int i=0;i<list.size();i++){
                ImageItem item = list.get(i);
                if(item.getType() == 1){//视频图片设置时长为秒
                    VideoItem videoItem = (VideoItem) item;
                    videoItem.setDuration(videoItem.getDuration()/1000);
                }
            }
            // The whole picked batch is sent in one call, with the original flag chosen in the
            // picker, defaulting to false.
            messageSender.sendImageAndVideo(list, isOrigin);
        } else if (event.intArg0 == 18) {//发送小视频callback
            // Request code 18 hands the recorded-video Intent found under "data" to
            // ShortVideoKitProcesser; only onData sends, while errors and completion are ignored.
            ShortVideoKitProcesser.dealWithShortVideoRecordResult((Intent)event.data.get("data"),activity, new DataCallback<List<ImageItem>>() {
                @Override
                public void onData(List<ImageItem> data) {
                    // Recorded videos are always sent with the original flag set to false.
                    messageSender.sendImageAndVideo(data, false);
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object info) {

                }

                @Override
                public void onComplete() {

                }
            });
        } else if(event.intArg0 == REQUEST_CODE_TAKE_PICTURE){
            if(mCamera == null){
                return;
            }
            // Hands the request code, result code and result Intent to the SystemCamera built in
            // setProps.
            mCamera.onBack(event.intArg0,event.intArg1,(Intent)event.object);
        }
    }
    /**
     * Returns whatever component is current, which may still be null until handleExpressionButton
     * builds it or a setter supplies one.
     */
    public ExpressionComponent getExpressionComponent() {
        return expressionComponent;
    }

    public void setExpressionComponent(ExpressionComponent expressionComponent) {
        this.expressionComponent = expressionComponent;
    }
}
