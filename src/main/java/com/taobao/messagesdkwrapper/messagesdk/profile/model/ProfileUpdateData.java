/*
 * Serializable update entry that pairs a ProfileParam with a map of key and value data. toString
 * prints only the param and leaves the data map out.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class ProfileUpdateData implements Serializable {
    public ProfileParam profileParam;
    //内容业务的 key ，value
    public Map<String, Object> data;

    @Override
    public String toString() {
        return "ProfileUpdateData{" +
                ", profileParam=" + profileParam +
                '}';
    }
}
