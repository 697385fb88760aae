package com.taobao.taopai.business.image.adaptive.impl;

import com.taobao.taopai.business.image.adaptive.stat.Statistic;
import com.taobao.taopai.logging.Log;

import java.util.Arrays;

/**
 * Statistic used when none is installed: the click goes to the log only.
 */
public class DefaultStatistic implements Statistic {

    @Override
    public void buttonClicked(String page, String name, String... args) {
        Log.debug("DefaultStatistic", page + " " + name + " " + Arrays.toString(args));
    }
}
