/*
 * A TNode component showing a title, an optional subtitle and a switch, driven by a JSON object
 * from the "jsonData" view param. The switch listener is set once at view creation and posts a
 * "checkbox" event carrying the new checked state. applyAttrForView fills the texts and switch
 * state from the JSON. It then posts a task that measures the root at its natural size and reports
 * a positive height as a "heightChange" event. That report is deduplicated against the last height
 * sent.
 */
package com.taobao.message.ui.tnode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
 * 标题开关组件
 */
public class ComponentB1 extends Component<LinearLayout, ComponentB1.MyViewParams> implements MessageHandler {

    private TextView leftUpText;
    private TextView leftDownText;
    private CheckBox mCheckBox;
    /**
     * Last height reported in pixels; starting at 0 means the first positive measurement is always
     * sent.
     */
    private int preHeight = 0 ;

    @Override
    public LinearLayout onCreateView(Context context) {

        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.node_component_type_b1, null);
        leftUpText = (TextView) root.findViewById(R.id.title_switch_title);
        leftDownText = (TextView) root.findViewById(R.id.title_switch_content);
        mCheckBox = (CheckBox) root.findViewById(R.id.title_switch_switch);

        if(mCheckBox != null) {
            // CheckBox toggles itself before calling its click listener, so isChecked is the state
            // after the user's tap.
            mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CheckBox checkBox = (CheckBox)v;
                    Map<String, Object> messageMap = PostMessage.createData()
                            .setEventType("checkbox")
                            .setChecked(checkBox.isChecked())
                            .getMessageMap();
                    postMessage(getNode(), "onnativeEvent", null, messageMap, null);
                }
            });
        }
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
    public void applyAttrForView(final LinearLayout root, final MyViewParams viewParams) {
        // super runs first. Null params or null data return early and leave the views as they
        // were.
        super.applyAttrForView(root, viewParams);
        if (viewParams == null) {
            return;
        }
        //设置tag
        final JSONObject data = viewParams.data;
        if (data == null) {
            return;
        }

        //绑定点击状态
        mCheckBox.setTag(data);

        leftUpText.setText((String) data.get("leftUpText"));
        leftDownText.setText((String) data.get("leftDownText"));
        // Shown only when the key holds Boolean true; a missing key or false hides the subtitle.
        if (null != data.get("leftDownTextVisible") && (Boolean) data.get("leftDownTextVisible")) {
            leftDownText.setVisibility(View.VISIBLE);
        } else {
            leftDownText.setVisibility(View.GONE);
        }
        // A missing "checkBox" key unchecks the switch. Setting the state in code does not run the
        // click listener, so no "checkbox" event is posted from here.
        mCheckBox.setChecked(data.get("checkBox") != null ? (Boolean) data.get("checkBox") : false);

        // Measurement is posted to the view's queue so it runs after this apply returns. Both
        // specs are UNSPECIFIED, which gives the content's natural height regardless of the
        // parent. A height of 0 is not reported.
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
