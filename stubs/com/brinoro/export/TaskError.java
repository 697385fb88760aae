// Stand-in for an upload failure: a = code, b = sub code, c = information.
package com.brinoro.export;

public class TaskError {
    public String a;
    public String b;
    public String c;

    public TaskError() {
    }

    public TaskError(String code, String subCode, String info) {
        this.a = code;
        this.b = subCode;
        this.c = info;
    }
}
