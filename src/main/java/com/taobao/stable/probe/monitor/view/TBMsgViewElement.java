package com.taobao.stable.probe.monitor.view;

import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.stable.probe.monitor.TBMsgMonitorErrorInfo;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Collects the result of one scan: error entries, a visit count and a flag set when a demoted view
 * is found.
 */
public class TBMsgViewElement {

    /**
     * 根view
     */
    @JSONField(serialize = false)
    public View view;
    private boolean error;
    private SortedSet<TBMsgMonitorErrorInfo> errors;
    private int visitCount;

    public TBMsgViewElement(View view) {
        this.view = view;
        // Sorted by the compareTo of TBMsgMonitorErrorInfo, which merges entries with the same
        // code and the same message (null and empty count as the same).
        errors = new TreeSet<>();
    }

    public void incrementVisitCount(){
        visitCount++;
    }
    public Boolean isError(){
        return error;
    }
    public SortedSet<TBMsgMonitorErrorInfo> getErrors(){
        return errors;
    }
    public int getVisitCount(){
        return visitCount;
    }
    public void addError(TBMsgMonitorErrorInfo error){
        errors.add(error);
    }
    public void setError(boolean error){
        this.error = error;
    }
}
