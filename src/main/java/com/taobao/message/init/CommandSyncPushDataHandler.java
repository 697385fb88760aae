/*
 * Turns sync push payloads into command packages. handle parses the JSON text and, when its type
 * field is 1, builds a command and emits it once into MsgRouter's command stream. Any other type
 * value does nothing.
 */
package com.taobao.message.init;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.SyncPushDataHandler;
import com.taobao.tao.messagekit.base.MsgRouter;
import com.taobao.tao.messagekit.core.model.Command;
import com.taobao.tao.messagekit.core.model.Package;

import io.reactivex.Observable;

public  class CommandSyncPushDataHandler implements SyncPushDataHandler {

    private static final String TAG = "monitorCmd";
    @Override
    public void handle(String bizData) {
        try{
            JSONObject jsonObject = JSON.parseObject(bizData);
            // fastjson's getIntValue yields 0 when the field is absent, so a payload without a
            // type falls through and is ignored.
            int type = jsonObject.getIntValue("type");
            if(1 == type){
                Command command = Command.create(1);
                command.header.version = 1000;
                command.header.subType = 0x133;
                Package pack = new Package(command);
                Observable.just(pack)
                        .subscribe(MsgRouter.getInstance().getCommandStream());
            }
        }catch (Exception e){
            MessageLog.e(TAG, "bizData parse failed");
        }

    }
}
