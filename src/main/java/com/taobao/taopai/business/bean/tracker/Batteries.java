package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;

/**
 * Battery charge left while a mission runs, in percent.
 */
public class Batteries implements Serializable {

    public int remain;
}
