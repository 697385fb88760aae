// Stand-in for the privacy-authorization SDK's authorization types, each backed by one or more Android permissions.
package com.alibaba.wireless.aliprivacy;

/**
 * A privacy authorization the user can grant, backed by one or more Android permissions.
 */
public enum AuthType {
    ALBUM,
    STORAGE,
    MICROPHONE,
    CALENDAR,
    CAMERA,
    CONTACTS,
    LOCATION,
    PHONE,
    SMS,
    SENSORS
}
