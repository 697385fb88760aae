package com.taobao.taopai.business.request.paster;

import com.taobao.taopai.api.assets.AssetDescriptor;
import com.taobao.taopai.tracking.impl.DownloadTrackerImpl;

import java.util.Objects;

public class PasterItemBean extends AssetDescriptor implements DownloadTrackerImpl.GetTidListener {
    public static final String      NORMAL_TYPE   = "normal_paster";
    public static final String      TEMPLATE_TYPE = "template_paster";

    public String coverUrl;                        // 封面
    public String url;
    public int    action;
    public String  zipUrl;
    public String style;
    public String itemMainUrl;

    public float    start;                        //开始时间
    public float    end;                        //结束时间
    public float    videoSliceStart;                        //开始时间
    public float    videoSliceEnd;                        //结束时间
    public float    musicStart;                        //开始时间
    public float    musicEnd;                        //结束时间
    public String    pasterMusicPath;                        //贴纸音频路径

    public String materialVersion;
    public String channelCode;            // 渠道Code
    public String itemId;
    public String itemName;
    public String type;
    @Deprecated
    public int        status;

    /**
     * Long.MAX_VALUE marks "not parsed yet"; it is transient so it is recomputed after
     * deserialization.
     */
    private transient long uid = Long.MAX_VALUE;

    /**
     * If tid is not a number the parse fails silently and the parse is retried on every call,
     * returning Long.MAX_VALUE.
     */
    public long getUniqueID() {
        if (Long.MAX_VALUE == uid) {
            try {
                uid = Long.parseLong(tid);
            } catch (Exception e) {
            }
        }
        return uid;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((null == o) || (PasterItemBean.class != o.getClass())) {
            return false;
        }

        final PasterItemBean oPasterItemBean = (PasterItemBean) o;
        // Two beans are equal only when both tid and url match; null values match only null.
        return Objects.equals(tid, oPasterItemBean.tid) && Objects.equals(url, oPasterItemBean.url);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals; a null field, such as url in items built from template
        // info, hashes as 0.
        return Objects.hashCode(tid) * 31 + Objects.hashCode(url);
    }
}
