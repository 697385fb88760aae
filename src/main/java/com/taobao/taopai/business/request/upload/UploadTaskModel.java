/*
 * Response model for the upload task list. UploadTaskModel wraps one page in UploadVO together
 * with pending and rejected counts, and UploadTaskBean describes one uploaded video and its review
 * status. Callers read tasks through getTask and size, which return an empty list or zero when the
 * page object is missing.
 */
package com.taobao.taopai.business.request.upload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadTaskModel implements Serializable {

    public UploadVO videoResponseVO;

    public int pendingNum;
    public int rejectNum;

    /**
     * A new empty list is returned only when videoResponseVO is null; if the page exists but its
     * list is null, this returns null.
     */
    public List<UploadTaskBean> getTask() {
        return videoResponseVO == null ? new ArrayList<UploadTaskBean>() : videoResponseVO.list;
    }

    /**
     * Delegates to UploadVO.size, so a missing page or a missing list both yield 0.
     */
    public int size() {
        return videoResponseVO == null ? 0 : videoResponseVO.size();
    }

    public static class UploadVO implements Serializable {

        public int total;
        public int totalPage;
        public int pageNum;
        public int pageSize;
        public ArrayList<UploadTaskBean> list;

        /**
         * Compares the total with the current page: totalPage 3 and pageNum 2 give true, while
         * pageNum 3 gives false.
         */
        public boolean canLoadMore() {
            return totalPage > pageNum;
        }

        public int size() {
            return list == null ? 0 : list.size();
        }

    }

    public static class UploadTaskBean implements Serializable {
        /**
         * The status field stores these codes as text, so comparing them with these int constants
         * means parsing it first or formatting the constant.
         */
        public static final int REJECT_BY_MAN = -1;
        public static final int PENDING       = 0;  // 审核中
        public static final int ING           = 2;  // 审核中
        public static final int PASSED        = 1;
        public static final int NO_NEED       = 666; // 不需要审核
        public static final String VIDEO_TYPE_MATERIAL = "material";

        public String gmtCreate;
        public String title;        // 视频标题
        public String coverImg;     // 截图地址
        public String duration;     // 时长
        public String width;        // 视频宽度
        public String height;       // 视频高度
        public String videoUrl;     // 上传后视频地址
        public String taskKey;
        public String channel;      // 标识上传到哪里
        public String detailUrl;
        public String status;           //文件状态：-1(驳回), 0(审核中), 1(审核通过), 666(不需要审核)
        public String id;               //记录id
        public String videoId;          //文件id
        public String localVideoPath;   // 本地文件地址
        public String statusDesc;       // 文件状态信息
        public String videoType;        // 视频类型
        public String contentId;        // 内容id
        public String pushStatusDesc;   // 推送状态信息

        /**
         * Shows only id and title, for example Task:{id='7', title='demo'}.
         */
        @Override
        public String toString() {
            return "Task:{"+
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

}
