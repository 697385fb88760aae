/*
 * Tests that the send open point provider uploads media through the file-sync open point
 * registered for the channel before messages go out. The test injects a dependency provider that
 * supplies only a do-nothing monitor and registers UploadPoint for im_cc. It then hands
 * processBeforeSendRemote an image whose local extension holds a local path, together with a video
 * that has no local extension. It checks that the image reports progress with its body URL now set
 * to the uploaded address, and that the video reports a failed status.
 */
package com.taobao.message.datasdk.facade.init;

import static org.junit.Assert.assertEquals;

import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IFileSyncOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseMessageSendOpenPointProviderTest {

    /** The channel's upload open point: a file server that takes every file. */
    public static class UploadPoint implements IFileSyncOpenPoint {
        /**
         * Keeps no per-user state, so the context is ignored.
         */
        @Override
        public void onInitContext(UserContext context) {
        }

        @Override
        public void uploadFile(FileSyncProvider.FileUploadType type, String localPath, FileUpdateListener listener, Map<String, Object> ext) {
            listener.onFinish("https://files.example/" + localPath.substring(localPath.lastIndexOf('/') + 1));
        }

        @Override
        public void downloadFile(String url, String localPath, FileDownloadListener listener, Map<String, Object> ext) {
        }
    }

    /**
     * Builds a message of the given type with an empty original-data map, which the upload can
     * write into, and the given local extension, which may be null.
     */
    private static Message message(int type, Map<String, Object> localExt) {
        Message message = new Message();
        message.setMsgType(type);
        message.setOriginalData(new HashMap<String, Object>());
        message.setLocalExt(localExt);
        return message;
    }

    @Test
    public void mediaIsUploadedThroughTheChannelsFileOpenPointBeforeSending() {
        // Every monitor method answers null, so the monitor records nothing.
        MonitorProvider monitor = (MonitorProvider) Proxy.newProxyInstance(MonitorProvider.class.getClassLoader(),
                new Class[]{MonitorProvider.class}, (p, m, a) -> null);
        DependencyManager.injectDependency((DependencyProvider) Proxy.newProxyInstance(DependencyProvider.class.getClassLoader(),
                new Class[]{DependencyProvider.class}, (p, m, a) -> m.getName().equals("getMonitorProvider") ? monitor : null));
        // Registers the class rather than an instance; the provider built for im_cc below is
        // expected to get its upload point through this registration.
        DataOpenPointManager.getInstance().registerOpenPoint("im_cc", UploadPoint.class);

        Map<String, Object> picture = new HashMap<>();
        // The upload takes its path from this localUrl entry, as the file name in the resulting
        // URL shows.
        picture.put("localUrl", "/data/local/photo.jpg");
        Message image = message(102, picture);
        // A video with a null local extension has no file to upload and is expected to fail.
        Message videoWithoutFiles = message(105, null);
        final List<List<SendMessageProgress>> answers = new ArrayList<>();
        // The provider is built with 1001 and the im_cc channel; the callback collects every
        // progress list it reports through onData.
        boolean handled = new BaseMessageSendOpenPointProvider("1001", "im_cc").processBeforeSendRemote(
                Arrays.asList(image, videoWithoutFiles), new DataCallback<List<SendMessageProgress>>() {
                    @Override
                    public void onData(List<SendMessageProgress> data) {
                        answers.add(data);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String code, String msg, Object extra) {
                    }
                });

        // processBeforeSendRemote must claim the batch by returning true.
        assertEquals(true, handled);
        // The last two progress lists reported are read as the image's success and then the
        // video's failure, so this order of reports is part of what the test checks.
        List<SendMessageProgress> succeeded = answers.get(answers.size() - 2);
        List<SendMessageProgress> failed = answers.get(answers.size() - 1);
        assertEquals(image, succeeded.get(0).getMessage());
        assertEquals("https://files.example/photo.jpg", new NewImageMsgBody(image.getOriginalData(), image.getLocalExt()).getUrl());
        assertEquals(videoWithoutFiles, failed.get(0).getMessage());
        // The video's failure is read from its progress status, since the callback's onError is
        // left empty.
        assertEquals(13, failed.get(0).getSendStatus());
    }
}
