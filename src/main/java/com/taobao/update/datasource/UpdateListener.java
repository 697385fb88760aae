package com.taobao.update.datasource;

import com.alibaba.fastjson.JSONObject;

/**
 * A kind of update (by its key in the update data) that UpdateDataSource hands its part to.
 */
public interface UpdateListener {

    void patchProcessListener(PatchListener patchListener);

    void onUpdate(boolean force, JSONObject serverResult, String fromVersion);

    interface PatchListener {
        void patchSuccess();

        void patchFailed(String reason);

        void hasPatched(boolean patched);
    }
}
