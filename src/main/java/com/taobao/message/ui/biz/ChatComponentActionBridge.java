/*
 * Handles two main-thread actions for the chat component: one adds a Weex or native header above
 * the input box of the message flow child, the other passes a background color and image URLs to
 * the background child component. The Weex path builds its props from the host's props,
 * serialising the host's Bundle parameters into a JSON string with page sizes converted to Weex
 * units. The native path looks the component up by name through the open context and adds it when
 * it arrives.
 */
package com.taobao.message.ui.biz;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.ActionMethod;
import com.taobao.message.container.common.action.ActionBridge4Component;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundComponent;
import com.taobao.weex.utils.WXViewUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 对话action bridge
 * <p>
 * 操作MessageFlowWithInputOpenComponent
 */
public class ChatComponentActionBridge extends ActionBridge4Component<MessageFlowWithInputOpenComponent> {

    /**
     * 设置输入框上方的header（weex或native组件）
     */
    @ActionMethod(threadMode = "main")
    public void setInputHeader(ActionParam actionParam) {
        // Either key may be absent; each path below runs only when its own value is non-empty, so
        // one call can add both headers.
        String nativeSticker = ValueUtil.getString(actionParam.getData(), "nativeSticker");
        String weexSticker = ValueUtil.getString(actionParam.getData(), "weexSticker");

        if (!TextUtils.isEmpty(weexSticker)) {
            WeexComponent weexComponentDialog = new WeexComponent();
            // Assembled into the host with the generated props, then its view is added above the
            // input and placed at the top.
            mComponent.assembleComponent(weexComponentDialog, createWeexProps(mComponent.getProps(), weexSticker));
            ((MessageFlowWithInputOpenComponent) mComponent.getComponentByClass(MessageFlowWithInputOpenComponent.class))
                    .addInputHeader(weexComponentDialog.getUIView(),
                            true);

        }

        if (!TextUtils.isEmpty(nativeSticker) && !TextUtils.isEmpty(nativeSticker)) {
            // The lookup is asynchronous: on success the component is assembled and its view added
            // at the top; on failure the error is rethrown only in debug builds and dropped
            // otherwise.
            mComponent.getProps()
                    .getOpenContext()
                    .getComponent(nativeSticker)
                    .a(new Consumer<IComponentized>() {
                        @Override
                        public void accept(final IComponentized componentized) throws Exception {
                            mComponent.assembleComponent(componentized);
                            final boolean isPutToTop = true;
                            ((MessageFlowWithInputOpenComponent) mComponent.getComponentByClass(MessageFlowWithInputOpenComponent.class))
                                    .addInputHeader(componentized.getUIView(),
                                            isPutToTop);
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

    /**
     * 设置聊天界面背景
     */
    @ActionMethod(threadMode = "main")
    public void setFlowBackground(ActionParam actionParam) {

        String bgColor = ValueUtil.getString(actionParam.getData(), "bgColor");
        String backImageUrl = ValueUtil.getString(actionParam.getData(), "backImageUrl");
        String foreImageUrl = ValueUtil.getString(actionParam.getData(), "foreImageUrl");

        // Nothing to apply when all three values are empty; a single non-empty value is passed on
        // together with the empty ones.
        if (TextUtils.isEmpty(bgColor) && TextUtils.isEmpty(backImageUrl) && TextUtils.isEmpty(foreImageUrl)) {
            return;
        }
        MPChatBackgroundComponent mpChatBackgroundComponent = (MPChatBackgroundComponent) mComponent.getComponentByClass(MPChatBackgroundComponent.class);
        // The background child may not be part of this chat host, in which case the action is
        // ignored.
        if (mpChatBackgroundComponent != null) {
            mpChatBackgroundComponent.setBackground(backImageUrl, foreImageUrl, bgColor);
        }
    }

    //########################### 补充数据,打包properties ###########################################//
    private WeexContract.WeexProps createWeexProps(final BaseProps props, final String wxUrl) {
        // Starts from the host's open context and parent view, then copies the remaining host
        // props into it via assign.
        WeexContract.WeexProps cartWeexProps = new WeexContract.WeexProps(props.getOpenContext(), props.getParentView());
        props.assign(cartWeexProps);
        WeexVO weexVO = new WeexVO();
        weexVO.wxUrl = wxUrl;
        // No content type is passed, so bizData in the JSON is null.
        weexVO.data = generatorWeexInitData(null, props.getParam());
        cartWeexProps.setWeexVO(weexVO);
        return cartWeexProps;
    }

    private String generatorWeexInitData(String contentType, Bundle bundle) {
        Map<String, String> initBizData = new HashMap<>();
        // Every Bundle value is stored as its String.valueOf text, so a null value becomes the
        // text null.
        for (String key : bundle.keySet()) {
            initBizData.put(key, String.valueOf(bundle.get(key)));
        }
        initBizData.put("pageName", "Dynamic");
        if (null != bundle.get("pageWidth")) {
            // The raw copy made above is replaced by the size converted with a 750 design width; a
            // value that does not parse as a float throws NumberFormatException.
            initBizData.put("pageWidth", String.valueOf(WXViewUtils.getWeexPxByReal(Float.valueOf(String.valueOf(bundle.get("pageWidth"))), 750)));
        }
        if (null != bundle.get("pageHeight")) {
            initBizData.put("pageHeight", String.valueOf(WXViewUtils.getWeexPxByReal(Float.valueOf(String.valueOf(bundle.get("pageHeight"))), 750)));
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bizData", contentType);
        jsonObject.put("extData", initBizData);
        return jsonObject.toJSONString();
    }

}
