/*
 * Holds the home-page pop list returned by the pop-list request. The server sends period, totalCnt
 * and priority as strings. The getters parse them and fall back to 0 on null or malformed text, so
 * a bad entry can still be counted and ordered instead of throwing.
 */
package com.daldafen.lite.component.poplayer.pop.mtop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页弹窗列表：module.poplist 里每个 Pop 是一个弹窗（图片或 H5），带本地记下的弹出次数和上次弹出时间。
 */
public class PopResponseData implements Serializable {
    public Module module;

    public static class Module implements Serializable {
        public List<Pop> poplist = new ArrayList<>();

        @Override
        public String toString() {
            return "Module{poplist=" + poplist + "}";
        }
    }

    public static class Pop implements Serializable {
        public String popId;
        /**
         * 弹窗类型：notice（通知权限）、sign（签到）等。
         */
        public String type;
        /**
         * 点击图片打开的链接。
         */
        public String url;
        public String popPicUrl;
        public String popH5Url;
        /**
         * 间隔天数、总次数上限（0 为不限）、优先级（小的先弹），服务端给字符串。
         */
        public String period;
        public String totalCnt;
        public String priority;
        /**
         * 本地记录：上次弹出时间（-1 为没弹过）和弹出次数。
         */
        public long lastPopTime = -1;
        public int popcnt;

        /**
         * Parsed as a float, so fractional intervals such as "0.5" are kept. Null or "abc" make
         * parseFloat throw, and the catch turns that into 0f.
         */
        public float getPeriod() {
            try {
                return Float.parseFloat(period);
            } catch (Throwable e) {
                return 0f;
            }
        }

        /**
         * "5" gives 5, while null, "" or "2.5" give 0, which the field comment treats as no limit.
         */
        public int getTotalCnt() {
            try {
                return Integer.parseInt(totalCnt);
            } catch (Throwable e) {
                return 0;
            }
        }

        /**
         * Same fallback: an unparsable priority counts as 0 and is ordered like any other pop
         * whose priority is 0.
         */
        public int getPriority() {
            try {
                return Integer.parseInt(priority);
            } catch (Throwable e) {
                return 0;
            }
        }

        @Override
        public String toString() {
            return "Pop{popId=" + popId + ", type=" + type + ", popPicUrl=" + popPicUrl + ", popH5Url=" + popH5Url
                    + ", popcnt=" + popcnt + ", lastPopTime=" + lastPopTime + "}";
        }
    }
}
