/*
 * Profiles are addressed by ProfileParam lists, and most operations answer through a DataCallback:
 * reads with a Result holding profiles, writes with a Boolean. Event channel support comes from
 * EventChannelSupport.
 */
package com.taobao.message.datasdk.datasource;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;

import java.util.List;
import java.util.Map;

/**
 * The local profile store of one account and data source type, registered in GlobalContainer by
 * ProfileSDKInitializer.
 */
public interface IProfileDataSource extends EventChannelSupport {

    void listProfile(List<ProfileParam> profileParamList, FetchStrategy fetchStrategy, DataCallback<Result<List<Profile>>> callback);

    /**
     * Same request as the overload above, with a Scheduler chosen by the caller.
     */
    void listProfile(List<ProfileParam> profileParamList, FetchStrategy fetchStrategy, Scheduler scheduler, DataCallback<Result<List<Profile>>> callback);

    void updateProfile(ProfileParam profileParam, Map<String, String> updateMap, DataCallback<Boolean> callback);

    void removeLocalProfile(List<ProfileParam> profileParamList, DataCallback<Boolean> callback);

    void addLocalProfiles(List<Profile> profileList, DataCallback<Boolean> callback);

    /**
     * Returns its result directly instead of through a callback, and takes no FetchStrategy.
     */
    List<Profile> syncListProfileByCache(List<ProfileParam> profilerParams);
}
