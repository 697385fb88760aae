/*
 * PrefStore whose put(key, oldValue) passes both strings unchanged to setUserAgent on the
 * UserAgent instance fetched once in the constructor.
 */
package com.uc.webkit.impl;

import org.chromium.base.user_agent.UserAgent;

public final class UserAgentAdapter extends com.uc.webkit.PrefStore {
    private static volatile UserAgentAdapter instance = null;
    private UserAgent userAgent = null;

    @Override // com.uc.webkit.PrefStore
    public final void put(String key, String oldValue) {
        this.userAgent.setUserAgent(key, oldValue);
    }

    protected UserAgentAdapter() {
        this.userAgent = UserAgent.getInstance();
    }
}
