/*
 * Navigation adapter with direct page openers that take a URL, plus a fluent builder. navigation,
 * addFlags, forResult, withFragment and putExtra each return ITPNavAdapter, so calls can be
 * chained before start or getIntent.
 */
package com.taobao.taopai.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface ITPNavAdapter {

    void openPage(Context context, String url);

    void openPageForResult(Activity activity, String url, int requestCode);

    void openPageForResult(Activity activity, String url, Bundle bundle, int requestCode);

    void openPageForResult(Activity activity, Fragment fragment, String url, int requestCode);

    void openH5Page(Context context, String uri);

    void start(String uri);

    ITPNavAdapter navigation(Context context);

    ITPNavAdapter addFlags(int flags);

    void start(Context context, Intent intent, int resultId);

    ITPNavAdapter forResult(int requestCode);

    ITPNavAdapter withFragment(Fragment fragment);

    ITPNavAdapter putExtra(Bundle bundle);

    Intent getIntent();
}
