/*
 * A process-wide map from identifier to account. putAccount ignores a null identifier or account,
 * and getAccount returns null for a null identifier. getIdentifier builds the key: the user id as
 * a string, or the fixed no-login key when the account is null or its user id is -1.
 */
package com.taobao.message.account;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * identifier -> 账号。登录用户的 identifier 为其 userId，未登录（userId -1）为 "default_identity_no_login"。
 */
public class AccountContainer {

    private static final AccountContainer sInstance = new AccountContainer();

    private final Map<String, IAccount> accounts = new ConcurrentHashMap<>();

    public static AccountContainer getInstance() {
        return sInstance;
    }

    public void putAccount(String identifier, IAccount account) {
        if (identifier == null || account == null) {
            return;
        }
        accounts.put(identifier, account);
    }

    public IAccount getAccount(String identifier) {
        return identifier == null ? null : accounts.get(identifier);
    }

    public String getIdentifier(IAccount account) {
        if (account == null || account.getUserId() == -1) {
            return "default_identity_no_login";
        }
        return String.valueOf(account.getUserId());
    }

    /**
     * 该 identifier 账号的 userId，没有账号时为 null
     */
    public static String getUserId(String identifier) {
        // Goes through the singleton, so an identifier that was never put yields null; an account
        // with user id 42 yields "42".
        IAccount account = sInstance.getAccount(identifier);
        return account == null ? null : String.valueOf(account.getUserId());
    }

    @Override
    public String toString() {
        return "AccountContainer" + accounts.keySet();
    }
}
