/*
 * Plain serializable data with no logic: one list field holding item records, each a set of public
 * string fields filled from the server's answer.
 */
package com.taobao.taopai.business.request.areffects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of video materials (stickers, filters) of a type.
 */
public class ArTemplateListModel implements Serializable {

    /**
     * Stays null until something assigns it.
     */
    public ArrayList<ArTemplateItemInfo> module;

    public static class ArTemplateItemInfo implements Serializable {

        public String tid;

        public String name;

        public String logoUrl;

        public String materialType;

        public String materialVersion;

        public String channelCode;

        public String style;
    }
}
