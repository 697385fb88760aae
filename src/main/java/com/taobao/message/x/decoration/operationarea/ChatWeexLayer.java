/*
 * Hosts a Weex page for the chat operation area and connects it to chat events and metrics. On
 * mount it reads the target, biz type and data-source parameters, starts a timer and registers a
 * listener with the command service. The listener turns matching commands into notify events.
 * onReceive wraps every notify event in an interact event addressed to the Weex component. When
 * props are built, the page's initial data is wrapped together with the layer parameters. Render
 * and expand events report load and expand statistics against the mount-time timestamp. The
 * listener is removed again on unmount.
 */
package com.taobao.message.x.decoration.operationarea;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.page.chat.ChatMonitor;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.container.ui.layer.WeexLayer;
import com.taobao.message.datasdk.ext.command.Command;
import com.taobao.message.datasdk.ext.command.CommandService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

@ExportComponent(
    name = ChatWeexLayer.NAME,
    preload = true,
    register = true
)
public class ChatWeexLayer extends WeexLayer {

    public static final String NAME = "layer.key.chat.weex";

    /**
     * Outer event name under which every notify event reaches the Weex page; the original name
     * travels inside as "type".
     */
    public static final String WEEX_EVENT_INTERACT = "mc.open.event.interact.changed";

    private String mTargetId;
    private String mTargetType;
    private int mBizType;

    /**
     * Stays true until the first non-"full" extend status, so the expand statistic is recorded at
     * most once per layer.
     */
    private boolean mFirstFlag = true;
    /**
     * Set in componentWillMount and used as the baseline for both the load and the expand
     * statistics.
     */
    private long mStartTime;
    /**
     * Filled on render success; an expand reported before that passes null.
     */
    private String mWeexUrl;
    private String dataSourceType;

    /**
     * Receives every command-service event while the layer is mounted, and forwards only those of
     * type "1000001" that carry a Command.
     */
    private EventListener mWeexCommandEventListener = new EventListener() {
        @Override
        public void onEvent(Event<?> event) {
            if (event != null && event.content != null && event.content instanceof Command) {
                if ("1000001".equals(event.type)) {
                    Command command = (Command) event.content;
                    // Both targets are checked for null; the match reads the cvs
                    // target's "targetId". String.valueOf turns a missing id into "null".
                    if (command != null && command.getReceiverTarget() != null && command.getCvsTarget() != null) {
                        if (TextUtils.equals(String.valueOf(command.getCvsTarget().get("targetId")), mTargetId)) {
                            // This name matches InteractEvents.EVENT_BIZ_DATA_CHANGE; the command
                            // payload goes under "data".
                            NotifyEvent notifyEvent = new NotifyEvent("chat.biz.data.change");
                            notifyEvent.data = new HashMap<>();
                            notifyEvent.data.put("data", command.getData());
                            // Goes through onReceive, so the page gets the event wrapped as
                            // WEEX_EVENT_INTERACT.
                            onReceive(notifyEvent);
                        }
                    }
                }
            }
        }
    };

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentDidMount() {
        super.componentDidMount();
        // 首次加载时隐藏
        getUIView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void componentWillMount(Object viewGroup) {
        super.componentWillMount(viewGroup);
        mStartTime = TimeStamp.getCurrentTimeStamp();
        mTargetId = getRuntimeContext().getParam().getString("targetId");
        mTargetType = getRuntimeContext().getParam().getString("targetType");
        // Bundle.getInt yields 0 when "bizType" is absent.
        mBizType = getRuntimeContext().getParam().getInt("bizType");
        ChatMonitor.rateOperationAreaExpand(mBizType);
        dataSourceType = getRuntimeContext().getParam().getString("datasourceType");
        // Without a registered command service no listener is added, and the page receives no
        // command-driven data changes.
        CommandService commandService = (CommandService) GlobalContainer.getInstance().get(CommandService.class);
        if (commandService != null) {
            commandService.addEventListener(mWeexCommandEventListener);
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        CommandService commandService = (CommandService) GlobalContainer.getInstance().get(CommandService.class);
        if (commandService != null) {
            // Removes the same listener instance that was added at mount, so it stops firing after
            // unmount.
            commandService.removeEventListener(mWeexCommandEventListener);
        }
    }

    @Override
    protected Object getChildProps(String id, Object extra) {
        WeexContract.WeexProps props = (WeexContract.WeexProps)super.getChildProps(id, extra);
        // 固定使用该配置
        props.setSizeable(true);
        WeexVO vo = props.getWeexVO();
        // Replaces the page's data with the {bizData, extData} JSON built from the layer
        // parameters.
        vo.data = generatorWeexInitData(vo.data, getRuntimeContext().getParam());
        return props;
    }

    @Nullable
    @Override
    public View getUIView() {
        // Below Lollipop each call returns a new empty FrameLayout, not the Weex view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.getUIView();
        }else {
            return new FrameLayout(getRuntimeContext().getContext());
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {
        switch (event.name) {
            case "event.base.weex.renderSuccess":
                // strArg0 carries the page URL; it is kept for the later expand statistic.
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
        // Every event, including both render events, is still passed on to the parent layer.
        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent event) {
        // Forwarding happens before the switch, so the page sees every event, including
        // "setExtendStatus".
        super.onReceive(generatorWeexEvent(event.name, event.data));
        switch (event.name) {
            case "setExtendStatus":
                //如果开始是展开，那第一次不要计算点击轻扬的效果
                if (mFirstFlag && !"full".equals(event.strArg0)) {
                    mFirstFlag = false;
                    ChatMonitor.statOperationAreaExpand(mBizType, mTargetType, mWeexUrl, mStartTime);
                }
                break;
            default:
                break;
        }
    }

    /**
     * For example, type "setExtendStatus" with data d gives an event named WEEX_EVENT_INTERACT,
     * with data {"type":"setExtendStatus","data":d}, aimed at "component.key.base.weex".
     */
    public static NotifyEvent generatorWeexEvent(String type, Map<String, Object> data) {
        NotifyEvent e = new NotifyEvent(WEEX_EVENT_INTERACT);
        Map<String, Object> parmes = new HashMap<>();
        parmes.put("type", type);
        parmes.put("data", data);
        e.data = parmes;
        e.target = "component.key.base.weex";
        return e;
    }

    @Override
    public boolean fullScreen() {
        return false;
    }

    @Override
    public long delayInitTime() {
        // Delays this layer's initialisation by 300 ms.
        return 300L;
    }

    /**
     * Every bundle value is stringified into extData, then "pageName" is set to "Dynamic",
     * overriding any passed value. bizData holds the input string as a string value, so the result
     * looks like {"bizData":"...","extData":{"targetId":"...","pageName":"Dynamic",...}}.
     */
    public static String generatorWeexInitData(String data, Bundle params) {
        Map<String, String> map = new HashMap<>();
        for (String key : params.keySet()) {
            map.put(key, String.valueOf(params.get(key)));
        }
        map.put("pageName", "Dynamic");
        //设置页面规则
        if (params.get("pageWidth") != null) {
            // Overwrites the raw width with its Weex-pixel equivalent for a 750-wide viewport; a
            // value that does not parse as a float throws NumberFormatException.
            map.put("pageWidth", String.valueOf(WXViewUtils.getWeexPxByReal(Float.valueOf(String.valueOf(params.get("pageWidth"))), 750)));
        }
        //设置页面规则
        if (params.get("pageHeight") != null) {
            // Converts the height in the same way as the width.
            map.put("pageHeight", String.valueOf(WXViewUtils.getWeexPxByReal(Float.valueOf(String.valueOf(params.get("pageHeight"))), 750)));
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bizData", data);
        jsonObject.put("extData", map);
        return jsonObject.toJSONString();
    }

}
