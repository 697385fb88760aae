/*
 * Mutable value holder for a visibility flag plus integer width and height.
 */
package com.taobao.tixel.stage.android;

public class DocumentSnapshot {
    public boolean visible;

    public int width;
    public int height;
}
