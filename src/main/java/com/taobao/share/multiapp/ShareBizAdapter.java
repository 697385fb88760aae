/*
 * Singleton through which share code reaches host services. Channel appIds come from
 * setShareChannel. Login and app environment are built lazily by initShareAdapter, which getLogin
 * and getAppEnv call on first use, so callers need not call it first. The friends provider and
 * weex SDK are returned as held, with no default.
 */
package com.taobao.share.multiapp;

import android.content.BroadcastReceiver;

import com.daldafen.lite.commponent.share.appinfo.AppContext;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tao.TaoGlobal;
import com.taobao.tao.adapter.biz.friends.IFriendsProvider;
import com.taobao.tao.adapter.biz.weex.IShareWeex;
import com.ut.share.business.ShareBusiness;

/**
 * 分享业务的宿主适配: 渠道 appId, 登录, 应用环境, 好友来源和 weex 能力. 宿主没有提供渠道时各渠道都没有 appId;
 * 没有设置登录和环境时 initShareAdapter 用应用自己的登录和 ttid; 没有好友来源时面板不显示好友.
 */
public class ShareBizAdapter {

    private static final ShareBizAdapter INSTANCE = new ShareBizAdapter();

    public interface ILogin {
        boolean checkSessionValid();

        void login(boolean showUI);

        String getUserId();

        String getNick();

        void registerLoginReceiver(BroadcastReceiver receiver);

        void unregisterLoginReceiver(BroadcastReceiver receiver);
    }

    public interface IAppEnv {
        String getTTID();

        void putCacheTaopassword(String password);
    }

    /**
     * volatile makes a channel set on one thread visible to getShareChannel on another without
     * locking.
     */
    private volatile IShareChannel shareChannel;
    private ILogin login;
    private IAppEnv appEnv;
    private IFriendsProvider friendsProvider;
    private IShareWeex shareWeexSdk;

    public static ShareBizAdapter getInstance() {
        return INSTANCE;
    }

    public void setShareChannel(IShareChannel shareChannel) {
        this.shareChannel = shareChannel;
    }

    public IShareChannel getShareChannel() {
        // The field is read once into a local, so the null check and the return see the same value
        // even if another thread sets the channel in between.
        IShareChannel channel = shareChannel;
        if (channel == null) {
            // While no channel is set, each call makes a new stub and does not store it, so a
            // later setShareChannel still takes effect.
            channel = new IShareChannel() {
                @Override
                public String getMomoAppid() {
                    return null;
                }

                @Override
                public String getFeiliaoAppid() {
                    return null;
                }
            };
        }
        return channel;
    }

    /**
     * synchronized stops two first calls from building defaults at once. Each default is built
     * only while its field is null, so values already present are kept.
     */
    public synchronized void initShareAdapter() {
        if (login == null) {
            login = new ILogin() {
                @Override
                public boolean checkSessionValid() {
                    return Login.checkSessionValid();
                }

                @Override
                public void login(boolean showUI) {
                    Login.login(showUI);
                }

                @Override
                public String getUserId() {
                    return Login.getUserId();
                }

                @Override
                public String getNick() {
                    return Login.getNick();
                }

                @Override
                public void registerLoginReceiver(BroadcastReceiver receiver) {
                    // Receivers are registered against the application context, not a page, so
                    // their lifetime is not tied to one Activity.
                    LoginBroadcastHelper.registerLoginReceiver(TaoGlobal.getApplication(), receiver);
                }

                @Override
                public void unregisterLoginReceiver(BroadcastReceiver receiver) {
                    LoginBroadcastHelper.unregisterLoginReceiver(TaoGlobal.getApplication(), receiver);
                }
            };
        }
        if (appEnv == null) {
            appEnv = new IAppEnv() {
                @Override
                public String getTTID() {
                    return AppContext.getTTID();
                }

                @Override
                public void putCacheTaopassword(String password) {
                    // The password is passed to ShareBusiness, which records it as the latest one
                    // copied.
                    ShareBusiness.getInstance().updateLatestTaopassword(TaoGlobal.getApplication(), password);
                }
            };
        }
    }

    public ILogin getLogin() {
        // This null check runs outside the lock, so two first callers may both enter
        // initShareAdapter; its lock and its own null checks still leave a single default.
        if (login == null) {
            initShareAdapter();
        }
        return login;
    }

    public IAppEnv getAppEnv() {
        if (appEnv == null) {
            initShareAdapter();
        }
        return appEnv;
    }

    public IFriendsProvider getFriendsProvider() {
        return friendsProvider;
    }

    public IShareWeex getShareWeexSdk() {
        return shareWeexSdk;
    }
}
