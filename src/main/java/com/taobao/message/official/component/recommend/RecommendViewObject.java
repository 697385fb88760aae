/*
 * Serves both as a recommendation category and as a single recommended account: a category holds
 * its accounts in list, and those items are of the same type. Instances are ordered by priority
 * alone, while equals and hashCode depend only on id, ttl and status.
 */
package com.taobao.message.official.component.recommend;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RecommendViewObject implements Serializable, Comparable<RecommendViewObject>, IMTOPDataObject {
    private static final long serialVersionUID = 4983552668636343466L;

    /**
     * Set by the constructor, so instances made through the no-arg constructor start with an empty
     * list rather than null.
     */
    public ObservableList<RecommendViewObject> list;
    public String name;
    public long ttl;
    public int priority;
    public String id;
    public String iconUrl;
    public boolean moreShow;
    public String moreText;
    public String moreUrl;
    public String reason;
    /**
     * Set to 1 by extractData when a matching relation is found; isSubScribed treats only 1 as
     * subscribed.
     */
    public int status;
    @JSONField(name = "desc")
    public String desc;

    public String smKey;
    public String key;

    public RecommendViewObject() {
        this.list = new ObservableArrayList<>();
    }

    public boolean isSubScribed() {
        return status == 1 ? true : false;
    }

    @Override
    public int compareTo(@NonNull RecommendViewObject o) {
        // Ascending priority: lower values come first, e.g. 1 before 5, and the default
        // Integer.MAX_VALUE sorts after any lower priority.
        if (this.priority < o.priority) {
            return -1;
        } else if (this.priority > o.priority) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecommendViewObject that = (RecommendViewObject) o;

        if (ttl != that.ttl) return false;

        if (status != that.status) return false;
        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using the usual 31 multiplier; the
        // long ttl is folded into an int by XOR of its two halves.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (int) (ttl ^ (ttl >>> 32));
        result = 31 * result + (status);
        return result;
    }
}
