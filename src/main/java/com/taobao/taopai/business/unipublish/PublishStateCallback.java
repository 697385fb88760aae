/*
 * Reacts to the choices made in the nick-confirmation fragment of a publish screen: closing does
 * nothing, next passes the config's weexUrl through Nav, and skip calls the activity's publish
 * with the stored view.
 */
package com.taobao.taopai.business.unipublish;

import android.view.View;

import com.taobao.android.nav.Nav;

import org.json.JSONObject;

class PublishStateCallback implements NickConfirmFragment.OnStateChangeCallback {
    final UniPublishActivity activity;
    final View view;
    final JSONObject config;

    PublishStateCallback(UniPublishActivity activity, View view, JSONObject config) {
        this.activity = activity;
        this.view = view;
        this.config = config;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onNext() {
        String weexUrl = config.optString("weexUrl");
        Nav.a(activity).b(weexUrl);
    }

    @Override
    public void onSkip() {
        activity.publish(view);
    }
}
