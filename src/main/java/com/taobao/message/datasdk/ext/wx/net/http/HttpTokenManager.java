package com.taobao.message.datasdk.ext.wx.net.http;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign tokens of the WangXin accounts, kept in memory per account: the unique key and the
 * token that the expression server's requests carry in their "uniqueKey" and "token" headers.
 */
public class HttpTokenManager {

    private static final String TAG = "HttpTokenManager";

    private static final HttpTokenManager sInstance = new HttpTokenManager();

    private final Map<String, String[]> mSignTokens = new HashMap<>();

    public static HttpTokenManager getInstance() {
        return sInstance;
    }

    /**
     * {uniqueKey, token}; null until a sign token was saved for the account.
     */
    public synchronized String[] getSignKeyAndToken(String userId) {
        return mSignTokens.get(userId);
    }

    /**
     * Saves the sign token the server answered for a signToken request, a JSON object with the
     * same names as the headers it is sent back in; an answer without both leaves the account
     * without a token.
     */
    public synchronized void parseAndSaveSignToken(String userId, String response) {
        mSignTokens.remove(userId);
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            String uniqueKey = object.optString("uniqueKey");
            String token = object.optString("token");
            if (!TextUtils.isEmpty(uniqueKey) && !TextUtils.isEmpty(token)) {
                mSignTokens.put(userId, new String[]{uniqueKey, token});
            }
        } catch (JSONException e) {
            WxLog.e(TAG, "parseAndSaveSignToken " + e);
        }
    }
}
