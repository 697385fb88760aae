/*
 * Bean for one place, filled by fastjson from the pois lists of the keyword, nearby and id
 * searches. It is also handed over as the tapped row on the place search screen. Every field is a
 * string kept as the reply gives it, with a plain getter and setter.
 */
package com.alibaba.triver.ebiz.model;

import java.io.Serializable;

/**
 * A place (POI) of the map search: its id, name, address, city, division code and location
 * ("longitude,latitude").
 */
public class WlcPoiNearbyInfo implements Serializable {
    private String id;
    private String name;
    private String address;
    private String cityname;
    private String adcode;
    /**
     * Kept as one string and never split here. Code that needs numbers must split it on the comma
     * itself, as AddAddrReqBody takes longitude and latitude apart.
     */
    private String location;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
