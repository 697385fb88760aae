/*
 * Plain data holder for one component's visual settings (size, font, background color or gradient,
 * the two corner radii, line count and length limit), kept in public mutable fields, with a
 * toString that lists them.
 */
package com.taobao.message.container.common.model;

import android.support.annotation.IntRange;

import java.util.List;

public class Style {
	public int width;
	public int height;
	public int fontSize;
	public String fontColor;
	public String fontFamily;
	public String bgColor;
	public BgGradientColor bgGradientColor;
	public int bgCornerRadius; //圆角角度值
	public int cornerRadius; //组件的圆角弧度
	public int numberOfLines;
	public int maxLength;
	/**
	 * Gradient background given as a direction and a list of color strings; the range on direct is
	 * a lint-time hint only and nothing checks it when the field is assigned.
	 */
	public static class BgGradientColor {
		@IntRange(from = 0, to = 360)
		public int direct; //渐变方向, 0 -360
		public List<String> colorArr;
	}

	@Override
	public String toString() {
		return "Style{" +
				"width=" + width +
				", height=" + height +
				", fontSize=" + fontSize +
				", fontColor='" + fontColor + '\'' +
				", fontFamily='" + fontFamily + '\'' +
				", bgColor='" + bgColor + '\'' +
				", bgGradientColor=" + bgGradientColor +
				", bgCornerRadius=" + bgCornerRadius +
				", numberOfLines=" + numberOfLines +
				", maxLength=" + maxLength +
				'}';
	}
}
