// Stand-in for the sign-in SDK (com.ali.user): the account and password sign-in page; the subclass gives the layout with the account and password fields and the login button.
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.taobao.login4android.Login;

/**
 * 账号密码登录页：布局由子类给出，需含账号、密码输入框和登录按钮
 */
public abstract class AliUserLoginFragment extends Fragment implements View.OnClickListener {
    protected EditText mAccountET;
    protected EditText mPasswordET;
    protected View mLoginBtn;

    protected abstract int getLayoutContent();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutContent(), container, false);
        initViews(view);
        return view;
    }

    public void initViews(View parent) {
        mAccountET = parent.findViewById(R.id.aliuser_login_account_et);
        mPasswordET = parent.findViewById(R.id.aliuser_login_password_et);
        mLoginBtn = parent.findViewById(R.id.aliuser_login_login_btn);
        if (mLoginBtn != null) {
            mLoginBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aliuser_login_login_btn) {
            onLoginAction();
        }
    }

    protected void onLoginAction() {
        String account = mAccountET == null ? null : mAccountET.getText().toString().trim();
        String password = mPasswordET == null ? null : mPasswordET.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(getContext(), R.string.aliuser_login_input_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        Login.loginWithAccount(account);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
