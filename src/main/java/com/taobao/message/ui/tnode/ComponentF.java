/*
 * Shows a title with a clickable area. onCreateView inflates the layout, keeps the title view and
 * attaches a single click listener to the inner layout once. Each applyAttrForView then stores the
 * parsed "jsonData" object as that layout's tag and sets the title. A click reads the tag back and
 * posts an "onclick" event with the object's "action". Every bind with data also schedules a
 * measurement of the root, and the height is sent as a "heightChange" event unless it equals the
 * last one sent.
 */
package com.taobao.message.ui.tnode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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

public class ComponentF extends Component<LinearLayout, ComponentF.MyViewParams> implements
        MessageHandler {


    // 需要识别的Key值
    private static final String KEY_JSON_DATA = "jsonData";
    /**
     * Last height sent; it starts at 0, so a measured 0 is never reported.
     */
    private int preHeight = 0;

    private TextView mTitle;
    private View layout_2;

    @Override
    public LinearLayout onCreateView(Context context) {

        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.node_title_button, null);
        mTitle = (TextView) rootView.findViewById(R.id.component_f_title);

        layout_2 = rootView.findViewById(R.id.component_f_layout);
        // The listener is attached only when the layout contains this view.
        if (layout_2 != null) {
            layout_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is null until applyAttrForView has run with non-null data, so a
                    // click before that is ignored.
                    JSONObject dataObj = (JSONObject) v.getTag();
                    if (dataObj == null) {
                        return;
                    }
                    // getString yields null for a missing "action", so the event then carries a
                    // null action URL.
                    Map pramas = PostMessage.createData()
                            .setEventType("onclick")
                            .setActionUrl(dataObj.getString("action"))
                            .getMessageMap();
                    ComponentF.this.postMessage(ComponentF.this.getNode(), "onnativeEvent", null, pramas, null);
                }
            });
        }
        return rootView;
    }

    /**
     * Drops the message when the height equals the previous report; otherwise it sends the height
     * after ResUtil.a with the node's C().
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
        final JSONObject currentDataObj = viewParams.data;
        // Without data, the title and the tag keep their previous values.
        if (currentDataObj == null) {
            return;
        }

        // Because the listener was attached once in onCreateView, a rebind only changes the object
        // it reads.
        layout_2.setTag(currentDataObj);

        //title
        String titleStr = (String) currentDataObj.get("title");
        mTitle.setText(titleStr);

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
