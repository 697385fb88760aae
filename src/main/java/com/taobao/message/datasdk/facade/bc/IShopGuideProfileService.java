/*
 * Asynchronous lookup: shop guide profiles for a ProfileParam are delivered through a
 * RequestCallback.
 */
package com.taobao.message.datasdk.facade.bc;

import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

public interface IShopGuideProfileService {

    void listShopGuideProfile(ProfileParam param, RequestCallback callback);
}
