/*
 * Appends text to a file, creating its directory and the file when missing; IO failures are
 * logged, printed or ignored rather than thrown to the caller.
 */
package com.alibaba.sharkupload.core.util;

import com.alibaba.anynetwork.log.LogProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {

    /**
     * 将字符串追加写入到文本文件中
     */
    public static void writeFile(String filePath, String filename,String content) {
        // Null or empty content returns before touching the file system, so no directory or empty
        // file gets created.
        if ( content == null || content.length() <= 0){
            return;
        }
        File dic = new File(filePath);
        if (!dic.exists()) {
            dic.mkdirs();
        }
        File file = new File(filePath, filename);
        // If creation fails it is only logged and the write is still attempted; FileWriter in
        // append mode creates a missing file itself.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogProxy.getInstance().e("WxException", "failed to create new file");
            }
        }
        FileWriter filerWriter = null;
        BufferedWriter bufWriter = null;
        try {
            // true selects append mode, keeping existing content and writing after it.
            filerWriter = new FileWriter(file, true);
            bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(content);
            bufWriter.flush();
            bufWriter.close();
        } catch (FileNotFoundException e) {
            // 写入失败时忽略
        } catch (IOException e) {
            // 写入失败时忽略
        } finally {
            // Closing in finally releases the writers even when write or flush throws.
            if (filerWriter != null) {
                try {
                    filerWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufWriter != null) {
                try {
                    bufWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
