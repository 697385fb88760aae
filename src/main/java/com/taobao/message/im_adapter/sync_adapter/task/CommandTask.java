/*
 * Runs one sync command payload: the JSON text given at construction is parsed into a Command,
 * then either a core-layer command package is pushed through MsgRouter or the parsed command is
 * posted as an event to the DataSDKService registered for the identifier pair. Every path that
 * returns normally calls taskContext.onComplete once, so the executor is not left waiting.
 */
package com.taobao.message.im_adapter.sync_adapter.task;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.model.Command;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;
import com.taobao.tao.messagekit.base.MsgRouter;

import io.reactivex.Observable;

import java.util.Map;

public class CommandTask extends BaseTask {

    private String identifier;
    private String identifierType;
    private String command;

    public CommandTask(String identifier, String identifierType, String command) {
        this.identifier = identifier;
        this.identifierType = identifierType;
        this.command = command;
    }

    @Override
    public void execute(TaskContext taskContext, Map<String, Object> paramMap) {

        // A null or empty payload has nothing to do, but the task must still complete so the
        // executor can move on.
        if (TextUtils.isEmpty(command)) {
            taskContext.onComplete();
            return;
        }

        Command msg = null;
        // Parse failures are swallowed and leave msg null, so malformed JSON ends the same way as
        // an empty payload below.
        try {
            msg = JSON.parseObject(command, Command.class);
        } catch (Exception e) {
            //ignore
        }

        if (msg == null) {
            taskContext.onComplete();
            return;
        }

        // Message type 3 goes to the core messaging layer instead of the data SDK; every other
        // type is posted to the command service.
        if (msg.getMsgType() == 3) {
            com.taobao.tao.messagekit.core.model.Command command = com.taobao.tao.messagekit.core.model.Command.create(1);
            command.header.d = 1000;
            command.header.h = 0x133;
            Observable.just(new com.taobao.tao.messagekit.core.model.Package(command)).subscribe(MsgRouter.a().b());
        } else {
            // The service is looked up per identifier and identifierType; if it or its command
            // service is absent, the command is dropped but the task still completes.
            DataSDKService service = GlobalContainer.getInstance().get(DataSDKService.class, identifier, identifierType);
            if (service != null && service.getCommandService() != null) {
                Event postCmdEvent = Event.obtain("1000001", null, msg);
                service.getCommandService().postEvent(postCmdEvent);
            }
        }
        taskContext.onComplete();
    }
}
