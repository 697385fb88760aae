/*
 * Keeps a cache from template id to Weex JS URL in two forms: a map for lookups and a JSON array
 * of entries saved to shared preferences under KEY_PRE_WEEXJS. initCache restores both from
 * preferences and asks WeexTemplateHelper to update each restored URL locally. fixData and
 * initDegrade fill the cache only while the map is empty, so both are skipped once initCache has
 * loaded entries. fixData records server template data and then saves it, while initDegrade adds a
 * built-in entry without saving or requesting it. getWeexJs reads the map.
 */
package com.taobao.message.uibiz.templatesync;

import android.text.TextUtils;

import com.taobao.message.container.ui.component.weex.WeexTemplateHelper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateSyncWeexJsManager{
    private static final String KEY_TEMPLATEID = "KEY_TEMPLATEID";
    private static final String KEY_WEEXJS = "weexJs";
    private static final String KEY_RENDER_ATTRS = "renderAttrs";
    private static final String KEY_PRE_WEEXJS = "KEY_PRE_WEEXJS";
    private static final String TAG = "TemplateSyncWeexJsManag";
    /**
     * Persisted form of the cache. Entries are only appended, so recording one id twice leaves
     * both entries here while the map keeps the later URL.
     */
    private JSONArray weexJsJsonArray = new JSONArray();
    private Map<Integer, String> templateId2WeexJs = new ConcurrentHashMap<>();
    WeexTemplateHelper helper = new WeexTemplateHelper();


    /**
     * Contains one entry, parsed by initDegrade.
     */
    private static final String defaultDegredeString = "[\n" +
            "    {\n" +
            "        \"KEY_TEMPLATEID\": 50001,\n" +
            "        \"weexJs\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\"\n" +
            "    }\n" +
            "]";

    /**
     * Reads each element's id under "templateId", unlike the KEY_TEMPLATEID key of saved entries;
     * optInt gives 0 when it is missing. The whole array is saved afterwards even if no element
     * yielded a URL.
     */
    public void fixData(JSONArray jsonArray) {
        if (!templateId2WeexJs.isEmpty()) return;
        MessageLog.e(TAG, "fixData");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                int templateId = jsonObject.optInt("templateId");
                String weexJs = recordWeexJs(jsonObject, templateId);
                if (!TextUtils.isEmpty(weexJs)) {
                    requestWeexJs(weexJs);
                }
            }
        }
        flushWeexJs();
    }

    public void initCache() {
        String prevJsArrayString = SharedPreferencesUtil.getStringSharedPreference(KEY_PRE_WEEXJS);
        if (TextUtils.isEmpty(prevJsArrayString)) return;
        try {
            weexJsJsonArray = new JSONArray(prevJsArrayString);
            if (weexJsJsonArray == null || weexJsJsonArray.length() == 0) {
                weexJsJsonArray = new JSONArray();
                return;
            }
            MessageLog.e(TAG, "initCache");
            for (int i = 0; i < weexJsJsonArray.length(); i++) {
                // getJSONObject and getString throw when an element is not an object or lacks
                // weexJs, which ends the loop; entries already put stay in the map.
                JSONObject prevJsObj = weexJsJsonArray.getJSONObject(i);
                if (prevJsObj != null && prevJsObj.has(KEY_TEMPLATEID) && prevJsObj.has(KEY_TEMPLATEID)) {
                    int templateId = prevJsObj.getInt(KEY_TEMPLATEID);
                    String weexJs = prevJsObj.getString(KEY_WEEXJS);
                    if (!TextUtils.isEmpty(weexJs)) {
                        templateId2WeexJs.put(templateId, weexJs);
                        requestWeexJs(weexJs);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestWeexJs(String weexJs) {
        WeexTemplateHelper.updateTemplateToLocal(weexJs);
    }

    public void initDegrade() {
        MessageLog.e(TAG, "initDegrade");
        if (!templateId2WeexJs.isEmpty()) return;
        try {
            JSONArray jsonArray = new JSONArray(defaultDegredeString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    int templateId = jsonObject.optInt(KEY_TEMPLATEID);
                    String weexJs = jsonObject.optString(KEY_WEEXJS);
                    // Skips entries with id 0 or an empty URL.
                    if (templateId == 0 || TextUtils.isEmpty(weexJs)) continue;
                    templateId2WeexJs.put(templateId, weexJs);
                    // Stays in memory only until a later flushWeexJs writes the array out.
                    weexJsJsonArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void flushWeexJs() {
        MessageLog.e(TAG, "flushWeexJs");
        SharedPreferencesUtil.addStringSharedPreference(
                KEY_PRE_WEEXJS, weexJsJsonArray.toString());
    }

    /**
     * The weexJs URL sits inside renderAttrs, which is a JSON string rather than an object. For
     * input {"templateId":7,"renderAttrs":"{\"weexJs\":\"u\"}"} this stores 7 to "u", appends
     * {"KEY_TEMPLATEID":7,"weexJs":"u"} and returns "u". Without renderAttrs it returns an empty
     * string.
     */
    public String recordWeexJs(JSONObject templateJo, int templateId) {
        String weexJs = "";
        if (templateJo.has(KEY_RENDER_ATTRS)) {
            String renderAttrs = templateJo.optString(KEY_RENDER_ATTRS);
            if (TextUtils.isEmpty(renderAttrs)) return weexJs;
            try {
                JSONObject attrJo = new JSONObject(renderAttrs);
                weexJs = attrJo.optString(KEY_WEEXJS);

                if (TextUtils.isEmpty(weexJs)) return weexJs;
                MessageLog.e(TAG, "templateId=" + templateId + ",weexJs=" + weexJs);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_TEMPLATEID, templateId);
                jsonObject.put(KEY_WEEXJS, weexJs);
                templateId2WeexJs.put(templateId, weexJs);
                weexJsJsonArray.put(jsonObject);
            } catch (Throwable e) {
                e.printStackTrace();
                weexJs = "";
            }
        }
        return weexJs;
    }

    public String getWeexJs(int templateId) {
        // Returns null for an id that was never recorded.
        return templateId2WeexJs.get(templateId);
    }
}
