/*
 * Parses a JSON extension into degrade rules and picks the rule that applies to one business key.
 * The constructor runs init, which reads three parts: per-appkey override entries from "others", a
 * shared alternative text, and an appkey-to-code map from "strategy". init then calls parseDegrade
 * to set degradeStrategy, degradeContent and showUpgrade. getString writes the parsed rules back
 * in the same JSON layout, so a later init can rebuild them.
 */
package com.taobao.message.extmodel.message.msgbody.custom;

import android.text.TextUtils;

import com.taobao.message.kit.util.MessageLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YWDegradeStrategy implements Serializable {
    public static final String TAG = "YWDegradeStrategy";

    /**
     * Holds the strategy code for the upgrade case; parseDegrade compares the chosen code against
     * UPGRADE (1) to decide showUpgrade.
     */
    public class YWDegradeStrategyType implements Serializable {
        public static final int UPGRADE = 1;
    }

    //可以兼容的那个IMSDK内容的替代文案提示信息
    private String mAlternative;

    /**
     * Per-appkey entries from the "others" array; each has its own alternative text, and a match
     * here outranks mStrategy in parseDegrade.
     */
    private List<YWDegradeStrategyDetails> mDetails;
    /**
     * Appkey-to-code pairs from the "strategy" object, in key iteration order; these share
     * mAlternative as their text, and the entry keyed "default" is the fallback.
     */
    private List<YWDegradeStrategyCommon> mStrategy;
    //默认的降级策略对于的文案提示信息
    private String degradeContent ;

    //展示的降级策略
    private int degradeStrategy;
    //是否展示升级文案
    private boolean showUpgrade;
    /**
     * init's return value is ignored here, so an empty extension leaves both lists null and every
     * result at its default: strategy 0, content null, showUpgrade false.
     */
    public YWDegradeStrategy(String extension,String bizType) {
        init(extension,bizType);
    }

    /**
     * Returns null without parsing when extension is empty, otherwise this. bizType is the key
     * matched in parseDegrade and is dereferenced with equals, so it must be non-null whenever
     * extension is non-empty.
     */
    public YWDegradeStrategy init(String extension, String bizType) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        mDetails = new ArrayList<>();
        mStrategy = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(extension);

            // "others" arrives as a string that holds a JSON array, not as a nested array, so it
            // is read with optString and parsed a second time; getString writes it the same way.
            String othersStr = jsonObject.optString("others");
            if (!TextUtils.isEmpty(othersStr)) {
                JSONArray othersArray = new JSONArray(othersStr);
                if (othersArray.length() > 0) {
                    for (int i = 0; i < othersArray.length(); ++i) {
                        JSONObject obj = othersArray.getJSONObject(i);
                        YWDegradeStrategyDetails details = new YWDegradeStrategyDetails();
                        details.setAppKey(obj.optString("appkey"));
                        details.setAlternative(obj.optString("alternative"));
                        // optInt yields 0 when "strategy" is missing or not numeric.
                        details.setStrategy(obj.optInt("strategy"));
                        mDetails.add(details);
                    }
                }
            }

            setAlternative(jsonObject.optString("alternative"));
            JSONObject strategyObj = jsonObject.optJSONObject("strategy");
            if (strategyObj != null) {
                Iterator keys = strategyObj.keys();
                while (keys.hasNext()) {
                    YWDegradeStrategyCommon strategyCommon = new YWDegradeStrategyCommon();
                    String key = (String) keys.next();
                    strategyCommon.setAppKey(key);
                    strategyCommon.setStrategy(strategyObj.optInt(key));
                    mStrategy.add(strategyCommon);
                }
            }
            setStrategy(mStrategy);
            setDetails(mDetails);

        } catch (JSONException e) {
            // A parse error ends the try block early, so entries read before it stay in the lists
            // and later sections such as alternative and strategy are skipped; parseDegrade still
            // runs on whatever was collected.
            e.printStackTrace();
        }
        parseDegrade(bizType);
        return this;
    }

    public void setAlternative(String alternative) {
        mAlternative = alternative;
    }

    public void setStrategy(List<YWDegradeStrategyCommon> strategy) {
        mStrategy = strategy;
    }

    public void setDetails(List<YWDegradeStrategyDetails> details) {
        mDetails = details;
    }

    public String getAlternative() {
        return mAlternative;
    }

    public List<YWDegradeStrategyCommon> getStrategy() {
        return mStrategy;
    }

    public List<YWDegradeStrategyDetails> getDetails() {
        return mDetails;
    }

    // 解析降级策略字段
    private void parseDegrade( final String appKey) {
        // Resolution order is a matching "others" detail first, then a matching strategy key, then
        // the "default" key. With no break, the last matching detail wins. Example: alternative
        // "A", strategy {"default":1,"x":2}, no details. appKey "x" gives code 2, content "A",
        // showUpgrade false; appKey "y" falls back to default and gives 1, "A", true.
        boolean hasOverWrite = false;
        if (mDetails != null && mDetails.size() > 0) {
            for (YWDegradeStrategyDetails detail : mDetails) {
                if (appKey.equals(detail.getAppKey())) {
                    hasOverWrite = true;
                    degradeStrategy = detail.getStrategy();
                    degradeContent=detail.getAlternative();
                    // showUpgrade is only ever set to true and never cleared, so a second init on
                    // the same object keeps an earlier true.
                    if (YWDegradeStrategyType.UPGRADE == detail.getStrategy()) {
                        //升级文案展示（业务方如果开启了升级文案展示）
                            degradeContent = detail.getAlternative();
                            showUpgrade = true;
                    }
                }
            }
        }

        // Keeps the last entry keyed "default" seen in the scan; it is used only when no key
        // equals appKey exactly.
        YWDegradeStrategyCommon defStrategy = null;
        if (!hasOverWrite && mStrategy != null && mStrategy.size() > 0) {
            for (YWDegradeStrategyCommon strategyCommon : mStrategy) {
                if (strategyCommon.getAppKey().equals("default")) {
                    defStrategy = strategyCommon;
                }
                if (appKey.equals(strategyCommon.getAppKey())) {
                    degradeStrategy = strategyCommon.getStrategy();
                    degradeContent=getAlternative();
                    if (YWDegradeStrategyType.UPGRADE == strategyCommon.getStrategy()) {
                            //升级文案展示（业务方如果开启了升级文案展示）
                                degradeContent = getAlternative();
                                showUpgrade = true;
                    }
                    hasOverWrite = true;
                }
            }
            if (!hasOverWrite && defStrategy != null) {
                degradeContent=getAlternative();
                degradeStrategy=defStrategy.getStrategy();
                    //升级文案展示（业务方如果开启了升级文案展示）
                        if(YWDegradeStrategyType.UPGRADE == defStrategy.getStrategy()){
                            showUpgrade = true;
                        }

            }
        }

    }

    public int getDegradeStrategy() {
        return degradeStrategy;
    }

    public String getDegradeContent(){
        return degradeContent;
    }


    public boolean isShowUpgrade() {
        return showUpgrade;
    }


    /**
     * Writes the parsed inputs in the layout init reads, but leaves out the resolved strategy,
     * content and showUpgrade, which init recomputes from bizType. "others" is always written, as
     * "[]" when there are no details; "strategy" is written only when the list is non-empty.
     */
    public String getString() {
        JSONArray detailsJSONArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            List<YWDegradeStrategyDetails> details = getDetails();
            if (details != null && details.size() > 0) {
                for (YWDegradeStrategyDetails detail : details) {
                    JSONObject detailObject = new JSONObject();
                    detailObject.put("appkey", detail.getAppKey());
                    detailObject.put("alternative", detail.getAlternative());
                    detailObject.put("strategy", detail.getStrategy());
                    detailsJSONArray.put(detailObject);
                }
            }

            jsonObject.put("alternative", getAlternative());
            List<YWDegradeStrategyCommon> strategy = getStrategy();
            if (strategy != null && !strategy.isEmpty()) {
                JSONObject strategyObj = new JSONObject();
                for (YWDegradeStrategyCommon strategyCommon : strategy) {
                    strategyObj.put(strategyCommon.getAppKey(), strategyCommon.getStrategy());
                }
                jsonObject.put("strategy", strategyObj);
            }
            jsonObject.put("others", detailsJSONArray.toString());
        } catch (JSONException e) {
            // The keys put before the failure are kept, and the partial object is still returned.
            MessageLog.w(TAG, e.toString());
        }
        return jsonObject.toString();
    }
}
