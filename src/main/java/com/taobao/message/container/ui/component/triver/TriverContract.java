package com.taobao.message.container.ui.component.triver;

import com.alibaba.fastjson.JSONObject;

/**
 * Input of the mini-app (triver) component: the page url, the data handed to it and its size
 * (0 until set; the component then takes wrap content height and match parent width).
 */
public class TriverContract {
    public static class Props {
        public String url;
        public JSONObject data;
        public int height;
        public int width;
    }
}
