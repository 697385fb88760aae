/*
 * Result callback for the category request: a list of category beans on success, or a failure with
 * no details.
 */
package com.taobao.taopai.business.music.model;

import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.List;

public interface ITPMusicCategoryListListener {
    void onSuccess(List<MusicCategoryBean> itemSelectModel);

    void onFail();

}
