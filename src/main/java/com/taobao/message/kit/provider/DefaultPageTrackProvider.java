/*
 * Implements PageTrackProvider by forwarding each call to the default UTAnalytics tracker. The two
 * spm methods have no tracker call of their own: they build a property map holding the spm and
 * write it as page properties on the page object.
 */
package com.taobao.message.kit.provider;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Page tracking on the user-tracking SDK's default tracker: page names, utparam and properties of
 * the page object; the spm of a page ("spm-cnt") and of the link that opened it ("spm-url").
 */
public class DefaultPageTrackProvider implements PageTrackProvider {

    /**
     * Looked up on every call, not cached, so it uses whatever default tracker the SDK holds at
     * that moment.
     */
    private static UTTracker tracker() {
        return UTAnalytics.getInstance().getDefaultTracker();
    }

    @Override
    public void updatePageName(Object pageObject, String pageName) {
        tracker().updatePageName(pageObject, pageName);
    }

    @Override
    public void updatePageUtparam(Object pageObject, String utParam) {
        tracker().updatePageUtparam(pageObject, utParam);
    }

    @Override
    public void updatePageProperties(Object pageObject, Map<String, String> properties) {
        tracker().updatePageProperties(pageObject, properties);
    }

    @Override
    public void updateNextPageProperties(Map<String, String> properties) {
        tracker().updateNextPageProperties(properties);
    }

    /**
     * args is not used. For example, spmA "x", spmB "y" and resultId null give the properties
     * {spm-cnt=x.y}.
     */
    @Override
    public void updateCntSpm(Object pageObject, String args, String spmA, String spmB, String resultId) {
        tracker().updatePageProperties(pageObject, spm("spm-cnt", spmA, spmB, resultId));
    }

    /**
     * url is not used; only spm-url and, if present, resultId are written.
     */
    @Override
    public void updateUrlSpm(Object pageObject, String url, String spmA, String spmB, String resultId) {
        tracker().updatePageProperties(pageObject, spm("spm-url", spmA, spmB, resultId));
    }

    private static Map<String, String> spm(String key, String spmA, String spmB, String resultId) {
        Map<String, String> properties = new HashMap<>();
        // Parts are joined by string concatenation, so a null part shows up as the text "null",
        // for example "null.y".
        properties.put(key, spmA + "." + spmB);
        // A null resultId leaves the key out of the map instead of writing a null value.
        if (resultId != null) {
            properties.put("resultId", resultId);
        }
        return properties;
    }
}
