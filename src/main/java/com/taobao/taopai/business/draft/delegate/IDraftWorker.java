/*
 * Callbacks through which a restored draft is applied to the page, each addressed by the position
 * of the photo it belongs to.
 */
package com.taobao.taopai.business.draft.delegate;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.tixel.dom.v1.PasterTrack;

import java.util.List;

/**
 * 草稿修复时实际修改页面Ui以及数据的动作
 */
public interface IDraftWorker {

    void restorePhoto(int pos,String filePath);
    void restoreTag(int pos,List<Tag> tags);
    void restoreCrop(int pos, Matrix matrix,RectF rectF);
    void restoreFilter(int pos,FilterRes1 res);
    /**
     * NewDraftExecutor passes all paster tracks of one group here in a single call.
     */
    void restorePasters(int pos,List<PasterTrack> pasterTracks);

}
