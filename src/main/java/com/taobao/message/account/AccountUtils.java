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

    /**
     * The nick of the identifier's account, null when it has none.
     */
    public static String getNick(String identifier) {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        return account == null ? null : account.nick();
    }
}
