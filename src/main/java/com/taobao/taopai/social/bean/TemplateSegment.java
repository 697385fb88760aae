/*
 * Holds one recorded segment: its label, its preview bitmap and its video clips.
 */
package com.taobao.taopai.social.bean;

import android.graphics.Bitmap;

import com.taobao.taopai.clip.TPVideoBean;

import java.util.List;

public class TemplateSegment {
    public String label;
    public Bitmap thumbnail; // 片段的预览图
    public List<TPVideoBean> clips; //多段视频片段

}
