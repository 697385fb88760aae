// Stand-in for the tao-password SDK's password-ready listener: the request result and the password (null when none was made).
package com.taobao.taopassword.listener;

import com.taobao.taopassword.share_sdk.model.PasswordModel;

public interface TPShareListener {

    void didPasswordRequestFinished(PasswordRequestResult result, PasswordModel model);
}
