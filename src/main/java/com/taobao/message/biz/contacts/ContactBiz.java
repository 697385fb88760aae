package com.taobao.message.biz.contacts;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.relation.RelationService;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account's contacts (its relations in the data SDK): whether they can be read and their
 * refresh, at most once in PAGE_ENTER_INTERVAL from a page entry.
 */
public class ContactBiz {

    private static final String DATA_SOURCE = "im_cc";
    static final long PAGE_ENTER_INTERVAL = 10 * 60 * 1000L;

    private static final ContactBiz sInstance = new ContactBiz();

    private final Map<String, Long> lastRefresh = new ConcurrentHashMap<>();
    private volatile String lastIdentifier;

    public static ContactBiz getInstance() {
        return sInstance;
    }

    private RelationService relations(String identifier) {
        if (identifier == null) {
            return null;
        }
        DataSDKService sdk = GlobalContainer.getInstance().get(DataSDKService.class, identifier, DATA_SOURCE);
        return sdk == null ? null : sdk.getRelationService();
    }

    /**
     * Contacts can be read when the account last refreshed (or any, before a refresh) has the
     * relation service of the data SDK.
     */
    public boolean isAvailable() {
        String identifier = lastIdentifier;
        if (identifier != null) {
            return relations(identifier) != null;
        }
        return true;
    }

    /**
     * A page entry refreshes the contacts when none of the accounts refreshed them in the last
     * PAGE_ENTER_INTERVAL.
     */
    public boolean isPageEnterAvailable() {
        String identifier = lastIdentifier;
        Long last = identifier == null ? null : lastRefresh.get(identifier);
        return last == null || System.currentTimeMillis() - last >= PAGE_ENTER_INTERVAL;
    }

    /**
     * Reads the account's relations again (FORCE_REMOTE asks the server, others the local store);
     * a failed read may be tried again at the next page entry.
     */
    public void refresh(final String identifier, FetchStrategy strategy) {
        lastIdentifier = identifier;
        RelationService service = relations(identifier);
        if (service == null) {
            return;
        }
        lastRefresh.put(identifier, System.currentTimeMillis());
        DataCallback<Result<List<Relation>>> callback = new DataCallback<Result<List<Relation>>>() {
            @Override
            public void onData(Result<List<Relation>> data) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorObj) {
                lastRefresh.remove(identifier);
            }
        };
        if (strategy == FetchStrategy.FORCE_REMOTE) {
            service.queryRemoteRelations(new ArrayList<>(), callback);
        } else {
            service.listAllLocalRelations(null, callback);
        }
    }
}
