/*
 * Read-only view of a music category: its numeric id, logo and name.
 */
package com.taobao.taopai.business.music.model;

/**
 * 描述：用于处理音乐Category接口数据
 */

public interface IMusicCategory {

    int getId();

    String getLogo();

    String getName();


}
