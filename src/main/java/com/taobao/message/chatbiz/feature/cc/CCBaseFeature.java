/*
 * Sets up the "im_cc" chat page. On mount it gives the WeexToDinamicX adapter a config source and
 * injects the services, then waits for the default chat component. Once that component appears, it
 * decides which item view each message uses and attaches an action menu helper. Bubble and notify
 * events are forwarded to the injected component service, page resume runs the ACCS sync downgrade
 * recovery for the identity, and unmount releases the menu helper. Item names come first from
 * fixed content types, then from a unit center lookup, and otherwise fall back to a degrade view.
 */
package com.taobao.message.chatbiz.feature.cc;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.Service;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.recovery.AccsSyncDowngradeRecovery;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.actionmenu.CCActionMenuHelper;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.messageflow.base.IGetItemNameListener;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.custom.loading.Loading;
import com.taobao.message.ui.messageflow.view.extend.goods.GoodsWithBtn;
import com.taobao.message.ui.messageflow.view.extend.sharegoods.ShareGoodsMsgVO;
import com.taobao.message.ui.messageflow.view.extend.text.QuoteText;
import com.taobao.message.ui.messageflow.view.extend.unitcenter.handler.WeexToDinamicXAdapter;
import com.taobao.message.ui.monitor.UiTraceMonitor;
import com.taobao.message.uibiz.service.chatext.MPChatBizComponentService;
import com.taobao.message.uibiz.service.templatesync.ITemplateSyncService;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;
import com.taobao.message.uibiz.service.unitcenter.UnitCenterLayoutConvertService;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterParams;
import com.taobao.message.util.ConfigCenterManager;

import io.reactivex.functions.Consumer;

@ExportExtension
public class CCBaseFeature extends ChatBizFeature{

    public static final String NAME = "extension.message.chat.ccBase";

    private static final String TAG = "CCBaseFeature";

    /**
     * Filled by the binder with the "im_cc" data source; it can be null when the container has
     * none, which is why the event handlers check it.
     */
    @Service(dataSource = "im_cc")
    public MPChatBizComponentService mComponentService;

    @Service
    public ITemplateSyncService templateSyncService;

    @Service
    public IUnitCenterService unitCenterService;

    /**
     * This is created only once the chat component is observed, so it stays null until then.
     */
    private CCActionMenuHelper menuHelper;

    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);

        //给动态化设置一个配置获取源
        WeexToDinamicXAdapter.getInstance().setOrangeConfigProvider(new WeexToDinamicXAdapter.IOrangeConfigProvider() {
            @Override
            public String getBusinessConfig(String name, String key) {
                return ConfigCenterManager.getBusinessConfig(name, key);
            }
        });

        // Injection has to happen before any item name is resolved, because the listener below
        // calls templateSyncService and unitCenterService.
        InjectHelper.inject(this, mIdentity);

        // The second consumer only logs. If the observation fails, no item name listener and no
        // menu helper are ever set.
        mDisposables.add(observeComponentById("DefaultChatComponent", MessageFlowWithInputOpenComponent.class).a(new Consumer() {
            /**
             * Consume the given value.
             *
             * @param o the value
             * @throws Exception on error
             */
            @Override
            public void accept(Object o) throws Exception {
                MessageFlowWithInputOpenComponent component = (MessageFlowWithInputOpenComponent)o;
                component.setGetItemNameLisenter(new IGetItemNameListener() {
                    @Override
                    public String getItemName(MessageVO messageVO) {
                        // Known content types map straight to fixed item names, with no service
                        // calls.
                        if(messageVO.content instanceof GoodsWithBtn) {
                            return "component.message.flowItem.goods";
                        } else if(messageVO.content instanceof QuoteText) {
                            return "component.message.flowItem.quoteText";
                        } else if(messageVO.content instanceof ShareGoodsMsgVO) {
                            return "component.message.flowItem.sepC1";
                        } else if(messageVO.content instanceof Loading) {
                            return "component.message.flowItem.loading";
                        }
                        // Everything else goes to the unit center. The key is the conversation
                        // type from mParam as a decimal string, so cvsType 2 gives "2".
                        Message msg = (Message)messageVO.originMessage;
                        String templateId = templateSyncService.getLayout(messageVO.msgType);
                        UnitCenterParams params = new UnitCenterParams();
                        params.key = String.valueOf(mParam.getInt("cvsType"));
                        params.msgData = msg;
                        params.jsonMsgData = msg.getMsgData();
                        params.templateData = templateId;
                        params.convertService = UnitCenterLayoutConvertService.getInstance();
                        String name = unitCenterService.onUnitCenterName(params);
                        // A null or empty name means the unit center gave no layout. The message
                        // then falls back to the degrade item and is reported through the trace
                        // monitor.
                        if (!TextUtils.isEmpty(name)){
                            UiTraceMonitor.getInstance().trace(TAG + " getItemName() layout="+templateId+",name="+name,messageVO);
                            return name;
                        } else {
                            //open tracing when the message is degraded
                            UiTraceMonitor.getInstance().setOpen(true);
                            UiTraceMonitor.getInstance().trace(TAG + " 消息被降级 getItemName() layout="+templateId+",name="+name,messageVO);
                            UiTraceMonitor.getInstance().monitorDegrade();
                            return "component.message.flowItem.degrade";
                        }

                    }
                });
                // The helper receives the component and props both in its constructor and in init.
                menuHelper = new CCActionMenuHelper(mContext, component, mProps);
                menuHelper.init(component, mProps);
            }
        }, new Consumer() {
            /**
             * Consume the given value.
             *
             * @param o the value
             * @throws Exception on error
             */
            @Override
            public void accept(Object o) throws Exception {
                MessageLog.e(TAG,o.toString());
            }
        }));
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if(mComponentService != null) {
            // The component service sees the event first, but its result is ignored; the return
            // value comes from the superclass.
            mComponentService.handleEvent(event);
        }
        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        if(mComponentService != null) {
            mComponentService.onReceiveNotifyEvent(event);
        }
    }


    @Override
    protected void onPageResume() {
        super.onPageResume();
        // Recovery runs on every resume, for this page's identity.
        AccsSyncDowngradeRecovery.getInstance().recovery(mIdentity);
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // The helper is null if the chat component was never observed.
        if(menuHelper != null) {
            menuHelper.unInit();
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
