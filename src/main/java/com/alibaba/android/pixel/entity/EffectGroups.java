/*
 * Keeps EffectGroup objects in the order added, in a list made at construction; getGroups returns
 * that same list rather than a copy.
 */
package com.alibaba.android.pixel.entity;

import java.util.ArrayList;
import java.util.List;

public class EffectGroups {
    private List<EffectGroup> groups;
    public EffectGroups() {
        groups = new ArrayList<>();
    }

    public List<EffectGroup> getGroups() {
        return groups;
    }

    public void addGroup(EffectGroup group) {
        groups.add(group);
    }

    public void setRatio(float ratio) {
    }
}
