/*
 * Holds the string event type "1000001", which marks an arriving server command.
 */
package com.taobao.message.constant;

/**
 * 名称：IM服务端cmd键值常量
 */
public class CommandConstant {

    public interface Event {
        // 命令到达
        String COMMAND_ARRIVE_EVENT_TYPE = "1000001";
    }
}
