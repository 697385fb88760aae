package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;

/**
 * CPU use of the app while a mission runs, in percent.
 */
public class Cpu implements Serializable {

    public float use;
}
