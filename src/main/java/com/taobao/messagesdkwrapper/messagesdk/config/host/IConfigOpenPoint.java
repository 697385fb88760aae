/*
 * Operations the host supplies to the config manager: syncing the config list for a user from a
 * given version, registering and clearing update listeners, reading versions for named sections,
 * and fetching configs by id. Each asynchronous operation reports back through an
 * ICallbackResultCode that carries a ResultCode together with its typed result.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigVersion;
import com.taobao.messagesdkwrapper.messagesdk.config.model.SyncConfigResult;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;

import java.util.List;
import java.util.Map;

@Keep
public interface IConfigOpenPoint {

    void syncConfigList(
            String userId,
            long syncVersion,
            ICallbackResultCode<SyncConfigResult> syncConfigResultICallbackResultCode);

    boolean addListener(IConfigUpdateListener iConfigUpdateListener);

    void removeAllListener();

    void getConfigVersion(
            List<String> sectionNames,
            ICallbackResultCode<Map<String, ConfigVersion>> mapICallbackResultCode);

    void getConfigByConfigId(
            String configId,
            List<String> sectionNames,
            ICallbackResultCode<List<ConfigInfo>> listICallbackResultCode);
}
