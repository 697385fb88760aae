/*
 * Builds one ad component from a JSON description: each entry of "desc" whose "type" has a
 * registered render class becomes a child view, placed relative to the smallest x and y across all
 * entries. init must run before parseComponents, because init creates the render registry and the
 * view store. Each render reports back through onRenderComplete, which may arrive later than
 * parseComponents returns, as with image downloads. Each report stores the view and calls
 * assemble, which does nothing until every counted render has reported. It then wraps the views in
 * a FrameLayout and passes it to the OnAssembleListener.
 */
package com.taobao.alimama.component.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.render.AbsComponentRender;
import com.taobao.alimama.component.render.BaseImageTagRender;
import com.taobao.alimama.component.render.TimerRender;
import com.taobao.alimama.component.view.timer.CountDownTimerView;
import com.taobao.alimama.cpm.AlimamaCpmAdConfig;
import com.taobao.muniontaobaosdk.util.TaoLog;

import java.util.HashMap;
import java.util.Map;

public class CommonComponent implements AbsComponentRender.OnRenderListener {

    protected Context context;
    protected String sourceId;
    AlimamaCpmAdConfig config;
    String extraData;

    /**
     * Finished child views keyed by render index; their count is compared against renderCount to
     * detect completion.
     */
    private SparseArray<View> renderedViews;
    /**
     * Maps a "type" string from the JSON to the render class instantiated for it; filled only by
     * init.
     */
    private Map<String, Class<? extends AbsComponentRender>> renderClasses;

    private int componentIndex;
    private OnAssembleListener assembleListener;

    //组件最小边界,以标识组件绝对定位
    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;

    /**
     * Number of child views expected; assemble proceeds only when this equals the number stored in
     * renderedViews.
     */
    int renderCount = 0;

    public void parseComponents(Context context, JSONObject compoData) {
        this.context = context;
        TaoLog.Logd("cpm_component", "cpm start to parse components sub view data");

        // An absent or empty "desc" assembles at once with renderCount 0, giving an empty
        // container.
        JSONArray subViewArray = compoData.getJSONArray("desc");

        if (subViewArray == null || subViewArray.size() == 0) {
            assemble();
            return;
        }

        JSONObject[] subViewObjs = subViewArray.toArray(new JSONObject[]{});

        // First pass: counts renderable entries and finds the bounding corner before any render
        // starts, because renders may call back synchronously and assemble needs the final count.
        // The minimum covers every non-null entry, including types with no render.
        for (JSONObject subView : subViewObjs) {
            if (subView != null) {
                //record the renderCount for later rendering complete check
                Class<? extends AbsComponentRender> renderClass = renderClasses.get(subView.getString("type"));
                if (renderClass != null) {
                    ++renderCount;
                }
                //find out the min rectangle
                minX = Math.min(minX, subView.getIntValue("x"));
                minY = Math.min(minY, subView.getIntValue("y"));
            }
        }

        TaoLog.Logd("cpm_component", "component axis is x = " + minX + " y = " + minY);

        // Second pass: the loop index becomes the render index, so stored views keep the order of
        // "desc". Example: entries at (100,50) and (40,80) give min (40,50), so the children are
        // placed at (60,0) and (0,30).
        for (int i = 0; i < subViewObjs.length; i++) {
            JSONObject subView = subViewObjs[i];
            if (subView != null) {
                Class<? extends AbsComponentRender> clazz = renderClasses.get(subView.getString("type"));

                if (clazz != null) {
                    try {
                        AbsComponentRender render = clazz.newInstance();

                        int self_x = subView.getIntValue("x") - minX;
                        int self_y = subView.getIntValue("y") - minY;

                        // setup must precede setLayout, because setLayout reads the config set
                        // here.
                        render.setup(i, context, sourceId, config, extraData);

                        TaoLog.Logd("cpmComponent", "component sub view axis is x = " + self_x + " y = " + self_y);
                        TaoLog.Logd("cpmComponent", "cpm component render sub view start");
                        render.setLayout(self_x, self_y, subView.getIntValue("w"), subView.getIntValue("h"));
                        // The render calls onRenderComplete on this object, immediately or after
                        // asynchronous work.
                        render.render(context, subView, this);

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Must be called before parseComponents; registers the two built-in types, "image" and
     * "timer".
     */
    public void init(final int index, final String sourceId, final AlimamaCpmAdConfig config, OnAssembleListener listener, String extraData) {
        this.componentIndex = index;
        this.sourceId = sourceId;
        this.config = config;
        this.assembleListener = listener;
        this.extraData = extraData;

        renderClasses = new HashMap<String, Class<? extends AbsComponentRender>>();
        renderedViews = new SparseArray<View>();

        registerRender("image", BaseImageTagRender.class);
        registerRender("timer", TimerRender.class);
    }

    private void registerRender(String type, Class<? extends AbsComponentRender> render) {
        if (TextUtils.isEmpty(type) || render == null) {
            return;
        }
        renderClasses.put(type, render);
    }

    /**
     * Runs after every reported child and on empty input; returns early until all expected views
     * are present.
     */
    private void assemble() {
        if (renderCount != renderedViews.size())
            return;

        TaoLog.Logd("cpm_component", "assemble_start");

        FrameLayout root = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // minX and minY are still MAX_VALUE only when no entry was scanned, as with an empty
        // "desc" or ComponentPk, which does not compute them; they fall back to 0.
        this.minX = this.minX == Integer.MAX_VALUE ? 0 : this.minX;
        this.minY = this.minY == Integer.MAX_VALUE ? 0 : this.minY;
        //计算完最小边界后去tmp_bitmap 坐标系的位置
        params.leftMargin = ComponentUtils.scale(this.minX, config.bitmapTargetWidth);
        params.topMargin = ComponentUtils.scale(this.minY, config.bitmapTargetWidth);
        root.setLayoutParams(params);

        //for timer's view id be sure to be the same everytime
        int containerId = getContainerId();
        if (containerId != -1)
            root.setId(containerId);

        for (int i = 0; i < renderCount; i++) {
            // SparseArray.valueAt walks keys in ascending order, so children are added in
            // render-index order.
            View subView = renderedViews.valueAt(i);

            if (subView instanceof CountDownTimerView) {
                CountDownTimerView timerView = (CountDownTimerView) subView;
                // A countdown timer is handed the container before being added to it.
                timerView.setParentView(root);
            }

            root.addView(subView);
        }
        if (assembleListener != null) {
            assembleListener.onAssembleDone(componentIndex, root);
            TaoLog.Logd("cpm_component", "assemble_done");
        }
    }

    @Override
    public void onRenderComplete(int renderIndex, View view, int containerId) {
        if (view != null) {
            if (containerId != -1)
                view.setId(containerId);
            renderedViews.put(renderIndex, view);
            assemble();
        }
    }

    protected int getContainerId() {
        return -1;
    }

    public interface OnAssembleListener {
        void onAssembleDone(int index, View layerView);
    }
}
