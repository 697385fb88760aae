// Stand-in for the result of a finished upload: the file's url and the server's answer fields.
package com.brinoro.export;

import java.util.Map;

public interface ITaskResult {
    String getFileUrl();

    Map<String, String> getResult();

    /** The business server's answer to the upload, as JSON text. */
    String getBizResult();
}
