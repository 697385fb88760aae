package com.taobao.taopai.container.record;

import com.taobao.taopai.business.unipublish.goodselect.OnionSelectGood;

import java.io.Serializable;
import java.util.List;

/**
 * What a business adds to the recording page and hands to its sub-containers (under
 * IRecordBaseContainer.KEY_RECORD_FRAGMENT_EXTEND): the weex page of the publish step and the
 * goods chosen so far.
 */
public class TPBusinessExtend implements Serializable {

    public String wxUrl;

    public String wxPageName;

    public List<OnionSelectGood> selectGoodsItem;
}
