/*
 * Holds two serializable lists, one of text entries and one of tip entries, where each entry wraps
 * a single string.
 */
package com.taobao.taopai.business.request.tag;

import java.io.Serializable;
import java.util.ArrayList;

public class TagModel implements Serializable {
    public static class AnchorTextDO {
        public String text;
    }

    public static class AnchorTipDO {
        public String tip;
    }

    public ArrayList<AnchorTextDO> anchorTextDOList;
    public ArrayList<AnchorTipDO> anchorTipDOList;
}
