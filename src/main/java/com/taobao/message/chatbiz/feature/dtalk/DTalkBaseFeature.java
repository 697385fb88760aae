/*
 * Wires up common chat behaviour. Each page resume requests a DingTalk login for the current
 * identifier. On mount it routes the Weex-to-DinamicX adapter's config lookups to the config
 * center, and once the default chat component is available it installs a resolver that maps each
 * message to a flow item name. Every named bubble event is forwarded, with the chat target
 * attached, to the chat-biz component service for this identity and data source, and is then
 * reported as unhandled.
 */
package com.taobao.message.chatbiz.feature.dtalk;

import android.support.annotation.NonNull;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.init.MessageInitializer;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.messageflow.base.IGetItemNameListener;
import com.taobao.message.ui.messageflow.data.MessageVO;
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
import com.taobao.message.ui.messageflow.view.extend.system.SystemText;
import com.taobao.message.ui.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.ui.messageflow.view.extend.text.Text;
import com.taobao.message.ui.messageflow.view.extend.unitcenter.handler.WeexToDinamicXAdapter;
import com.taobao.message.ui.messageflow.view.extend.video.Video;
import com.taobao.message.ui.monitor.UiTraceMonitor;
import com.taobao.message.uibiz.service.chatext.MPChatBizComponentService;
import com.taobao.message.util.ConfigCenterManager;

import java.util.HashMap;

import io.reactivex.functions.Consumer;

@ExportExtension
public class DTalkBaseFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.dtalkBase";
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
    private static final String TAG = "DTalkBaseFeature";

    @Override
    protected void onPageResume() {
        super.onPageResume();
        MessageLog.e("GlobalListenerDispatch", "DTalkBusinessChatLayer loginDingTalk ");
        // Runs on every resume, not only the first, using the identifier from
        // TaoIdentifierProvider and false as the second argument.
        MessageInitializer.loginDingTalk(TaoIdentifierProvider.getIdentifier(), false);
    }

    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);


        // Replaces the config provider on a shared singleton, so the provider set by the most
        // recently mounted feature is the one in effect; it simply delegates to
        // ConfigCenterManager.
        WeexToDinamicXAdapter.getInstance().setOrangeConfigProvider(new WeexToDinamicXAdapter.IOrangeConfigProvider() {
            @Override
            public String getBusinessConfig(String key, String defaultValue) {
                return ConfigCenterManager.getBusinessConfig(key, defaultValue);
            }
        });

        // Waits for the component registered as "DefaultChatComponent" and installs the name
        // listener when it emits; errors are only logged, and the disposable joins the feature's
        // other subscriptions.
        mDisposables.add(observeComponentById("DefaultChatComponent",MessageFlowWithInputOpenComponent.class).a(new Consumer<Object>() {
            @Override
            public void accept(Object param) {
                // Cast without a check, relying on the class requested in observeComponentById.
                final MessageFlowWithInputOpenComponent messageFlowComponent = (MessageFlowWithInputOpenComponent) param;
                messageFlowComponent.setGetItemNameLisenter(new IGetItemNameListener() {
                    @Override
                    public String getItemName(MessageVO messageVO) {
                        // A null originMessage skips the message-type checks and falls through to
                        // content-based naming.
                        final Message message = (Message) messageVO.originMessage;
                        if (message != null) {
                            // Four message types map straight to separator item names before the
                            // content is inspected, so for these types the content class is
                            // ignored.
                            if (message.getMsgType() == 111) {
                                return "component.message.flowItem.sepC1";
                            }
                            if (message.getMsgType() == 115) {
                                return "component.message.flowItem.sepB1";
                            }
                            if (message.getMsgType() == 114) {
                                return "component.message.flowItem.sepA1";
                            }
                            if (message.getMsgType() == 120) {
                                return "component.message.flowItem.sepB2";
                            }
                        }
                        // Content classes are tested in this order and the first match wins; for
                        // example, Text content on a message of type 1 passes the type checks and
                        // yields "component.message.flowItem.text".
                        if (messageVO.content instanceof SystemText) {
                            return "component.message.flowItem.system";
                        } else if (messageVO.content instanceof Image) {
                            return "component.message.flowItem.image";
                        } else if (messageVO.content instanceof Audio) {
                            return "component.message.flowItem.audio";
                        } else if (messageVO.content instanceof Geolocation) {
                            return "component.message.flowItem.geo";
                        } else if (messageVO.content instanceof Text) {
                            return "component.message.flowItem.text";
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
                        }  else if (messageVO.content instanceof VideoVoiceChatHint) {
                            // Both hint kinds delegate to CustomMsgHandler, which picks the item
                            // name from their custom extension type.
                            return CustomMsgHandler.getItemName(((VideoVoiceChatHint) messageVO.content).getCustomMsgExtType());
                        } else if (messageVO.content instanceof LastViewHint) {
                            return CustomMsgHandler.getItemName(((LastViewHint) messageVO.content).getCustomMsgExtType());
                        } else if (messageVO.content instanceof Loading) {
                            return "component.message.flowItem.loading";
                        }
                        else {
                            // Content matching none of the classes above, including null content,
                            // is logged, counted as a degrade, and shown with the degrade item.
                            MessageLog.e(TAG, "消息被降级 getItemName() called with: messageVO = [" + messageVO + "]");

                            //埋点消息被降级
                            UiTraceMonitor.getInstance().monitorDegrade();

                            return "component.message.flowItem.degrade";
                        }
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                MessageLog.e(TAG, throwable.toString());
            }
        }));
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Events without a name are ignored; for the rest, the service is looked up from the
        // global container on each call.
        if (event != null && !TextUtils.isEmpty(event.name)) {
            //跨层访问服务
            MPChatBizComponentService chatBizComponentService = GlobalContainer.getInstance()
                    .get(MPChatBizComponentService.class, mIdentity, mDataSource);
            if (chatBizComponentService != null) {
                // The data map is created only when absent; an existing map is changed in place,
                // gaining or overwriting its "target" entry.
                if (event.data == null) {
                    event.data = new HashMap<String, Object>(1);
                }
                event.data.put("target", mTarget);
                // The unchecked cast hands the service the same event object, whose data now holds
                // the chat target.
                chatBizComponentService.handleEvent((BubbleEvent<Object>) event);
            }
        }
        // Returns false even after forwarding, so callers never see the event as handled by this
        // feature.
        return false;
    }
}
