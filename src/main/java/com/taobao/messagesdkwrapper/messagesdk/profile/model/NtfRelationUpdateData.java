/*
 * Serializable pairing of a Relation with a delta map. toString prints only the relation and
 * leaves the delta out.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class NtfRelationUpdateData implements Serializable {
    public Relation relation;
    public Map<String, Object> delta;

    @Override
    public String toString() {
        return "NtfRelationUpdateData{" +
                "relation=" + relation +
                '}';
    }
}
