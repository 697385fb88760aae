// Stand-in for the tao-password SDK's password-ready listener.
package com.taobao.taopassword.share_sdk.listener;

import com.taobao.taopassword.listener.a_2;
import com.taobao.taopassword.share_sdk.model.b_2;

public interface PasswordShareListener {

    void didPasswordRequestFinished(a_2 requestResult, b_2 shareResult);
}
