package com.taobao.windmill.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shares a mini app (or one of its pages) through the host's share panel.
 */
public interface IWMLShareService {

    void share(Context context, WMLShareInfo shareInfo, IWMLShareListener listener);

    /** What is shared: the app, the page (url or path) and the texts and image shown. */
    class WMLShareInfo implements Serializable {
        public String appId;
        public String appKey;
        public String appName;
        public String appLogo;
        public String appDesc;
        public String appVersion;
        public String frameType;
        public String shareType;
        public String title;
        public String description;
        public String imageUrl;
        public String url;
        public String path;
        public ArrayList<String> targets;
        public JSONObject extraParams;
        public Map<String, Object> localBizParam = new HashMap<>();
    }

    interface IWMLShareListener {
        void onShare();

        void onShareFinish(boolean success);

        void onFail(int code, String msg);
    }
}
