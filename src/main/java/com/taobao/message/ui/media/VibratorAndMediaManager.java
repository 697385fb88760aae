/*
 * Keeps one shared instance whose vibrateAndRing vibrates once, when the device has a vibrator,
 * and plays the default notification sound. Both steps look up the application context on each
 * call and are skipped without it.
 */
package com.taobao.message.ui.media;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.taobao.message.kit.util.Env;

/**
 * The vibration and sound of a new message.
 */
public class VibratorAndMediaManager {

    /** vibration pattern of a message: wait, vibrate */
    public static final long[] CURRENT_MSG_VIBRATE_TIME = new long[]{0, 300};
    public static final long[] SILENT_MSG_VIBRATE_TIME = new long[]{0, 0};

    private static final VibratorAndMediaManager sInstance = new VibratorAndMediaManager();

    public static VibratorAndMediaManager getInstance() {
        return sInstance;
    }

    private static Vibrator vibrator() {
        Context context = Env.getApplication();
        // Null when no application is set; canVibrate then reports false.
        return context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static boolean canVibrate() {
        Vibrator vibrator = vibrator();
        return vibrator != null && vibrator.hasVibrator();
    }

    /**
     * Vibrates where the device can and plays the notification sound.
     */
    public void vibrateAndRing() {
        if (canVibrate()) {
            // Repeat index -1 plays the pattern once instead of looping.
            vibrator().vibrate(CURRENT_MSG_VIBRATE_TIME, -1);
        }
        Context context = Env.getApplication();
        if (context != null) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone can give null; then nothing plays.
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
