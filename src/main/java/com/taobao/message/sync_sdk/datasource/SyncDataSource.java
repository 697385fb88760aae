/*
 * Keeps per-data-type sync state in memory and persists it to SharedPreferences as JSON. State is
 * grouped by a key built from namespace, account type and account ID. Each group is a list of
 * SyncDataSourceModel, one per sync data type, loaded from preferences on first access and then
 * cached. Public accessors validate their arguments and fetch or create the model; init, the local
 * id, the error id and the status are written back for the whole group, while the memory id and
 * memory error flag stay in memory. Every group that is written is also recorded in a param set,
 * which reset walks.
 */
package com.taobao.message.sync_sdk.datasource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.sync_sdk.MessageSyncConstants;
import com.taobao.message.sync_sdk.sdk.model.SyncParamModel;
import com.taobao.message.sync_sdk.util.KeyGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 同步数据的本地数据源，currently 使用sharedpreference
 *
 */
public class SyncDataSource {

    private final static String TAG = "SyncDataSource";
    private final static String SYNC_PARAM_SET_KEY = "sync_param_set_key";
    /**
     * Cache of groups by generated key. A group missing here is read from preferences once; after
     * that, this list is the one that is changed and written back.
     */
    private Map<String,List<SyncDataSourceModel>> syncDataSourceModelMap = new HashMap<>();

    /**
     * Lazily created singleton; getInstance uses double-checked locking on the class.
     */
    private static SyncDataSource instance;

    private SyncDataSource() {

    }

    public static SyncDataSource getInstance() {
        if (instance == null) {
            synchronized (SyncDataSource.class) {
                if (instance == null) {
                    instance = new SyncDataSource();
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites the local id, memory id and status for one data type, then persists the group. It
     * does not touch errorSyncId. reset calls it with -1 and status 2 to force a data type back to
     * uninitialized.
     */
    public synchronized void init(int namespace, int accountType, String accountId, String syncDataType, long localSyncId, int status) {
        if(MessageLog.isDebug()) {
            MessageLog.d("MessageSync", "SyncDataSource.init(" + namespace + "," + accountType + "," + accountId + "," + syncDataType + "," + localSyncId + "," + status);
        }
        // An empty accountId or syncDataType throws in debug builds and returns quietly otherwise.
        if(!checkParamValid(namespace, accountType, accountId, syncDataType)){
            return ;
        }
        SyncDataSourceModel syncDataSourceModel = getSyncDataSourceModel(namespace, accountType, accountId, syncDataType);
        syncDataSourceModel.setLocalSyncId(localSyncId);
        syncDataSourceModel.setStatus(status);
        // Setting the memory id to the same value keeps it in step with the persisted id. With -1,
        // the model's getter falls back to localSyncId, which is then also -1.
        syncDataSourceModel.setMemSyncId(localSyncId);
        saveSyncDataSourceModelLocal(namespace, accountType, accountId, syncDataType, syncDataSourceModel);
    }

    public synchronized boolean isInitSuccess(int namespace, int accountType, String accountId, String syncDataType) {
        if(!checkParamValid(namespace, accountType, accountId, syncDataType)){
            return false;
        }
        // A data type never stored gets a new model with status 2, so this returns false. That new
        // model is also added to the cached group, but it is only persisted by a later save for
        // the group.
        SyncDataSourceModel syncDataSourceModel = getSyncDataSourceModel(namespace, accountType, accountId, syncDataType);
        return syncDataSourceModel.getStatus() == MessageSyncConstants.INIT_STATUS_SUCCESS;
    }

    /**
     * Returns null only for invalid arguments in release builds. Otherwise it returns the model's
     * memory id, or its local id when the memory id is -1.
     */
    public synchronized Long getMemSyncId(int namespace, int accountType, String accountId, String syncDataType) {
        if(!checkParamValid(namespace, accountType, accountId, syncDataType)){
            return null;
        }
        return getSyncDataSourceModel(namespace, accountType, accountId, syncDataType).getMemSyncId();
    }

    public synchronized void saveMemSyncId(int namespace, int accountType, String accountId, String syncDataType, long memSyncId) {
        if(!checkParamValid(namespace, accountType, accountId, syncDataType)){
            return ;
        }
        // Memory only: unlike saveLocalSyncId, nothing is written to preferences here.
        getSyncDataSourceModel(namespace, accountType, accountId, syncDataType).setMemSyncId(memSyncId);
    }

    public synchronized void saveLocalSyncId(int namespace, int accountType, String accountId, String syncDataType, long localSyncId) {
        if(!checkParamValid(namespace, accountType, accountId, syncDataType)){
            return ;
        }
        SyncDataSourceModel syncDataSourceModel = getSyncDataSourceModel(namespace, accountType, accountId, syncDataType);
        syncDataSourceModel.setLocalSyncId(localSyncId);
        // A successful local save clears any recorded error id back to -1 in the same write.
        syncDataSourceModel.setErrorSyncId(MessageSyncConstants.INIT_INVALID_SYNCID);
        saveSyncDataSourceModelLocal(namespace, accountType, accountId, syncDataType, syncDataSourceModel);
    }

    public synchronized Long getLocalSyncId(int namespace, int accountType, String accountId, String syncDataType) {
        if(!checkParamValid(namespace, accountType, accountId, syncDataType)){
            return null;
        }
        return getSyncDataSourceModel(namespace, accountType, accountId, syncDataType).getLocalSyncId();
    }

    public synchronized Long getErrorSyncId(int namespace, int accountType, String accountId, String syncDataType) {
        if(!checkParamValid(namespace, accountType, accountId, syncDataType)){
            return null;
        }
        return getSyncDataSourceModel(namespace, accountType, accountId, syncDataType).getErrorSyncId();
    }

    public synchronized void setErrorSyncId(int namespace, int accountType, String accountId, String syncDataType, long errorSyncId) {
        if(!checkParamValid(namespace, accountType, accountId, syncDataType)){
            return ;
        }
        SyncDataSourceModel syncDataSourceModel = getSyncDataSourceModel(namespace, accountType, accountId, syncDataType);
        syncDataSourceModel.setErrorSyncId(errorSyncId);
        saveSyncDataSourceModelLocal(namespace, accountType, accountId, syncDataType, syncDataSourceModel);
    }

    /**
     * Memory-only flag, like the memory sync id; no save follows.
     */
    public synchronized void setHasMemError(int namespace, int accountType, String accountId, String syncDataType, boolean hasMemError) {
        if(!checkParamValid(namespace, accountType, accountId, syncDataType)){
            return ;
        }
        getSyncDataSourceModel(namespace, accountType, accountId, syncDataType).setHasMemError(hasMemError);
    }

    public synchronized boolean hasMemError(int namespace, int accountType, String accountId, String syncDataType) {
        if(!checkParamValid(namespace, accountType, accountId, syncDataType)){
            return false;
        }
        return getSyncDataSourceModel(namespace, accountType, accountId, syncDataType).hasMemError();
    }

    /**
     * Has no argument check, unlike the other accessors. Null entries and blank types are skipped.
     * Any exception while loading the group, such as the debug-build parse exception, becomes a
     * null result instead of propagating.
     */
    public synchronized Set<String> getInitSuccessSyncDataTypes(int namespace, int accountType, String accountId) {
        try {
            List<SyncDataSourceModel> syncDataSourceModelList = getSyncDataSourceModelMap(namespace, accountType, accountId);
            Set<String> result = new HashSet<>();
            for (SyncDataSourceModel syncDataSourceModel : syncDataSourceModelList) {
                if (null != syncDataSourceModel) {
                    if (!TextUtils.isEmpty(syncDataSourceModel.getSyncDataType())) {
                        if (syncDataSourceModel.getStatus() == MessageSyncConstants.INIT_STATUS_SUCCESS) {
                            result.add(syncDataSourceModel.getSyncDataType());
                        }
                    }
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An empty or missing preference gives an empty set. A parse failure throws in debug builds
     * and gives an empty set otherwise. Each call returns a new mutable set.
     */
    public Set<SyncParamModel> getParamSet() {
        String json = SharedPreferencesUtil.getStringSharedPreference(SYNC_PARAM_SET_KEY);
        Set<SyncParamModel> syncParamModels = new HashSet<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                syncParamModels = JSON.parseObject(json, new TypeReference<Set<SyncParamModel>>(){});
            } catch (Exception e) {
                if (Env.isDebug()) {
                    throw new RuntimeException(e);
                } else {
                    MessageLog.e(TAG, e);
                }
            }
        }
        return syncParamModels == null?new HashSet<SyncParamModel>():syncParamModels;
    }

    /**
     * Reads, adds to and rewrites the whole set on each save. Whether repeated saves of the same
     * group collapse into one entry depends on SyncParamModel's equals and hashCode.
     */
    private void saveParamSet(int namespace, int accountType, String accountId) {
        Set<SyncParamModel> syncParamModels = getParamSet();
        syncParamModels.add(new SyncParamModel(namespace,accountType, accountId));
        String json = JSON.toJSONString(syncParamModels);
        SharedPreferencesUtil.addStringSharedPreference(SYNC_PARAM_SET_KEY,json);
    }

    /**
     * Only empty strings are rejected; namespace and accountType are not checked. The debug
     * message names syncDataType even when accountId is the empty value.
     */
    private boolean checkParamValid(int namespace, int accountType, String accountId, String syncDataType){
        if(TextUtils.isEmpty(syncDataType)||TextUtils.isEmpty(accountId)){
            if(Env.isDebug()) {
                throw new RuntimeException("syncDataType is null");
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * When the data type is missing from the group, a model with status failed and ids -1 is
     * created and added. The addition stays in memory until the next persisting call for that
     * group.
     */
    private SyncDataSourceModel getSyncDataSourceModel(int namespace, int accountType, String accountId, String syncDataType) {
        List<SyncDataSourceModel> syncDataSourceModelMapList = getSyncDataSourceModelMap(namespace, accountType, accountId);
        SyncDataSourceModel syncDataSourceModel = getSyncDataSourceModelBySyncDataType(syncDataSourceModelMapList, syncDataType);
        if (null == syncDataSourceModel) {
            if (MessageLog.isDebug()) {
                MessageLog.d("MessageSync", "model is not find in LOCAL");
            }
            syncDataSourceModel = new SyncDataSourceModel(syncDataType);
            syncDataSourceModelMapList.add(syncDataSourceModel);
        }
        return syncDataSourceModel;
    }

    /**
     * {
     * key(namespace, accountType, accountId) : [syncDataSourceModel1,syncDataSourceModel2,syncDataSourceModel3]
     * }
     *
     */
    /*package*/ List<SyncDataSourceModel> getSyncDataSourceModelMap(int namespace, int accountType, String accountId) {
        // Loads from preferences on first use of a key. Every caller holds the instance lock, so the
        // HashMap is never read or written concurrently.
        String key = KeyGenerator.generate(namespace,accountType,accountId);
        List<SyncDataSourceModel> syncDataSourceModelList = syncDataSourceModelMap.get(key);
        if (syncDataSourceModelList == null) {
            // The generated group key is also the preference key, so each group is stored as its
            // own JSON array.
            String json = SharedPreferencesUtil.getStringSharedPreference(key);
            if (TextUtils.isEmpty(json)) {
                syncDataSourceModelList = new ArrayList<>();
            } else {
                try {
                    syncDataSourceModelList = JSON.parseArray(json, SyncDataSourceModel.class);
                } catch (Exception e) {
                    if (Env.isDebug()) {
                        throw new RuntimeException(e);
                    } else {
                        MessageLog.e(TAG, e);
                        // In release builds a corrupt entry is replaced by an empty group, and the
                        // next save for this key overwrites it.
                        syncDataSourceModelList = new ArrayList<>();
                    }

                }
            }
            // Cached even when empty, so later calls with this key never read preferences again.
            syncDataSourceModelMap.put(key, syncDataSourceModelList);
        }
        return syncDataSourceModelList;
    }

    /*package*/ synchronized void saveSyncDataSourceModelLocal(int namespace, int accountType, String accountId, String syncDataType, SyncDataSourceModel syncDataSourceModel) {
        String key = KeyGenerator.generate(namespace,accountType,accountId);
        // Writes the cached list for the whole group. That list already holds the passed model,
        // because the model was fetched from it, and the syncDataType and model arguments are not
        // used here.
        List<SyncDataSourceModel> syncDataSourceModelList = syncDataSourceModelMap.get(key);
        String json = JSON.toJSONString(syncDataSourceModelList);
        SharedPreferencesUtil.addStringSharedPreference(key, json);
        // Every persist records the group in the param set again, so reset can find it later.
        saveParamSet(namespace, accountType, accountId);
    }

    private SyncDataSourceModel getSyncDataSourceModelBySyncDataType(List<SyncDataSourceModel> syncDataSourceModelMapList, String syncDataType) {
        // Linear scan. The first model whose type matches is returned, and null entries from
        // parsed JSON are skipped.
        for (SyncDataSourceModel syncDataSourceModel: syncDataSourceModelMapList) {
            if (null != syncDataSourceModel) {
                if (TextUtils.equals(syncDataSourceModel.getSyncDataType(), syncDataType)) {
                    return syncDataSourceModel;
                }
            }
        }
        return null;
    }

    /**
     * Re-inits each successfully initialized data type of every recorded group with id -1 and
     * status failed. Types that are already failed keep their ids, including the error id. Each
     * init rewrites the param set, but the loop iterates the copy read at the start.
     */
    public synchronized void reset() {
    //reset all app's user init status.
        Set<SyncParamModel> syncParamModels = getParamSet();
        if (!CollectionUtil.isEmpty(syncParamModels)) {
            for (SyncParamModel syncParamModel : syncParamModels) {
                Set<String> syncDataTypes = getInitSuccessSyncDataTypes(syncParamModel.namespace, syncParamModel.accountType, syncParamModel.accountId);
                if (!CollectionUtil.isEmpty(syncDataTypes)) {
                    for (String syncDataType : syncDataTypes) {
                        init(syncParamModel.namespace, syncParamModel.accountType, syncParamModel.accountId, syncDataType, MessageSyncConstants.INIT_INVALID_SYNCID, MessageSyncConstants.INIT_STATUS_FAILED);
                    }
                }
            }
        }
    }
}
