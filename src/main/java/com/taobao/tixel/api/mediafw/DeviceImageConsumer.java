/*
 * Marker type for consumers of device images; it declares no methods.
 */
package com.taobao.tixel.api.mediafw;

public interface DeviceImageConsumer {
}
