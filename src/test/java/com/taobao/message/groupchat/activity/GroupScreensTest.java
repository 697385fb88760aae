package com.taobao.message.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.groupchat.R;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The group screens on the account's data SDK: the QR code card (opened by the group page's QR code
 * link), the join confirmation shown for a scanned code and the notice page; no gateway is reachable
 * here, and the message engine holds no groups.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    @Before
    public void setUp() throws InterruptedException {
        // the account logs in through the app's start, which joins its data SDK
        DataSdkTestSupport.login("gina");
    }

    private static Group hiking() {
        // the engine hands groups over as JSON
        return JSON.parseObject("{\"targetId\":\"g1\",\"bizType\":\"0\",\"displayName\":\"Hiking\","
                + "\"members\":[{\"targetType\":\"3\",\"targetId\":\"4002\"},{\"targetType\":\"3\",\"targetId\":\"u2\"}]}", Group.class);
    }

    /** The text of the next toast (the screens' toasts show it in their own view). */
    private static String nextToast() throws InterruptedException {
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void theQrCodeLinkOpensTheGroupCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qr.example/n/im/group/qrcode/display?targetId=g1&identifierType=im_cc"));
        assertEquals(QrCodeActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        link.putExtra("group", hiking());
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class, link).setup().get();
        // the code is asked of the gateway, which this build cannot reach: its error is shown
        assertNotNull(nextToast());
        assertEquals("Hiking", ((TextView) activity.findViewById(R.id.group_name)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void joiningWithAScannedCodeAsksTheGateway() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCodeConfirmActivity.class);
        intent.putExtra("group", hiking());
        intent.putExtra("codeKey", "k1");
        intent.putExtra("creatorUserID", "u2");
        GroupCodeConfirmActivity activity = Robolectric.buildActivity(GroupCodeConfirmActivity.class, intent).setup().get();
        assertEquals("（共 2 人）", ((TextView) activity.findViewById(R.id.group_count)).getText().toString());

        activity.findViewById(R.id.confirm_btn).performClick();
        assertEquals("加群失败", nextToast());
    }

    @Test
    public void theNoticeOfAGroupTheEngineDoesNotKnowShowsNothingToEdit() {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("message://com.taobao.taobao/group_notice_edit?targetId=g1&groupRole=1"));
        assertEquals(GroupNoticeEditActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        GroupNoticeEditActivity activity = Robolectric.buildActivity(GroupNoticeEditActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the notice is read, not edited, until the edit menu is chosen
        assertFalse(activity.findViewById(R.id.group_notice_edittext).isFocusable());
        // the engine knows no group g1 (no group server here): no notice, and even the owner's role
        // ("1") gets no edit item, as the page offers it only for a group it has loaded
        assertEquals("", ((TextView) activity.findViewById(R.id.group_notice_edittext)).getText().toString());
        assertEquals(0, shadowOf(activity).getOptionsMenu().size());
        assertFalse(activity.isFinishing());
    }
}
