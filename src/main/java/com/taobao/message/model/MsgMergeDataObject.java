/*
 * Plain data holder for a merge topic, level, description and count, with getter and setter pairs
 * and no logic. It has the same IMTOPDataObject type as ForwardingData.
 */
package com.taobao.message.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MsgMergeDataObject implements IMTOPDataObject {

    /**
     * Until they are set, the ints read 0 and the strings read null.
     */
    private String mergeTopic;
    private int mergeLevel;
    private String mergeDesc;
    private int mergeConut;

    public String getMergeTopic() {
        return mergeTopic;
    }

    public void setMergeTopic(String mergeTopic) {
        this.mergeTopic = mergeTopic;
    }

    public int getMergeLevel() {
        return mergeLevel;
    }

    public void setMergeLevel(int mergeLevel) {
        this.mergeLevel = mergeLevel;
    }

    public String getMergeDesc() {
        return mergeDesc;
    }

    public void setMergeDesc(String mergeDesc) {
        this.mergeDesc = mergeDesc;
    }

    public int getMergeConut() {
        return mergeConut;
    }

    public void setMergeConut(int mergeConut) {
        this.mergeConut = mergeConut;
    }
}
