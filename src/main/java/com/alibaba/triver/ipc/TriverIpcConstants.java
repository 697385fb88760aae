/*
 * IPC message codes: 1xx codes go from client to server and 2xx codes from server to client, plus
 * the business process name.
 */
package com.alibaba.triver.ipc;

public class TriverIpcConstants {
    public static final String BIZ_PROCESS = "triver_process";

    /**
     * Client -> Server Msg
     */
    public static final int CLIENT_MSG_APP_MOVE_BACKGROUND = 101;
    public static final int CLIENT_MSG_APP_MOVE_FOREGROUND = 102;
    public static final int CLIENT_MSG_APP_OPEN_APP = 103;
    public static final int CLIENT_MSG_APP_ZCACHE = 104;
    public static final int CLIENT_MSG_APP_PRELAUNCH = 105;

    /**
     * Server -> Client msg
     */
    public static final int SERVER_MSG_RELEASE_PROCESS = 201;
    public static final int SERVER_MSG_RELEASE_PROXY = 202;
    public static final int SERVER_MSG_TMQ = 203;
    public static final int SERVER_MSG_DATA_PREFETCH = 204;

}
