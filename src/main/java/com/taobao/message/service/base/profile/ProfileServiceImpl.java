/*
 * Validates profile requests for one identity and forwards them to the IProfileDataSource
 * registered in GlobalContainer under that identity and its type. The data source is looked up
 * again on every call; if none is registered, the call does nothing and no callback fires. Invalid
 * arguments throw in debug builds; in other builds a non-null callback gets onError and then
 * onComplete, both with a fixed message. Both listProfile overloads first drop duplicate target
 * and bizType pairs. They also wrap the caller's callback so that, on completion, the result count
 * and load timings are reported to MessageMonitor.
 */
package com.taobao.message.service.base.profile;

import com.taobao.message.datasdk.datasource.IProfileDataSource;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProfileServiceImpl implements ProfileService {

    /**
     * Message sent to onError for every rejected argument set in this class, always paired with an
     * empty error code and a null error object.
     */
    private static final String ERROR_STR = "params is error";
    /**
     * Together with mIdentity, this forms the lookup key for the data source; both are set once in
     * the constructor and are returned by getType and getIdentifier.
     */
    protected String mIdentityType;
    protected String mIdentity;

    public ProfileServiceImpl(String identityId, String identityType){
        this.mIdentity = identityId;
        this.mIdentityType = identityType;
    }

    @Override
    public String getIdentifier() {
        return mIdentity;
    }

    @Override
    public String getType() {
        return mIdentityType;
    }

    @Override
    public void listProfile(List<ProfileParam> targetList, FetchStrategy fetchStrategy, final DataCallback<Result<List<Profile>>> callback) {
        // Rejects a null or empty list, a null strategy or a null callback. The callback is the
        // only non-null argument checked before it is used, so in a non-debug build the error path
        // still ends the request with onError followed by onComplete.
        if(targetList == null || targetList.size() == 0 || fetchStrategy == null || callback == null){
            if(Env.isDebug()){
                throw new RuntimeException("listProfile params is error");
            }
            if (null != callback) {
                callback.onError("", ERROR_STR, null);
                callback.onComplete();
            }
            return;
        }

        // Deduplicates before forwarding so the data source sees each target and bizType pair
        // once; a list with two or more entries is replaced by a new list, leaving the caller's
        // list unchanged.
        targetList = removeDuplicateParam(targetList);

        // If no data source is registered for this identity pair, the method returns without
        // invoking the callback at all.
        IProfileDataSource profileDataSource = GlobalContainer.getInstance().get(IProfileDataSource.class, mIdentity, mIdentityType);
        if(profileDataSource != null) {
            // The wrapper passes every result through to the caller and records timing for
            // MessageMonitor.
            profileDataSource.listProfile(targetList, fetchStrategy, new ProfileDataCallback(callback));
        }
    }

    /**
     * 多传一个scheduler用于做异步处理
     */
    @Override
    public void listProfile(List<ProfileParam> targetList, FetchStrategy fetchStrategy, DataCallback<Result<List<Profile>>> callback, Scheduler scheduler) {
        // Same checks as the overload without a scheduler; the scheduler is not checked and is
        // handed to the data source exactly as received.
        if(targetList == null || targetList.size() == 0 || fetchStrategy == null || callback == null){
            if(Env.isDebug()){
                throw new RuntimeException("listProfile params is error");
            }
            if (null != callback) {
                callback.onError("", ERROR_STR, null);
                callback.onComplete();
            }
            return;
        }

        targetList = removeDuplicateParam(targetList);

        IProfileDataSource profileDataSource = GlobalContainer.getInstance().get(IProfileDataSource.class, mIdentity, mIdentityType);
        if(profileDataSource != null) {
            profileDataSource.listProfile(targetList, fetchStrategy, scheduler, new ProfileDataCallback(callback));
        }
    }

    /**
     * 查询缓存中用户资料
     * 此接口只会从cache中查询
     * 由于是同步接口，请慎重使用
     */
    @Override
    public List<Profile> syncListProfileByCache(List<ProfileParam> targetList) {
        // Only the list is checked, and no deduplication is done here. Null is returned both for
        // empty input and when no data source is registered, so a null result does not tell the
        // caller which case occurred.
        if(targetList == null || targetList.size() == 0){
            if(Env.isDebug()){
                throw new RuntimeException("syncListProfileByCache params is error");
            }
            return null;
        }

        IProfileDataSource profileDataSource = GlobalContainer.getInstance().get(IProfileDataSource.class, mIdentity, mIdentityType);
        if(profileDataSource != null) {
            return profileDataSource.syncListProfileByCache(targetList);
        }
        return null;
    }

    @Override
    public void updateProfile(ProfileParam profileParam, Map<String, String> updateValueMap, DataCallback<Boolean> callback){
        // Requires the param, its target and the update map. The callback is optional: an empty
        // map is forwarded as is, and postError does nothing for a null callback.
        if(profileParam == null || profileParam.getTarget() == null || updateValueMap == null || profileParam.getTarget() == null){
            if(Env.isDebug()){
                throw new RuntimeException("updateProfile params is error");
            }
            //回调错误
            postError(callback);
            return;
        }
        IProfileDataSource profileDataSource = GlobalContainer.getInstance().get(IProfileDataSource.class, mIdentity, mIdentityType);
        if(profileDataSource != null) {
            profileDataSource.updateProfile(profileParam, updateValueMap, callback);
        }
    }

    @Override
    public void removeLocalProfile(List<ProfileParam> targetList, DataCallback<Boolean> callback){
        // Unlike updateProfile, this method also requires a non-null callback.
        if(targetList == null || targetList.size() == 0 || callback == null || targetList.size() == 0){
            if(Env.isDebug()){
                throw new RuntimeException("removeLocalProfile params is error");
            }
            //回调错误
            postError(callback);
            return;
        }

        IProfileDataSource profileDataSource = GlobalContainer.getInstance().get(IProfileDataSource.class, mIdentity, mIdentityType);
        if(profileDataSource != null) {
            profileDataSource.removeLocalProfile(targetList, callback);
        }
    }

    @Override
    public void addLocalProfiles(List<Profile> targetList, DataCallback<Boolean> callback){
        if(targetList == null || targetList.size() == 0 || callback == null || targetList.size() == 0){
            if(Env.isDebug()){
                throw new RuntimeException("addLocalProfiles params is error");
            }
            //回调错误
            postError(callback);
            return;
        }
        // A batch in which any profile lacks a target id is rejected as a whole, so nothing is
        // stored.
        if(checkProfile(targetList)){
            //回调错误
            postError(callback);
            return;
        }
        IProfileDataSource profileDataSource = GlobalContainer.getInstance().get(IProfileDataSource.class, mIdentity, mIdentityType);
        if(profileDataSource != null){
            profileDataSource.addLocalProfiles(targetList, callback);
        }
    }

    @Override
    public void addEventListener(EventListener listener) {
        // A null listener is ignored silently, even in debug builds.
        if(listener == null){
            return;
        }
        IProfileDataSource profileDataSource = GlobalContainer.getInstance().get(IProfileDataSource.class, mIdentity, mIdentityType);
        if(profileDataSource != null){
            profileDataSource.addEventListener(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener) {
        // The listener is passed through without any null check.
        IProfileDataSource profileDataSource = GlobalContainer.getInstance().get(IProfileDataSource.class, mIdentity, mIdentityType);
        if(profileDataSource != null){
            profileDataSource.removeEventListener(listener);
        }
    }

    @Override
    public void postEvent(Event event) {
        if(event == null){
            return;
        }
        IProfileDataSource profileDataSource = GlobalContainer.getInstance().get(IProfileDataSource.class, mIdentity, mIdentityType);
        if(profileDataSource != null){
            profileDataSource.postEvent(event);
        }
    }

    /**
     * Returns true, meaning the batch is invalid, at the first profile whose target id is empty
     * according to TextUtils.isEmpty, and false only after every profile has passed.
     */
    private boolean checkProfile(List<Profile> targetList) {
        for(Profile p : targetList){
            if(TextUtils.isEmpty(p.getTargetId()) ){
                return true;
            }
        }
        return false;
    }

    /**
     * Shared error path for the Boolean callbacks: it sends onError with an empty code and
     * ERROR_STR, then onComplete; a null callback makes it a no-op.
     */
    private void postError(DataCallback<Boolean> callback){
        if(callback != null) {
            callback.onError("", ERROR_STR, null);
            callback.onComplete();
        }
    }

    /**
     * 用户去重
     */
    private List<ProfileParam> removeDuplicateParam(List<ProfileParam> mProfileParam) {
        // A list of zero or one element is returned as the same instance, because it cannot hold
        // duplicates.
        if (mProfileParam.size() <= 1) {
            return mProfileParam;
        }
        Set<String> set = new HashSet<>();
        List<ProfileParam> profileParams = new ArrayList<>();
        for (int i = 0; i < mProfileParam.size(); i++) {
            // The key is the target id with the bizType appended; for example, target "u1" with
            // bizType "im" gives "u1im".
            String key = mProfileParam.get(i).getTarget().getTargetId() + mProfileParam.get(i).getBizType();
            // Set.add returns false for a key already seen, so the first occurrence is kept and
            // later duplicates are dropped, with the original order preserved.
            if (set.add(key)) {
                profileParams.add(mProfileParam.get(i));
            }
        }
        return profileParams;
    }

    /**
     * One instance is created for each listProfile call. It forwards every event to the caller's
     * callback and measures timing from its own construction, which happens just before the data
     * source request is made.
     */
    private class ProfileDataCallback implements DataCallback<Result<List<Profile>>> {
        private DataCallback callback;
        /**
         * Holds the size of the most recent onData delivery, not a running total.
         */
        private int size = 0;
        private boolean isFirst = true;
        private long startTime;
        /**
         * Stays 0 when onData never arrives, for example when the request only fails.
         */
        private long onDataTime = 0;
        public ProfileDataCallback(DataCallback callback) {
            this.callback = callback;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onData(Result<List<Profile>> data) {
            if (null != callback) {
                callback.onData(data);
            }
            if(data != null && data.getData() != null){
                // This value is overwritten on each delivery, so when results arrive in several
                // calls, the reported size is that of the last one.
                size = data.getData().size();
            }
            // The isFirst flag keeps onDataTime at the delay to the first data. For example, with
            // a start at 1000 ms and deliveries at 1150 ms and 1400 ms, onDataTime is 150.
            if (isFirst) {
                isFirst = false;
                onDataTime = System.currentTimeMillis() - startTime;
            }
        }

        @Override
        public void onComplete() {
            if (null != callback) {
                callback.onComplete();
            }
            // Stats are committed after the caller's onComplete, using the total time elapsed
            // since the wrapper was created together with the first-data delay.
            MessageMonitor.commitLoadProfileStat(mIdentityType,size,System.currentTimeMillis() - startTime, onDataTime);
        }

        @Override
        public void onError(String errorCode, String errorMessage, Object errorData) {
            // Errors are only forwarded; stats are reported only if the data source also calls
            // onComplete.
            if (null != callback) {
                callback.onError(errorCode, errorMessage, errorData);
            }
        }
    }
}
