/*
 * Mobile-number login screen built on the SDK's AliUserMobileLoginFragment with this app's layout.
 * initViews makes this fragment the click listener of extra views and shows the Taobao and Alipay
 * SSO buttons only when the device supports them. onClick lets the base class handle the click
 * first. It then opens the login-environment menu from the logo or avatar, launches an SSO login,
 * or opens a registration web page. Both SSO launches catch any exception and only print it.
 */
package com.daldafen.lite.module.account.business.sdk.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.daldafen.lite.module.account.R;
import com.daldafen.lite.module.account.appinfo.AppContext;
import com.daldafen.lite.module.account.utils.SwitchLoginEnvUtil;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.login4android.constants.LoginEnvType;

public class DaldafenAliUserMobileLoginFragment extends AliUserMobileLoginFragment {

    private ImageView loginLogonView;
    private ImageView avatarImageView;

    //sso 登录
    private View taobaoSsoLoginBtn;
    private View alipaySsoLoginBtn;
    private View spRegister;
    private View communityRegister;

    @Override
    protected int getLayoutContent() {
        // Swaps in this app's layout; the views looked up in initViews must exist in it, since the
        // findViewById results are used without null checks.
        return R.layout.daldafen_aliuser_fragment_mobile_login;
    }

    @Override
    public void initViews(View parent) {
        // Base views are bound first; the lookups below then attach this fragment as listener to
        // ids in the custom layout.
        super.initViews(parent);
        loginLogonView = parent.findViewById(R.id.daldafen_aliuser_login_mobile_login);
        loginLogonView.setOnClickListener(this);
        avatarImageView = parent.findViewById(R.id.aliuser_login_avatar);
        avatarImageView.setOnClickListener(this);
        //Sso 登录
        taobaoSsoLoginBtn = parent.findViewById(R.id.aliuser_sso_taobao_btn);
        taobaoSsoLoginBtn.setOnClickListener(this);

        alipaySsoLoginBtn = parent.findViewById(R.id.aliuser_sso_alipay_btn);
        alipaySsoLoginBtn.setOnClickListener(this);

        spRegister = parent.findViewById(R.id.sp_register);
        spRegister.setOnClickListener(this);
        communityRegister = parent.findViewById(R.id.community_register);
        communityRegister.setOnClickListener(this);

        // Alipay SSO depends only on SDK support; Taobao SSO below needs the Taobao app installed
        // and SSO v2 support.
        if(SsoLogin.isSupportAliaySso()){
            alipaySsoLoginBtn.setVisibility(View.VISIBLE);
        } else {
            alipaySsoLoginBtn.setVisibility(View.GONE);
        }

        if(SsoLogin.isTaobaoAppInstalled(getActivity()) && SsoLogin.isSupportTBSsoV2(getActivity())){
            taobaoSsoLoginBtn.setVisibility(View.VISIBLE);
        } else {
            taobaoSsoLoginBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs for every click before the app-specific branches.
        super.onClick(v);
        int vId = v.getId();
        // Logo or avatar opens the environment switch menu. Any other id is matched against the
        // SSO and registration views, and unmatched ids do nothing more here.
        if (vId != R.id.daldafen_aliuser_login_mobile_login && vId != R.id.aliuser_login_avatar) {
            if (vId == R.id.aliuser_sso_taobao_btn) {
                lauchTaobaoSSOLogin();
            } else if (vId == R.id.aliuser_sso_alipay_btn) {
                lauchAlipaySSOLogin();
            } else  if (vId == R.id.sp_register) {
                ServiceManager.getService(IContainerService.class).startH5Page(getContext(), "https://market.shop.example/app/miniapp-biz/supplier_enter/index.html");
            } else  if (vId == R.id.community_register) {
                ServiceManager.getService(IContainerService.class).startH5Page(getContext(), "https://community.shop.example");
            }
        } else {
            SwitchLoginEnvUtil.showLoginEnvMenu(getContext());
        }
    }

    private void lauchAlipaySSOLogin(){
        try {
            Activity activity = getActivity();
            // The DES key comes from the data provider registered with DataProviderFactory;
            // LiteAppProvider sets one in its constructor, if that is the provider in use.
            String authDesKey = DataProviderFactory.getDataProvider().getAlipaySsoDesKey();
            String srtParam = AlipayInfo.getInstance().getApdidToken();;
            String targetAppPkgName = AppContext.getApplication().getPackageName();
            // Activity class name passed to the SSO SDK as the failure callback target.
            String failCallDlFrgClassName = "com.daldafen.lite.module.account.business.sdk.view.ResultActivity";
            SsoLogin.launchAlipay(activity, authDesKey, srtParam, targetAppPkgName, failCallDlFrgClassName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void lauchTaobaoSSOLogin(){
        // Each getter queries DataProviderFactory, AppInfo or AlipayInfo at the moment the SDK
        // calls it, so values reflect the provider then, not when this object was built.
        ISsoRemoteParam ssoRemoteParam = new ISsoRemoteParam() {
            @Override
            public String getAppKey() {
                return DataProviderFactory.getDataProvider().getAppkey();
            }

            @Override
            public String getAtlas() {
                // Example: when the provider's env type equals LoginEnvType.DEV's SDK value, the
                // atlas is "daily"; every other env type yields an empty string.
                if (DataProviderFactory.getDataProvider().getEnvType() == LoginEnvType.DEV.getSdkEnvType()) {
                    return "daily";
                }
                return "";
            }

            @Override
            public String getTtid() {
                return DataProviderFactory.getDataProvider().getTTID();
            }

            @Override
            public String getUmidToken() {
                return AppInfo.getInstance().getUmidToken();
            }

            @Override
            public String getImei() {
                return DataProviderFactory.getDataProvider().getImei();
            }

            @Override
            public String getImsi() {
                return DataProviderFactory.getDataProvider().getImsi();
            }

            @Override
            public String getApdid() {
                return AlipayInfo.getInstance().getApdid();
            }

            @Override
            public String getDeviceId() {
                return DataProviderFactory.getDataProvider().getDeviceId();
            }

            @Override
            public String getServerTime() {
                // Returns the four-character text "null", not a null reference.
                return "null";
            }
        };
        // Exceptions from the launch are printed and swallowed, so a failed SSO start leaves the
        // login screen open.
        try {
            Activity activity = getActivity();
            String failCallDlFrgClassName = "com.daldafen.lite.module.account.business.sdk.view.ResultActivity";      //回调地址
            SsoLogin.launchTao(activity,ssoRemoteParam, failCallDlFrgClassName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
