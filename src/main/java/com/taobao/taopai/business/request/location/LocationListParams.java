/*
 * Query parameters for the location request: position, keywords, city code and paging, all
 * supplied through the one constructor.
 */
package com.taobao.taopai.business.request.location;

import java.io.Serializable;

public class LocationListParams implements Serializable {
    /**
     * These defaults are always overwritten, because the only constructor assigns every field.
     */
    public double lat      = 30.280269;
    public double lon      = 120.028225;
    public String keywords = "";
    public int    pageNo;
    public int    pageSize;
    public String cityCode = "";

    public LocationListParams(String cityCode, double lat, double lon, String keywords, int pageNo, int pageSize) {
        this.lat = lat;
        this.lon = lon;
        this.keywords = keywords;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.cityCode = cityCode;
    }
}
