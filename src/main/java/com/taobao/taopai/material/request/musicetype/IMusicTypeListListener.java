package com.taobao.taopai.material.request.musicetype;

import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.listener.IRequestFailListener;

import java.util.List;

/**
 * 音乐分类列表的回调接口
 */
public interface IMusicTypeListListener extends IRequestFailListener {
    //获取成功
    void onSuccess(List<MusicCategoryBean> musicCategoryBeans);
}
