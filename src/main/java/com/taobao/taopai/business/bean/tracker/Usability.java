package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One action of a mission: its state ("start", "succeed", "failed"), its time in seconds, the
 * error it ended with and the details it reported.
 */
public class Usability implements Serializable {

    public String action;

    public String status;

    public String time;

    public int errorCode;

    public String sErrorCode;

    public String errorDesc;

    public Map<String, Object> result = new HashMap<>();
}
