/*
 * Plain holder for one effect that keeps only its name, which can be read and replaced through the
 * getter and setter.
 */
package com.alibaba.android.pixel.entity;

public class Effect {
    private String name;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }
}
