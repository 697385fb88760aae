/*
 * Plain bean for a group's description, logo address and name, each a string that starts as null.
 */
package com.daldafen.lite.module.biz.homepage.data.entity;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GroupInfo implements IMTOPDataObject, Serializable {
    //组简介
    private String descr;
    //logo地址
    private String logo;
    //组名称
    private String name;

    /**
     * No default is assigned, so this stays null unless setDescr has been called.
     */
    public String getDescr() {
        return this.descr;
    }

    public String getLogo() {
        return this.logo;
    }

    public String getName() {
        return this.name;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
