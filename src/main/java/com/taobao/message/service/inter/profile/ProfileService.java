/*
 * Interface for account profile lookups and updates. It offers a callback lookup with an optional
 * Scheduler, a synchronous cache read, a remote update, and local add and remove calls.
 */
package com.taobao.message.service.inter.profile;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * 账号资料服务。
 */
public interface ProfileService extends IdentifierSupport, EventChannelSupport {

    void listProfile(List<ProfileParam> targetList, FetchStrategy fetchStrategy, DataCallback<Result<List<Profile>>> callback);

    /**
     * Same lookup as above, with a Scheduler given by the caller for the work or callback.
     */
    void listProfile(List<ProfileParam> targetList, FetchStrategy fetchStrategy, DataCallback<Result<List<Profile>>> callback, Scheduler scheduler);

    /**
     * The one synchronous method here: it returns the list directly instead of using a callback.
     */
    List<Profile> syncListProfileByCache(List<ProfileParam> targetList);

    /**
     * Identifies the profile by a ProfileParam, with string-only update values.
     */
    void updateProfile(ProfileParam profileParam, Map<String, String> updateValueMap, DataCallback<Boolean> callback);

    /**
     * removeLocalProfile and addLocalProfiles act on local data and report only a Boolean.
     */
    void removeLocalProfile(List<ProfileParam> targetList, DataCallback<Boolean> callback);

    void addLocalProfiles(List<Profile> profiles, DataCallback<Boolean> callback);
}
