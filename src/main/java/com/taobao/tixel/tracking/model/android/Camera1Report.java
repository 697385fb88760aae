/*
 * Declares an empty report type with no fields or behavior.
 */
package com.taobao.tixel.tracking.model.android;

public class Camera1Report {
}
