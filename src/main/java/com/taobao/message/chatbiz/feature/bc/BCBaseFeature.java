/*
 * Sets up the shared parts of a BC chat screen when it mounts. It wires a config lookup into the
 * Weex-to-DinamicX adapter. When DefaultChatComponent is delivered, it installs a resolver that
 * maps each message to a flow-item component name, builds the action menu and runs the split-flow
 * check. A chat event listener is registered on mount; on unmount that listener, the menu and the
 * cloud message callback are torn down. Every named event is forwarded to the chat biz component
 * service, and no event is reported as consumed.
 */
package com.taobao.message.chatbiz.feature.bc;

import android.support.annotation.NonNull;

import com.taobao.message.biz.BcEventService;
import com.taobao.message.biz.bc.BcChatEventListener;
import com.taobao.message.biz.cloud.CloudMessageNode;
import com.taobao.message.biz.splitflow.SplitFlowManager;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.ui.actionmenu.BCActionMenuHelper;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.messageflow.view.extend.audio.Audio;
import com.taobao.message.ui.messageflow.view.extend.custom.anycustom.CustomMsgHandler;
import com.taobao.message.ui.messageflow.view.extend.custom.lastviewhint.LastViewHint;
import com.taobao.message.ui.messageflow.view.extend.custom.loading.Loading;
import com.taobao.message.ui.messageflow.view.extend.custom.redpackagehint.RedpackageHint;
import com.taobao.message.ui.messageflow.view.extend.custom.videovoicechathint.VideoVoiceChatHint;
import com.taobao.message.ui.messageflow.view.extend.dynamic.DynamicTemplate;
import com.taobao.message.ui.messageflow.view.extend.filetransfer.File;
import com.taobao.message.ui.messageflow.view.extend.geo.Geolocation;
import com.taobao.message.ui.messageflow.view.extend.goods.GoodsWithBtn;
import com.taobao.message.ui.messageflow.view.extend.image.Image;
import com.taobao.message.ui.messageflow.view.extend.sharegoods.ShareGoodsMsgVO;
import com.taobao.message.ui.messageflow.view.extend.system.SystemText;
import com.taobao.message.ui.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.ui.messageflow.view.extend.text.Text;
import com.taobao.message.ui.messageflow.view.extend.unitcenter.handler.WeexToDinamicXAdapter;
import com.taobao.message.ui.messageflow.view.extend.video.Video;
import com.taobao.message.ui.monitor.UiTraceMonitor;
import com.taobao.message.uibiz.service.chatext.MPChatBizComponentService;
import com.taobao.message.uibiz.service.templatesync.ITemplateSyncService;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;
import com.taobao.message.uibiz.service.unitcenter.UnitCenterLayoutConvertService;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterParams;
import com.taobao.message.util.ConfigCenterManager;

import java.util.Map;

@ExportExtension
public class BCBaseFeature extends ChatBizFeature {

    private static final String TAG = "BCBaseFeature";
    public static final String NAME = "extension.message.chat.bcBase";
    /**
     * Created only inside the component subscription. It stays null if DefaultChatComponent is
     * never delivered, which is why unmount checks it.
     */
    private BCActionMenuHelper menuHelper;
    /**
     * Kept so the same listener instance registered on mount can be removed on unmount.
     */
    private BcChatEventListener chatEventListener;

    @Override
    public void componentWillMount(@NonNull ChatLayer p) {
        super.componentWillMount(p);
        // Lets the adapter read business config by group name and key through the config center.
        WeexToDinamicXAdapter.getInstance().setOrangeConfigProvider((groupName, key) ->
                ConfigCenterManager.getBusinessConfig(groupName, key));
        // The subscription is held in mDisposables. Errors are only logged, so a failure leaves
        // the resolver, the menu and the split-flow check unset.
        mDisposables.add(observeComponentById("DefaultChatComponent", MessageFlowWithInputOpenComponent.class)
                .subscribe(messageFlowWithInputOpenComponent -> {
                    // Content types are tested in order and the first match wins. For example,
                    // Text content yields component.message.flowItem.text, and a type matching
                    // several checks gets the earliest name.
                    messageFlowWithInputOpenComponent.setGetItemNameLisenter(messageVO -> {
                        if (messageVO.content instanceof ShareGoodsMsgVO) {
                            return "component.message.flowItem.sepC1";
                        } else if (messageVO.content instanceof Text) {
                            return "component.message.flowItem.text";
                        } else if(messageVO.content instanceof SystemText){
                            return "component.message.flowItem.system";
                        } else if (messageVO.content instanceof Image) {
                            return "component.message.flowItem.image";
                        } else if (messageVO.content instanceof Audio) {
                            return "component.message.flowItem.audio";
                        } else if (messageVO.content instanceof Geolocation) {
                            return "component.message.flowItem.geo";
                        } else if (messageVO.content instanceof Video) {
                            return "component.message.flowItem.video";
                        } else if (messageVO.content instanceof DynamicTemplate) {
                            return "component.message.flowItem.dynamic";
                        } else if (messageVO.content instanceof FlexTemplate) {
                            return "component.message.flowItem.template";
                        } else if (messageVO.content instanceof GoodsWithBtn) {
                            return "component.message.flowItem.goods";
                        } else if (messageVO.content instanceof RedpackageHint) {
                            return "component.message.flowItem.redpackagehint";
                        } else if (messageVO.content instanceof File) {
                            return "component.message.flowItem.file";
                        } else if (messageVO.content instanceof VideoVoiceChatHint) {
                            // Video/voice-chat hints and last-view hints take their name from
                            // CustomMsgHandler, keyed by their custom ext type, instead of a fixed
                            // string.
                            return CustomMsgHandler.getItemName(((VideoVoiceChatHint)messageVO.content).getCustomMsgExtType());
                        } else if (messageVO.content instanceof LastViewHint) {
                            return CustomMsgHandler.getItemName(((LastViewHint)messageVO.content).getCustomMsgExtType());
                        } else if (messageVO.content instanceof Loading) {
                            return "component.message.flowItem.loading";
                        }
                        // Content of no known type reaches this point. Only messages whose ext
                        // info has convertFrom equal to "bc" are offered to the unit center; all
                        // others go straight to the degrade item.
                        if(messageVO.originMessage != null) {
                            Map<String,Object> extInfo = ((Message)messageVO.originMessage).getExtInfo();
                            if(extInfo != null && extInfo.get("convertFrom") != null
                                    && TextUtils.equals("bc", (CharSequence) extInfo.get("convertFrom"))) {
                                // Both services come from the delay-init container and may be
                                // absent. If either is missing, the message is degraded without a
                                // trace line.
                                ITemplateSyncService templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
                                IUnitCenterService unitCenterService = DelayInitContainer.getInstance().get(IUnitCenterService.class);
                                if (templateSyncService != null && unitCenterService != null) {
                                    Message message = (Message)messageVO.originMessage;
                                    // The cloud layout is looked up by message type. The unit
                                    // center key is the cvsType param as text, so cvsType 3 gives
                                    // key "3".
                                    String cloudTemplate = templateSyncService.getLayout(messageVO.msgType);
                                    UnitCenterParams params = new UnitCenterParams();
                                    params.key = String.valueOf(mProps.getParam().getInt("cvsType"));
                                    params.msgData = message;
                                    params.jsonMsgData = message.getMsgData();
                                    params.templateData = cloudTemplate;
                                    params.convertService = UnitCenterLayoutConvertService.getInstance();
                                    String unitCenterName = unitCenterService.onUnitCenterName(params);
                                    // A non-empty unit center name is used as-is. An empty or null
                                    // name is traced together with the layout and then falls
                                    // through to the degrade item.
                                    if(!TextUtils.isEmpty(unitCenterName)) {
                                        return unitCenterName;
                                    }
                                    UiTraceMonitor.getInstance().trace(TAG + " 消息被降级 getItemName() layout=" + cloudTemplate + ",name=" + unitCenterName, messageVO);
                                }
                            }
                        }
                        // Every path that reaches this point is counted as a degrade before the
                        // degrade component name is returned.
                        UiTraceMonitor.getInstance().monitorDegrade();
                        return "component.message.flowItem.degrade";
                    });
                    // A new menu helper is built each time the component is delivered, with the
                    // target id and props, and initialised against that same component.
                    menuHelper = new BCActionMenuHelper(mContext, mTarget.getTargetId()
                            , mProps, messageFlowWithInputOpenComponent);
                    menuHelper.init(messageFlowWithInputOpenComponent,mProps);

                    // The bypass switch defaults to "0" and is passed to the split-flow check for
                    // this account's long nick, together with the param, target and identity.
                    String switch_request_by_pass = ConfigCenterManager.getBusinessConfig("switch_request_by_pass"
                            , "0");
                    SplitFlowManager.getInstance(mIAccount.getLongNick()).checkNeedSplitFlow(mParam, mTarget.getTargetId(), mIdentity, switch_request_by_pass);
                }, throwable -> MessageLog.e(TAG, throwable.toString())));

        // Called outside the subscription, so the listener is added at mount even if the component
        // never arrives.
        addChatEventListener();
    }


    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Null events and events with an empty name are dropped before any service lookup.
        if(event == null || TextUtils.isEmpty(event.name)){
            return false;
        }
        // The service is looked up by identity and data source on every event. It sees every named
        // event, yet this method returns false in all cases.
        MPChatBizComponentService instance = GlobalContainer.getInstance().get(MPChatBizComponentService.class, mIdentity, mDataSource);
        if(instance != null){
            instance.handleEvent(event);
        }
        return false;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Skipped inside when no listener was created at mount. It runs before the menu and cloud
        // node cleanup.
        removeChatEventListener();
        if(menuHelper != null){
            menuHelper.unInit();
        }
        // Removes callbacks from the cloud message node scoped to this identity and data source,
        // if such a node exists.
        CloudMessageNode node = GlobalContainer.getInstance().get(CloudMessageNode.class, mIdentity, mDataSource);
        if(node != null){
            node.removeCallBack();
        }
    }

    private void addChatEventListener(){
        // Without a registered BcEventService no listener is created, and chatEventListener stays
        // null.
        BcEventService bcEventService = GlobalContainer.getInstance().get(BcEventService.class);
        if(bcEventService != null){
            chatEventListener = new BcChatEventListener(mIAccount,mProps,mTarget, mIdentity);
            bcEventService.addEventListener(chatEventListener);
        }
    }

    private void removeChatEventListener(){
        BcEventService bcEventService = GlobalContainer.getInstance().get(BcEventService.class);
        if(bcEventService != null && chatEventListener != null){
            bcEventService.removeEventListener(chatEventListener);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
