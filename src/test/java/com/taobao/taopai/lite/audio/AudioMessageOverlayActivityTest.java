/*
 * Both tests first make the publish manager binding resolve to the in-process host service, then
 * open the audio message overlay by url. Without microphone permission the page shows a permission
 * dialog and finishes when it is refused. With permission, recording for two seconds and stopping
 * makes the take playable. The playback toggle then starts and pauses it, shown by its activated
 * state and the hint text.
 */
package com.taobao.taopai.lite.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.permission.TPPermissionFragment;
import com.taobao.taopai.workspace.app.ServiceHostService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioMessageOverlayActivityTest {

    @Test
    public void withoutMicrophoneAccessAsksForItAndClosesWhenRefused() {
        // The publish manager binds the in-process host service, as on a device.
        Application app = RuntimeEnvironment.getApplication();
        // The service is built and its binder taken from onBind; registering it under the
        // component means a later bindService for it receives this binder.
        Intent bind = new Intent(app, ServiceHostService.class).setAction(ServiceHostService.ACTION_BIND_PUBLISH_MANAGER);
        IBinder binder = Robolectric.buildService(ServiceHostService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceHostService.class), binder);

        Intent intent = new Intent(app, AudioMessageOverlayActivity.class)
                .setData(Uri.parse("http://h5.m.taobao.com/taopai/audio_message.html?biz_scene=im_voice"));
        AudioMessageOverlayActivity activity =
                Robolectric.buildActivity(AudioMessageOverlayActivity.class, intent).setup().get();
        // Idling lets the binding and the page's start-up work complete before the fragments are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // Recording cannot start, so the permission dialog asks for the microphone.
        TPPermissionFragment.PermissionDialogFragment dialog = null;
        // If several dialog fragments were present, the last one found is kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TPPermissionFragment.PermissionDialogFragment) {
                dialog = (TPPermissionFragment.PermissionDialogFragment) f;
            }
        }
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());

        // The refusal is handed straight to the dialog's result callback, with no system prompt
        // involved.
        dialog.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playbackToggleStartsAndPausesTheRecording() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission up front lets recording start without the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every media source reports a 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent bind = new Intent(app, ServiceHostService.class).setAction(ServiceHostService.ACTION_BIND_PUBLISH_MANAGER);
        IBinder binder = Robolectric.buildService(ServiceHostService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceHostService.class), binder);
        Intent intent = new Intent(app, AudioMessageOverlayActivity.class)
                .setData(Uri.parse("http://h5.m.taobao.com/taopai/audio_message.html?biz_scene=im_voice"));
        AudioMessageOverlayActivity activity =
                Robolectric.buildActivity(AudioMessageOverlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the clock moves only when the test moves it, not with the progress animations
        ShadowChoreographer.setPaused(true);

        // record two seconds, then stop: the take is ready to play
        View record = activity.findViewById(R.id.iv_toggle_record);
        record.performClick();
        // Advances the looper clock by 2000 ms, running every task due in that time, as two
        // seconds of recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        record.performClick();
        // 100 ms after stopping lets the stop's posted work finish before the hint is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View toggle = activity.findViewById(R.id.iv_toggle_playback);
        TextView hint = activity.findViewById(R.id.tv_hint);
        assertEquals(app.getString(R.string.taopai_lite_hint_start_playback), hint.getText().toString());

        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first tap activates the toggle and switches the hint; the second tap below clears
        // the activated state.
        assertTrue(toggle.isActivated());
        assertEquals(app.getString(R.string.taopai_lite_hint_pause_playback), hint.getText().toString());

        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(toggle.isActivated());
    }
}
