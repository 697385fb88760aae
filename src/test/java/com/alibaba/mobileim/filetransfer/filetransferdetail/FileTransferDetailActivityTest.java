/*
 * Checks that tapping a file message opens the file detail page and that the page shows the file's
 * name and size. The test builds a message whose body carries JSON file meta and passes it to the
 * file transfer kit's click handler, with a plain activity standing in as the chat screen. It then
 * takes the intent that this activity started, builds the detail activity from it and reads the
 * page's views. No user is logged in, so the page is also expected to show the offline tip.
 */
package com.alibaba.mobileim.filetransfer.filetransferdetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.extmodel.message.msgbody.FileMsgBody;
import com.taobao.message.filetransfer.R;
import com.taobao.message.kit.callback.CallBack1;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.ui.messageflow.view.extend.filetransfer.FileTransferPluginKitFactoryMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tap on a file message goes to the file transfer plug-in, which opens the file's detail page:
 * the page shows the name and size the message's file meta gives.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferDetailActivityTest {

    @Test
    public void aFileMessageTapOpensTheDetailPageWithTheFilesNameAndSize() {
        // The read-storage permission is granted on the application before the flow runs, so every
        // later step already sees it as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Message msg = new Message();
        msg.setMsgType(107);
        FileMsgBody body = new FileMsgBody();
        // The page takes its name from nodeName and its size from nodeSize: 2097152 bytes is 2 ×
        // 1024 × 1024, which is why the size text asserted below is "2.00 M".
        body.setFileMeta("{\"fileMeta\":{\"id\":42,\"parentId\":7,\"nodeName\":\"report.pdf\","
                + "\"nodeSize\":2097152,\"nodeType\":\"pdf\",\"md5\":\"9e107d9d\"}}");
        msg.setMsgContent(body);
        msg.setMsgCode(new MsgCode("m1"));
        msg.setSender(Target.obtain("3", "1001"));

        // The kit comes from the plug-in factory manager's singleton. Both callbacks are empty
        // because the test judges the result by the activity that gets started, not by a callback.
        FileTransferPluginKitFactoryMgr.getInstance().getPluginFactory().createFileTransferKit()
                .onClickFileTransferItem(msg, new CallBack1() {
                    @Override
                    public void onSucess(Object result) {
                    }

                    @Override
                    public void onFail(String code, String info) {
                    }
                }, chat, new UserContext("cntaobao1001", "1001", "im_bc"), "1001");

        // Robolectric records the started intent instead of launching it, so the detail page is
        // built by hand from that same intent, extras included.
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(FileTransferDetailActivity.class.getName(), opened.getComponent().getClassName());
        FileTransferDetailActivity page = Robolectric.buildActivity(FileTransferDetailActivity.class, opened).setup().get();
        // The main looper is drained so that work the page posted during setup has run before its
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("report.pdf", ((TextView) page.findViewById(R.id.ft_file_name)).getText().toString());
        assertEquals("2.00 M", ((TextView) page.findViewById(R.id.ft_file_size)).getText().toString());
        // no WangXin account is logged in here: the preview is not asked for
        TextView tip = page.findViewById(R.id.ft_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(page.getString(R.string.ft_not_online), tip.getText().toString());
    }
}
