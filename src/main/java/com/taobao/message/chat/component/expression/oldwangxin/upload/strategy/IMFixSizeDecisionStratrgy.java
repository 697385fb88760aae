/*
 * Chooses the byte size of the next upload segment. decide takes the total size from upload
 * history or the file on disk, picks a block size by size band, and caps it at the bytes not yet
 * uploaded.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.strategy;

import com.alibaba.sharkupload.core.history.ISegmentProvider;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategy;
import com.taobao.message.kit.network.NetworkUtil;

import java.io.File;

/**
 * @description 分片策略
 *
 */
public class IMFixSizeDecisionStratrgy implements ISizeDecisionStrategy {

    private static final int FILE_SIZE = 2 * 1024 * 1024;
    private static final int BLOCK_BYTES = 143 * 2000;
    private static final int FILE_SIZE_2 = 4 * 1024 * 1024;
    private static final int BLOCK_BYTES_2 = 256 * 2000;
    private static final int FILE_SIZE_3 = 6 * 1024 * 1024;
    private static final int BLOCK_BYTES_3 = 512 * 2000;
    private static final int FILE_SIZE_4 = 8 * 1024 * 1024;
    private static final int BLOCK_BYTES_4 = 1024 * 2000;
    private static final int FILE_SIZE_SAMLL = 400 * 2000;

    /**
     * No state is kept, so these callbacks do nothing.
     */
    @Override
    public void onNetStatusChange() {

    }

    @Override
    public void uploadSuccess() {

    }

    @Override
    public void uploadFail() {

    }

    @Override
    public long decide(FileKey fileKey, ISegmentProvider segmentProvider) {
        FileHistory fileHistory = segmentProvider.provide(fileKey);

        long totalSize = 0L;

        // A recorded nonzero size wins; otherwise File.length is used, which is 0 for a missing
        // file.
        if (fileHistory != null && fileHistory.fileSize != 0L) {
            totalSize = fileHistory.fileSize;
        } else {
            totalSize = (new File(fileKey.filePath)).length();
        }

        // Nothing to send gives segment size 0.
        if (totalSize <= 0L) {
            return 0L;
        }

        int bestBlockBytes;
        // On a bad network, files up to 800,000 bytes are cut into about five parts, so 500,000
        // bytes gives 100,001.
        if (totalSize <= FILE_SIZE_SAMLL && NetworkUtil.isBadNetworkStatus()) {
            bestBlockBytes = (int) (totalSize / 5L + 1L);
        } else if (totalSize <= FILE_SIZE) {
            bestBlockBytes = BLOCK_BYTES;
        } else if (totalSize <= FILE_SIZE_2) {
            bestBlockBytes = BLOCK_BYTES_2;
        } else if (totalSize <= FILE_SIZE_3) {
            bestBlockBytes = BLOCK_BYTES_3;
        } else if (totalSize < FILE_SIZE_4) {
            bestBlockBytes = BLOCK_BYTES_4;
        } else if (totalSize == FILE_SIZE_4) {
            bestBlockBytes = BLOCK_BYTES_4;
        } else {
            bestBlockBytes = BLOCK_BYTES_4;
        }

        long uploadedSize = fileHistory != null ? fileHistory.uploadedSize : 0L;
        // A 3,145,728-byte file with 2,900,000 bytes already uploaded gets 245,728, not 512,000.
        return bestBlockBytes <= totalSize - uploadedSize ? (long) bestBlockBytes :
                totalSize - uploadedSize;
    }
}
