package com.alibaba.triver.ebiz.model;

import java.io.Serializable;

/**
 * One input tip of the place search; location is "longitude,latitude" and may be empty.
 */
public class SearchTipsData implements Serializable {
    public String id;
    public String name;
    public String address;
    public String adcode;
    public String location;
}
