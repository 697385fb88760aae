package com.alibaba.triver.ebiz.model;

import java.io.Serializable;

/**
 * A delivery address being written on the add-address screen.
 */
public class AddrInfo implements Serializable {
    public String deliverId;
    public String fullName;
    public String mobile;
    public String addressDetail;
    public String city;
    public String divisionCode;
    public String post;
}
