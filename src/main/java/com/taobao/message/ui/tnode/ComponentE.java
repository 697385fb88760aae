/*
 * Shows a group header: a blurred, tinted background copy of the "pic" image, the same image in a
 * small view, and the "title" text, all read from the "jsonData" object parsed by MyViewParams. No
 * measurement happens here: each bind with data reports the fixed height 230 through
 * postHeightChangedMessage. Because that method skips repeats, only the first such bind sends a
 * "heightChange" event.
 */
package com.taobao.message.ui.tnode;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.ui.tnode.util.PostMessage;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.MessageHandler;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

public class ComponentE extends Component<RelativeLayout, ComponentE.MyViewParams> implements
        MessageHandler {


    // 需要识别的Key值
    private static final String KEY_JSON_DATA = "jsonData";
    private TextView mGroupHeadName;
    private ImageView mHeadImg;
    private TUrlImageView mHeadImgSmall;
    private int preHeight = 0;

    @Override
    public RelativeLayout onCreateView(Context context) {
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.node_component_type_e, null);
        mHeadImg = (ImageView) rootView.findViewById(R.id.group_head_iv);
        // "#7F000000" is black at roughly half opacity, which darkens the background image.
        mHeadImg.setColorFilter(Color.parseColor("#7F000000"));
        mHeadImgSmall = (TUrlImageView) rootView.findViewById(R.id.group_head_small);
        mGroupHeadName = (TextView) rootView.findViewById(R.id.group_head_name);
        return rootView;
    }

    /**
     * The height goes through ResUtil.b and then ResUtil.a, both with the node's C(), before being
     * sent; repeats of the last value are dropped.
     */
    private void postHeightChangedMessage(final int height, String componentBizType) {
        if (this.preHeight == height) {
            return;
        }
        this.preHeight = height;
        Map params = PostMessage.createData()
                .setEventType("heightChange")
                .setHeight(ResUtil.a(this.getNode().C(),
                        ResUtil.b(this.getNode().C(), height)))
                .getMessageMap();
        postMessage(getNode(), "onnativeEvent", null, params, null);
    }

    @Override
    protected MyViewParams generateViewParams() {
        return new MyViewParams();
    }

    @Override
    public void applyAttrForView(final RelativeLayout rootView, MyViewParams viewParams) {
        super.applyAttrForView(rootView, viewParams);
        final JSONObject currentDataObj = viewParams.data;
        // With no parsed "jsonData" object the views are left unchanged and no height is sent.
        if(currentDataObj == null){
            return;
        }

        // Both image views load the same "pic" URL, and each falls back to the default avatar.
        ImageTool.blurImageViewByUrl(mHeadImg,
                ((String) currentDataObj.get("pic")),
                R.drawable.alimp_default_avatar);

        UiUtils.setImageUrl(mHeadImgSmall, (String) currentDataObj.get("pic"),
                R.drawable.alimp_default_avatar,R.drawable.alimp_default_avatar);

        mGroupHeadName.setText((String) currentDataObj.get("title"));
        // A fixed value, not a measurement.
        postHeightChangedMessage(230, "");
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
     * ClassCastException.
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
