/*
 * Opens URLs from a Context, with or without an extras Bundle, and opens feedback with business,
 * contact, log path and app details.
 */
package com.taobao.windmill.service;

import android.content.Context;
import android.os.Bundle;

public interface IWMLRouterService {
    void openFeedback(Context context, String bizCode, String bizName, String contact, String logPath, String appId);

    void openURL(Context context, String url, Bundle extras);

    void openURL(Context context, String url);
}
