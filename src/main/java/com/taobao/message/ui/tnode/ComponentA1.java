/*
 * A TNode layout component that renders one row from a JSON object supplied under the "jsonData"
 * view param. The row is shown either as a single centred text ("middle" layout) or as left text
 * with an optional right text and icon. onCreateView caches the child views that applyAttrForView
 * fills. The JSON is stored as the root's tag, and a click reads its "action" and posts an
 * "onclick" event to the node. Every apply reports a fixed height of 44 as a "heightChange" event,
 * sent only when it differs from the last height reported.
 */
package com.taobao.message.ui.tnode;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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
 * 组件左右排版布局
 */
public class ComponentA1 extends Component<LinearLayout, ComponentA1.MyViewParams> implements MessageHandler {

    /**
     * The child views are cached once by onCreateView, and applyAttrForView assumes they are
     * non-null.
     */
    private TextView leftText;
    private TextView rightText;
    private TextView middleText;
    private TextView icon;
    /**
     * Last height sent. It starts at 0, so the first nonzero report always goes out.
     */
    private int preHeight = 0 ; 

    @Override
    public LinearLayout onCreateView(Context context) {

        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.node_component_type_a1, null);
        leftText = (TextView) root.findViewById(R.id.left_text);
        rightText = (TextView) root.findViewById(R.id.right_text);
        middleText = (TextView) root.findViewById(R.id.middle_text);
        icon = (TextView) root.findViewById(R.id.component_icon);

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
    public void applyAttrForView(final LinearLayout root, MyViewParams viewParams) {
        // super runs first. Null params or null data then end the call early and leave the
        // previously shown content and listener in place.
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
        // Only the exact value "middle" selects the centred layout. It reuses leftText and
        // leftTextColor, and that colour must be a string Color.parseColor accepts, such as
        // "#333333".
        if ("middle".equals((String) data.get("layoutType"))) {
            rightText.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            leftText.setVisibility(View.GONE);
            middleText.setVisibility(View.VISIBLE);
            middleText.setText((String) data.get("leftText"));
            middleText.setTextColor(Color.parseColor((String) data.get("leftTextColor")));
        } else {
            middleText.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
            leftText.setText((String) data.get("leftText"));
            rightText.setText((String) data.get("rightText"));
            // Shown only when the key holds Boolean true; a missing key or false hides the view.
            if (null != data.get("rightTextVisible") && (Boolean) data.get("rightTextVisible")) {
                rightText.setVisibility(View.VISIBLE);
            } else {
                rightText.setVisibility(View.GONE);
            }
            // The icon text comes from a string resource looked up by name, e.g. icon "arrow"
            // looks up "uik_icon_arrow". A missing key builds the name "uik_icon_null".
            icon.setText(ResourceUtil.getStringResourceByName("uik_icon_" + (String) data.get("icon")));
            if (null != data.get("iconVisible") && (Boolean) data.get("iconVisible")) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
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

        // The height is fixed rather than measured, so after the first report the dedup in
        // postHeightChangedMessage suppresses every later call.
        postHeightChangedMessage(44, "");
    }

    /**
     * 发送高度变化
     */
    private void postHeightChangedMessage(int columnHeight, String messageContent) {
        if (preHeight == columnHeight){
            return;
        }
        preHeight = columnHeight ;
        Map<String, Object> messageMap = PostMessage.createData()
                .setEventType("heightChange")
                .setHeight(ResUtil.a(getNode().C(), ResUtil.b(getNode().C(), columnHeight)))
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
