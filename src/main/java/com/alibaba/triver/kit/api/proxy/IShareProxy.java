package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.Page;

/**
 * Shares a mini-app page's content through the host app, and tells the listener how it ended.
 */
public interface IShareProxy {

    void share(Context context, Page page, ShareInfo shareInfo, IShareListener listener);

    /** What a page shares; each field may be left null. */
    class ShareInfo {
        public String title;
        public String desc;
        public String url;
        public String path;
        public String imageUrl;
        public String shareType;
        /** The channels offered, as strings. */
        public JSONArray targets;
        public JSONObject extraParams;
    }

    interface IShareListener {
        void onShare();

        void onShareFinish(boolean success);
    }
}
