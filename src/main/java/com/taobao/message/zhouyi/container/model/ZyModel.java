/*
 * Holds the observable state of a placeholder: the layout POJO and its visibility, plus the
 * ZyWeexModel that carries a weex view's page name, data and bundle URL. Two setPlaceholderData
 * overloads, one per context type, read the bundle URL and data from the context's map. They
 * replace the weex model only for a new, non-empty URL and report whether they did. sendWeexEvent
 * writes into whichever weex model is current.
 */
package com.taobao.message.zhouyi.container.model;

import android.text.TextUtils;

import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.container.fragment.ZyFragmentContext;
import com.taobao.message.zhouyi.container.view.ZyWeexViewContext;
import com.taobao.message.zhouyi.databinding.OBField;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.Map;

public class ZyModel {
    /**
     * Field key under which the weex view layout is added to the placeholder POJO; it is also the
     * prefix of each page name.
     */
    public static final String PLACEHOLDER_LAYOUT_NAME = "placeholderLayout";

    //占位layout
    public OBField<ViewModelPOJO> placeholderData = new OBField<ViewModelPOJO>();
    public OBField<Boolean> placeholderVisibility = new OBField<Boolean>();

    //weex通讯model
    public ZyWeexModel zyWeexModel;

    //weex view 容器context
    public ZyWeexViewContext zyWeexViewContext;

    //fragment 容器context
    public ZyFragmentContext zyContect;

    /**
     * Does nothing until a placeholder has been built; the event name is set before the data.
     */
    public void sendWeexEvent(String eventName, Map<String, Object> data){
        if(null != zyWeexModel){
            zyWeexModel.weexGlobalEventName.set(eventName);
            zyWeexModel.weexUpdata.set(data);
        }
    }

    /**
     * Returns true only when a new weex model was built. The context is stored even when it yields
     * nothing, and a non-weex type or a missing map leaves all other state untouched.
     */
    public boolean setPlaceholderData(ZyFragmentContext zyContext) {
        zyContect = zyContext;
        boolean isCreate = false;
        if (null == zyContect) return false;

        String zyType = zyContect.zyType;
        if ("weex".equals(zyType)) {
            Map<String, Object> zyData = zyContect.zyData;
            if (null != zyData) {
                //获取weex url
                String weexBundleUrl = "";
                // String.valueOf turns a key mapped to null into the text null, which is not empty
                // and so counts as a URL below.
                if (zyData.containsKey("weex_bundle_url")) {
                    weexBundleUrl = String.valueOf(zyContect.zyData.get("weex_bundle_url"));
                }

                //获取weex数据
                String weexData = "";
                if (zyData.containsKey("weexData")) {
                    weexData = String.valueOf(zyContect.zyData.get("weexData"));
                }

                //创建weex
                if (!TextUtils.isEmpty(weexBundleUrl)) {
                    // A URL equal to the current model's returns false and keeps that model, so a
                    // second call with URL X changes nothing. A different URL replaces
                    // zyWeexModel, and later sendWeexEvent calls target the new one.
                    if (null != zyWeexModel && !TextUtils.isEmpty(zyWeexModel.weexBundleUrl.get()) && zyWeexModel.weexBundleUrl.get().equals(weexBundleUrl))
                        return false;

                    isCreate = true;
                    zyWeexModel = new ZyWeexModel();
                    placeholderData.set(POJOBuilder.build(zyWeexModel).addField(PLACEHOLDER_LAYOUT_NAME, R.layout.zy_weex_view_layout));
                    placeholderVisibility.set(true);
                    // The page name is the layout key plus the current time in milliseconds, e.g.
                    // placeholderLayout12345, so each rebuild gets a distinct name.
                    zyWeexModel.weexPage.set(PLACEHOLDER_LAYOUT_NAME + System.currentTimeMillis() + "");
                    zyWeexModel.weexData.set(weexData);
                    zyWeexModel.weexBundleUrl.set(weexBundleUrl);
                }
            }

        }
        return isCreate;
    }


    /**
     * Same steps as the fragment overload, but it reads from a weex view context and stores it in
     * zyWeexViewContext.
     */
    public boolean setPlaceholderData(ZyWeexViewContext zyContext) {
        zyWeexViewContext = zyContext;
        boolean isCreate = false;
        if (null == zyWeexViewContext) return false;

        String zyType = zyWeexViewContext.zyType;
        if ("weex".equals(zyType)) {
            Map<String, Object> zyData = zyWeexViewContext.zyData;
            if (null != zyData) {
                //获取weex url
                String weexBundleUrl = "";
                if (zyData.containsKey("weex_bundle_url")) {
                    weexBundleUrl = String.valueOf(zyWeexViewContext.zyData.get("weex_bundle_url"));
                }

                //获取weex数据
                String weexData = "";
                if (zyData.containsKey("weexData")) {
                    weexData = String.valueOf(zyWeexViewContext.zyData.get("weexData"));
                }

                //创建weex
                if (!TextUtils.isEmpty(weexBundleUrl)) {
                    if (null != zyWeexModel && !TextUtils.isEmpty(zyWeexModel.weexBundleUrl.get()) && zyWeexModel.weexBundleUrl.get().equals(weexBundleUrl))
                        return false;

                    isCreate = true;
                    zyWeexModel = new ZyWeexModel();
                    placeholderData.set(POJOBuilder.build(zyWeexModel).addField(PLACEHOLDER_LAYOUT_NAME, R.layout.zy_weex_view_layout));
                    placeholderVisibility.set(true);
                    zyWeexModel.weexPage.set(PLACEHOLDER_LAYOUT_NAME + System.currentTimeMillis());
                    zyWeexModel.weexData.set(weexData);
                    zyWeexModel.weexBundleUrl.set(weexBundleUrl);
                }
            }
        }
        return isCreate;
    }
}
