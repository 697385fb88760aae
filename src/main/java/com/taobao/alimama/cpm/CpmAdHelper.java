/*
 * Checks whether CPM ads are usable, looks things up in bundles, and keeps one static snapshot of
 * the bundle read from disk with its media stripped. The ad implementation saves the snapshot when
 * the disk cache loads. It later compares incoming ads against the snapshot to tell cached data
 * from fresh data, and the snapshot lookups answer the same questions against that disk data.
 */
package com.taobao.alimama.cpm;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.Collection;
import java.util.Map;

public final class CpmAdHelper {

    private static CpmAdvertiseBundle snapshot;

    /**
     * An ad needs a non-empty click URL and pid; with checkExtraMedia it also needs a bitmap or an
     * animated drawable.
     */
    public static boolean isAdValid(CpmAdvertise ad, boolean checkExtraMedia) {
        boolean isUrlValid = !TextUtils.isEmpty(ad.clickUrl);
        boolean isPidValid = !TextUtils.isEmpty(ad.pid);
        boolean isMediaValid = !checkExtraMedia || (ad.bitmap != null || ad.animatedDrawable != null);
        return isUrlValid && isPidValid && isMediaValid;
    }

    /**
     * An empty collection counts as valid.
     */
    public static boolean areAllAdsValid(Collection<CpmAdvertise> ads, boolean checkExtraMedia) {
        for (CpmAdvertise advertise : ads) {
            if (!isAdValid(advertise, checkExtraMedia)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The url is matched against the "eurl" query parameter of each valid ad's click URL. The
     * first match returns the bundle's timestamp and the ad's cachetime converted from seconds to
     * milliseconds, so a cachetime of 300 gives 300000.
     */
    public static Pair<Long, Long> findCacheTime(CpmAdvertiseBundle bundle, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (bundle == null || bundle.advertises == null) {
            return null;
        }
        for (CpmAdvertise ad : bundle.advertises.values()) {
            if (!isAdValid(ad, false)) {
                continue;
            }
            String eurl = Uri.parse(ad.clickUrl).getQueryParameter("eurl");
            if (!TextUtils.isEmpty(eurl) && eurl.equals(url)) {
                return new Pair<Long, Long>(bundle.timeStamp, ad.cachetime * 1000L);
            }
        }
        return null;
    }

    public static boolean hasAdWithIfs(CpmAdvertiseBundle bundle, String ifs) {
        if (TextUtils.isEmpty(ifs)) {
            return false;
        }
        if (bundle == null || bundle.advertises == null) {
            return false;
        }
        for (CpmAdvertise ad : bundle.advertises.values()) {
            if (!isAdValid(ad, false)) {
                continue;
            }
            if (ifs.equals(ad.ifs)) {
                return true;
            }
        }
        return false;
    }

    public static void saveSnapshot(CpmAdvertiseBundle bundle) {
        // An empty bundle leaves any earlier snapshot in place.
        if (bundle.advertises.isEmpty()) {
            return;
        }
        // Media is cleared on the copy, so the snapshot holds only the ad data.
        snapshot = bundle.clone();
        for (CpmAdvertise ad : snapshot.advertises.values()) {
            ad.bitmap = null;
            ad.animatedDrawable = null;
        }
    }

    public static boolean isSameAsSnapshot(Map<String, CpmAdvertise> ads) {
        if (snapshot == null || ads == null) {
            return false;
        }
        // Sizes must match, and every ad must equal the snapshot ad under the same key.
        if (ads.size() != snapshot.advertises.size()) {
            return false;
        }
        for (Map.Entry<String, CpmAdvertise> ad: ads.entrySet()) {
            CpmAdvertise snap = snapshot.advertises.get(ad.getKey());
            CpmAdvertise current = ad.getValue();
            if (!current.dataEquals(snap)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The argument is matched against each ad's eurl parameter, as in findCacheTime, not against
     * the ad's ifs field.
     */
    public static Pair<Long, Long> findSnapshotCacheTime(String ifs) {
        return findCacheTime(snapshot, ifs);
    }

    public static boolean hasSnapshotIfs(String ifs) {
        return hasAdWithIfs(snapshot, ifs);
    }
}
