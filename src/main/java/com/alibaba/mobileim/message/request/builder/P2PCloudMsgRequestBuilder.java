/*
 * Adds the fields of a single-chat cloud message sync request on top of the base defaults: uid, a
 * btime/etime range, count and next_key paging. Each setter returns this subclass, so chains keep
 * access to these methods.
 */
package com.alibaba.mobileim.message.request.builder;

/**
 * 单聊云消息同步json构造
 *
 */
public class P2PCloudMsgRequestBuilder extends BaseRequestBuilder {

    /**
     * Widens the protected base setter to public and narrows the return type. Because of dynamic
     * dispatch, the base setPwd(key, time, cookie) also stores its digest through this method.
     */
    @Override
    public P2PCloudMsgRequestBuilder setPwd(String pwd){
        try {
            jsonObject.put("pwd", pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Stores the argument under "uid".
     */
    public P2PCloudMsgRequestBuilder setUserId(String pwd){
        try {
            jsonObject.put("uid", pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
    /**
     * Overridden only to return the subclass type. Inherited setters such as setKey return
     * BaseRequestBuilder, so calling them mid-chain loses access to setBtime and the others.
     */
    @Override
    public P2PCloudMsgRequestBuilder setActor(String actor) {
        try {
            jsonObject.put("actor", actor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public P2PCloudMsgRequestBuilder setBtime(long btime) {
        try {
            jsonObject.put("btime", btime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public P2PCloudMsgRequestBuilder setEtime(long etime) {
        try {
            jsonObject.put("etime", etime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
    public P2PCloudMsgRequestBuilder setCount(int count) {
        try {
            jsonObject.put("count", count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The field is written as "next_key", with an underscore, even though the method name has
     * none.
     */
    public P2PCloudMsgRequestBuilder setNextkey(String key) {
        try {
            jsonObject.put("next_key", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Drops "next_key" so that later build() output has no paging key. When the key is absent,
     * this does nothing.
     */
    public P2PCloudMsgRequestBuilder removeNextKey(){
        jsonObject.remove("next_key");
        return this;
    }

}
