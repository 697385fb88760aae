/*
 * Holds the current crop window's edges as static state shared by the cropper views.
 */
package com.taobao.interact.cropper.ratio;

public class CropRect {
	public static float left;
	public static float right;
	public static float top;
	public static float bottom;
	
	//裁剪矩形高度
	public static float getHeight(){
		return bottom-top;
	}
	
	//裁剪矩形宽度
	public static float getWidth(){
		return right-left;
	}
}
