/*
 * Copies values from a module's data into a target node's data, as described by a
 * "tnodeRenderTarget" config inside the action context's params. The static checks run on the
 * caller's thread: a valid context, a target node whose data is a JSONObject, and a non-empty
 * bindAttrs array. The writes are posted to the engine as a Runnable. Each bindAttr maps a source,
 * which is an explicit renderValue, a moduleKey path or a defaultModuleValue, to a renderKey in
 * the node's data. After the loop the node is updated through setData, with the config's force
 * flag.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.databinding.DataBinding;

/**
 * 模块配置直接渲染策略
 * 将模块属性直接渲染到组件
 */

public class ModuleDirectRenderStrategy {

    /**
     * Returns without effect on a null context, a null engine, or params that are not a
     * JSONObject.
     */
    public static void render(TNodeActionService.TNodeModuleActionContext context, Object moduleData) {
        if (context == null) {
            return;
        }
        if (context.engine == null) {
            return;
        }
        if (context.params instanceof JSONObject) {
            JSONObject actionMap = (JSONObject) context.params;//直接操作的map
            bindAttributes(actionMap.getJSONObject("tnodeRenderTarget"), moduleData, context.engine);
            return;
        }
    }

    private static void bindAttributes(JSONObject config, Object moduleValue, TNodeEngine engine) {
        // A missing "target" id, null config or null module data all abort before anything is
        // posted.
        if (config == null || moduleValue == null || config.get("target") == null) {
            return;
        }
        // getIntValue converts the "target" entry to an int node id for the engine lookup.
        final TNode node = engine.getNodeById(config.getIntValue("target"));
        if (node == null || !(node.getData() instanceof JSONObject)) {
            return;//找不到绑定对象或绑定对象不是JSONObject类型，退出绑定
        }
        final JSONArray bindAttrs = config.getJSONArray("bindAttrs");
        if (bindAttrs == null || bindAttrs.size() == 0) {
            return;//绑定属性为空，退出绑定
        }
        // getBooleanValue gives false when "force" is absent, so setData is then called with force
        // false.
        final boolean force = config.getBooleanValue("force");
        engine.post(new Runnable() {
            @Override
            public void run() {
                // Data is read when the Runnable runs, not when it was posted, so any changes made
                // to the node in between are kept.
                JSONObject nodeData = node.getData();//取出当前的数据
                boolean written = false;
                int i = 0;
                for (; i < bindAttrs.size(); i++) {
                    JSONObject bindAttr = bindAttrs.getJSONObject(i);
                    if (bindAttr == null) {
                        continue;
                    }
                    String renderKey = bindAttr.getString("renderKey");
                    String moduleKey = bindAttr.getString("moduleKey");
                    // An explicit renderValue in the bindAttr takes priority; moduleKey and
                    // defaultModuleValue are consulted only when it is null.
                    Object renderValue = bindAttr.get("renderValue");
                    if (TextUtils.isEmpty(renderKey)) {
                        continue;
                    }
                    if (renderValue == null) {//渲染值没设置，默认取模块数据
                        // moduleKey "." binds the whole module data. Example: moduleData {"t":1}
                        // with moduleKey "." and renderKey "." merges t=1 into the node data.
                        if (TextUtils.equals(".", moduleKey)) {
                            renderValue = moduleValue;
                        } else {
                            // A non-JSONObject module value cannot be looked up by key, so
                            // renderValue stays null and only defaultModuleValue can fill it.
                            if (moduleValue instanceof JSONObject) {
                                try {
                                    renderValue = DataBinding.getValue(((JSONObject) moduleValue), moduleKey); //支持带点的路径
                                } catch (JSONException e) {
                                    // A failed lookup is printed and leaves renderValue null, so
                                    // the default below still applies.
                                    e.printStackTrace();
                                }
                            }

                        }
                        if (renderValue == null && bindAttr.get("defaultModuleValue") != null) {
                            renderValue = bindAttr.get("defaultModuleValue");//有默认数据，使用默认数据
                        }
                    }
                    // A failing isNotEmpty check stops the loop, so later attributes are skipped;
                    // setData is still called if earlier attributes were written to nodeData.
                    boolean needNotEmpty = bindAttr.getBooleanValue("isNotEmpty");
                    if (needNotEmpty) {
                        if (renderValue == null) {
                            break;//不为空判定失败，来源数据不存在
                        }
                        // Only null, an empty JSONObject or an empty JSONArray fail the check; an
                        // empty string passes.
                        if (renderValue instanceof JSONObject) {
                            if (((JSONObject) renderValue).size() == 0) {
                                break;//不为空判定失败，可能是对象但是size为0,或者是空数组
                            }
                        } else if (renderValue instanceof JSONArray) {
                            if (((JSONArray) renderValue).size() == 0) {
                                break;//不为空判定失败，可能是对象但是size为0,或者是空数组
                            }
                        }
                    }
                    if (TextUtils.equals(".", renderKey)) {
                        // A "." renderKey merges only a JSONObject value. Any other value is
                        // silently skipped and does not set written.
                        if (renderValue instanceof JSONObject) {
                            nodeData.putAll(((JSONObject) renderValue));//点操作，完整覆盖
                            written = true;
                        }
                    } else {
                        DataBinding.setValue(nodeData, renderKey, renderValue);//根据renderKey 覆盖原始数据
                        written = true;
                    }
                }
                // setData runs when something was written, or when the loop finished without a
                // break even if nothing changed. Example: two bindAttrs that are both null give i
                // == 2, so setData still runs. A break on the first entry gives written false and
                // i 0, so it is skipped.
                if (written || i == bindAttrs.size()) {
                    node.setData(nodeData, force);
                }
            }
        });
    }
}
