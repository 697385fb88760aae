/*
 * Keeps PopPageControlManager's page-control list in step with the "poplayer_page_manager"
 * OrangeConfig group through one process-wide instance. registerConfigListener is called from
 * TxpPopLayer.initWithParams. It fetches the group and attaches a listener that, once PopLayer is
 * set up, parses the "pageControl" JSON array and replaces the manager's list.
 */
package com.daldafen.lite.component.poplayer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.info.pageControll.PopPageControlManager;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TxpPopPageControlOrangeAdapter {
    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static TxpPopPageControlOrangeAdapter instance = new TxpPopPageControlOrangeAdapter();
    }
    public static TxpPopPageControlOrangeAdapter getInstance() {
        return InstanceHolder.instance;
    }

     void registerConfigListener() {
        OrangeConfig.getInstance().getConfigs("poplayer_page_manager");

        OrangeConfig.getInstance().registerListener(new String[]{"poplayer_page_manager"}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String configGroup, Map<String, String> configName2Value) {
                try {
                    // Updates received before PopLayer finishes setup are ignored, not stored for
                    // later.
                    if (!PopLayer.getInstance().isSetup()) {
                        return;
                    }

                    String configVersion = "";
                    if (configName2Value != null && configName2Value.containsKey("configVersion") && !TextUtils.isEmpty(configName2Value.get("configVersion"))) {
                        configVersion = configName2Value.get("configVersion");
                    }
                    // The list is read from OrangeConfig directly instead of from
                    // configName2Value, and configVersion is used only in the log below.
                    String info = OrangeConfig.getInstance().getConfig("poplayer_page_manager", "pageControl", "");

                    // An empty value leaves the current list in place rather than clearing it.
                    if (!TextUtils.isEmpty(info)) {
                        List<PopPageControlManager.PageControlInfo> pageControlInfoList = (List<PopPageControlManager.PageControlInfo>) JSON.parseObject(info,
                                new TypeReference<ArrayList<PopPageControlManager.PageControlInfo>>() {
                                }.getType());

                        // The parsed list is copied into a CopyOnWriteArrayList, whose iterators
                        // work on a snapshot, before being passed on.
                        PopPageControlManager.instance().updatePageControlInfoList(new CopyOnWriteArrayList<>(pageControlInfoList));
                    }

                    PopLayerLog.log("configUpdate", "", "configGroup=%s.configVersion=%s.", new Object[]{"poplayer_page_manager", configVersion});
                } catch (Throwable e) {
                    // JSON parse errors are logged here, and the manager's previous list is kept.
                    PopLayerLog.log("TBPopPageControlOrangeAdapter.onConfigUpdate error", e);
                }

            }
        }, false);
    }
}
