/*
 * Reads a JSON string from a chat layer's props extra and uses it to customise that layer. The
 * "flow" section sets the chat background, and the "input" section replaces the input panel tools
 * and adds sticker views above the input. The "ext" section adds sticker views to the layer's root
 * view. parse must run first, because it stores the layer in which the other methods look up and
 * assemble components. Native stickers are resolved asynchronously through the open context and
 * added when the Single emits, while Weex stickers are built at once from a URL.
 */
package com.taobao.message.chatbiz;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.biz.config.ChatInputConfigUtil;
import com.taobao.message.ui.chatinput.ChatInputConfig;
import com.taobao.message.ui.chatinput.ChatInputOpenComponent;
import com.taobao.message.ui.chatinput.model.ChatInputItemVO;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.layer.ChatWeexLayer;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundComponent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

public class ChatBizDataParser {

    public static final String KEY_FLOW = "flow";
    public static final String KEY_INPUT = "input";
    public static final String KEY_EXT = "ext";
    /**
     * Set by parse; customFlow and customInput look up and assemble components through it.
     */
    private ChatLayer mLayer;

    public void parse(ChatLayer layer) {
        mLayer = layer;
        JSONObject   obj = JSON.parseObject(layer.getProps().getExtra());
        // When parseObject yields null nothing is customised; each section method also returns
        // when its own section is missing.
        if (obj == null) {
            return;
        }
        //业务方定制ui
        MessageFlowOpenComponent flowOpenComponent = layer.getComponentByClass(MessageFlowOpenComponent.class);
        customFlow(flowOpenComponent, obj.getJSONObject(KEY_FLOW));

        //input
        ChatInputOpenComponent chatInputOpenComponent = layer.getComponentByClass(ChatInputOpenComponent.class);
        customInput(chatInputOpenComponent, obj.getJSONObject(KEY_INPUT));
        //ext
        customExt(layer, obj.getJSONObject(KEY_EXT));
    }

    public void customFlow(MessageFlowOpenComponent component, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Keys map to setBackground arguments in this order: "backImageUrl" first, "foreImageUrl"
        // second, "bgColor" third.
        String extTmpUrl = jsonObject.getString("bgColor");
        String coverUrl = jsonObject.getString("backImageUrl");
        String backUrl = jsonObject.getString("foreImageUrl");
        //业务方看是否要定制messageFlow
        //背景
        if (!TextUtils.isEmpty(backUrl) || !TextUtils.isEmpty(coverUrl) || !TextUtils.isEmpty(extTmpUrl)) {
            MPChatBackgroundComponent mpChatBackgroundComponent = mLayer.getComponentByClass(MPChatBackgroundComponent.class);
            if (mpChatBackgroundComponent != null) {
                mpChatBackgroundComponent.setBackground(coverUrl, backUrl, extTmpUrl);
            }
        }

    }

    public void customInput(ChatInputOpenComponent component, JSONObject inputDada) {
        if (inputDada == null) {
            return;
        }
        if (inputDada.containsKey("config")) {
            //输入面板配置
            JSONArray array = inputDada.getJSONArray("config");
            List<ChatInputItemVO> inputItems = new ArrayList<>();
            // Each array element is converted to ChatInputItemVO; an empty list is still passed
            // on, and setInputPanelConfig then returns without change.
            for (int i = 0; i < array.size(); i++) {
                ChatInputItemVO obj = array.getObject(i, ChatInputItemVO.class);
                inputItems.add(obj);
            }
            setInputPanelConfig(component, inputItems);
        }
        if (inputDada.containsKey("weexSticker")) {
            String weexUrl = inputDada.getString("weexSticker");
            // The Weex sticker is assembled into the layer with props derived from the input
            // component, then added as an input header through the flow-with-input component.
            WeexComponent weexComponent = new WeexComponent();
            mLayer.assembleComponent(weexComponent, createWeexProps(component.getProps(), weexUrl));
            MessageFlowWithInputOpenComponent flowWithInputOpenComponent = mLayer.getComponentByClass(MessageFlowWithInputOpenComponent.class);
            flowWithInputOpenComponent.addInputHeader(weexComponent.getUIView(), true);
        }
        if (inputDada.containsKey("nativeSticker")) {
            String nativeUrl = inputDada.getString("nativeSticker");
            if (!TextUtils.isEmpty(nativeUrl)) {
                // Resolution is asynchronous: assembly and header insertion happen in the success
                // callback, which may run after customInput has returned.
                Single<IComponentized> component1 = component.getProps().getOpenContext().getComponent(nativeUrl);
                component1.subscribe(new Consumer<IComponentized>() {
                    @Override
                    public void accept(IComponentized mixVO) throws Exception {
                        mLayer.assembleComponent(mixVO);
                        MessageFlowWithInputOpenComponent flowWithInputOpenComponent = mLayer.getComponentByClass(MessageFlowWithInputOpenComponent.class);
                        flowWithInputOpenComponent.addInputHeader(mixVO.getUIView(), true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are rethrown only in debug; otherwise they are ignored and no
                        // sticker is added.
                        if (Env.isDebug()) {
                            throw new RuntimeException(throwable);
                        }
                    }
                });
            }
        }
    }

    private void customExt(ChatLayer layer, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Unlike the input section, ext stickers go into the layer's root view instead of an input
        // header.
        if (jsonObject.containsKey("nativeSticker")) {
            String nativeUrl = jsonObject.getString("nativeSticker");
            if (!TextUtils.isEmpty(nativeUrl)) {
                Single<IComponentized> component1 = layer.getProps().getOpenContext().getComponent(nativeUrl);
                component1.subscribe(new Consumer<IComponentized>() {
                    @Override
                    public void accept(IComponentized mixVO) throws Exception {
                        layer.assembleComponent(mixVO);
                        View parent = layer.getUIView();
                        // The view is added only when the root is a RelativeLayout; otherwise the
                        // component stays assembled but is not placed in the view tree.
                        if (parent == null || !(parent instanceof RelativeLayout)) {
                            return;
                        }
                        ((RelativeLayout)parent).addView(mixVO.getUIView(), new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (Env.isDebug()) {
                            throw new RuntimeException(throwable);
                        }
                    }
                });
            }
        }
        if (jsonObject.containsKey("weexSticker")) {
            String weexUrl = jsonObject.getString("weexSticker");
            if (!TextUtils.isEmpty(weexUrl)) {
              WeexComponent weexComponent = new WeexComponent();
              layer.assembleComponent(weexComponent, createWeexProps(layer.getProps(), weexUrl));
                View parent = layer.getUIView();
                // This return only skips adding the view; nothing follows it in the method.
                if (parent == null || !(parent instanceof RelativeLayout)) {
                    return;
                }
                ((RelativeLayout)parent).addView(weexComponent.getUIView(), new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }


    private void setInputPanelConfig(ChatInputOpenComponent component, List<ChatInputItemVO> items) {
        // An empty list or a null component leaves the existing input config in place.
        if (items == null || items.size() == 0 || component == null) {
            return;
        }
        ChatInputConfig config = new ChatInputConfig();
        for (ChatInputItemVO item : items) {
            config.addChatInputTool(item);
        }
        // The config is stored under the component's identify value and also applied to the live
        // component.
        ChatInputConfigUtil.updateConfig(component.getProps().getIdentify(), config);
        component.updateConfig(config);
    }

    private WeexContract.WeexProps createWeexProps(BaseProps sourceProps, String wxUrl) {
        // The new props take the source's open context and parent view, and then the source props
        // are assigned into them.
        WeexContract.WeexProps weexProps = new WeexContract.WeexProps(sourceProps.getOpenContext(),
                sourceProps.getParentView());
        sourceProps.assign(weexProps);
        WeexVO weexVO = new WeexVO();
        weexVO.wxUrl = wxUrl;
        // Initial Weex data is the JSON string of the init data built from the source param, with
        // null as the first argument.
        weexVO.data = JSON.toJSONString(ChatWeexLayer.generatorWeexInitData(null, sourceProps.getParam()));
        weexProps.setWeexVO(weexVO);
        return weexProps;
    }
}
