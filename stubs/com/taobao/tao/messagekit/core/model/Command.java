// Stand-in for the message kit (powermsg) SDK: a command packet of a type, with its header.
package com.taobao.tao.messagekit.core.model;

public class Command {

    public static class Header {
        public int type;
        public int version;
        public int subType;
    }

    public final Header header = new Header();

    public static Command create(int type) {
        Command command = new Command();
        command.header.type = type;
        return command;
    }
}
