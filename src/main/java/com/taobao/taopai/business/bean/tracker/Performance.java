package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;

/**
 * Device load sampled during a mission.
 */
public class Performance implements Serializable {

    public Memory memory;

    public Batteries batteries;

    public Cpu cpu;
}
