/*
 * Adds no behaviour and only passes the container to DebugToolsController's constructor.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;

public class H5MapDebugToolsController extends DebugToolsController {

    public H5MapDebugToolsController(H5MapContainer mapContainer) {
        super(mapContainer);
    }
}
