package com.taobao.message.uikit.provider;

import android.app.Activity;

import java.util.Map;

/**
 * The host's share panel, opened for a title, link, image and description.
 */
public interface ShareProvider {

    void openShareComponent(Activity activity, ShareInfo shareInfo);

    class ShareInfo {
        public String title;
        public String url;
        public String image;
        public String desc;
        public Map<String, Object> extra;
    }
}
