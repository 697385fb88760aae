/*
 * Runs a share to a recent contact through ShareBusiness and ShareActionHandler, with the network
 * reply stubbed by MtopAnswers. It then checks the finish result and the stored recent contact.
 * The share is opened first so the handler has content to send. The stub is set after the panel is
 * idled and before the row action runs.
 */
package com.taobao.tao.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.taobao.login4android.Login;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareBusinessListener;
import com.ut.share.business.ShareContent;
import com.ut.share.business.ShareTargetType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.MtopAnswers;

@RunWith(RobolectricTestRunner.class)
public class ShareHandlerManagerTest {

    @After
    public void tearDown() {
        // Stubbed answers would otherwise stay set for later tests in the same process.
        MtopAnswers.clear();
    }

    @Test
    public void recentContactRowSendsTheShareToThatMember() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Login.init(app, "ttid", "1.0.0", null, null);
        Login.loginWithAccount("tester");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent content = new ShareContent();
        content.businessId = "item";
        content.title = "标题";
        content.url = "https://example.com/item?id=2";
        // A raw array of Map, created unchecked, carries the callback's result out, because
        // captured locals must be effectively final.
        final Map<String, String>[] finished = new Map[1];
        ShareBusiness.share(host, content, new ShareBusinessListener() {
            @Override
            public void onShare(ShareContent shareContent, ShareTargetType shareTargetType) {
            }

            @Override
            public void onFinished(Map<String, String> result) {
                finished[0] = result;
            }
        });
        // Idling lets the share panel's posted work run before the row action fires.
        shadowOf(Looper.getMainLooper()).idle();
        // Stubs this API name and version with a reply carrying a feedId, so the send succeeds
        // without a server.
        MtopAnswers.set("mtop.taobao.redbull.contacts.sendfriendshare", "4.0", "{\"data\":{\"feedId\":\"7\"}}");

        // the panel's recent contact row hands the member's fields on as text
        HashMap<String, String> member = new HashMap<>();
        member.put("name", "Bob");
        member.put("userId", "2001");
        member.put("taoFriend", "true");
        member.put("type", "1");
        // timeStamp -1 and recordNum 1 are passed as text, like every other field.
        member.put("timeStamp", "-1");
        member.put("recordNum", "1");
        // The action is chosen by the contact target's value, and the third argument is null.
        new ShareActionHandler().handleAction(ShareTargetType.Share2Contact.getValue(), member, null);
        // Bounded poll of up to 200 rounds of 10 ms, idling the main looper until onFinished
        // stores the result.
        for (int i = 0; i < 200 && finished[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(finished[0]);
        assertEquals("contacts", finished[0].get("target"));
        assertEquals("success", finished[0].get("result"));
        // the member is kept among the account's recent share contacts
        String recent = app.getSharedPreferences("recent_share_contacts", Context.MODE_PRIVATE)
                .getString(Login.getUserId() + "_RECENTCONTACT_NEW_0", "");
        // Stored entries join fields with "##@", so the name comes first and the user id appears
        // as a whole field between separators. On failure the assertion message is the stored
        // string itself.
        assertTrue(recent, recent.startsWith("Bob##@") && recent.contains("##@2001##@"));
    }
}
