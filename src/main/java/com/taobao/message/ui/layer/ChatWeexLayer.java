/*
 * Hosts a chat-page weex component and turns the chat's events into events for it. On mount it
 * records the start time, target and biz type, reports an expand rate, and registers a command
 * listener on the data SDK's command service; unmount removes that listener. getChildProps builds
 * the child's JSON init data from the parent params. Every received notify event is rewrapped by
 * generatorWeexEvent before going to the superclass. Render results and the first non-"full"
 * extend status are reported to ChatMonitor, and matching command messages are forwarded into
 * onReceive as data-change events.
 */
package com.taobao.message.ui.layer;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chatbiz.ChatMonitor;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.container.ui.layer.WeexLayer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.model.Command;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

@ExportComponent(name = ChatWeexLayer.NAME, preload = true, register = true)
public class ChatWeexLayer extends WeexLayer {
    /**
     * Guards the expand statistic so onReceive reports it at most once per layer instance.
     */
    private boolean mFirstFlag = true;
    public static final String NAME = "layer.key.chat.weex";
    public final static String WEEX_EVENT_INTERACT = "mc.open.event.interact.changed";
    /**
     * Set in componentWillMount and passed as the start time to both the load and the expand
     * statistics.
     */
    private long mStartTime;
    private String mTargetId;
    private String mTargetType;
    private int mBizType;
    /**
     * Stays null until a renderSuccess event arrives, so an expand report sent before that carries
     * a null URL.
     */
    private String mWeexUrl;


    @Override
    public void componentWillMount(BaseProps props) {
        super.componentWillMount(props);
        mStartTime = TimeStamp.getCurrentTimeStamp();
        mTargetId = props.getParam().getString("targetId");
        mTargetType = props.getParam().getString("targetType");
        mBizType = props.getParam().getInt("bizType");
        ChatMonitor.rateOperationAreaExpand(mBizType);
        // The service is looked up by identity and data source; if it or its command service is
        // missing, no listener is registered.
        DataSDKService dataSdkService = (DataSDKService) GlobalContainer.getInstance().get(DataSDKService.class, props.getIdentify(), props.getDataSource());
        if (dataSdkService != null && dataSdkService.getCommandService() != null) {
            dataSdkService.getCommandService().addEventListener(mWeexCommandEventListener);
        }
    }

    @Override
    public void componentDidMount() {
        super.componentDidMount();
        getUIView().setVisibility(View.INVISIBLE);

    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Uses the same identity and data source as the mount lookup, so the same listener
        // instance is removed.
        DataSDKService dataSdkService = (DataSDKService) GlobalContainer.getInstance().get(DataSDKService.class, mProps.getIdentify(), mProps.getDataSource());
        if (dataSdkService != null && dataSdkService.getCommandService() != null) {
            dataSdkService.getCommandService().removeEventListener(mWeexCommandEventListener);
        }
    }

    @Override
    protected BaseProps getChildProps(String componentKey, BaseProps parentProps) {
        WeexContract.WeexProps props = (WeexContract.WeexProps) super.getChildProps(componentKey, parentProps);
        props.setSizeable(true);
        WeexVO weexVO = props.getWeexVO();
        weexVO.data = generatorWeexInitData(weexVO.data, parentProps.getParam());
        return props;
    }

    @Nullable
    @Override
    public View getUIView() {
        // On versions below Lollipop each call returns a new empty FrameLayout instead of the
        // superclass view.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? super.getUIView() : new FrameLayout(mProps.getOpenContext().getContext());
    }

    /**
     * 监听到事件的透传
     *
     * @param event 事件
     */
    @Override
    public void onReceive(NotifyEvent event) {
        // Every event, whatever its name, is forwarded wrapped; event.data must be a Map or null,
        // or this cast throws ClassCastException.
        super.onReceive(generatorWeexEvent(event.name, (Map<String, Object>) event.data));
        //Layer事件拦截
        switch (event.name) {
            case "setExtendStatus": {
                // A null strArg0 also counts as not "full" and triggers the single report.
                if (mFirstFlag && !"full".equals(event.strArg0)) {
                    mFirstFlag = false;
                    ChatMonitor.statOperationAreaExpand(mBizType, mTargetType, mWeexUrl, mStartTime);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 上报渲染数据
     *
     * @param event 事件
     * @return 事件
     */
    @Override
    public boolean handleEvent(BubbleEvent event) {
        switch (event.name) {
            case "event.base.weex.renderSuccess":
                // The URL is kept so that a later expand report can name the page that rendered.
                mWeexUrl = event.strArg0;
                ChatMonitor.statOperationAreaLoad(mBizType, mTargetType, mWeexUrl, mStartTime);
                ChatMonitor.successOperationAreaLoad(mWeexUrl);
                break;
            case "event.base.weex.renderFail":
                ChatMonitor.failOperationAreaLoad(event.strArg0, event.strArg1);
                break;
            default:
                break;
        }
        // Monitoring never consumes the event; the result always comes from the superclass.
        return super.handleEvent(event);
    }

    /**
     * 生成weex初始化数据
     */
    public static String generatorWeexInitData(String bizData, Bundle param) {
        // Each Bundle value is turned into a string with String.valueOf, so a null value becomes
        // "null".
        Map<String, Object> ext = new HashMap<>();
        for (String key : param.keySet()) {
            ext.put(key, String.valueOf(param.get(key)));
        }
        // Overwrites any "pageName" param copied above.
        ext.put("pageName", "Dynamic");
        if (param.get("pageWidth") != null) {
            // The width param is converted from real pixels to weex pixels against a 750 design
            // width; a value that Float.valueOf can't parse throws NumberFormatException.
            ext.put("pageWidth", String.valueOf(WXViewUtils.getWeexPxByReal(Float.valueOf(String.valueOf(param.get("pageWidth"))), 750)));
        }
        if (param.get("pageHeight") != null) {
            ext.put("pageHeight", String.valueOf(WXViewUtils.getWeexPxByReal(Float.valueOf(String.valueOf(param.get("pageHeight"))), 750)));
        }
        // Output has the form {"bizData": <bizData>, "extData": {params..., "pageName":
        // "Dynamic"}}.
        JSONObject result = new JSONObject();
        result.put("bizData", bizData);
        result.put("extData", ext);
        return result.toJSONString();
    }

    /**
     * 生成发给weex组件的event
     */
    public static NotifyEvent generatorWeexEvent(String type, Map<String, Object> data) {
        // The original name and data are nested, for example setExtendStatus with data {a:1}
        // becomes WEEX_EVENT_INTERACT carrying {type:"setExtendStatus", data:{a:1}}, addressed to
        // the base weex component.
        NotifyEvent notifyEvent = new NotifyEvent(WEEX_EVENT_INTERACT);
        Map<String, Object> event = new HashMap<>();
        event.put("type", type);
        event.put("data", data);
        notifyEvent.data = event;
        notifyEvent.target = "component.key.base.weex";
        return notifyEvent;
    }

    @Override
    public long delayInitTime() {
        return 300L;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 命令消息处理
     * 1.targetId匹配
     * 2.转发数据变更事件
     */
    private EventListener mWeexCommandEventListener = new EventListener() {
        @Override
        public void onEvent(Event<?> event) {
            // Only Command payloads whose event type is "1000001" are considered.
            if (event != null && event.content != null && event.content instanceof Command && "1000001".equals(event.type)) {
                Command command = (Command) event.content;
                // Matches only commands whose conversation target's targetId, as a string, equals
                // this layer's mTargetId.
                if (command != null && command.getReceiverTarget() != null && command.getCvsTarget() != null && TextUtils.equals(String.valueOf(command.getCvsTarget().get("targetId")), mTargetId)) {
                    NotifyEvent notifyEvent = new NotifyEvent("chat.biz.data.change");
                    notifyEvent.data = new HashMap();
                    ((Map)notifyEvent.data).put("data", command.getData());
                    // Routed through onReceive, so the weex component sees type
                    // "chat.biz.data.change" with payload {data: command data}.
                    onReceive(notifyEvent);
                }
            }
        }
    };
}
