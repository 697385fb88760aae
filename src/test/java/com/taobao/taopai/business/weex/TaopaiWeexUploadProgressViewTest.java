/*
 * Drives the Weex upload progress component with task models. An uploading task shows its percent
 * and the uploading row. A failed task swaps that row for the retry row, and tapping retry sends a
 * local reupload broadcast and brings the uploading row back. The second test sets the
 * localVideoPath property and checks that the retry broadcast carries that path as its task key.
 */
package com.taobao.taopai.business.weex;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.share.model.ShareVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaopaiWeexUploadProgressViewTest {

    @Test
    public void progressShowsPercentAndFailureOffersRetry() {
        Context context = RuntimeEnvironment.getApplication();
        TaopaiWeexUploadProgressView component = new TaopaiWeexUploadProgressView();
        // createView builds the host view that every later lookup reads, so it must run first.
        component.createView(context);
        View root = component.getHostView();

        // An empty video info and null arguments are enough for the component's progress handling
        // here.
        TaskModel task = TaskModel.create(1, new ShareVideoInfo(), null, false, null);
        task.progress = 40;
        // Status 1 with progress 40 is expected to render "40%" and keep the uploading row
        // visible.
        task.status = 1;
        component.progress(task);
        assertEquals("40%", ((TextView) root.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_uploading_root).getVisibility());

        // Status 4 on the same task is expected to show the retry row and hide the uploading row.
        task.status = 4;
        component.progress(task);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_retry).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_uploading_root).getVisibility());

        final List<Intent> sent = new ArrayList<>();
        // The receiver is registered only after the failure, so the single expected broadcast is
        // the one sent by the retry tap.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.taobao.android.taopai.broadcast.reupload"));
        root.findViewById(R.id.tv_retry).performClick();
        // LocalBroadcastManager delivers through a main looper handler, so nothing reaches the
        // receiver until the looper is idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_uploading_root).getVisibility());
    }

    @Test
    public void followsAndRetriesTheVideoThePageNames() {
        Context context = RuntimeEnvironment.getApplication();
        TaopaiWeexUploadProgressView component = new TaopaiWeexUploadProgressView();
        component.createView(context);
        // The property names the video the component follows; the task's local path below matches
        // it.
        component.updateProperties(Collections.<String, Object>singletonMap("localVideoPath", "/sdcard/a.mp4"));
        View root = component.getHostView();
        ShareVideoInfo video = new ShareVideoInfo();
        video.mLocalVideoPath = "/sdcard/a.mp4";
        TaskModel task = TaskModel.create(1, video, null, false, null);
        task.progress = 40;
        task.status = 4;
        // The status is 4 from the start, yet the percent still reads "40%".
        component.progress(task);
        assertEquals("40%", ((TextView) root.findViewById(R.id.tv_percent)).getText().toString());

        final List<String> keys = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                keys.add(intent.getStringExtra("taskKey"));
            }
        }, new IntentFilter("com.taobao.android.taopai.broadcast.reupload"));
        root.findViewById(R.id.tv_retry).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The task key is the followed local path, and it is sent exactly once.
        assertEquals(Collections.singletonList("/sdcard/a.mp4"), keys);
    }
}
