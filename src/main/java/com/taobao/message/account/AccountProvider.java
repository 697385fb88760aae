/*
 * An account value with fixed fields plus a mutable ext map. Login state is looked up through
 * GlobalContainer on each call: a channel provider registered for the identifier and type decides
 * first, then the host adapter, and the result is false when neither is registered. Kick-off is
 * asked of the registered ILoginService in the same way, and is also false when none is
 * registered.
 */
package com.taobao.message.account;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.login.ILoginService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 由昵称、userId、账号类型与域名前缀构成的账号；登录状态取自该通道注册的
 * IChannelLoginStateProvider，没有时取宿主注册的 ILoginStateAdapter。
 */
public class AccountProvider implements IAccount {

    private final String nick;
    private final long userId;
    private final int accountType;
    private final String domain;
    /**
     * A ConcurrentHashMap, so it rejects null keys and values; getExtMap hands out this live map,
     * not a copy.
     */
    private final Map<String, Object> extMap = new ConcurrentHashMap<>();

    public AccountProvider(String nick, long userId, int accountType, String domain) {
        this.nick = nick;
        this.userId = userId;
        this.accountType = accountType;
        this.domain = domain;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public String nick() {
        return nick;
    }

    @Override
    public String domain() {
        return domain;
    }

    @Override
    public String getLongNick() {
        if (nick == null) {
            return null;
        }
        // Adds the domain only when it is set and not already at the start. With domain
        // "cntaobao", the nick "abc" gives "cntaobaoabc", and "cntaobaoabc" stays unchanged.
        return domain == null || nick.startsWith(domain) ? nick : domain + nick;
    }

    @Override
    public int getAccountType() {
        return accountType;
    }

    @Override
    public int getTargetType() {
        // The target type is the same value as the account type.
        return accountType;
    }

    @Override
    public boolean isLogin(String identifier, String type) {
        IChannelLoginStateProvider channel = GlobalContainer.getInstance().get(IChannelLoginStateProvider.class, identifier, type);
        if (channel != null) {
            return channel.isLogin();
        }
        ILoginStateAdapter adapter = GlobalContainer.getInstance().get(ILoginStateAdapter.class, identifier, type);
        return adapter != null && adapter.isLogin(identifier, type);
    }

    @Override
    public boolean checkKickOff(String identifier, String type) {
        ILoginService loginService = GlobalContainer.getInstance().get(ILoginService.class, identifier, type);
        return loginService != null && loginService.isKickOff();
    }

    @Override
    public Map<String, Object> getExtMap() {
        return extMap;
    }

    @Override
    public String toString() {
        return "AccountProvider{nick='" + nick + "', userId=" + userId + ", accountType=" + accountType + ", domain='" + domain + "'}";
    }
}
