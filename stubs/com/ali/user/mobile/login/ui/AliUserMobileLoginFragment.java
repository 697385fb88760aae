// Stand-in for the sign-in SDK (com.ali.user): the phone number sign-in page; the subclass gives the layout with the number field and the login button.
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
 * 手机号登录页：布局由子类给出，需含手机号输入框和登录按钮
 */
public abstract class AliUserMobileLoginFragment extends Fragment implements View.OnClickListener {
    protected EditText mMobileET;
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
        mMobileET = parent.findViewById(R.id.aliuser_login_mobile_et);
        mLoginBtn = parent.findViewById(R.id.aliuser_login_login_btn);
        if (mLoginBtn != null) {
            mLoginBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aliuser_login_login_btn) {
            String mobile = mMobileET == null ? null : mMobileET.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(getContext(), R.string.aliuser_login_input_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            Login.loginWithAccount(mobile);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
