/*
 * Builds command sync models in two ways: it parses a JSON string into a chosen model class, or it
 * assembles an actively triggered command whose progress map covers a given set of data types.
 */
package com.taobao.message.sync_sdk.sdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.network.syncdata.SyncDataRequest;
import com.taobao.message.sync_sdk.sdk.model.body.CommandSyncMsgBody;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SyncModel 创建器
 */
public class SyncModelCreator {

    private static final String TAG = "SyncModelCreator";

    /**
     * 将String数据转化成SyncModel
     */
    public static <T extends BaseSyncModel> T create(String data, Class<T> clazz) {
        // Null or empty input returns null without attempting a parse, so callers must check the
        // result.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return JSON.parseObject(data, clazz);
        } catch (Exception ex) {
            // A parse failure throws in debug builds; otherwise it is logged and null comes back,
            // the same result as empty input.
            if (Env.isDebug()) {
                throw new RuntimeException(ex);
            } else {
                MessageLog.e(TAG, ex);
                return null;
            }
        }
    }

    /**
     * 根据同步类型生成主动类型的同步指令
     *
     * @param dataTypeSet 需要同步的type集合
     * @return CommandSyncModel
     */
    public static CommandSyncModel create(Set<String> dataTypeSet) {
        CommandSyncMsgBody commandSyncMsgBody = new CommandSyncMsgBody();
        // The three header values are fixed at 1 and the source is the active constant. The body
        // gets no namespace or account here.
        CommandSyncModel model = new CommandSyncModel(1, 1, 1, commandSyncMsgBody, SyncDataRequest.SOURCE_VALUE_ACTIVE);
        Map<String, Long> typeAndIdMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(dataTypeSet)) {
            for (String type : dataTypeSet) {
                // Every requested type gets Long.MAX_VALUE as its progress value: a set {a, b}
                // becomes {a=MAX_VALUE, b=MAX_VALUE}. An empty set leaves the map empty, but the
                // map is still attached.
                typeAndIdMap.put(type, Long.MAX_VALUE);
            }
        }
        // Setting the map after the model was built still reaches it, because the model holds this
        // same body object.
        commandSyncMsgBody.setTypeAndIdMap(typeAndIdMap);
        return model;
    }

}
