/*
 * Picks a segment size from the file's total size alone: small files on a bad network go in five
 * pieces, other files get a block size that steps up with file size, and the result is cut to the
 * bytes still left to upload. It keeps no state between calls, so the three event callbacks do
 * nothing.
 */
package com.alibaba.mobileim.upload.im.strategy;

import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategy;
import com.taobao.message.kit.network.NetworkUtil;

import java.io.File;

/**
 * Description : 分段计算策略的实现类 <br>
 * 固定策略 <br>
 */
public class IMFixSizeDecisionStratrgy implements ISizeDecisionStrategy{
    private final static int FILE_SIZE      = 1024 * 1024 * 2;
    /**
     * Evaluates to 286000 bytes, the block used for files up to 2 MiB.
     */
    private final static int BLOCK_BYTES    = (int) (1000 * 250 * 1.144);
    private final static int FILE_SIZE_2    = 1024 * 1024 * 4;
    private final static int BLOCK_BYTES_2  = 1024 * 500;
    private final static int FILE_SIZE_3    = 1024 * 1024 * 6;
    private final static int BLOCK_BYTES_3  = 1024 * 1000;
    private final static int FILE_SIZE_4    = 1024 * 1024 * 8;
    private final static int BLOCK_BYTES_4  = 1024 * 2000;
    private final static int FILE_SIZE_SAMLL = 80 * 10000;

    @Override
    public long decide(FileKey key) {
        FileHistory fileHistory = SegmentWatcher.getInstance().provide(key);
        // Uses the length on disk when the history is missing or reports a zero size; File.length
        // gives 0 for a missing file, which makes decide return 0 below.
        final long fileSize = fileHistory == null || fileHistory.fileSize == 0 ? new File(key.filePath).length() : fileHistory.fileSize;
        if (fileSize <= 0) {
            return 0;
        }
        // Files above 8 MiB match no branch below and keep this 2000 KiB default.
        int blockBytes = BLOCK_BYTES_4;
        // A 500000-byte file on a bad network gets 100001-byte blocks, so five blocks cover the
        // whole file.
        if(fileSize <= FILE_SIZE_SAMLL && NetworkUtil.isBadNetworkStatus()) {
            // small file with bad network status
            blockBytes = (int) (fileSize / 5) + 1; // 5块上传
        }else if (fileSize <= FILE_SIZE) {
            blockBytes = BLOCK_BYTES;
        } else if (fileSize <= FILE_SIZE_2) {
            blockBytes = BLOCK_BYTES_2;
        } else if (fileSize <= FILE_SIZE_3) {
            blockBytes = BLOCK_BYTES_3;
        } else if (fileSize <= FILE_SIZE_4) {
            blockBytes = BLOCK_BYTES_4;
        }
        final long uploadedSize = fileHistory == null ? 0 : fileHistory.uploadedSize;
        final long result;
        // A 3 MiB file (3145728 bytes) with 3000000 bytes uploaded gets the remaining 145728 bytes
        // instead of a full block.
        if (blockBytes <= fileSize - uploadedSize) {
            result = blockBytes;
        } else {
            result = fileSize - uploadedSize;
        }
        return result;
    }

    @Override
    public void onNetStatusChange() {}

    @Override
    public void uploadFail() {}

    @Override
    public void uploadSuccess() {}
}
