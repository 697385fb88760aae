/*
 * Assembles the JSON body of a cloud message request as a string. The constructor fills shared
 * defaults into the protected jsonObject, each setter overwrites one key, and build() or
 * toString() serialises whatever has been set so far. Three overloads derive the token, pwd and
 * qpwd values from salts, the caller's key, time and cookie through WXUtil.getMD5Value before
 * storing them. Subclasses write their own keys into the same jsonObject.
 */
package com.alibaba.mobileim.message.request.builder;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class BaseRequestBuilder {
    private static final String WXOUT = "mobile";
    private static final String APPID = "wx_android";
    /**
     * Salt placed in front of the actor, APPID, time and key when the token digest is computed.
     */
    private static final String tokenStatic = "<TOKEN_SALT>";
    /**
     * Salt shared by both the pwd and the qpwd digests.
     */
    private static final String pwdTokenStatic = "<PWD_SALT>";
    private static String currentVersion = "2";
    private static final String TAG = "CloudBaseRequest";
    public static final int OP_TYPE_MANUAL= 0;
    public static final int OP_TYPE_AUTO= 1;
    /**
     * The one mutable request state: each setter writes into it, and a later call with the same
     * key replaces the earlier value.
     */
    protected JSONObject jsonObject = new JSONObject();

    private BaseRequestBuilder setToken(String token) {
        try {
            jsonObject.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Pre-fills defaults so that a bare build() still carries actor, appid, device, optype and
     * out. A later setActor or setOpType replaces them.
     */
    public BaseRequestBuilder(){
        try {
            jsonObject.put("actor", "");
            jsonObject.put("appid", SysUtil.getAppId());
            // Cast to byte, so the value stored is the character code 82 rather than the string
            // "R".
            jsonObject.put("device", (byte) 'R');
            jsonObject.put("optype",OP_TYPE_MANUAL);
            jsonObject.put("out", WXOUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置拉取的模式
     * @param type  0:手动模式  1：静默模式
     * @return
     */
    public BaseRequestBuilder setOpType(int type){
        try {
            jsonObject.put("optype", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BaseRequestBuilder setActor(String actor) {
        try {
            jsonObject.put("actor", actor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BaseRequestBuilder setKey(String key) {
        try {
            jsonObject.put("key", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BaseRequestBuilder setNowTime(long time) {
        try {
            jsonObject.put("now", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Can be called any number of times. Each call serialises the current map, so setters made
     * between calls show up in the next result.
     */
    public String build() {
        return jsonObject.toString();
    }

    protected BaseRequestBuilder setPwd(String pwd) {
        try {
            jsonObject.put("pwd", pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BaseRequestBuilder setQpwd(String qpwd) {
        try {
            jsonObject.put("qpwd", qpwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BaseRequestBuilder setReverse(int reverse) {
        try {
            jsonObject.put("reverse", reverse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Concatenates salt + actor + APPID + time + key in exactly that order, and stores the digest
     * under "token" without any prefix. Changing the order yields a different token.
     */
    public BaseRequestBuilder setToken(String actor,long time,String key) {
        StringBuilder tokenBuffer = new StringBuilder();
        tokenBuffer.append(tokenStatic).append(actor).append(APPID).append(time).append(key);
        BaseRequestBuilder addTokenBuilder = setToken(WXUtil.getMD5Value(tokenBuffer.toString()));
        return addTokenBuilder;
    }

    /**
     * Digests salt + key + time + cookie and stores the result with a leading "_" under "pwd". On
     * a subclass that overrides setPwd(String), the call below dispatches to that override.
     */
    public BaseRequestBuilder setPwd(String key,long time,String cookie) {
        String pwd = WXUtil.getMD5Value(pwdTokenStatic + key + time + cookie);
        return setPwd("_" + pwd);
    }

    /**
     * Digests the cookie, drops the first character of that digest, and prefixes the salt. It then
     * appends time and key, digests the whole string again, and stores it under "qpwd" with a
     * leading "_". The argument order differs from setPwd: time comes first here.
     */
    public BaseRequestBuilder setQpwd(long time,String key,String cookie) {
        StringBuilder pwdBuffer = new StringBuilder().append(pwdTokenStatic).append(WXUtil.getMD5Value(cookie).substring(1));
        String pwd = WXUtil.getMD5Value(pwdBuffer.append(time).append(key).toString());
        return setQpwd("_" + pwd);
    }

    /**
     * Returns the same serialised JSON as build().
     */
    @Override
    public String toString() {
        return jsonObject.toString();
    }

}
