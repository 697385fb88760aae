/*
 * Logs a test account in through the login module and waits until the account's DataSDKService for
 * im_cc is registered. It then feeds imGroupEvent models to a GroupSyncTaskFactory built for that
 * account. Each test runs the first task the factory creates and expects its context to be
 * complete. It then polls the account's group service with FORCE_LOCAL until the groups are
 * stored. One test sends a single typed event. The other sends an event without groupEventType
 * followed by a typed one, and expects both groups to be kept.
 */
package com.taobao.message.group_adapter.sync_adapter.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.account.business.sdk.status.LoginStatusBroadcastReceiver;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.login4android.Login;
import com.taobao.message.DataSdkTestSupport.Waiter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.executor.BizModel;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The messaging start joins the account's group module: a group event the sync hands the account's
 * group task factory is kept, and the account's group service finds the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSyncTaskFactoryTest {

    /** Logs in as alice once login is enabled and waits for her data SDK; null if it never comes. */
    private static DataSDKService loginAndAwaitSdk() throws Exception {
        // Polls for up to five seconds (100 × 50 ms) until the login status receiver is enabled;
        // if it never is, the loop just ends and login is attempted anyway.
        for (int i = 0; i < 100 && !LoginStatusBroadcastReceiver.getInstance().getEnabled(); i++) {
            Thread.sleep(50);
        }
        Login.loginWithAccount("alice");
        // The user id is read back after login, so every lookup below uses the id the account
        // service reports.
        String userId = ServiceManager.getService(IAccountService.class).getUserId();
        DataSDKService sdk = null;
        // Up to 200 rounds of looper idling and 10 ms sleep, looking the SDK up in GlobalContainer
        // by user id and im_cc; the result stays null if it never appears.
        for (int i = 0; i < 200 && sdk == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            sdk = GlobalContainer.getInstance().get(DataSDKService.class, userId, "im_cc");
        }
        return sdk;
    }

    @Test
    public void aSyncedGroupIsKeptForTheAccount() throws Exception {
        DataSDKService sdk = loginAndAwaitSdk();
        assertNotNull(sdk);
        String userId = ServiceManager.getService(IAccountService.class).getUserId();

        GroupSyncTaskFactory factory = new GroupSyncTaskFactory(userId, "im_cc", userId, "3");
        // Event id 1 of type imGroupEvent whose JSON carries groupEventType 1 and a group g1 named
        // Family.
        BizModel event = new BizModel(1L, "imGroupEvent",
                "{\"groupEventType\":1,\"groupDTO\":{\"entityId\":\"g1\",\"name\":\"Family\",\"type\":\"G\",\"bizType\":\"1\"}}",
                "u1", 0L, "c1");
        // Confirms that the factory accepts this event type for the account before any tasks are
        // created.
        assertTrue(factory.isSupportType(0, 3, userId, "imGroupEvent", event));
        List<BaseTask> tasks = factory.createTasks(Collections.singletonList(event));
        TaskContext context = new TaskContext();
        // Only the first task is executed; a complete context shows it finished handling the
        // event.
        tasks.get(0).execute(context, null);
        assertTrue(context.isComplete());

        Waiter<Result<List<Group>>> found = new Waiter<>();
        // The stored group may not be visible immediately, so the query is retried up to 50 times,
        // 50 ms apart; a fresh Waiter each round keeps one round's result from mixing with
        // another's.
        for (int i = 0; i < 50; i++) {
            found = new Waiter<>();
            sdk.getGroupService().listGroupWithTargets(Collections.singletonList(Target.obtain("g1")), FetchStrategy.FORCE_LOCAL, found);
            found.await();
            // Stops as soon as the first result holds a non-empty group list.
            if (!found.data.isEmpty() && found.data.get(0).getData() != null && !found.data.get(0).getData().isEmpty()) {
                break;
            }
            Thread.sleep(50);
        }
        // The display name comes from the name field of the synced event.
        assertEquals("Family", found.data.get(0).getData().get(0).getDisplayName());
    }

    @Test
    public void aGroupEventWithoutATypeKeepsTheBatch() throws Exception {
        DataSDKService sdk = loginAndAwaitSdk();
        assertNotNull(sdk);
        String userId = ServiceManager.getService(IAccountService.class).getUserId();

        // the first event of the batch carries no groupEventType
        GroupSyncTaskFactory factory = new GroupSyncTaskFactory(userId, "im_cc", userId, "3");
        // Event id 2 has no groupEventType and describes group g2 named Work; it comes first in
        // the batch.
        BizModel untyped = new BizModel(2L, "imGroupEvent",
                "{\"groupDTO\":{\"entityId\":\"g2\",\"name\":\"Work\",\"type\":\"G\",\"bizType\":\"1\"}}",
                "u1", 0L, "c2");
        // Event id 3 is typed and describes group g3 named Choir.
        BizModel added = new BizModel(3L, "imGroupEvent",
                "{\"groupEventType\":1,\"groupDTO\":{\"entityId\":\"g3\",\"name\":\"Choir\",\"type\":\"G\",\"bizType\":\"1\"}}",
                "u1", 0L, "c3");
        List<BaseTask> tasks = factory.createTasks(Arrays.asList(untyped, added));
        TaskContext context = new TaskContext();
        // Only tasks.get(0) runs, yet both groups are expected afterwards, so the first task has
        // to cover the whole batch despite the untyped event.
        tasks.get(0).execute(context, null);
        assertTrue(context.isComplete());

        Waiter<Result<List<Group>>> found = new Waiter<>();
        for (int i = 0; i < 50; i++) {
            found = new Waiter<>();
            sdk.getGroupService().listGroupWithTargets(Arrays.asList(Target.obtain("g2"), Target.obtain("g3")), FetchStrategy.FORCE_LOCAL, found);
            found.await();
            // Waits until both g2 and g3 are returned, a list of size 2.
            if (!found.data.isEmpty() && found.data.get(0).getData() != null && found.data.get(0).getData().size() == 2) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(2, found.data.get(0).getData().size());
    }
}
