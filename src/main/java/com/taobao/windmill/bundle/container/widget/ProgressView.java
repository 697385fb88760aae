package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The small turning wheel the bar shows while a page loads.
 */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context) {
        super(context, null, android.R.attr.progressBarStyleSmall);
        setIndeterminate(true);
    }
}
