/*
 * IOException that carries the uploader's TaskError plus an int type, which is -1 when not given.
 */
package com.taobao.taopai.business.module.upload;

import com.brinoro.export.TaskError;

import java.io.IOException;

public class UploaderTaskException extends IOException {

    public final TaskError error;
    public int type;

    public UploaderTaskException(TaskError e) {
        this(e, -1);
    }

    public UploaderTaskException(TaskError e, int errorType) {
        // e must be non-null, because e.c is read for the exception message.
        super(e.c);
        error = e;
        type = errorType;
    }

}
