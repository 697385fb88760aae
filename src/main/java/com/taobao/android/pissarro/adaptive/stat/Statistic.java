/*
 * Receives page appearance, naming, properties and click events from the picker screens;
 * DefaultStatistic is one implementation.
 */
package com.taobao.android.pissarro.adaptive.stat;

import android.app.Activity;

import java.util.Map;

/**
 * Page and click statistics of the picker screens.
 */
public interface Statistic {

    /**
     * args carry extra click details whose format each implementation reads in its own way.
     */
    void buttonClicked(String page, String name, String... args);

    void pageAppear(Activity activity);

    void pageDisAppear(Activity activity);

    void updatePageName(Activity activity, String pageName);

    void updatePageProperties(Activity activity, Map<String, String> properties);
}
