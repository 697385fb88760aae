package com.taobao.message.datasdk.kit.provider.profile;

import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.tool.callback.RequestCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * The server side of profiles for one data source type.
 */
public interface IProfileAdapter extends IdentifierSupport {

    void initialize();

    void uninitialize();

    void listProfile(List<ProfileParam> params, RequestCallback callback);

    void listProfileByNicks(List<ProfileParam> params, RequestCallback callback);

    void updateProfile(ProfileParam target, Map<String, String> ext, RequestCallback callback);

    /** How long a stored profile stays fresh, in milliseconds. */
    long getProfileTimeOutTime();
}
