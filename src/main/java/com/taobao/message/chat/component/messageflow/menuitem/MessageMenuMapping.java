/*
 * Builds the list of long-press menu item names for a chat message and hands it to a callback. A
 * base list comes first from the config center under a key built from the bizType. If that is
 * empty or unparseable, a fallback chosen by the conversation's data source type and entity type
 * is used. Template and template-instance menu data are then fetched asynchronously and merged.
 * When that fetch ends, message-type, template and forward-mapping rules remove entries from the
 * same list before it is delivered. Defaults live in a static map that configDefault can
 * overwrite.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.message.MessageExtUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.config.OrangeConfigCacheUtil;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;
import com.taobao.messagesdkwrapper.messagesdk.config.model.BizConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared through getInstance; the only mutable state is the static default map.
 */
public class MessageMenuMapping {
    private static final String TAG                      = "MessageMenuMapping";
    /**
     * Config-center keys whose values are JSON arrays of menu item names, used as fallbacks in
     * getMenuPluginNameList.
     */
    public static final  String CODE_CHAT_COMMON         = "mpm_chat_menu_-1";
    public static final  String CODE_CHAT_GROUP_COMMON   = "mpm_chat_menu_group";
    public static final  String CODE_CHAT_SINGLE         = "mpm_chat_menu_single";
    public static final  String CODE_CHAT_IMBA           = "mpm_chat_menu_imba";

    /**
     * Default for the forward mapping: a listed message type with value 0 has forward disabled by
     * forwardConfigEnable.
     */
    private static final String MAPPING_DEFAULT = "{\n" +
            "    \"106001\": 0,\n" +
            "    \"106002\": 0,\n" +
            "    \"110001\": 0,\n" +
            "    \"109002\": 0,\n" +
            "    \"107001\": 0,\n" +
            "    \"106003\": 0,\n" +
            "    \"99001\": 0,\n" +
            "    \"98001\": 0\n" +
            "}";

    private static final String DEFAULT_VALUE = "[\"component.message.menuitem.textcopy\",\"component.message.menuitem.revoke\","
            + "\"component.message.menuitem.forward\",\"component.message.menuitem.delete\",\"component.message.menuitem.audioturntext\","
            + "\"component.message.menuitem.addexpression\",\"component.message.menuitem.time\",\"component.message.menuitem.report\"]";

    /**
     * The imba fallback offers only delete.
     */
    private static final String DEFAULT_IMBA_VALUE = "[\"component.message.menuitem.delete\"]";

    private static final String MAPPING_KEY = "forward_config";

    /**
     * Static and shared by every caller; the values are only read as defaults when the config
     * center has no value for the key.
     */
    private static HashMap<String, String> mDefaultConfigs = new HashMap<>();

    static {
        mDefaultConfigs.put(CODE_CHAT_COMMON, DEFAULT_VALUE);
        mDefaultConfigs.put(CODE_CHAT_GROUP_COMMON, DEFAULT_VALUE);
        mDefaultConfigs.put(CODE_CHAT_SINGLE, DEFAULT_VALUE);
        mDefaultConfigs.put(CODE_CHAT_IMBA, DEFAULT_IMBA_VALUE);
    }

    /**
     * Overwrites any built-in default, so a later call with the same key replaces the earlier
     * value.
     */
    public static void configDefault(String key, String value){
        mDefaultConfigs.put(key,value);
    }

    /**
     * An absent type counts as enabled, and any non-zero flag does too. With the default mapping,
     * msgType 106001 gives flag 0 and returns false, while 101 is absent, gives null and returns
     * true.
     */
    private boolean forwardConfigEnable(int msgType) {
        JSONObject mappingJson = OrangeConfigCacheUtil.INSTANCE.getCachedJSONConfig(MAPPING_KEY, MAPPING_DEFAULT);
        Integer flag = mappingJson.getInteger(String.valueOf(msgType));
        return flag == null || flag != 0;
    }
    public static MessageMenuMapping getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static MessageMenuMapping instance = new MessageMenuMapping();
    }

    /**
     * Example: bizType "11001" with entityType null or empty gives "mpm_chat_menu_11001", and with
     * "G" gives "mpm_chat_menu_11001_G".
     */
    private static String ofInputConfigKey(String bizType, String entityType) {
        String key = "mpm_chat_menu_" + bizType;
        if (!TextUtils.isEmpty(entityType)) {
            key += "_"+entityType;
        }
        return key;
    }



    /**
     * Wraps the callback-style config fetch in an Observable that emits exactly one JSONObject.
     * first(new JSONObject()) takes the first parsed payload, or an empty object when the fetch
     * completes without one. Errors are logged and turned into completion, so a failed fetch or an
     * unparseable payload also yields an empty object rather than an error.
     */
    private Observable<JSONObject> getData(final String domain, final String configId, final FetchStrategy fetchStrategy) {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                ConfigMgr.getGlobalConfigMgr().getConfigBiz().getConfig(domain, configId, fetchStrategy, null, new DataCallback<BizConfigInfo>() {
                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String s, String s1, Object o) {
                        MessageLog.e(TAG, s + "|" + s1);
                        emitter.onComplete();
                    }

                    @Override
                    public void onData(BizConfigInfo bizConfigInfo) {
                        // Parse failures are swallowed here, so no item is emitted and the empty
                        // default from first() applies.
                        JSONObject data = null;
                        if (bizConfigInfo != null && bizConfigInfo.getData() != null) {
                            try {
                                data = JSON.parseObject(bizConfigInfo.getData());
                            } catch (Throwable ex) {
                                //ignore
                            }
                        }
                        if (data !=null) {
                            emitter.onNext(data);
                        }
                    }
                });
            }
        }).first(new JSONObject()).toObservable();
    }

    /**
     * If the switch is off, only onComplete is called and onData never is, so the caller sees no
     * menu data. Otherwise it calls onData and onComplete on success, or onError if the stream
     * fails.
     */
    private void getMenuData(final String templateInstanceId, final String templateId, final com.taobao.message.service.inter.tool.callback.DataCallback<Map<String, MenuItemConfig>> callback) {
        if (!useGlobalConfig()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        // The instance config is read from local storage only. The template config may go remote
        // when the local copy is invalid. zip waits for both single-item streams.
        Observable.zip(getData("templateInstance", templateInstanceId, FetchStrategy.FORCE_LOCAL),
                getData("template", templateId, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL), new BiFunction<JSONObject, JSONObject, JSONObject>() {
                    @Override
                    public JSONObject apply(JSONObject instanceData, JSONObject templateData) throws Exception {
                        // Template keys go in first and instance keys are put after, so the
                        // instance wins on conflicts. For example, template forward enable true
                        // plus instance forward enable false gives false.
                        JSONObject result = new JSONObject();
                        if (templateData.containsKey("menuData")) {
                            JSONObject menuData = templateData.getJSONObject("menuData");
                            if (menuData != null) {
                                result.putAll(menuData);
                            }
                        }
                        if (instanceData.containsKey("menuData")) {
                            JSONObject menuData = instanceData.getJSONObject("menuData");
                            if (menuData != null) {
                                result.putAll(menuData);
                            }
                        }
                        return result;
                    }
                }).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject data) throws Exception {
                Map<String,MenuItemConfig> result = new HashMap<>();
                for (String key : data.keySet()) {
                    try {
                        // A key whose value cannot be bound to MenuItemConfig is logged and left
                        // out, and the remaining keys are kept.
                        result.put(key,data.getObject(key,MenuItemConfig.class));
                    } catch (Throwable ex) {
                        MessageLog.e(TAG,ex.toString());
                    }
                }
                if (callback != null) {
                    callback.onData(result);
                    callback.onComplete();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                    callback.onError("-1",throwable.toString(),throwable);
                }
            }
        });
    }

    /**
     * 开关是否开
     */
    public static boolean useGlobalConfig() {
        // Gates the template menu fetch in getMenuData and the forward removals that depend on its
        // data.
        return ConfigurableInfoManager.getInstance().isSamplingRate("mpm_data_switch", "useGlobalConfig", 10000L);
    }


    public void getMenuPluginNameList(String bizType,String templateId, Message message, final com.taobao.message.service.inter.tool.callback.DataCallback<List<String>> callback) {
        ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(bizType);

        // entityType stays null, so the lookup key never has an entity suffix.
        List<String> resultList = null;
        String entityType = null;
        final String menuConfig = ConfigCenterManager.getConfig("mpm_configcenter_switch", ofInputConfigKey(bizType, entityType), "");
        if (!TextUtils.isEmpty(menuConfig)) {
            try {
                resultList = JSON.parseArray(menuConfig, String.class);
            } catch (Exception e) {
                MessageLog.e("MessageMenuMapping", e.toString());
            }
        }
        // Reached when the config-center value is empty or fails to parse.
        if (resultList == null) {
            // 最终的兜底值，后端没下发一定展示的菜单，读默认值
            if ("im_dingtalk".equals(types.dataSourceType)) {
                resultList = new ArrayList<>();
                resultList.add("component.message.menuitem.textcopy");
            } else if ("imba".equals(types.dataSourceType)) {
                // The default map value is passed as the config default. If neither parses,
                // resultList stays null and the null list goes through to the callback unchanged.
                String menuConfig2 = ConfigCenterManager.getConfig("mpm_configcenter_switch", CODE_CHAT_IMBA, mDefaultConfigs.get(CODE_CHAT_IMBA));
                try {
                    resultList = JSON.parseArray(menuConfig2, String.class);
                } catch (Exception e) {
                    MessageLog.e("MessageMenuMapping", e.toString());
                }
            } else {
                // G selects the group list, U the single-chat list, and any other entity type the
                // common list.
                if ("G".equals(types.entityType)) {
                    String menuConfig2 = ConfigCenterManager.getConfig("mpm_configcenter_switch", CODE_CHAT_GROUP_COMMON, mDefaultConfigs.get(CODE_CHAT_GROUP_COMMON));
                    try {
                        resultList = JSON.parseArray(menuConfig2, String.class);
                    } catch (Exception e) {
                        MessageLog.e("MessageMenuMapping", e.toString());
                    }
                } else if ("U".equals(types.entityType)) {
                    String menuConfig2 = ConfigCenterManager.getConfig("mpm_configcenter_switch", CODE_CHAT_SINGLE, mDefaultConfigs.get(CODE_CHAT_SINGLE));
                    try {
                        resultList = JSON.parseArray(menuConfig2, String.class);
                    } catch (Exception e) {
                        MessageLog.e("MessageMenuMapping", e.toString());
                    }
                } else {
                    String menuConfig2 = ConfigCenterManager.getConfig("mpm_configcenter_switch", CODE_CHAT_COMMON, mDefaultConfigs.get(CODE_CHAT_COMMON));
                    try {
                        resultList = JSON.parseArray(menuConfig2, String.class);
                    } catch (Exception e) {
                        MessageLog.e("MessageMenuMapping", e.toString());
                    }
                }
            }
        }
        // The one list instance is filtered in place by the callback below and then delivered, so
        // removals show up in what the caller receives.
        final List<String> finalList = resultList;
        String oriTemplateId = null;
        if (message.getExt() != null) {
            // The message ext's oriTemplateId is used as the template instance id. It stays null
            // when the ext is missing.
            oriTemplateId = (String) message.getExt().get("oriTemplateId");
        }
        getMenuData(oriTemplateId, templateId, new com.taobao.message.service.inter.tool.callback.DataCallback<Map<String, MenuItemConfig>>() {
            // Set by onData and read in onComplete. It stays null when getMenuData completes
            // without data, for example when the switch is off.
            private Map<String, MenuItemConfig> menuData;


            // Only the "forward" key has an effect. A config with enable false, including one that
            // leaves enable out and so gets the boolean default, removes the forward item. A null
            // config leaves it in place.
            private void process(List<String> originList, Map<String, MenuItemConfig> menuData) {
                if (menuData != null && originList != null) {
                    for (Map.Entry<String, MenuItemConfig> entry : menuData.entrySet()) {
                        if("forward".equals(entry.getKey())) {
                            String todoName = "component.message.menuitem." + entry.getKey();
                            if (entry.getValue() != null && !entry.getValue().enable ) {
                                originList.remove(todoName);
                            }
                        }
                    }
                }
            }

            @Override
            public void onData(Map<String, MenuItemConfig> data) {
                menuData = data;
            }

            @Override
            public void onComplete() {
                // With data, the compatibility rules run with forward removal allowed, then
                // template config may also drop forward. Without data, only the non-forward rules
                // apply.
                if (menuData != null) {
                    //有数据啦
                    compatOldProcess(finalList, true);
                    process(finalList, menuData);
                } else {
                    //没数据
                    compatOldProcess(finalList, false);
                }

                if (callback != null) {
                    callback.onData(finalList);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                //使用配置
                compatOldProcess(finalList, false);
                // The caller gets the compatibility-filtered list through onData before onError,
                // so it can still show a menu.
                if (callback != null) {
                    callback.onData(finalList);
                    callback.onError(errorCode, errorMsg, data);
                }
            }

            // The boolean flag only controls removal of forward. The textcopy, revoke and time
            // removals for template 114001 happen whether or not menu data arrived.
            private void compatOldProcess(List<String> originList, boolean menuData) {
                if (originList == null) {
                    return;
                }
                // For im_bc, forward is removed for every message type except 101, 102, 103 and
                // 105. Other sources remove it only for the listed types or group broadcasts.
                if ("im_bc".equals(types.dataSourceType)) {
                    if (message.getMsgType() != 101
                            && message.getMsgType() != 103
                            && message.getMsgType() != 102
                            && message.getMsgType() != 105
                            && menuData) {
                        originList.remove("component.message.menuitem.forward");
                    }
                } else {
                    if ((message.getMsgType() == 137 || message.getMsgType() == 104
                            || message.getMsgType() == 110 || message.getMsgType() == 56001
                            || message.getMsgType() == 55001 || MessageExtUtil.isGroupBroadCastMsg(message))
                            && menuData) {
                        originList.remove("component.message.menuitem.forward");
                    }
                }

                //114001 模板不显示复制、撤回、转发、时间菜单
                if(TextUtils.equals("114001",templateId)) {
                    originList.remove("component.message.menuitem.textcopy");
                    originList.remove("component.message.menuitem.revoke");
                    if(menuData) {
                        originList.remove("component.message.menuitem.forward");
                    }
                    originList.remove("component.message.menuitem.time");
                }

                //兼容消息配置
                if(!forwardConfigEnable(message.getMsgType()) && menuData){
                    originList.remove("component.message.menuitem.forward");
                }
            }
        });


    }

    /**
     * Keeps this class from being removed or renamed by code shrinking, so fastjson can bind the
     * "enable" property to it by reflection.
     */
    @Keep
    public static class MenuItemConfig {
        public boolean enable;
    }

}
