package com.taobao.taopai.business;

import android.app.Activity;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionClient;

/**
 * What the editing screens share: the session and the filter list; built with the activity, its
 * parameters and its session.
 */
public interface EditorComponent {

    FilterManager getFilterManager();

    SessionClient getSessionClient();

    interface Builder {

        Builder setActivity(Activity activity);

        Builder setParams(TaopaiParams params);

        Builder setSessionClient(SessionClient sessionClient);

        EditorComponent get();
    }
}
