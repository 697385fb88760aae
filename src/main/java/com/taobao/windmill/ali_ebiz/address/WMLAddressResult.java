package com.taobao.windmill.ali_ebiz.address;

/**
 * The address a mini app gets back from choosing one, in the names of the mini app API.
 */
public class WMLAddressResult {
    public String name;
    public String telNumber;
    public String provinceName;
    public String cityName;
    public String cityCode;
    public String countyName;
    public String streetName;
    public String streetCode;
    public String detailInfo;
    public String latitude;
    public String longitude;
    public String nationalCode;
    public String type;
}
