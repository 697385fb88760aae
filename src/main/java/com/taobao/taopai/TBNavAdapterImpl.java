/*
 * Chains navigation settings onto an adapter and hands them to a Nav object. A call to
 * navigation(context) returns a fresh instance bound to that context; addFlags, forResult,
 * putExtra and withFragment then store state on it, and start(String) passes that state to the Nav
 * before its final call with the url. The openPage, openH5Page, openPageForResult and
 * start(Context, Intent, int) methods ignore the stored fields and build their own Nav from the
 * caller they are given.
 */
package com.taobao.taopai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.taobao.android.nav.Nav;
import com.taobao.taopai.common.ITPNavAdapter;

public class TBNavAdapterImpl implements ITPNavAdapter {

    /**
     * Only the private constructor sets this, so start(String) needs an instance obtained from
     * navigation(context).
     */
    @NonNull
    private Context context;
    private Nav nav;
    @Nullable
    private Bundle extras;
    private Fragment fragment;

    /**
     * -1 means no request code; start(String) forwards only values above zero, so 0 is also
     * skipped there.
     */
    private int requestCode = -1;
    private int flags;

    public TBNavAdapterImpl() {
    }

    private TBNavAdapterImpl(@NonNull Context context) {
        this.context = context;
        nav = Nav.a(context);
    }

    @Override
    public ITPNavAdapter addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    @Override
    public ITPNavAdapter forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public Intent getIntent() {
        return new Intent(Intent.ACTION_VIEW);
    }

    @Override
    public ITPNavAdapter navigation(@NonNull Context context) {
        // Returns a new adapter rather than configuring this one, so chained setters must be
        // called on the returned object.
        return new TBNavAdapterImpl(context);
    }

    @Override
    public void openH5Page(Context caller, String url) {
        Nav nav = Nav.a(caller);
        nav.c("com.taobao.intent.category.HYBRID_UI");
        nav.b(url);
    }


    @Override
    public void openPage(Context caller, String pageName) {
        Nav.a(caller).b(pageName);
    }

    @Override
    public void openPageForResult(Activity activity, String pageName, int requestCode) {
        Nav nav = Nav.a(activity);
        nav.a(requestCode);
        nav.b(pageName);
    }

    @Override
    public ITPNavAdapter putExtra(Bundle extras) {
        this.extras = extras;
        return this;
    }

    @Override
    public void start(String url) {
        // The constructor already built a Nav from the context; this covers the null case by
        // building one from the stored context.
        if (nav == null) {
            nav = Nav.a(context);
        }

        if (requestCode > 0) {
            nav.a(requestCode);
        }
        if (extras != null) {
            nav.a(extras);
        }
        // Only positive totals are forwarded, so a combination with the sign bit set is dropped.
        if (flags > 0) {
            nav.b(flags);
        }
        if (fragment != null) {
            nav.a(fragment);
        }

        // The stored options are applied first, because this call with the url comes last.
        nav.b(url);
    }

    @Override
    public void start(Context context, Intent intent, int requestCode) {
        Nav nav = Nav.a(context);
        // Unlike start(String), a request code of 0 is forwarded here; only negative values are
        // skipped.
        if (requestCode >= 0) {
            nav.a(requestCode);
        }
        // A null intent navigates nowhere.
        if (intent != null) {
            nav.b(intent.getFlags());
        }

        // Without data there is no final call, so flags may be applied even though nothing is
        // opened.
        if (intent != null && intent.getData() != null) {
            nav.a(intent.getExtras());
            nav.b(intent.getData());
        }
    }

    @Override
    public ITPNavAdapter withFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    @Override
    public void openPageForResult(Activity activity, Fragment fragment, String pageName, int requestCode) {
        Nav nav = Nav.a(activity);
        nav.a(fragment);
        nav.a(requestCode);
        nav.b(pageName);
    }

    @Override
    public void openPageForResult(Activity activity, String pageName, @Nullable Bundle bundle, int requestCode) {
        Nav nav = Nav.a(activity);
        nav.a(bundle);
        nav.a(requestCode);
        nav.b(pageName);
    }

}
