/*
 * Turns "imCmd" sync items of one user into tasks that forward commands. The sync SDK asks
 * isSupportType for each item, then createTasks builds one CommandTask per BizModel. Each task
 * carries the factory's user id and the item's raw biz data. When the task runs it parses that
 * data as JSON into a Command and posts it to the CommandService found in GlobalContainer, then
 * reports completion to the task context.
 */
package com.taobao.message.launcher.init.sync.datatype.imcmd;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.command.CommandService;
import com.taobao.message.service.inter.message.model.Command;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.executor.BizModel;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The "imCmd" sync data of one user: each command is parsed and posted ("1000001") to the command
 * service that CmdServiceInit registers.
 */
public class CommandTaskFactory implements BaseTaskFactory {

    private static final String TAG = "CommandTaskFactory";

    private final String userId;

    public CommandTaskFactory(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean isSupportType(int accountType, int dimension, String targetId, String type, @NonNull BizModel bizModel) {
        // Only the type string decides support; account type, dimension, target and model are not
        // looked at.
        return TextUtils.equals(type, "imCmd");
    }

    @Override
    public List<BaseTask> createTasks(@NonNull List<BizModel> bizModelList) {
        // One task per model in list order; an empty list yields an empty task list.
        List<BaseTask> tasks = new ArrayList<>();
        for (BizModel bizModel : bizModelList) {
            tasks.add(new CommandTask(userId, bizModel.getBizData()));
        }
        return tasks;
    }

    private static class CommandTask extends BaseTask {

        private final String userId;
        private final String command;

        CommandTask(String userId, String command) {
            this.userId = userId;
            this.command = command;
        }

        @Override
        public void execute(TaskContext taskContext, Map<String, Object> paramMap) {
            Command msg = null;
            // Empty data skips parsing, leaving msg null so nothing is posted.
            if (!TextUtils.isEmpty(command)) {
                try {
                    msg = JSON.parseObject(command, Command.class);
                } catch (Exception e) {
                    // A parse failure is logged with the user id and swallowed; the task still
                    // goes on to complete.
                    MessageLog.e(TAG, "bad command of " + userId + ": " + e);
                }
            }
            // The service is looked up at each execution without an identifier; if none is
            // registered, the parsed command is dropped.
            CommandService service = GlobalContainer.getInstance().get(CommandService.class);
            if (msg != null && service != null) {
                service.postEvent(Event.obtain("1000001", null, msg));
            }
            // Completion is reported after a post, empty data, a parse failure or a missing
            // service alike, so one bad item does not stall the sync.
            taskContext.onComplete();
        }
    }
}
