/*
 * Adds an int push mode to the model settings entity; unlike the inherited fields, it defaults to
 * 0.
 */
package com.taobao.daldafen.hint.setttings.model;

/**
 * 带推送模式的用户设置
 */

public class UserSettings extends SettingsEntity {
    private int pushModel;

    public int getPushModel() {
        return pushModel;
    }

    public void setPushModel(int pushModel) {
        this.pushModel = pushModel;
    }
}
