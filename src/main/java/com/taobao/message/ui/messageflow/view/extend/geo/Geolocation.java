/*
 * Plain holder for a location message: coordinates, display text and an optional picture URL; the
 * three-argument constructor leaves `locationPicUrl` null.
 */
package com.taobao.message.ui.messageflow.view.extend.geo;

public class Geolocation {

    public double latitude;

    public double longitude;

    public String locationText;

    public String locationPicUrl;

    public Geolocation(double latitude, double longitude, String locationText) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationText = locationText;
    }

    public Geolocation(double latitude, double longitude, String locationText, String locationPicUrl) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationText = locationText;
        this.locationPicUrl = locationPicUrl;
    }
}
