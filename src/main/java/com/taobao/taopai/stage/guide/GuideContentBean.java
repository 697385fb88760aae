/*
 * Serializable data holder, kept from shrinking, for one guide item: its stay time, a clear flag,
 * an image with its scale and position, and styled text. Scale and position are held as strings.
 */
package com.taobao.taopai.stage.guide;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class GuideContentBean implements Serializable{
    public int stayTime;
    public boolean clear;
    public String imageWidthScaleOfPortrait;
    public String imageScale;
    public String imagePath;
    public String showPositionX;
    public String showPositionY;
    public String fontStyle;
    public int fontSize;
    public String fontColor;
    public String textContent;
}
