/*
 * Holds one process-wide identifier string, built as prefix plus user id, with a fixed fallback
 * when no user id is given.
 */
package com.taobao.message.init.provider;

import com.taobao.message.service.inter.tool.TextUtils;

/**
 *
 * @des 获取identifier的依赖注入 provider
 */
@Deprecated
public class TaoIdentifierProvider {

    private static String sIdentifier = "default_identity_no_login";

    public static void setIdentifier(String prefix,String userId) {
        // An empty userId resets to the fallback and ignores prefix; otherwise the two are joined
        // without a separator.
        if(TextUtils.isEmpty(userId)){
            sIdentifier = "default_identity_no_login";
        }else{
            sIdentifier = prefix + userId;
        }
    }

    public static String getIdentifier() {
        return sIdentifier;
    }

}
