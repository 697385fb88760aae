package com.alibaba.mobileim.channel.http;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * The web tokens of the WangXin accounts, kept in memory per account until they expire: the
 * WangXin web token, the sign key with its token, and the WanTu (file service) web and transcode
 * tokens. A token whose lifetime has passed reads as null.
 */
public class HttpTokenManager {

    private static final HttpTokenManager sInstance = new HttpTokenManager();

    private final Map<String, Token> mWxWebTokens = new HashMap<>();

    private final Map<String, Token> mSignTokens = new HashMap<>();

    private final Map<String, Token> mWanTuWebTokens = new HashMap<>();

    private final Map<String, Token> mWanTuTranscodeTokens = new HashMap<>();

    public static HttpTokenManager getInstance() {
        return sInstance;
    }

    public synchronized void setWxWebToken(String userId, String token, int expires) {
        mWxWebTokens.put(userId, new Token(null, token, expires));
    }

    public synchronized String getWxWebToken(String userId) {
        Token token = valid(mWxWebTokens, userId);
        return token == null ? null : token.value;
    }

    public synchronized void setSignKeyAndToken(String userId, String signKey, String token, int expires) {
        mSignTokens.put(userId, new Token(signKey, token, expires));
    }

    /**
     * The sign key and its token as {key, token}; null when none is valid.
     */
    public synchronized String[] getSignKeyAndToken(String userId) {
        Token token = valid(mSignTokens, userId);
        return token == null ? null : new String[]{token.key, token.value};
    }

    public synchronized void setWuanTuWebToken(String userId, String token) {
        mWanTuWebTokens.put(userId, new Token(null, token, 0));
    }

    public synchronized String getWanTuWebToken(String userId) {
        Token token = valid(mWanTuWebTokens, userId);
        return token == null ? null : token.value;
    }

    public synchronized void setWanTuTranscodeToken(String userId, String token) {
        mWanTuTranscodeTokens.put(userId, new Token(null, token, 0));
    }

    public synchronized String getWanTuTranscodeToken(String userId) {
        Token token = valid(mWanTuTranscodeTokens, userId);
        return token == null ? null : token.value;
    }

    private static Token valid(Map<String, Token> tokens, String userId) {
        Token token = tokens.get(userId);
        if (token != null && token.expireAt > 0 && SystemClock.elapsedRealtime() >= token.expireAt) {
            tokens.remove(userId);
            return null;
        }
        return token;
    }

    private static final class Token {
        final String key;
        final String value;
        /** elapsed-realtime millis at which it expires; 0 = no lifetime given */
        final long expireAt;

        Token(String key, String value, int expiresSeconds) {
            this.key = key;
            this.value = value;
            this.expireAt = expiresSeconds > 0 ? SystemClock.elapsedRealtime() + expiresSeconds * 1000L : 0;
        }
    }
}
