package com.taobao.message.launcher.init;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.base.command.CommandServiceImpl;
import com.taobao.message.service.inter.command.CommandService;

/**
 * Registers, once, the command service that the "imCmd" sync tasks post their commands to.
 */
public class CmdServiceInit {

    public static synchronized void init() {
        if (GlobalContainer.getInstance().get(CommandService.class) == null) {
            GlobalContainer.getInstance().register(CommandService.class, new CommandServiceImpl(null, "imCmd"));
        }
    }
}
