package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;

/**
 * Memory of the app while a mission runs, in MB, and its increase since the mission began.
 */
public class Memory implements Serializable {

    public float appUsage;

    public float increment;
}
