/*
 * Serializable holder for a SETTINGS table row: user id and notification preferences in nullable
 * boxed fields. Its accessors store and return values as given, and UserSettings extends it to add
 * a push mode.
 */
package com.taobao.daldafen.hint.setttings.model;

import java.io.Serializable;

/**
 * 设置表实体
 */

public class SettingsEntity implements Serializable{
    /**
     * Pinned so serialized instances stay readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 8398099948723769344L;
    public static final String TABLE_NAME = "SETTINGS";

    /**
     * Upper-snake-case column names, one per field; nothing in this class uses them.
     */
    public interface Columns {
        public static final String _ID = "_ID";
        public static final String USER_ID = "USER_ID";
        public static final String WW_NOTIF_NEW_MSG = "WW_NOTIF_NEW_MSG";
        public static final String WW_RECIV_WITH_PC = "WW_RECIV_WITH_PC";
        public static final String NOTIF_MODEL = "NOTIF_MODEL";
        public static final String NOTIF_FREQ = "NOTIF_FREQ";
        public static final String NOTIF_PERIOD_START = "NOTIF_PERIOD_START";
        public static final String NOTIF_PERIOD_END = "NOTIF_PERIOD_END";

    }

    /**
     * Null until set. Code that unboxes, say, getNotifFreq() into a long must check for null
     * first.
     */
    private Integer id;

    private Long userId;

    private Integer wWNotifNewMsg;

    private Integer wWRecivWithPc;

    private Integer notifModel;

    private Long notifFreq;

    private String notifPeriodStart;

    private String notifPeriodEnd;


    public Integer getId() {
        return id;
    }


    public Long getNotifFreq() {
        return notifFreq;
    }


    public Integer getNotifModel() {
        return notifModel;
    }


    public String getNotifPeriodEnd() {
        return notifPeriodEnd;
    }


    public String getNotifPeriodStart() {
        return notifPeriodStart;
    }


    public Long getUserId() {
        return userId;
    }


    public Integer getWWNotifNewMsg() {
        return wWNotifNewMsg;
    }


    public Integer getWWRecivWithPc() {
        return wWRecivWithPc;
    }


    /**
     * No setter checks its argument.
     */
    public void setId(Integer id) {
        this.id = id;
    }


    public void setNotifFreq(Long notifFreq) {
        this.notifFreq = notifFreq;
    }


    public void setNotifModel(Integer notifModel) {
        this.notifModel = notifModel;
    }


    public void setNotifPeriodEnd(String notifPeriodEnd) {
        this.notifPeriodEnd = notifPeriodEnd;
    }


    public void setNotifPeriodStart(String notifPeriodStart) {
        this.notifPeriodStart = notifPeriodStart;
    }


    public void setUserId(Long userId) {
        this.userId = userId;
    }


    public void setWWNotifNewMsg(Integer wWNotifNewMsg) {
        this.wWNotifNewMsg = wWNotifNewMsg;
    }


    public void setWWRecivWithPc(Integer wWRecivWithPc) {
        this.wWRecivWithPc = wWRecivWithPc;
    }



}
