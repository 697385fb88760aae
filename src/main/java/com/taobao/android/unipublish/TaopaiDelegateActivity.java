/*
 * Opens a page named in JSON params for a result and hands its outcome back by broadcast. onCreate
 * builds the page URI from the params and starts it with Nav under REQUEST_CODE_TAOPAI.
 * onActivityResult turns the returned extras into a map. Every exit goes through finishWith, which
 * broadcasts the map and then closes this activity, so there is exactly one broadcast for each
 * start.
 */
package com.taobao.android.unipublish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the taopai page named by "pageUrl" in the JSON params (the other params go along as query
 * parameters) and hands its result back to the bridge that started it: a broadcast
 * "unipublish_open_taopai_result" whose "extra_key_result_map" holds the result extras, or a "msg"
 * when the page could not be opened or was left.
 */
public class TaopaiDelegateActivity extends Activity {
    static final int REQUEST_CODE_TAOPAI = 1001;
    static final String KEY_PAGE_URL = "pageUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity already started the page before, so it only waits for
        // onActivityResult instead of opening the page a second time.
        if (savedInstanceState != null) {
            return;
        }
        String json = getIntent().getStringExtra("extra_key_json_object_params");
        // An absent or empty JSON string gives null params, which leads to the "no page to open"
        // error below.
        JSONObject params = TextUtils.isEmpty(json) ? null : JSON.parseObject(json);
        String pageUrl = params == null ? null : params.getString(KEY_PAGE_URL);
        if (TextUtils.isEmpty(pageUrl)) {
            finishWith(error("no page to open"));
            return;
        }
        Uri.Builder builder = Uri.parse(pageUrl).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!KEY_PAGE_URL.equals(entry.getKey()) && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // A false return means Nav could not open the URI, so the caller gets an error at once
        // instead of waiting for a result that never comes.
        if (!Nav.from(this).forResult(REQUEST_CODE_TAOPAI).toUri(builder.build())) {
            finishWith(error("can not open " + pageUrl));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_TAOPAI) {
            return;
        }
        // Any code other than RESULT_OK, including the user backing out, is reported as "cancel"
        // with no result extras.
        if (resultCode != RESULT_OK) {
            finishWith(error("cancel"));
            return;
        }
        HashMap<String, Object> result = new HashMap<>();
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // The map travels as a Serializable extra, so values that are not Serializable are
                // passed on as their String.valueOf text.
                result.put(key, value instanceof Serializable ? value : String.valueOf(value));
            }
        }
        finishWith(result);
    }

    private static HashMap<String, Object> error(String msg) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("msg", msg);
        return result;
    }

    /**
     * The broadcast is sent before finish() so the result goes out even though this activity is
     * closing.
     */
    private void finishWith(HashMap<String, Object> result) {
        Intent intent = new Intent("unipublish_open_taopai_result");
        intent.putExtra("extra_key_result_map", result);
        sendBroadcast(intent);
        finish();
    }
}
