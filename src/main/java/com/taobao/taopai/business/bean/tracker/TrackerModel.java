package com.taobao.taopai.business.bean.tracker;

import com.taobao.tixel.dom.Document;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable tracking payload; document, performance, render, usability and bizInfo must also be
 * serializable, or writing this object fails.
 */
public class TrackerModel implements Serializable {
    public int deviceLevel;//设备机型 level
    public Document document;//上手 document 数据
    public String fileSource;//文件来源
    public String mediaType;//类型：image 、video
    public String missionId;//任务Id
    public String subMissionId;//模板Id
    public String missionType;// 业务侧类型
    public Performance performance = null; //性能数据

    public Render render = null; //渲染数据
    public Usability usability = null; // 可用性数据
    public static final String MEDIA_TYPE_IMAGE = "image";
    public static final String MEDIA_TYPE_VIDEO = "video";
    public Map<String, String> bizInfo;
}
