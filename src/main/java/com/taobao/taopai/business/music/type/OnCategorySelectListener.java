/*
 * Package-private callback that reports the position and bean of a selected music category.
 */
package com.taobao.taopai.business.music.type;

import com.taobao.taopai.material.bean.MusicCategoryBean;

interface OnCategorySelectListener {
    void categorySelected(int position, MusicCategoryBean item);
}
