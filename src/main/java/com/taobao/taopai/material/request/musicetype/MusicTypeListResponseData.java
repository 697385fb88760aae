/*
 * Data object for the music category response, holding the categories in result; it implements
 * IMTOPDataObject so it can serve as MTOP response data, and result stays null until setResult is
 * called.
 */
package com.taobao.taopai.material.request.musicetype;

import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 音乐分类列表字段对应Class
 */
public class MusicTypeListResponseData implements IMTOPDataObject {
    private List<MusicCategoryBean> result;

    public List<MusicCategoryBean> getResult() {
        return this.result;
    }

    public void setResult(List<MusicCategoryBean> result) {
        this.result = result;
    }

}
