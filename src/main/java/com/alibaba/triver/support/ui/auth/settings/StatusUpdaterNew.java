/*
 * Pushes a user's edited authorization settings for a mini app to the server and keeps a local
 * key-value cache of the access token and per-scope flags in step with it. updateSubscribe is the
 * entry point: on a network worker thread it sorts changed entries into device, user-info and
 * subscription groups. It applies device states locally through AuthenticationProxy, then sends
 * user-info changes through requestModifyAuthSettings or revokes the whole token through
 * invalidAccessToken, and finally sends subscription domains through updateDomain. The cached
 * token JSON, stored under a permission key built from the app key plus "token", is shared state:
 * one method writes it, and several read or remove it. Every request here is synchronous
 * (executeSync or requestInnerSync).
 */
package com.alibaba.triver.support.ui.auth.settings;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.jsapi.mtop.MtopHeadUtils;
import com.alibaba.ariver.jsapi.security.TBAccessToken;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.ariver.permission.extension.auth.TRVOpenAuthHelper;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.SendMtopRequestClient;
import com.alibaba.triver.support.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusUpdaterNew {
    /**
     * Receives the outcome of updateSubscribe, and message is the same generic retry string on
     * success and on failure. It is never called when statusList is null.
     */
    public interface Callback {
        void onResult(boolean success, String message);
    }

    /**
     * Returns whether the server accepted the user-info change, and false at once when the app has
     * no AppModel. With no usable cached token, it requests a new token for openKeys only,
     * ignoring otherKeys, then caches that token and marks each open scope. With a cached token,
     * it sends a true/false diff of both lists and mirrors that diff into the scope flags on
     * success.
     */
    private boolean requestModifyAuthSettings(App app, List<String> openKeys, List<String> otherKeys) {
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }
        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        // The key is the app key followed by "token". The same key is written at the token fetch,
        // removed on expiry, and removed by invalidAccessToken, so all of these must build it the
        // same way.
        String tbAccessToken = kvStorageProxy.getString(app.getAppId(), TRVOpenAuthHelper.buildPermissionKey(app,appModel.getAppInfoModel().getAppKey() + "token"));
        TBAccessToken accessToken = !TextUtils.isEmpty(tbAccessToken) ? new TBAccessToken(tbAccessToken) : null;
        // An empty cache entry or a token whose isFailure is true takes the fetch path; only a
        // usable token reaches the diff request below.
        if (accessToken == null || accessToken.isFailure()) {

            SendMtopRequestClient.CommonParam commonParam = new SendMtopRequestClient.CommonParam();
            JSONArray scopeArr = new JSONArray();
            scopeArr.addAll(openKeys);
            // The scopes are sent as a JSON array string, so openKeys ["a","b"] becomes ["a","b"].
            commonParam.addData("authScopes", scopeArr.toJSONString());
            commonParam.api = "mtop.taobao.openlink.miniapp.auth.token.get";
            commonParam.needLogin = true;
            commonParam.v = "1.0";

            SendMtopRequestClient.CommonResponse response = new SendMtopRequestClient().executeSync(app, null,
                    commonParam);

            if (response.success) {
                String data = response.data;
                if (data != null) {
                    // Unlike the parse in the diff path, this one is not wrapped in a try, so a
                    // body that fails to parse propagates out and ends in updateSubscribe's catch
                    // as a failure.
                    JSONObject resData = JSON.parseObject(data);
                    if(resData != null && !resData.isEmpty()) {
                        KVStorageProxy kvStorageProxy1 = kvStorageProxy;
                        if (kvStorageProxy1 != null) {
                            // The whole response object is cached as the token JSON, which the
                            // next call reads back through TBAccessToken.
                            kvStorageProxy.putString(app.getAppId(), TRVOpenAuthHelper.buildPermissionKey(app,appModel.getAppInfoModel().getAppKey() + "token"), resData.toJSONString());
                            for (String key : openKeys) {
                                // Each scope flag is stored as the string "true" under the key
                                // plus "scope", the same form the diff path writes.
                                kvStorageProxy.putString(app.getAppId(), TRVOpenAuthHelper.buildPermissionKey(app,key + "scope"), "true");
                            }
                        }
                        return true;
                    }
                }
            }
            // A failed request, a null body or an empty object all end here, and no cache entry is
            // written.
            return false;
        }
        String accessT = accessToken.accessToken;

        SendMtopRequestClient.CommonParam commonParam = new SendMtopRequestClient.CommonParam();
        // Open keys map to true and other keys to false, so open [a] and other [b] give
        // {"a":true,"b":false}. A key in both lists ends up false, because the second loop's put
        // replaces the first.
        JSONObject scopeItemJson = new JSONObject();
        for (String openId : openKeys) {
            scopeItemJson.put(openId, true);
        }
        for (String otherId : otherKeys) {
            scopeItemJson.put(otherId, false);
        }
        commonParam.addData("scopeAuthDiffs", scopeItemJson.toJSONString());
        commonParam.addData("accessToken", accessT);

        commonParam.api = "mtop.taobao.miniapp.auth.change";
        commonParam.needLogin = true;
        commonParam.v = "1.0";
        SendMtopRequestClient.CommonResponse commonResponse = new SendMtopRequestClient().
                executeSync(app, null, commonParam);

        if (commonResponse.success) {
            // On success each key's cached flag becomes "true" or "false" to match what the server
            // now holds.
            for (String openId : openKeys) {
                kvStorageProxy.putString(app.getAppId(), TRVOpenAuthHelper.buildPermissionKey(app,openId + "scope"), "true");
            }
            for (String otherId : otherKeys) {
                kvStorageProxy.putString(app.getAppId(), TRVOpenAuthHelper.buildPermissionKey(app,otherId + "scope"), "false");
            }
        } else {
            // Dropping the cached token on this error code makes the next call fetch a fresh token
            // instead of reusing the expired one.
            if (TextUtils.equals(commonResponse.errorCode, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR")) {
                kvStorageProxy.remove(app.getAppId(), TRVOpenAuthHelper.buildPermissionKey(app,appModel.getAppInfoModel().getAppKey() + "token"));
            }

            // The same expiry can arrive in the body's ret field instead. It is matched against
            // the exact serialized array text, so a ret with more entries or different formatting
            // does not clear the token.
            String data = commonResponse.data;
            if (data != null) {
                JSONObject resData = null;
                try {
                    resData = JSON.parseObject(data);
                } catch (Exception e) {
                    // A body that is not a JSON object carries no ret, like an empty one.
                }
                // resData stays null when the body could not be parsed, and then info is null and
                // nothing is removed.
                String info = resData != null ? resData.getString("ret") : null;
                if (TextUtils.equals("[\"FAIL_SYS_AUTH_CHECK_FAILED::TOPAUTH_ACCESSTOKEN_EXPIRED\"]", info)) {
                    kvStorageProxy.remove(app.getAppId(), TRVOpenAuthHelper.buildPermissionKey(app,appModel.getAppInfoModel().getAppKey() + "token"));
                }
            }
        }
        return commonResponse.success;
    }

    /**
     * Sends the subscription domain list built by updateSubscribe and returns the server's success
     * flag. It returns false without sending for a null or empty list, a null app, or an app
     * without an AppModel. Nothing is cached locally for these settings.
     */
    private boolean updateDomain(App app, JSONArray domainItems) {
        if (domainItems == null || domainItems.isEmpty() || app == null || app.getData(AppModel.class) == null) {
            return false;
        }

        SendMtopRequestClient.CommonParam commonParam = new SendMtopRequestClient.CommonParam();
        // Each item carries domainKey, status ("accept" or "reject") and, when the domain has
        // children, a resourceItems array of resourceKey/status pairs.
        commonParam.addData("domainItems", domainItems.toJSONString());
        commonParam.api = "mtop.taobao.openlink.miniapp.resource.authChange";
        commonParam.v = "1.0";
        commonParam.needLogin = true;

        SendMtopRequestClient.CommonResponse commonResponse = new SendMtopRequestClient().
                executeSync(app, null, commonParam);

        return commonResponse.success;
    }

    /**
     * Revokes the cached token on the server and removes it from the cache only when the server
     * reports success. It returns true when there is no token to revoke, and false when the app
     * has no AppModel, the response is null or the request fails. Here the storage namespace comes
     * from appModel.getAppId(), whereas the other methods use app.getAppId().
     */
    public boolean invalidAccessToken(App app) {
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }
        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        String tbAccessToken = kvStorageProxy.getString(appModel.getAppId(), TRVOpenAuthHelper.buildPermissionKey(app,appModel.getAppInfoModel().getAppKey() + "token"));
        TBAccessToken accessToken = !TextUtils.isEmpty(tbAccessToken) ? new TBAccessToken(tbAccessToken) : null;
        final String accessT = accessToken != null ? accessToken.accessToken : null;
        if (!TextUtils.isEmpty(accessT)) {
            // This request goes through IMtopProxy with explicit start params and an app-id
            // header, rather than through SendMtopRequestClient as the other requests do.
            SendMtopParams sendMtopParams = new SendMtopParams(app.getAppId(), app.getStartParams());
            sendMtopParams.addData("accessToken", accessT);
            sendMtopParams.addData("appKey", appModel.getAppInfoModel().getAppKey());
            sendMtopParams.api = "mtop.taobao.openlink.auth.accesstoken.invalid";
            sendMtopParams.needLogin = true;
            sendMtopParams.v = "1.0";
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put(MtopHeadUtils.KEY_APP_ID,app.getAppId());
            sendMtopParams.setHeaders(headerMap);
            SendMtopResponse sendMtopResponse = RVProxy.get(IMtopProxy.class).requestInnerSync(sendMtopParams);
            if (sendMtopResponse != null && sendMtopResponse.success) {
                kvStorageProxy.remove(appModel.getAppId(), TRVOpenAuthHelper.buildPermissionKey(app,appModel.getAppInfoModel().getAppKey() + "token"));
            }
            // A null response counts as failure, so the caller reverts the closed entries.
            return sendMtopResponse != null && sendMtopResponse.success;
        }
        // No cached token means nothing is granted on the server, so closing every scope counts as
        // done.
        return true;
    }

    /**
     * Runs on the NETWORK executor, so the callback fires on that worker thread, not the caller's.
     * If anything throws, the error is logged and the callback reports failure.
     */
    void updateSubscribe(final App app, final List<AuthStatusEntity> statusList,
                         final Callback callback) {
        RVExecutorService rvExecutorService = RVProxy.get(RVExecutorService.class);
        rvExecutorService.getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // With a null list nothing runs and the callback is never invoked, so callers
                    // waiting on it would wait forever.
                    if (statusList != null) {
                        List<AuthStatusEntity> deviceList = new ArrayList<AuthStatusEntity>();
                        List<AuthStatusEntity> subscriptionList = new ArrayList<AuthStatusEntity>();
                        boolean updateUserInfo = false;
                        boolean updateSubscription = false;
                        List<String> changedUserInfoKeys = new ArrayList<>();

                        for (AuthStatusEntity authStatusEntity : statusList) {
                            // Device and UserInfo entries have their changed flag cleared as they
                            // are queued. Subscribe entries keep theirs until their payload is
                            // built below.
                            if (authStatusEntity.isChanged()) {
                                if (authStatusEntity.getType() == AuthStatusEntity.AuthType.Device) {
                                    deviceList.add(authStatusEntity);
                                    authStatusEntity.setChanged(false);
                                } else if (authStatusEntity.getType() == AuthStatusEntity.AuthType.UserInfo) {
                                    updateUserInfo = true;
                                    changedUserInfoKeys.add(authStatusEntity.getKey());
                                    authStatusEntity.setChanged(false);
                                } else if (authStatusEntity.getType() == AuthStatusEntity.AuthType.Subscribe) {
                                    updateSubscription = true;
                                    subscriptionList.add(authStatusEntity);
                                }
                            } else {
                                // An unchanged parent with at least one changed child is queued
                                // once as a whole (the break stops duplicates), so its full child
                                // list is resent.
                                List<AuthStatusEntity> entityList = authStatusEntity.getSubAuthStatusList();
                                if (entityList != null && !entityList.isEmpty()) {
                                    for (AuthStatusEntity entity : authStatusEntity.getSubAuthStatusList()) {
                                        if (entity.isChanged()) {
                                            updateSubscription = true;
                                            subscriptionList.add(authStatusEntity);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Device updates never clear this flag; only the user-info and domain
                        // steps can make the result false.
                        boolean updateResult = true;

                        if (!deviceList.isEmpty()) {
                            AuthenticationProxy authenticationProxy = RVProxy.get(AuthenticationProxy.class);
                            RVAccountService accountService = RVProxy.get(RVAccountService.class);
                            // The account id is read once and used for every device entry.
                            final String accountID = accountService.getUserId(app);
                            for (AuthStatusEntity entity : deviceList) {
                                // The state is set locally from the entry's current authed value.
                                // Nothing is sent to the server for device scopes.
                                authenticationProxy.setPermissionState(
                                        accountID,
                                        app.getAppId(),
                                        app,
                                        entity.getKey(),
                                        null,
                                        entity.isAuthed());
                            }
                        }

                        List<String> openUserInfoKeys = new ArrayList<>();
                        List<String> closeUserInfoKeys = new ArrayList<>();
                        if (updateUserInfo) {
                            // Every UserInfo entry is collected, changed or not, so the server
                            // receives the full state. For example, A authed and B newly unauthed
                            // give open [A] and close [B].
                            for (AuthStatusEntity authStatusEntity : statusList) {
                                if (authStatusEntity.getType() == AuthStatusEntity.AuthType.UserInfo) {
                                    if (authStatusEntity.isAuthed()) {
                                        openUserInfoKeys.add(authStatusEntity.getKey());
                                    } else {
                                        closeUserInfoKeys.add(authStatusEntity.getKey());
                                    }
                                }
                            }

                        }

                        // Any remaining grant goes through the diff request. Only when every
                        // UserInfo key is closed is the whole token revoked. On failure the
                        // changed entries are flipped back so the list again matches the server.
                        if (!openUserInfoKeys.isEmpty()) {
                            updateResult = requestModifyAuthSettings(app, openUserInfoKeys, closeUserInfoKeys);
                            if (!updateResult) {
                                for (AuthStatusEntity authStatusEntity : statusList) {
                                    // Only entries changed in this call are flipped back. For
                                    // example, if B was just closed and the request fails, B is
                                    // set authed again while A keeps its value.
                                    if (!changedUserInfoKeys.contains(authStatusEntity.getKey())) {
                                        continue;
                                    }
                                    if (closeUserInfoKeys.contains(authStatusEntity.getKey())) {
                                        authStatusEntity.setAuthed(true);
                                    } else if (openUserInfoKeys.contains(authStatusEntity.getKey())) {
                                        authStatusEntity.setAuthed(false);
                                    }
                                }
                            }
                        } else {
                            // close all UserInfo Auth
                            if (!closeUserInfoKeys.isEmpty()) {
                                // A failed revocation sets every entry whose key is in the close
                                // list back to authed, including ones not changed in this call.
                                if (!invalidAccessToken(app)) {
                                    for (AuthStatusEntity authStatusEntity : statusList) {
                                        if (closeUserInfoKeys.contains(authStatusEntity.getKey())) {
                                            authStatusEntity.setAuthed(true);
                                        }
                                    }
                                    updateResult = false;
                                }
                            }
                        }

                        JSONArray domainItemsList = new JSONArray();
                        for (AuthStatusEntity authStatusEntity : subscriptionList) {
                            // updateSubscription is true whenever subscriptionList holds an entry,
                            // so each queued entry is always serialized here.
                            if (updateSubscription) {
                                JSONObject domainInfo = new JSONObject();
                                domainInfo.put("domainKey", authStatusEntity.getKey());
                                // Example item:
                                // {"domainKey":"d","status":"accept","resourceItems":[{"resourceKey":"r","status":"reject"}]}.
                                if (authStatusEntity.isAuthed()) {
                                    domainInfo.put("status", "accept");
                                } else {
                                    domainInfo.put("status", "reject");
                                }
                                domainItemsList.add(domainInfo);
                                // Changed flags are cleared before the request is sent and are not
                                // restored if updateDomain fails, and authed values are not
                                // reverted either.
                                if (authStatusEntity.isChanged()) {
                                    authStatusEntity.setChanged(false);
                                }

                                if (authStatusEntity.getSubAuthStatusList() != null && !authStatusEntity.getSubAuthStatusList().isEmpty()) {
                                    JSONArray resourceItemsList = new JSONArray();
                                    // Every child is sent with its current status, not only the
                                    // changed ones.
                                    for (AuthStatusEntity resourceEntity : authStatusEntity.getSubAuthStatusList()) {
                                        JSONObject resourceUpdate = new JSONObject();
                                        resourceUpdate.put("resourceKey", resourceEntity.getKey());
                                        if (resourceEntity.isAuthed()) {
                                            resourceUpdate.put("status", "accept");
                                        } else {
                                            resourceUpdate.put("status", "reject");
                                        }
                                        resourceItemsList.add(resourceUpdate);
                                        if (resourceEntity.isChanged()) {
                                            resourceEntity.setChanged(false);
                                        }
                                    }
                                    domainInfo.put("resourceItems", resourceItemsList);
                                }
                            }
                        }
                        // An empty list skips the request entirely. A failed domain update marks
                        // the whole result failed even when the user-info step succeeded.
                        if (!domainItemsList.isEmpty() && !updateDomain(app, domainItemsList)) {
                            updateResult = false;
                        }
                        // The callback runs on the network worker thread, so a UI caller must
                        // switch threads itself.
                        callback.onResult(updateResult,RVProxy.get(RVEnvironmentService.class).getApplicationContext().getResources()
                                .getString(R.string.triver_system_error_and_retry));

                    }
                } catch (Throwable e) {
                    // The stack trace is logged at warning level before the failure is reported
                    // through the callback.
                    RVLogger.w(Log.getStackTraceString(e));
                    callback.onResult(false, RVProxy.get(RVEnvironmentService.class).getApplicationContext().getResources()
                            .getString(R.string.triver_system_error_and_retry));
                }
            }
        });
    }
}
