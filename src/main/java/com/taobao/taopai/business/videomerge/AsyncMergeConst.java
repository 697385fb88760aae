/*
 * String action and extra keys for reporting video merge state, progress, output path and errors.
 */
package com.taobao.taopai.business.videomerge;

public interface AsyncMergeConst {
    String ACTION_MERGE_VIDEO = "video_merge";

    String KEY_MERGE_STATE = "merge_state";

    String KEY_MERGE_PROGRESS = "merge_progress";

    String KEY_OUTPUT_PATH = "output_path";

    String KEY_ERROR_MSG = "err_msg";
}
