/*
 * A throwable for task failures that carries a numeric reason code, such as NO_FILE, and a
 * message, both in public fields.
 */
package com.taobao.taopai.business.module.upload;

public class TaskThrowable extends Throwable {

    public static final int NO_FILE = 1;

    private static final long serialVersionUID = -1440734638240776223L;
    public String msg;
    public int reasonType;

    public TaskThrowable(int reasonType, String msg) {
        this.reasonType = reasonType;
        this.msg = msg;

    }
}
