package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.List;

/**
 * 对外Sdk接口定义，用于外部获取从mtop等接口获取profile信息
 */
public interface IProfileCustomerOpenSdkPoint extends IBaseSdkPoint {

    /**
     * request 拉取profile数据
     * @param params
     * @param callback
     */
    boolean requestProfile(List<ProfileParam> params, DataCallback<List<Profile>> callback);

    /**
     * 返回该openPoint支持的BizType
     * @return
     */
    List<String> supportBizTypes();
}
