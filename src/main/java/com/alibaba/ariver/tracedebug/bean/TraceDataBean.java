/*
 * Pooled trace record. obtain takes an instance from a last-in-first-out free list of up to ten
 * recycled beans, or builds a new one, storing times as offsets from the reporter's startup base
 * time and prefixing the tag with the client type. recycle returns a bean to the list under the
 * shared sPoolSync lock, and toString renders a comma-separated line with a URL-encoded detail.
 */
package com.alibaba.ariver.tracedebug.bean;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tracedebug.core.TraceDebugEngine;

import java.net.URLEncoder;

public class TraceDataBean {

    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 10;
    private static final Object sPoolSync = new Object();
    private static TraceDataBean sPool;
    /**
     * Set while a bean sits in the pool so that a second recycle call is ignored; obtain clears
     * it.
     */
    private static final int FLAG_IN_POOL = 0x1;

    /**
     * Link to the next free bean in the pool, and null outside the pool.
     */
    private TraceDataBean mNext;
    private int mFlags;

    private String mTag;
    private String mName;

    private String mDetail;
    private long mStartTime;
    private long mEndTime;



    /**
     * Called only from obtain, which has already converted the times to offsets. An empty
     * clientType leaves the tag unprefixed.
     */
    private TraceDataBean(String clientType, String tag, String name, long startTime, long endTime, String detail) {
        if (TextUtils.isEmpty(clientType)) {
            mTag = tag;
        } else {
            mTag = String.format("%s_%s", clientType, tag);
        }
        mName = name;
        mStartTime = startTime;
        mEndTime = endTime;
        mDetail = detail;

    }


    /**
     * The single-time variants pass the same value as both start and end, which gives a
     * zero-length span.
     */
    public static TraceDataBean obtain(String tag, String name, long singleTime, String detail) {
        return obtain(RVProxy.get(TraceDebugEngine.class).getClientType(), tag, name, singleTime, singleTime, detail);
    }

    public static TraceDataBean obtain(String tag, String name, long startTime, long endTime, String detail) {
        return obtain(RVProxy.get(TraceDebugEngine.class).getClientType(), tag, name, startTime, endTime, detail);
    }

    public static TraceDataBean obtain(String clientType, String tag, String name, long singleTime, String detail) {
        return obtain(clientType, tag, name, singleTime, singleTime, detail);
    }

    public static TraceDataBean obtain(String clientType, String tag, String name, long startTime, long endTime, String detail) {
        long baseTime =  RVProxy.get(TraceDebugEngine.class).getReporter().getAppxStartupBaseTime();
        // With a base time of 1000, a start of 1500 and an end of 1800 become 500 and 800.
        startTime =startTime-baseTime;
        endTime = endTime - baseTime;
        synchronized (sPoolSync) {
            if (sPool != null) {
                TraceDataBean m = sPool;
                sPool = m.mNext;
                m.mNext = null;
                m.mFlags = 0; // clear in-pool flag
                if (TextUtils.isEmpty(clientType)) {
                    m.mTag = tag;
                } else {
                    m.mTag = String.format("%s_%s", clientType, tag);
                }
                m.mName = name;
                m.mStartTime = startTime;
                m.mEndTime = endTime;
                m.mDetail = detail;
                sPoolSize--;
                return m;
            }
        }
        return new TraceDataBean(clientType, tag, name, startTime, endTime, detail);
    }

    private String toURLEncoded(String sStr){
        if(TextUtils.isEmpty(sStr)){
            return "";
        }
        try {
            return URLEncoder.encode(new String(sStr.getBytes(),"UTF-8"));
        } catch (Exception e) {
                RVLogger.e(e.toString());
        }
        return "";
    }

    public int getFlags(){
        return mFlags;
    }

    public void recycle() {
        if (mFlags == FLAG_IN_POOL) {
            return;
        }
        mFlags = FLAG_IN_POOL;
        synchronized (sPoolSync) {
            // When ten beans are already pooled, this bean is dropped for garbage collection,
            // though its flag stays set.
            if (sPoolSize < MAX_POOL_SIZE) {
                mNext = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // For example, client type web, tag net, name load, offsets 500 and 800 and detail a=b
        // give web_net,load,500,800,a%3Db.
        stringBuilder.append(mTag).append(',').append(mName).append(',').append(mStartTime)
                .append(',').append(mEndTime).append(',')
                .append(toURLEncoded(mDetail));
        return stringBuilder.toString();
    }


}
