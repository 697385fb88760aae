/*
 * Serializable holder for one chosen place: id, name, address, latitude and longitude as strings,
 * and city; type starts as "poi".
 */
package com.taobao.taopai.business.request.location;

import java.io.Serializable;

public class LocationInfo implements Serializable {
    public String type = "poi";
    public String id;
    public String name;
    public String address;
    public String latitude;
    public String longitude;
    public String cityCode;
    public String cityName;
}
