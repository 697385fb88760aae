// Stand-in for the sign-in SDK (com.ali.user): the country or region of a phone number.
package com.ali.user.mobile.model;

import java.io.Serializable;

/**
 * 手机号所属国家/地区
 */
public class CountryData implements Serializable {
    public String countryName;
    public String countryCode;
    public String areaCode;
}
