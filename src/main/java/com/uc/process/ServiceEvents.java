package com.uc.process;

/**
 * 事件记录
 */
public interface ServiceEvents {
    /**
     * 事件名称
     */
    String[] eventNames = new String[]{
            // 启动
            "1", "START",
            "A", "WARM_UP",
            "B", "LAUNCH_START",
            "C", "BIND",
            "D", "BINDING",
            "E", "BIND_TIMEOUT",
            "F", "BIND_FAILED",
            "G", "CONNECTED_A",
            "H", "CONNECTED_B",
            "I", "CONNECTED_C",
            "J", "GEPSI_FAILED",
            "K", "PRE_SETUP",
            "L", "PRE_SETUP_FA",
            "M", "PRE_SETUP_FB",
            "N", "SET_CRASH_FD",
            "O", "SET_CRASH_FD_F",
            "P", "BIND_TO_CALLER",
            "Q", "CONNECT_COMPLETE",
            "R", "BIND_TO_CALLER_FA",
            "S", "BIND_TO_CALLER_FB",

            // 关闭
            "T", "UNBIND",
            "U", "DIS_CONNECTED_A",
            "V", "DIS_CONNECTED_B",

            // 重建ipc通道
            "W", "SETUP_CONNECTION",
            "X", "SETUP_CONNECTING",
            "Y", "SETUP_CONNECTION_COMPLETE",
            "Z", "SETUP_CONNECTION_FA",
            "z", "SETUP_CONNECTION_FB",

            // 其他
            "a", "ISOLATE_BIND_TIMEOUT",
            "b", "RETRY",
            "c", "ISOLATE_FALLBACK",
            "d", "DIS_CONNECTED_S",
            "e", "LAUNCHER_STOP",
            "f", "STOP",
            "g", "KILL",
            "h", "FALLBACK",
            "i", "ESTABLISH_GPU_CHANNEL_S",
            "j", "ESTABLISH_GPU_CHANNEL_F",
            "k", "RE_ESTABLISH_GPU_CHANNEL_S",
            "l", "RE_ESTABLISH_GPU_CHANNEL_F",
            "0", "END"
    };
}
