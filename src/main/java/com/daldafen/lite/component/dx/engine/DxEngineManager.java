/*
 * Holds one DinamicXEngine, built when the class loads, and turns a template name, version and URL
 * into a view filled with JSON data. createView passes a request item to engine.a. If nothing
 * comes back, or the returned item's b field differs from the requested version, it passes the
 * item again as a one-element list and asks once more. It then creates a root view with the
 * application context and binds the data to it. A null at any step before binding yields a null
 * view.
 */
package com.daldafen.lite.component.dx.engine;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.component.dx.appinfo.AppContext;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

public class DxEngineManager {
    private DinamicXEngine engine;

    private DxEngineManager() {
        initEngine();
    }

    /**
     * Initialised eagerly with the class, so the engine is already built before the first
     * getInstance call returns; the private constructor keeps this the only instance.
     */
    private static final DxEngineManager sInstance = new DxEngineManager();

    public static DxEngineManager getInstance() {
        return sInstance;
    }

    /**
     * Init引擎
     */
    private void initEngine() {
        DXEngineConfig.Builder builder = new DXEngineConfig.Builder("biz_share");
        builder.a(2);
        DXEngineConfig config = builder.a();
        engine = new DinamicXEngine(config);
    }

    public View createView(String templateName, long templateVersion, String url, JSONObject data) {
        DXTemplateItem dxTemplateItem = new DXTemplateItem();
        dxTemplateItem.a = templateName;
        dxTemplateItem.b = templateVersion;
        dxTemplateItem.c = url;
        DXTemplateItem fetchedItem = engine.a(dxTemplateItem);

        // A version mismatch is treated like a miss: asking for version 3 and getting back an item
        // whose b is 2 takes this branch.
        if (fetchedItem == null || fetchedItem.b != templateVersion) {
            // 数据库中没有找到对应的模板
            List<DXTemplateItem> itemList = new ArrayList<>();
            itemList.add(dxTemplateItem);
            engine.a(itemList);

            // The retry reuses the same request item, and if it still yields null the method
            // returns null without rendering.
            fetchedItem = engine.a(dxTemplateItem);
        }

        if (fetchedItem != null) {
            // 模板已经下载
            fetchedItem.c = url;
            DXResult<DXRootView> sResult = engine.a(AppContext.getApplication(), fetchedItem);
            if (sResult != null && sResult.a != null) {
                DXRootView result = sResult.a;
                // The a field of the binding call's result replaces the created view and is
                // returned as is.
                result = engine.a(result, data).a;
                return result;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
