/*
 * Maps card messages from a Weex template URL to a DinamicX template id and shapes the message
 * data that the card renders. A single instance reads the "weex2DinamicX" business config from
 * ConfigCenterManager on first use, falling back to DEFAULT_VALUE, and keeps its url2TemplateId
 * and dataAdapter objects. weexUrl2TemplateId finds a template id for the message's wxTplUrl and
 * writes it into the view object's msgType. optuUiData then returns render data: precomputed
 * convert data or a copy of the original data for most types, or, for types 110 and 141 whose
 * msgType was remapped, an unwrapped wxData object or data with one nested field lifted to the
 * top.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @Description 平台类型转换
 *
 */

public class WeexToDinamicXAdapter {


    /**
     * Default config: a url2TemplateId table from template URL to template id and an empty
     * dataAdapter.
     */
    private static final String DEFAULT_VALUE = "{\n" +
            "    \"url2TemplateId\": {\n" +
            "        \"http://market.m.taobao.com/app/tb-chatting/feed-cards/tmall_card?wh_ttid=native\": \"50001\",\n" +
            "        \"http://h5.m.taobao.com/js/chatting/redPacketRain_\": \"50001\",\n" +
            "        \"https://market.m.taobao.com/app/tb-chatting/feed-cards/weitao?wh_ttid=native\": \"50001\",\n" +
            "        \"https://market.m.taobao.com/app/tb-chatting/feed-cards/ssr?wh_ttid=native\": \"50001\",\n" +
            "        \"http://market.m.taobao.com/apps/market/interactchat/index.html?wh_ttid=native\": \"50001\",\n" +
            "        \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\": \"50001\"\n" +
            "    },\n" +
            "    \"dataAdapter\": {}\n" +
            "}";
    private static final String ORANGE_NAME_WEEX2DINAMICX = "weex2DinamicX";
    private static final String KEY_URL_TEMPLATEID = "url2TemplateId";
    private static final String KEY_DATA_ADAPTER = "dataAdapter";
    private static final String KEY_WEEX_TPLURL = "wxTplUrl";
    private static final String KEY_WXDATA = "wxData";
    private static final WeexToDinamicXAdapter instance = new WeexToDinamicXAdapter();

    /**
     * 是否已经初始化
     */
    private boolean isInit = false;

    /**
     * orange config provider
     */
    private IOrangeConfigProvider orangeConfigProvider;

    /**
     * 动态化模板对于模板ID
     */
    private JSONObject url2TemplateIdJsonObject;

    /**
     * 适配器
     */
    private JSONObject dataAdapterJsonObject;

    private WeexToDinamicXAdapter() {
    }

    public static WeexToDinamicXAdapter getInstance() {
        return instance;
    }


    /**
     * Both public conversion methods call this first; after one successful parse, later calls
     * return at once and later config changes are not read.
     */
    public void init() {
        if (isInit) {
            return;
        }
        orangeConfigProvider = new IOrangeConfigProvider() {
            @Override
            public String getBusinessConfig(String key, String block) {
                return ConfigCenterManager.getBusinessConfig(key, block);
            }
        };
        String orange = orangeConfigProvider.getBusinessConfig(ORANGE_NAME_WEEX2DINAMICX, DEFAULT_VALUE);
        final JSONObject object = JSON.parseObject(orange);
        if (object != null) {
            url2TemplateIdJsonObject = object.getJSONObject(KEY_URL_TEMPLATEID);
            dataAdapterJsonObject = object.getJSONObject(KEY_DATA_ADAPTER);
            // If the config text does not parse, the provider is set but both tables stay null,
            // and callers then return early.
            isInit = true;
        }
    }

    /**
     * 判断 dinamicX降级开关是否开启
     */
    public boolean isEnableDinamicX() {
        // Before init, the switch reads as on.
        if (orangeConfigProvider == null) {
            return true;
        }
        // Only the exact value "1" enables; the default is "1" when the key is absent.
        String valueOfEnableDinamicX = orangeConfigProvider.getBusinessConfig("enableDinamicX", "1");
        if ("1".equals(valueOfEnableDinamicX) ) {
            return true;
        }
        return false;
    }

    /**
     * 数据优化
     */
    public JSONObject optuUiData(Message message, MessageVO dato) {
        init();
        // Serializing and reparsing gives a separate JSON object, so later puts do not touch the
        // message's original data.
        JSONObject messageDataJsonObject = JSON.parseObject(JSON.toJSONString(message.getOriginalData()));
        if (55001 == message.getMsgType() && null != messageDataJsonObject) {
            //IOS 需要将ext中的数据做转换，防止Ios对数据格式做修改，导致Android宫格接口数据异常
            Object originalDataExt = messageDataJsonObject.get("atUserIds");
            // Only a string-typed atUserIds is reparsed into a JSON array; an already parsed array
            // is left as is.
            if (originalDataExt instanceof String) {
                try {
                    JSONArray atUserIDs = JSON.parseArray(String.valueOf(originalDataExt));
                    messageDataJsonObject.put("atUserIds", atUserIDs);
                    MessageLog.d(">>>>>Exception IOS DATA", "msgDataJsonObject==\n" + JSON.toJSONString(messageDataJsonObject));
                } catch (Exception e) {
                    MessageLog.e(">>>>>Exception", MessageLog.getStackTrace(e));
                }
            }
        }
        // Messages whose type was not remapped, or whose type is neither 110 nor 141, use stored
        // convert data, checked in localExt, ext, then viewMap, or else the copied data.
        if (message.getMsgType() == dato.msgType
                || (message.getMsgType() != 110
                && message.getMsgType() != 141)) {
            if (message.getLocalExt().containsKey("dinamicxConvertData")) {
                return (JSONObject) message.getLocalExt().get("dinamicxConvertData");
            } else if (message.getExt().containsKey("dinamicxConvertData")) {
                return (JSONObject) message.getExt().get("dinamicxConvertData");
            } else if (message.getViewMap().containsKey("dinamicxConvertData")) {
                return (JSONObject)message.getViewMap().get("dinamicxConvertData");
            } else {
                return messageDataJsonObject;
            }
        }
        String wxTplUrl = messageDataJsonObject.getString(KEY_WEEX_TPLURL);
        //数据优化 只有在开启开关后才会生效
        if (orangeConfigProvider == null || dataAdapterJsonObject == null) {
            return messageDataJsonObject;
        }
        // With no adapter entries or no template URL, the wxData string is unwrapped one or two
        // levels: {"wxData":"{\"a\":1}"} becomes {"wxData":{"a":1}}, while a nested wxData string
        // makes the inner object the result with its own wxData parsed.
        if (dataAdapterJsonObject.keySet().isEmpty() || TextUtils.isEmpty(wxTplUrl)) {
            final JSONObject wxDataJsonObject = JSON.parseObject(messageDataJsonObject.getString(KEY_WXDATA));
            if (wxDataJsonObject == null) {
                return messageDataJsonObject;
            }
            final String wxVal = wxDataJsonObject.getString(KEY_WXDATA);
            if (TextUtils.isEmpty(wxVal)) {
                messageDataJsonObject.put(KEY_WXDATA, wxDataJsonObject);
                return messageDataJsonObject;
            } else {
                wxDataJsonObject.put(KEY_WXDATA, JSON.parseObject(wxVal));
                return wxDataJsonObject;
            }
        }
        // Adapter entries map a template URL to a dot path; a URL with no entry gets the same
        // wxData unwrapping as above.
        String dataAdapter = dataAdapterJsonObject.getString(wxTplUrl);
        if (TextUtils.isEmpty(dataAdapter)) {
            final JSONObject wxDataJsonObject = JSON.parseObject(messageDataJsonObject.getString(KEY_WXDATA));
            if (wxDataJsonObject == null) {
                return messageDataJsonObject;
            }
            final String wxVal = wxDataJsonObject.getString(KEY_WXDATA);
            if (TextUtils.isEmpty(wxVal)) {
                messageDataJsonObject.put(KEY_WXDATA, wxDataJsonObject);
                return messageDataJsonObject;
            } else {
                wxDataJsonObject.put(KEY_WXDATA, JSON.parseObject(wxVal));
                return wxDataJsonObject;
            }
        }
        // Walks to the parent of the last segment and copies that field to the top level: path
        // "a.b.c" on {"a":{"b":{"c":5}}} adds "c":5 beside "a".
        String[] jsonPath = dataAdapter.split("\\.");
        JSONObject object = messageDataJsonObject;
        for (int index = 0; index < jsonPath.length; index++) {
            if (index != jsonPath.length - 1) {
                object = object.getJSONObject(jsonPath[index]);
            } else {
                messageDataJsonObject.put(jsonPath[index], object.get(jsonPath[index]));
            }
        }
        return messageDataJsonObject;

    }

    /**
     * Must run before optuUiData, since optuUiData takes its remapping branch only when
     * dato.msgType differs from the message type.
     */
    public void weexUrl2TemplateId(Message message, MessageVO dato) {
        init();
        //开启 dinamicX开关，走动态化
        if (!isEnableDinamicX()) {
            return;
        }
        if (orangeConfigProvider == null || url2TemplateIdJsonObject == null) {
            return;
        }
        JSONObject messageDataJsonObject = JSON.parseObject(JSON.toJSONString(message.getOriginalData()));
        String wxTplUrl = messageDataJsonObject.getString(KEY_WEEX_TPLURL);
        if (wxTplUrl == null) {
            return;
        }
        Set<String> keySet = url2TemplateIdJsonObject.keySet();
        int templateId = 0;
        Map<String, Integer> needAddTemplateId = null;
        // An exact URL key wins; otherwise a key the URL contains is used, and when several match,
        // the last nonzero one in key iteration order decides.
        if (url2TemplateIdJsonObject.containsKey(wxTplUrl)) {
            templateId = url2TemplateIdJsonObject.getInteger(wxTplUrl);
        } else {
            for (String key : keySet) {
                if (key != null && wxTplUrl.contains(key)) {
                    templateId = url2TemplateIdJsonObject.getIntValue(key);
                    if (templateId != 0) {
                        if (needAddTemplateId == null) {
                            needAddTemplateId = new HashMap<>(4);
                        }
                        needAddTemplateId.put(wxTplUrl, templateId);
                    }
                }
            }
        }
        // needAddTemplateId only ever holds the one key wxTplUrl, so this writes the same id that
        // the next line writes.
        if (needAddTemplateId != null && needAddTemplateId.size() > 0) {
            for (Map.Entry<String, Integer> entry : needAddTemplateId.entrySet()) {
                url2TemplateIdJsonObject.put(entry.getKey(), entry.getValue());
            }
        }
        // Caches the result under the full URL, even 0, so the next call for that URL takes the
        // exact-match branch; e.g. key "p/q_" with id 7 matched by URL "p/q_9" stores "p/q_9" with
        // 7.
        url2TemplateIdJsonObject.put(wxTplUrl, templateId);
        // With no match the id is 0 and msgType keeps its value.
        if (templateId != 0) {
            dato.msgType = templateId;
        }
    }

    /**
     * Supplies a config string by key, returning the given default when none is set; init builds
     * one that reads ConfigCenterManager.
     */
    public interface IOrangeConfigProvider {
        String getBusinessConfig(String blockName, String defalutValue);
    }
}
