/*
 * Static helpers for the address screens, sharing no state but one preferences file.
 * convertCoordinate shifts a GPS position by two polynomial-and-sine offsets computed around
 * longitude 105 and latitude 35, then scales them to degrees at the given latitude. The two
 * toArriveAddressInfo overloads copy a saved address or a nearby place into the form
 * DeliverAddrProvider hands back. The search history is one string, read and written whole under a
 * single key.
 */
package com.alibaba.triver.ebiz.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

/**
 * Helpers of the address screens: coordinates for the map search, the settings screen, toasts,
 * the result form of an address and the kept search history.
 */
public class AddressUtils {

    /**
     * Reading and saving the history must use this same file and key.
     */
    private static final String PREFERENCES = "triver_address";
    private static final String SEARCH_HISTORY = "search_history";

    /**
     * Used only in convertCoordinate, to turn the transform's offsets into degrees of latitude and
     * longitude.
     */
    private static final double AXIS = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * A GPS (WGS-84) position in the coordinates of the map search (GCJ-02), latitude first.
     * Positions outside China stay as they are.
     */
    public static double[] convertCoordinate(double lat, double lon) {
        // Example: (35.0, 140.0) has lon above 137.8347, so it comes back unchanged as {35.0,
        // 140.0}.
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lon};
        }
        // Both offsets are taken relative to (105, 35); at exactly lon 105, lat 35, transformLat
        // gives -100 and transformLon gives 300, since every sine and root term is zero.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // magic is 1 minus EE times the squared sine of the latitude; both divisors below depend
        // on it, so the shift varies with latitude.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((AXIS * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        // The longitude divisor also holds cos(latitude), so the same raw offset gives more
        // degrees farther north.
        dLon = (dLon * 180.0) / (AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    /**
     * Same result as convertCoordinate, under a second name.
     */
    public static double[] convertLocation(double lat, double lon) {
        return convertCoordinate(lat, lon);
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * The app's settings screen, where the location permission is given.
     */
    public static Intent openAppSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with this app's package name makes the settings screen open on this
        // app.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    public static Intent getSettingsIntent(Context context) {
        return openAppSettingsIntent(context);
    }

    public static void showTips(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static DeliverAddrProvider.ArriveAddressInfo toArriveAddressInfo(DeliverAddrInfo deliverAddr) {
        DeliverAddrProvider.ArriveAddressInfo info = new DeliverAddrProvider.ArriveAddressInfo();
        info.id = deliverAddr.getId();
        // The saved address id fills both id and addressid.
        info.addressid = deliverAddr.getId();
        info.name = deliverAddr.getName();
        info.tel = deliverAddr.getMobile();
        info.address = deliverAddr.getAddress();
        info.city = deliverAddr.getCity();
        info.cityCode = deliverAddr.getDivisionCode();
        return info;
    }

    /**
     * A place as an address: its name, address, city and division code, and its location
     * ("longitude,latitude") split into lon and lat.
     */
    public static DeliverAddrProvider.ArriveAddressInfo toArriveAddressInfo(WlcPoiNearbyInfo poi) {
        DeliverAddrProvider.ArriveAddressInfo info = new DeliverAddrProvider.ArriveAddressInfo();
        info.id = poi.getId();
        info.name = poi.getName();
        info.address = poi.getAddress();
        info.city = poi.getCityname();
        info.cityCode = poi.getAdcode();
        String location = poi.getLocation();
        // Example: "120.1,30.2" gives lon "120.1" and lat "30.2" as strings; an empty or
        // comma-less location leaves lon and lat null.
        if (!TextUtils.isEmpty(location) && location.contains(",")) {
            String[] lonLat = location.split(",");
            info.lon = lonLat[0];
            info.lat = lonLat[1];
        }
        return info;
    }

    /**
     * The searched texts, newest first, joined by "&"; null when none was kept.
     */
    public static String getSearchHistory(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(SEARCH_HISTORY, null);
    }

    public static void saveSearchHistory(String history, Context context) {
        // apply updates the in-memory value at once and writes the file in the background.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(SEARCH_HISTORY, history).apply();
    }
}
