/*
 * Renders a header row from a JSON object. onCreateView inflates the layout and keeps the title,
 * image and icon-font views; applyAttrForView then fills them from the object that MyViewParams
 * reads from the attribute map under "jsonData". The root view keeps that object as its tag, so a
 * click sends an "onclick" event carrying the object's "action" string to the node. After each
 * bind, a posted task measures the root and reports its height in a "heightChange" event;
 * postHeightChangedMessage drops the report while the height equals the last one sent.
 */
package com.taobao.message.ui.tnode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.ResourceUtil;
import com.taobao.message.ui.tnode.util.PostMessage;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.MessageHandler;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

/**
 * Header
 */
public class ComponentC extends Component<LinearLayout, ComponentC.MyViewParams> implements MessageHandler {

    // 需要识别的Key值
    private static final String KEY_JSON_DATA = "jsonData";
    /**
     * Last height sent; because it starts at 0, a measured height of 0 is never reported.
     */
    private int preHeight = 0;

    private TextView title;
    private TUrlImageView pic;
    private TIconFontTextView icon;

    @Override
    public LinearLayout onCreateView(Context context) {

        // The three child views are looked up once here and reused on every later bind.
        final LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.node_component_type_c, null);
        title = (TextView) rootView.findViewById(R.id.head_select_title);
        pic = (TUrlImageView) rootView.findViewById(R.id.head_select_pic);
        icon = (TIconFontTextView) rootView.findViewById(R.id.head_select_icon);

        return rootView;
    }

    /**
     * Sends only when the height differs from the previous report; for example, measurements of
     * 120 then 120 send one message. The value goes through ResUtil.a with the node's C() before
     * it is sent.
     */
    private void postHeightChangedMessage(final int height, String componentBizType) {
        if (this.preHeight == height) {
            return;
        }
        this.preHeight = height;
        Map params = PostMessage.createData()
                .setEventType("heightChange")
                .setHeight(ResUtil.a(this.getNode().C(), height))
                .getMessageMap();
        postMessage(getNode(), "onnativeEvent", null, params, null);
    }

    @Override
    protected MyViewParams generateViewParams() {
        return new MyViewParams();
    }

    @Override
    public void applyAttrForView(final LinearLayout rootView, MyViewParams viewParams) {
        super.applyAttrForView(rootView, viewParams);

        // With null params or null data the views keep whatever the previous bind set.
        if(viewParams == null){
            return;
        }
        final JSONObject currentDataObj = viewParams.data;
        if(currentDataObj == null){
            return;
        }

        // The click listener reads this tag back when clicked, so it always sees the most recently
        // bound object.
        rootView.setTag(currentDataObj);

        //title
        String titleStr = (String) currentDataObj.get("title");
        title.setText(titleStr);

        //head img
        UiUtils.setImageUrl(pic, (String) currentDataObj.get("pic") , R.drawable.alimp_default_avatar,R.drawable.alimp_default_avatar);
        // Shown only when "picVisible" is present and true; a missing key hides the image, and the
        // cast expects a Boolean value.
        pic.setVisibility(currentDataObj.get("picVisible") != null && (boolean)currentDataObj.get("picVisible") ? View.VISIBLE : View.GONE);
        //icon
        icon.setText(ResourceUtil.getStringResourceByName("uik_icon_" + (String) currentDataObj.get("icon")));
        icon.setVisibility(currentDataObj.get("iconVisible") != null && (boolean)currentDataObj.get("iconVisible") ? View.VISIBLE : View.GONE);

        //onclick
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject dataObj = (JSONObject)v.getTag();
                Map currentParams = PostMessage.createData()
                        .setEventType("onclick")
                        .setActionUrl(dataObj.getString("action"))
                        .getMessageMap();
                ComponentC.this.postMessage(ComponentC.this.getNode(), "onnativeEvent", null, currentParams, null);
            }
        });

        //高度变化
        rootView.post(new Runnable() {
            @Override
            public void run() {
                rootView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                                0,
                                View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(
                                0,
                                View.MeasureSpec.UNSPECIFIED));
                int hh = rootView.getMeasuredHeight();
                postHeightChangedMessage(hh, "");
            }
        });

    }

    /**
     * Returns false for every message, so this component handles none of them.
     */
    @Override
    public boolean onHandleTNodeMessage(TNode srcNode, TNode dstNode, String eventType, String eventName, final Map args, EventHandlerCallback onEventCallback) {
        return false;
    }

    /**
     * data stays null when the map is null or lacks "jsonData"; a value of another type throws
     * ClassCastException at the cast.
     */
    static class MyViewParams extends ViewParams {
        public JSONObject data;

        @Override
        public void parseViewParams(final Context context, final HashMap eventHandlersMap) {
            super.parseViewParams(context, eventHandlersMap);

            if (eventHandlersMap != null) {
                // 取值并赋值
                data = (JSONObject) eventHandlersMap.get(KEY_JSON_DATA);
            }

        }

    }
}
