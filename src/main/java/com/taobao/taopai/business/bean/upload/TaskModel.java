/*
 * Serializable record of one upload task. It holds a fixed id, video, goods model, flag and tag
 * list, plus mutable progress and status fields. Equality and hash code look only at the video, so
 * tasks with different ids but equal videos count as equal, and a hash set keeps just one of them.
 */
package com.taobao.taopai.business.bean.upload;

import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.share.model.ShareVideoInfo;

import java.io.Serializable;
import java.util.List;

public class TaskModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public final int id;
    public final ShareVideoInfo video;
    public final GoodsListItemModel model;
    public final boolean fromDaldafen;
    public final List<VideoTagInfo> tagInfos;
    public int progress;
    public int status;
    public int controlStatus;

    public TaskModel(int id, ShareVideoInfo video, GoodsListItemModel model, boolean fromDaldafen, List<VideoTagInfo> tagInfos) {
        this.id = id;
        this.video = video;
        this.model = model;
        this.fromDaldafen = fromDaldafen;
        this.tagInfos = tagInfos;
    }

    /**
     * Static shorthand for the constructor, with the same arguments in the same order.
     */
    public static TaskModel create(int id, ShareVideoInfo video, GoodsListItemModel model, boolean fromDaldafen, List<VideoTagInfo> tagInfos) {
        return new TaskModel(id, video, model, fromDaldafen, tagInfos);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes rather than using instanceof makes a subclass instance never
        // equal to a plain TaskModel.
        if (o == null || TaskModel.class != o.getClass()) return false;

        TaskModel taskModel = (TaskModel) o;

        return video != null ? video.equals(taskModel.video) : taskModel.video == null;

    }

    @Override
    public int hashCode() {
        // A null video hashes to 0, which agrees with equals treating two null videos as equal.
        return video != null ? video.hashCode() : 0;
    }
}
