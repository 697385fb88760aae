/*
 * Rewrites stored messages of one identifier/type store through a migration open point supplied by
 * configuration, and writes the results back in pages. Each page is queried with the last written
 * message as a cursor. The pass ends on an empty page, a size cap, or a failed write, and the
 * outcome goes to the callback.
 */
package com.taobao.message.search.engine.migration;

import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSearchMigrateOpenPointprovider;
import com.taobao.message.datasdk.ripple.store.MessageStoreHelper;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.search.api.IMigrateCallback;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;

public class MessageSearchDataMigrate extends BaseSearchDataMigrate {
    /**
     * Built from the same identifier and type, so it reads and writes the store this job migrates.
     */
    private MessageStoreHelper messageStoreHelper;
    private static final int PAGE_SIZE = 100;
    /**
     * Soft cap on migrated messages. It is checked before each page, so the last page can go past
     * it.
     */
    private static final int MAX_MIGRATE_SIZE = 1000;

    public MessageSearchDataMigrate(String identifier, String type){
        super(identifier, type);
        messageStoreHelper = new MessageStoreHelper(identifier, type);
    }

    @Override
    public void migrate(IMigrateCallback iMigrateCallback) {
        // The open point does the actual conversion of each message page. When it is absent there
        // is nothing to migrate.
        MessageSearchMigrateOpenPointprovider messageSearchMigrateOpenPointprovider = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifier,type).getMessageSearchMigrateOpenPointprovider();
        // In debug builds a missing provider fails loudly. Otherwise the job reports success so it
        // is marked done and not retried.
        if(messageSearchMigrateOpenPointprovider == null){
            if(Env.isDebug()){
                throw new RuntimeException("provider is null. " + identifier + "," + type);
            }
            if(iMigrateCallback != null){
                iMigrateCallback.callback(true);
            }
            return;
        }

        Message firstMessage = new Message();
        // A sorted time of -1 is the starting cursor for the first page query.
        firstMessage.setSortedTime(-1);
        List<Message> messages = messageStoreHelper.query(firstMessage,firstMessage.getSortedTime(),PAGE_SIZE,false,null,null);
        int offset = 0;
        // Trace with full pages: after 10 pages offset is 1000, which still passes the <= check,
        // so an 11th page runs and offset becomes 1100. At most 1100 messages are handled per run.
        while (offset <= MAX_MIGRATE_SIZE && !CollectionUtil.isEmpty(messages)){
            offset += messages.size();
            List<Message> migrateMessageList = messageSearchMigrateOpenPointprovider.migrate(messages);
            // An empty result from replaceBatch counts as a failed write. In release builds the
            // callback gets false and the pass stops.
            if(CollectionUtil.isEmpty(messageStoreHelper.replaceBatch(migrateMessageList))){
                if(Env.isDebug()){
                    throw new RuntimeException("replaceBatch error");
                } else {
                    if(iMigrateCallback != null){
                        iMigrateCallback.callback(false);
                        return;
                    }
                }
            }

            // The last migrated message becomes the cursor, so the next query continues after it.
            firstMessage = migrateMessageList.get(migrateMessageList.size() - 1);
            messages = messageStoreHelper.query(firstMessage,firstMessage.getSortedTime(),PAGE_SIZE,false,null,null);
        }

        // Reached both when a page comes back empty and when the cap stops the loop, so success
        // here does not mean every message was migrated.
        if(iMigrateCallback != null){
            iMigrateCallback.callback(true);
        }
    }
}
