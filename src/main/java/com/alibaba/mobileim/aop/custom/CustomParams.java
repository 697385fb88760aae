/*
 * Mutable holder for a support-library Fragment, passed as the customParams argument of
 * YWFileTransferCustomizer.showDeleteFileTransferMsgDialog.
 */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

public class CustomParams {
    Fragment fragment;

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
