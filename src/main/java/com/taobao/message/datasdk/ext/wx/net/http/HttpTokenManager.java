package com.taobao.message.datasdk.ext.wx.net.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign tokens of the WangXin accounts, kept in memory per account: the unique key and the
 * token that the expression server's requests carry in their "uniqueKey" and "token" headers; and
 * the WangXin web token that the IM server hands out; the wantu (media upload) web and transcode
 * tokens, which read "wrongWebToken" until one was saved. A token given a lifetime reads as null
 * once it has passed.
 */
public class HttpTokenManager {

    private static final String TAG = "HttpTokenManager";

    private static final HttpTokenManager sInstance = new HttpTokenManager();

    private final Map<String, String[]> mSignTokens = new HashMap<>();

    private final Map<String, String> mWxWebTokens = new HashMap<>();

    private final Map<String, String> mWanTuWebTokens = new HashMap<>();

    private final Map<String, String> mWanTuTranscodeTokens = new HashMap<>();

    /** elapsed-realtime millis at which a token expires, by "sign:" or "wx:" and the account */
    private final Map<String, Long> mExpireAt = new HashMap<>();

    public static HttpTokenManager getInstance() {
        return sInstance;
    }

    /**
     * {uniqueKey, token}; null until a sign token was saved for the account.
     */
    public synchronized String[] getSignKeyAndToken(String userId) {
        return expired("sign:" + userId) ? null : mSignTokens.get(userId);
    }

    /**
     * Saves the sign key and token the IM server answered, for expires seconds (0: no lifetime).
     */
    public synchronized void setSignKeyAndToken(String userId, String signKey, String token, int expires) {
        mSignTokens.put(userId, new String[]{signKey, token});
        setExpiry("sign:" + userId, expires);
    }

    public synchronized String getWxWebToken(String userId) {
        return expired("wx:" + userId) ? null : mWxWebTokens.get(userId);
    }

    /**
     * Saves the WangXin web token the IM server answered, for expires seconds (0: no lifetime).
     */
    public synchronized void setWxWebToken(String userId, String token, int expires) {
        mWxWebTokens.put(userId, token);
        setExpiry("wx:" + userId, expires);
    }

    /** The account's wantu web token; "wrongWebToken" when none was saved. */
    public synchronized String getWanTuWebToken(String userId) {
        String token = mWanTuWebTokens.get(userId);
        return token == null ? "wrongWebToken" : token;
    }

    public synchronized void setWuanTuWebToken(String userId, String token) {
        mWanTuWebTokens.put(userId, token);
    }

    /** The account's wantu transcode token; "wrongWebToken" when none was saved. */
    public synchronized String getWanTuTranscodeToken(String userId) {
        String token = mWanTuTranscodeTokens.get(userId);
        return token == null ? "wrongWebToken" : token;
    }

    public synchronized void setWanTuTranscodeToken(String userId, String token) {
        mWanTuTranscodeTokens.put(userId, token);
    }

    private void setExpiry(String key, int expires) {
        if (expires > 0) {
            mExpireAt.put(key, SystemClock.elapsedRealtime() + expires * 1000L);
        } else {
            mExpireAt.remove(key);
        }
    }

    private boolean expired(String key) {
        Long expireAt = mExpireAt.get(key);
        return expireAt != null && SystemClock.elapsedRealtime() >= expireAt;
    }

    /**
     * Saves the sign token the server answered for a signToken request, a JSON object with the
     * same names as the headers it is sent back in; an answer without both leaves the account
     * without a token.
     */
    public synchronized void parseAndSaveSignToken(String userId, String response) {
        mSignTokens.remove(userId);
        mExpireAt.remove("sign:" + userId);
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
