// Stand-in for the user-tracking SDK's tracker: nothing leaves the app; it keeps page names/properties and the hits it was given.
package com.ut.mini;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private final Map<Object, String> pageNames = Collections.synchronizedMap(new WeakHashMap<Object, String>());
    private final Map<Object, Map<String, String>> pageProperties = Collections.synchronizedMap(new WeakHashMap<Object, Map<String, String>>());
    private final Map<String, String> nextPageProperties = new HashMap<>();
    private volatile String currentPageName;
    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public void send(Map<String, String> hit) {
        if (hit != null) {
            hits.add(new HashMap<>(hit));
        }
    }

    /** The hits given to send, oldest first. */
    public List<Map<String, String>> getSentHits() {
        return new ArrayList<>(hits);
    }

    public void pageAppear(Object page) {
        pageAppear(page, null);
    }

    public void pageAppear(Object page, String pageName) {
        if (page != null && pageName != null) {
            pageNames.put(page, pageName);
            currentPageName = pageName;
        }
    }

    /** The name of the page that appeared last, or null. */
    String getCurrentPageName() {
        return currentPageName;
    }

    public void pageAppearDonotSkip(Object page, String pageName) {
        pageAppear(page, pageName);
    }

    public void pageDisAppear(Object page) {
        synchronized (nextPageProperties) {
            nextPageProperties.clear();
        }
    }

    public void skipPage(Object page) {
        pageNames.remove(page);
    }

    public void updatePageName(Object page, String pageName) {
        pageAppear(page, pageName);
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        if (page == null || properties == null) {
            return;
        }
        Map<String, String> current = pageProperties.get(page);
        if (current == null) {
            current = new HashMap<>();
            pageProperties.put(page, current);
        }
        current.putAll(properties);
    }

    public void pageAppearDonotSkip(Object page) {
        pageAppear(page, null);
    }

    /** The url of a page, kept with its properties under "url". */
    public void updatePageUrl(Object page, android.net.Uri url) {
        if (url != null) {
            updatePageProperties(page, java.util.Collections.singletonMap("url", url.toString()));
        }
    }

    /** The utparam of a page (a JSON text), kept with its properties under "utparam-cnt". */
    public void updatePageUtparam(Object page, String utParam) {
        if (utParam != null) {
            updatePageProperties(page, java.util.Collections.singletonMap("utparam-cnt", utParam));
        }
    }

    /** The utparam for the next page that appears. */
    public void updateNextPageUtparam(String utParam) {
        if (utParam != null) {
            updateNextPageProperties(java.util.Collections.singletonMap("utparam-url", utParam));
        }
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            synchronized (nextPageProperties) {
                nextPageProperties.putAll(properties);
            }
        }
    }

    private final Map<Object, UTPageStatus> pageStatus = Collections.synchronizedMap(new WeakHashMap<Object, UTPageStatus>());
    private final Map<Object, Map<String, String>> exposureTags = Collections.synchronizedMap(new WeakHashMap<Object, Map<String, String>>());

    /** The kind of page (e.g. H5 in a web view); null clears it. */
    public void updatePageStatus(Object page, UTPageStatus status) {
        if (page == null) {
            return;
        }
        if (status == null) {
            pageStatus.remove(page);
        } else {
            pageStatus.put(page, status);
        }
    }

    /** Marks a view for exposure tracking under a scope and tag, with its arguments. */
    public void setExposureTag(android.view.View view, String scope, String tag, Map<String, String> args) {
        if (view == null) {
            return;
        }
        Map<String, String> exposure = new HashMap<>();
        if (args != null) {
            exposure.putAll(args);
        }
        exposure.put("scope", scope);
        exposure.put("tag", tag);
        exposureTags.put(view, exposure);
    }

    String getPageProperty(Object page, String key) {
        Map<String, String> properties = page == null ? null : pageProperties.get(page);
        return properties == null ? null : properties.get(key);
    }
}
