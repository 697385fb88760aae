package com.taobao.message.datasdk.kit.provider.profile;

import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.tool.callback.RequestCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;

/**
 * The server side of the profiles of single-chat business accounts; when registered for a type it
 * takes those lookups over from IProfileAdapter.
 */
public interface ISingleChatProfileAdapter extends IdentifierSupport {

    void initialize();

    void uninitialize();

    void listProfile(List<ProfileParam> params, RequestCallback callback);

    long getProfileTimeOutTime();
}
