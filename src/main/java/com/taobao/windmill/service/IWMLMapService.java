package com.taobao.windmill.service;

import android.view.View;

/**
 * Map service.
 * Can get info windows for different markers from outside.
 */
public interface IWMLMapService {
    /**
     * Both calls receive the marker untyped as Object, so implementations must cast it.
     */
    View getInfoWindow(Object marker);

    View getInfoContents(Object marker);
}
