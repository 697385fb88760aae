/*
 * Serializable pairing of a Profile with a delta map. toString prints only the profile and leaves
 * the delta out.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class NtfProfileUpdateData implements Serializable {
    public Profile profile;
    public Map<String, Object> delta;

    @Override
    public String toString() {
        return "NtfProfileUpdateData{" +
                "profile=" + profile +
                '}';
    }
}
