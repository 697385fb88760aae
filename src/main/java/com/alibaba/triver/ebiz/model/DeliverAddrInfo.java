/*
 * Bean for one saved address: id, receiver name, phone, address text, city and division code. Each
 * field has a getter and setter with no checks. DeliverAddrListRspData holds a list of these,
 * filled by fastjson from the list reply.
 */
package com.alibaba.triver.ebiz.model;

import java.io.Serializable;

/**
 * One of the user's saved delivery addresses, as the address list answers it.
 */
public class DeliverAddrInfo implements Serializable {
    /**
     * No setter checks its value, so any field stays null when the reply lacks it.
     */
    private String id;
    private String name;
    private String mobile;
    private String address;
    private String city;
    private String divisionCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }
}
