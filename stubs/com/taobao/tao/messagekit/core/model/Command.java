// Stand-in for the message kit (powermsg) SDK: a command packet of a type, with its header.
package com.taobao.tao.messagekit.core.model;

public class Command {

    public static class Header {
        public int type;
        public int version;
        public int subType;
        /** the biz code, as the SDK's shrunk field */
        public int d;
        /** the command's sub code, as the SDK's shrunk field */
        public int h;
    }

    public final Header header = new Header();

    public static Command create(int type) {
        Command command = new Command();
        command.header.type = type;
        return command;
    }
}
