package com.taobao.message.account;

/**
 * Account lookups by identifier.
 */
public class AccountUtils {

    /**
     * The user id of the identifier's account, null when it has none.
     */
    public static String getUserId(String identifier) {
        return AccountContainer.getUserId(identifier);
    }
}
