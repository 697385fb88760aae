package com.taobao.message.launcher.login;

import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.kit.core.GlobalContainer;

/**
 * A channel that logs in with the app's own account: it is logged in while the host's login
 * (ILoginStateAdapter of the account and channel) says so.
 */
public class AppLoginStateProviderImpl implements IChannelLoginStateProvider {

    private final String mIdentifier;
    private final String mType;

    public AppLoginStateProviderImpl(String identifier, String type) {
        this.mIdentifier = identifier;
        this.mType = type;
    }

    @Override
    public boolean isLogin() {
        ILoginStateAdapter adapter = GlobalContainer.getInstance().get(ILoginStateAdapter.class, mIdentifier, mType);
        return adapter != null && adapter.isLogin(mIdentifier, mType);
    }
}
