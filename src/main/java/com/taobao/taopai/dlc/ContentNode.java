package com.taobao.taopai.dlc;

import android.databinding.Observable;
import android.databinding.ObservableList;

/**
 * A node of the downloadable content catalog (a directory or an item) that the UI observes while
 * its content loads.
 */
public interface ContentNode extends Observable {

    boolean hasContent();

    boolean hasError();

    void loadContent();

    ObservableList<? extends ContentNode> getChildNodes();

    /** An id of this node, unique while the app runs. */
    long getRuntimeId();

    String getName();
}
