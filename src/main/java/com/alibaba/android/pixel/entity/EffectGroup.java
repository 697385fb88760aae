/*
 * Groups Effect objects in an insertion-ordered list created at construction, so getEffects never
 * returns null; it hands out the internal list itself, so outside edits change the group.
 */
package com.alibaba.android.pixel.entity;

import java.util.ArrayList;
import java.util.List;

public class EffectGroup {
    private List<Effect> effects;

    public EffectGroup() {
        effects = new ArrayList<>();
    }

    public void setName(String name) {

    }

    public List<Effect> getEffects() {
        return effects;
    }

    public void addEffect(Effect effect) {
        effects.add(effect);
    }

    public void setTitle(String title) {
    }


    public void setDescription(String description) {
    }

}
