// Stand-in for the sign-in SDK (com.ali.user): the sign-in screen, showing the login fragment the app sets in LoginApprearanceExtensions; going back cancels the login.
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.login4android.Login;

/**
 * 登录页：展示应用通过LoginApprearanceExtensions定制的登录Fragment；返回即取消登录
 */
public class UserLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.aliuser_login_fragment_container);
        setContentView(container);
        if (savedInstanceState != null) {
            return;
        }
        LoginApprearanceExtensions extensions = AliUserLogin.getAppreanceExtentions();
        Class<?> fragmentClass = extensions == null ? null : extensions.getFullyCustomizeLoginFragment();
        if (fragmentClass == null) {
            Login.cancelLogin();
            finish();
            return;
        }
        try {
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.aliuser_login_fragment_container, fragment).commitNow();
        } catch (Exception e) {
            Login.cancelLogin();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Login.cancelLogin();
        super.onBackPressed();
    }
}
