/*
 * Tracking hooks keyed by a page object or page name. They cover page naming and properties, page
 * appearance, properties for the next page, clicks, and numbered custom events with extra string
 * args.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import java.util.Map;

/**
 * The host's user tracking (page views, clicks, custom events).
 */
public interface ITracker {
    void updatePageName(Object page, String pageName);

    void updatePageProperties(Object page, Map<String, Object> properties);

    void pageAppear(Object page, String pageName);

    void updateNextPageProperties(Map<String, String> properties);

    void buttonClicked(String pageName, String clickName, String... args);

    void commitEvent(String pageName, int eventId, Object arg1, Object arg2, Object arg3, String... args);
}
