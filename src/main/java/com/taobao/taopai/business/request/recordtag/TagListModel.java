package com.taobao.taopai.business.request.recordtag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tags a recording may be marked with.
 */
public class TagListModel implements Serializable {

    public ArrayList<TagInfo> result;
}
