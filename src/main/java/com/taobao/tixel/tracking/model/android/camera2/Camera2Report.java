/*
 * Declares an empty report type with no fields or behavior.
 */
package com.taobao.tixel.tracking.model.android.camera2;

public class Camera2Report {
}
