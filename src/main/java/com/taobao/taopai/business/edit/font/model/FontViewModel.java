/*
 * Holds together the on-screen touch view and the text track it displays.
 */
package com.taobao.taopai.business.edit.font.model;

import com.taobao.taopai.business.view.TPSingleTouchView;
import com.taobao.tixel.dom.v1.TextTrack;

public class FontViewModel {
    //view模型
    public TPSingleTouchView singleTouchView;
    //文字模型
    public TextTrack textTrack;
}
