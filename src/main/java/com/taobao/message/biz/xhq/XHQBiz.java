package com.taobao.message.biz.xhq;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.Pair;

import com.taobao.message.kit.util.Env;
import com.taobao.orange.OrangeConfig;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * The "xiaoheiqun" (small group) entry of the head bar's menu: whether it is offered and where it
 * leads (remote config group "mpm_xhq": "guide" "1" and "url"), and its bubble, a tip kept for the
 * account until it is read.
 */
public class XHQBiz {

    private static final String CONFIG_GROUP = "mpm_xhq";
    private static final String STORE = "msg_xhq_bubble";

    public static Observable<Pair<Boolean, String>> isGuide() {
        return Observable.fromCallable(() -> new Pair<>(
                "1".equals(OrangeConfig.getInstance().getConfig(CONFIG_GROUP, "guide", "0")),
                OrangeConfig.getInstance().getConfig(CONFIG_GROUP, "url", "")));
    }

    private static SharedPreferences store() {
        return Env.getApplication().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /**
     * The bubble of the account: "view.tipNumber" and "view.tipType", as the tree's view maps
     * give tips.
     */
    public static Observable<Map<String, String>> getTipNumABub(String identifier) {
        return Observable.fromCallable(() -> {
            Map<String, String> bubble = new HashMap<>();
            bubble.put("view.tipNumber", store().getString(identifier + ".tipNumber", "0"));
            bubble.put("view.tipType", store().getString(identifier + ".tipType", "0"));
            return bubble;
        });
    }

    /**
     * Marks the account's bubble read.
     */
    public static Observable<Boolean> setRead4Bub(String identifier) {
        return Observable.fromCallable(() -> store().edit().putString(identifier + ".tipNumber", "0").commit());
    }

    /**
     * Marks the account's tip read.
     */
    public static Observable<Boolean> setRead4Tip(String identifier) {
        return Observable.fromCallable(() -> store().edit().putString(identifier + ".tipType", "0").commit());
    }
}
