/*
 * Settings row object that can be built empty or as a field-by-field copy of any SettingsEntity.
 */
package com.taobao.daldafen.hint.setttings;

public class NoticeSettingsDO extends SettingsEntity {
    private static final long serialVersionUID = -985652540670166688L;


    public NoticeSettingsDO() {
    }


    /**
     * Copies all eight inherited fields; a null entity throws NullPointerException.
     */
    public NoticeSettingsDO(SettingsEntity entity) {
        this.setId(entity.getId());
        this.setNotifFreq(entity.getNotifFreq());
        this.setNotifModel(entity.getNotifModel());
        this.setNotifPeriodEnd(entity.getNotifPeriodEnd());
        this.setNotifPeriodStart(entity.getNotifPeriodStart());
        this.setUserId(entity.getUserId());
        this.setWWNotifNewMsg(entity.getWWNotifNewMsg());
        this.setWWRecivWithPc(entity.getWWRecivWithPc());
    }


}
