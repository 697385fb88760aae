package com.alibaba.sharkupload.core.history;

import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;

/**
 * Records the segments of an upload as they start, end or fail.
 */
public interface ISegmentRecorder {
    void startRecord(FileSegment segment);

    void endRecord(FileSegment segment);

    void cleanRecord(FileSegment segment);

    void deleteFileHistory(FileKey fileKey);
}
