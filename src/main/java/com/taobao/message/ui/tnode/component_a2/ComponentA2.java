/*
 * Shows a grid of items in spanCount columns. MyViewParams reads "dataJsonArray" and
 * "componentBiz" from the "jsonData" object. applyAttrForView keeps the raw array in the dataList
 * field, converts it with GridItem.gridItemConvert and hands the result to GridViewAdapter. The
 * click and long-click listeners look up the tapped position in that raw array and post "onclick"
 * or "onlongclick" events; a click also carries the whole item object. Height reports include the
 * componentBiz string as the component identity.
 */
package com.taobao.message.ui.tnode.component_a2;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.model.SpacesItemDecoration;
import com.taobao.message.ui.tnode.util.PostMessage;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

/**
 * user header component
 */
public class ComponentA2 extends Component<LinearLayout, ComponentA2.MyViewParams> {

    /**
     * Read only in onCreateView, for both the layout manager and the spacing decoration, so a
     * change after the view exists does not reach that view.
     */
    public int spanCount = 5;
    private TRecyclerView contentRecyclerView;
    private GridViewAdapter listAdapter;
    private JSONArray dataList;

    /**
     * Starts at -1 so that the first report of height 0, from an empty list, is still sent.
     */
    private int preHeight = -1;

    @Override
    public LinearLayout onCreateView(Context context) {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.node_component_type_a2, null);
        contentRecyclerView = (TRecyclerView) rootView.findViewById(R.id.overview_content_list);
        // No item animations, a fixed size and no offscreen view cache keep every rebind a plain
        // full redraw.
        contentRecyclerView.setItemAnimator(null);
        contentRecyclerView.setHasFixedSize(true);
        contentRecyclerView.setItemViewCacheSize(0);
        contentRecyclerView.setOnItemClickListener(new TRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TRecyclerView parent, View view, int position, long id) {
                // Positions at or beyond the raw array's size are ignored; with 3 items, a tap
                // reported at position 3 sends nothing.
                if (dataList != null && dataList.size() > position) {
                    Map currentParams = PostMessage.createData()
                            .setEventType("onclick")
                            .setActionUrl(((JSONObject) dataList.get(position)).getString("action"))
                            .setData((JSONObject) dataList.get(position)).
                            getMessageMap();
                    ComponentA2.this.postMessage(ComponentA2.this.getNode(), "onnativeEvent", null, currentParams, null);
                }
            }
        });
        contentRecyclerView.setOnItemLongClickListener(new TRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(TRecyclerView parent, View view, int position, long id) {
                if (dataList != null && dataList.size() > position) {
                    Map currentParams = PostMessage.createData()
                            .setEventType("onlongclick")
                            .setActionUrl(((JSONObject) dataList.get(position)).getString("action"))
                            .getMessageMap();
                    ComponentA2.this.postMessage(ComponentA2.this.getNode(), "onnativeEvent", null, currentParams, null);
                }
                return false;
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        contentRecyclerView.setLayoutManager(gridLayoutManager);
        // Item spacing is 12 dip, converted with DisplayUtil.dip2px using the node's C().
        contentRecyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dip2px(this.getNode().C(), 12), spanCount, false));

        listAdapter = new GridViewAdapter(context);
        contentRecyclerView.setAdapter(listAdapter);

        return rootView;
    }

    /**
     * Like the sibling components, but it also tags the message with componentBizType; repeats of
     * the last height are dropped.
     */
    private void postHeightChangedMessage(final int height, String componentBizType) {
        if (this.preHeight == height) {
            return;
        }
        this.preHeight = height;
        Map params = PostMessage.createData()
                .setEventType("heightChange")
                .setComponentIdentity(componentBizType)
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

        if(viewParams == null){
            return;
        }

        // Kept in a final local so the posted task can send it with the measured height.
        final String componentBizType = viewParams.bizType;

        // The field is assigned before the empty check, so after an empty bind the click listeners
        // see the null or empty array and ignore taps.
        dataList = viewParams.dataList;
        if(dataList == null || dataList.isEmpty()) {
            // An empty or missing list reports height 0 right away, without measuring.
            postHeightChangedMessage(0, componentBizType);
            return;
        }

        // This local shadows the field; conversion yields one GridItem per array element, so
        // adapter positions match the raw array the listeners use.
        List<GridItem> dataList = GridItem.gridItemConvert(viewParams.dataList);
        listAdapter.setData(dataList);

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
                postHeightChangedMessage(hh, componentBizType);
            }
        });
    }

    static class MyViewParams extends ViewParams {
        public JSONArray dataList;
        public String bizType;


        @Override
        public void parseViewParams(final Context context, final HashMap eventHandlersMap) {
            super.parseViewParams(context, eventHandlersMap);

            if (eventHandlersMap != null) {
                // 取值并赋值
                JSONObject object = (JSONObject) eventHandlersMap.get("jsonData");
                // With no "jsonData" object, both fields stay null.
                if(object == null){
                    return;
                }

                // A value of the wrong type throws ClassCastException, which is caught and
                // printed; if "dataJsonArray" fails, both fields stay null, and if only
                // "componentBiz" fails, dataList is set and bizType stays null.
                try {
                    dataList = (JSONArray) object.get("dataJsonArray");
                    bizType = (String) object.get("componentBiz");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
