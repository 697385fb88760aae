/*
 * Sends FriendsOperation broadcasts to the app's own package and checks whether they reach the
 * profile service of account 3001. The account is made the current identifier and registered in
 * AccountContainer. A proxy DataSDKService registered under 3001 and im_cc returns a proxy
 * ProfileService that records the arguments of each listProfile call. A type 101 broadcast must
 * record nothing, and a type 102 broadcast must record exactly one call for the account's own
 * target with FORCE_REMOTE.
 */
package com.taobao.message.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.profile.ProfileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The receiver the manifest declares: a friends operation of type 102/103 on a known contact has
 * the current account's profile fetched again from the server; other operations leave it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterBroadcastReceiverTest {

    @Test
    public void aFriendsOperationRefreshesTheAccountsProfile() {
        Application app = RuntimeEnvironment.getApplication();
        // The current user id 3001 matches the id under which the account and the data SDK proxy
        // are registered below.
        TaoIdentifierProvider.setIdentifier("", "3001");
        AccountContainer.getInstance().putAccount("3001", new AccountProvider("buyer", 3001L, 3, "cntaobao"));
        // A CopyOnWriteArrayList can be appended to from whichever thread the proxy is called on.
        final List<Object[]> asked = new CopyOnWriteArrayList<>();
        final ProfileService profiles = (ProfileService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ProfileService.class}, (p, m, a) -> {
                    // Each listProfile call stores its whole argument array: index 0 holds the
                    // profile params and index 1 the fetch strategy, as read below.
                    if (m.getName().equals("listProfile")) asked.add(a);
                    return null;
                });
        GlobalContainer.getInstance().register(DataSDKService.class, "3001", "im_cc",
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{DataSDKService.class},
                        (p, m, a) -> m.getName().equals("getProfileService") ? profiles : null));

        app.sendBroadcast(new Intent("FriendsOperation").setPackage(app.getPackageName()).putExtra("type", 101).putExtra("id", 5L));
        // Idling the main looper delivers the broadcast before the assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked.isEmpty());

        // Same contact id 5 as before, but type 102, which is expected to trigger the refresh.
        app.sendBroadcast(new Intent("FriendsOperation").setPackage(app.getPackageName()).putExtra("type", 102).putExtra("id", 5L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked.size());
        // The params list is cast without checks; its first entry must target the current account
        // 3001.
        ProfileParam param = ((List<ProfileParam>) asked.get(0)[0]).get(0);
        assertEquals("3001", param.getTarget().getTargetId());
        assertEquals(FetchStrategy.FORCE_REMOTE, asked.get(0)[1]);
    }
}
