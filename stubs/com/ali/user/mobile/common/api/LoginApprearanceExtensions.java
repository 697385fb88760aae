// Stand-in for the sign-in SDK (com.ali.user): the app's customisation of the sign-in screen (tool bar, help, back key, country choice, its own login fragment).
package com.ali.user.mobile.common.api;

/**
 * 应用对登录界面的定制：工具栏、帮助、返回键、国家选择，以及完全替换的登录页Fragment
 */
public class LoginApprearanceExtensions {
    private Class<?> fullyCustomizeLoginFragment;
    private Class<?> fullyCustomizeMobileLoginFragment;

    public boolean isNeedToolbar() {
        return true;
    }

    public boolean needHelp() {
        return false;
    }

    public boolean needLoginBackButton() {
        return true;
    }

    public boolean needCountryModule() {
        return false;
    }

    public void setFullyCustomizeLoginFragment(Class<?> fragmentClass) {
        this.fullyCustomizeLoginFragment = fragmentClass;
    }

    public Class<?> getFullyCustomizeLoginFragment() {
        return fullyCustomizeLoginFragment;
    }

    public void setFullyCustomizeMobileLoginFragment(Class<?> fragmentClass) {
        this.fullyCustomizeMobileLoginFragment = fragmentClass;
    }

    public Class<?> getFullyCustomizeMobileLoginFragment() {
        return fullyCustomizeMobileLoginFragment;
    }
}
