/*
 * A TNode list-item component built on a RelativeLayout, filled from a JSON object under the
 * "jsonData" view param. It shows a title, plus a subtitle, right-hand text and icon that each
 * show or hide by a Boolean flag. onCreateView caches the child views. applyAttrForView stores the
 * JSON as the root's tag, fills the views and sets a click listener. A click reads the tag's
 * "action" and posts an "onclick" event to the node. After each apply a posted task measures the
 * root and reports a positive height as "heightChange", but only when it differs from the last
 * height sent.
 */
package com.taobao.message.ui.tnode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.ResourceUtil;
import com.taobao.message.ui.tnode.util.PostMessage;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.MessageHandler;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

/**
 * 列表item
 */
public class ComponentB2 extends Component<RelativeLayout, ComponentB2.MyViewParams> implements MessageHandler {

    private TextView leftUpText;
    private TextView leftDownText;
    private TextView rightText;
    private TextView icon;
    /**
     * Last height reported in pixels; starting at 0 means the first positive measurement is always
     * sent.
     */
    private int preHeight = 0 ;

    @Override
    public RelativeLayout onCreateView(Context context) {

        // The child ids are resolved once here, and applyAttrForView assumes all four are present
        // in the layout.
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.node_component_type_b2, null);
        leftUpText = (TextView) root.findViewById(R.id.group_config_chat_notice_title);
        leftDownText = (TextView) root.findViewById(R.id.group_config_chat_notice_content);
        rightText = (TextView) root.findViewById(R.id.group_config_notice_unset_tip);
        icon = (TextView) root.findViewById(R.id.group_config_group_notice_arrow);

        return root;
    }

    @Override
    protected MyViewParams generateViewParams() {
        return new MyViewParams();
    }

    @Override
    public boolean onHandleTNodeMessage(TNode tNode, TNode tNode1, String s, String s1, Map map, EventHandlerCallback eventHandlerCallback) {
        return false;
    }

    @Override
    public void applyAttrForView(final RelativeLayout root, MyViewParams viewParams) {
        // super runs first. Null params or null data return early, keeping the previous content,
        // listener and height.
        super.applyAttrForView(root, viewParams);
        if (viewParams == null) {
            return;
        }
        //设置tag
        final JSONObject data = viewParams.data;
        if (data == null) {
            return;
        }

        // The click listener reads this tag when it fires, so it always uses the data from the
        // latest apply.
        root.setTag(data);
        leftUpText.setText((String) data.get("leftUpText"));
        leftDownText.setText((String) data.get("leftDownText"));
        // Each of the three optional views is visible only when its flag key holds Boolean true; a
        // missing key or false gives GONE.
        if (null != data.get("leftDownTextVisible") && (Boolean) data.get("leftDownTextVisible")) {
            leftDownText.setVisibility(View.VISIBLE);
        } else {
            leftDownText.setVisibility(View.GONE);
        }
        rightText.setText((String) data.get("rightText"));
        if (null != data.get("rightTextVisible") && (Boolean) data.get("rightTextVisible")) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
        // The icon text comes from a string resource looked up by name, e.g. icon "arrow" looks up
        // "uik_icon_arrow". A missing key builds the name "uik_icon_null".
        icon.setText(ResourceUtil.getStringResourceByName("uik_icon_" + (String) data.get("icon")));
        if (null != data.get("iconVisible") && (Boolean) data.get("iconVisible")) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        //组件点击设置
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> messageMap = PostMessage.createData()
                        .setEventType("onclick")
                        .setActionUrl(((JSONObject) v.getTag()).getString("action"))
                        .getMessageMap();
                postMessage(getNode(), "onnativeEvent", null, messageMap, null);
            }
        });
        // Measurement is posted to the view's queue so it runs after this apply returns. Both
        // specs are UNSPECIFIED, so the height reflects the content after the visibility changes
        // above. Zero is not reported.
        root.post(new Runnable() {
            @Override
            public void run() {
                root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = root.getMeasuredHeight();
                if (height > 0) {
                    postHeightChangedMessage(height, "");
                }
            }
        });
    }

    /**
     * 发送高度变化
     */
    private void postHeightChangedMessage(int columnWidth, String messageContent) {
        if(preHeight==columnWidth){
            return;
        }
        preHeight=columnWidth;
        Map<String, Object> messageMap = PostMessage.createData()
                .setEventType("heightChange")
                .setHeight(ResUtil.a(getNode().C(), columnWidth))
                .getMessageMap();
        postMessage(getNode(), "onnativeEvent", null, messageMap, null);
    }

    /**
     * Holds the row's JSON, copied from the "jsonData" entry; it stays null when the map is null
     * or has no such entry.
     */
    static class MyViewParams extends ViewParams {
        public JSONObject data;

        @Override
        public void parseViewParams(Context context, HashMap map) {
            super.parseViewParams(context, map);
            if (map != null) {
                data = (JSONObject) map.get("jsonData");
            }
        }
    }

}
