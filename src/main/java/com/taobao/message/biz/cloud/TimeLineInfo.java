package com.taobao.message.biz.cloud;

/**
 * One time-line boundary: a timestamp plus a flag marking it as the big (upper) or small (lower)
 * end of a range.
 */
public class TimeLineInfo {
    public static final int BIG_TIME = 1;
    public static final int SMALL_TIME = 0;
    private long time;
    /**
     {@link #BIG_TIME}
     {@link TimeLineInfo#SMALL_TIME}
     */
    private int isBigTimeFlag;
    public TimeLineInfo(long time,int isBigTime) {
        this.time = time;
        this.isBigTimeFlag = isBigTime;
    }
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public boolean isBigTimeType(){
        // Any flag other than BIG_TIME counts as small, not only SMALL_TIME.
        return this.isBigTimeFlag == BIG_TIME;
    }
    /**
     * Read by TimeLinePresenter's sort to order equal times.
     */
    public int getFlag(){
        return isBigTimeFlag;
    }
    public void setFlag(int isBigTimeFlag){
        this.isBigTimeFlag = isBigTimeFlag;
    }
}
