/*
 * Keeps one process-wide MediaPlayer for background audio and turns its state changes into named
 * events sent through the ApiContext given to setApiContext; events are dropped while that context
 * is null. play() acts as a toggle: it pauses when playing, resumes when paused, and otherwise
 * sets detail.url as the data source and prepares it asynchronously. onPrepared then starts
 * playback, emits the can-play and play events, starts a one-second timer that reports position
 * and duration, and seeks to startTime. Pausing, completion, errors and stop cancel that timer,
 * and stop also resets the player so that a new source can be loaded.
 */
package com.alibaba.triver.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Globale Audio Player
 *
 */
public class GlobalAudioPlayer implements IGlobalAudioPlayer, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Event names passed to ApiContext.sendEvent; each payload is wrapped under "data".
     */
    private final static String ON_CAN_PLAY = "onBackgroundAudioCanPlay";
    private final static String ON_ENDED = "onBackgroundAudioEnded";
    private final static String ON_ERROR = "onBackgroundAudioError";
    private final static String ON_PAUSE = "onBackgroundAudioPause";
    private final static String ON_PLAY = "onBackgroundAudioPlay";
    private final static String ON_SEEKED = "onBackgroundAudioSeeked";
    private final static String ON_SEEKING = "onBackgroundAudioSeeking";
    private final static String ON_STOP = "onBackgroundAudioStop";
    private final static String ON_TIME_UPDATE = "onBackgroundAudioTimeUpdate";
    private final static String ON_WAITING = "onBackgroundAudioWaiting";


    /**
     * Last percent reported by onBufferingUpdate; set back to 0 when a new source is prepared or
     * the player is reset.
     */
    private int bufferedPercent;


    private static final String TAG = "GlobalAudioPlayer";
    private static GlobalAudioPlayer globalAudioPlayer;

    /**
     * Passed unchanged to seekTo in onPrepared after playback starts; unlike seekTo(int), it is
     * not multiplied by 1000.
     */
    private int startTime = 0;
    private AudioDetail detail;
    /**
     * Tells paused apart from idle: when true, play() resumes with start() instead of loading
     * detail.url again.
     */
    private boolean paused = false;
    private MediaPlayer mediaPlayer;
    private ApiContext apiContext;
    private Timer onTimeUpdateTimer = null;


    /**
     * Registers this object as every listener, so the player's callbacks drive event dispatch.
     */
    private GlobalAudioPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one player.
     */
    public static synchronized GlobalAudioPlayer getInstance() {
        if (globalAudioPlayer == null) {
            globalAudioPlayer = new GlobalAudioPlayer();
        }
        return globalAudioPlayer;
    }

    public void clearAudioDetail() {
        detail = null;
    }

    public ApiContext getApiContext() {
        return apiContext;
    }

    public int getBufferedPercent() {
        return bufferedPercent;
    }

    /**
     * Lazily creates an empty AudioDetail so callers get a non-null object; play() reads the field
     * directly, so an object created here carries no url of its own.
     */
    public AudioDetail getDetail() {
        if (detail == null) {
            detail = new AudioDetail();
        }
        return detail;
    }

    /**
     * Returns 0 when the player throws, for example in a state where the duration is not
     * available.
     */
    public int getDuration() {
        int ret = 0;
        try {
            ret = mediaPlayer.getDuration();
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return ret;
    }

    public int getPostion() {
        int ret = 0;
        try {
            ret = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return ret;
    }

    public int getStartTime() {
        return startTime;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            isPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return isPlaying;
    }

    @Override
    public void notifyUpdate() {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercent = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Sends the ended event and stops the time updates; paused is left unchanged.
        sendEvent(ON_ENDED, new JSONObject());
        stopOnTimeUpdate();
    }

    /**
     * Builds a tab-separated description: what=MEDIA_ERROR_UNKNOWN with extra=MEDIA_ERROR_IO gives
     * "UNKNOWN_ERROR\tIO_ERROR". Any what other than unknown is labelled SERVER_DIED, and an
     * unrecognised extra appends both raw codes.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        StringBuilder sb = new StringBuilder();
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                sb.append("UNKNOWN_ERROR");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            default:
                sb.append("SERVER_DIED");
                break;
        }
        sb.append("\t");
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                sb.append("TIMED_OUT_ERROR");
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                sb.append("IO_ERROR");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                sb.append("ERROR_MALFORMED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                sb.append("ERROR_UNSUPPORTED");
                break;
            default:
                sb.append("error code , what is : ");
                sb.append(what);
                sb.append("   extra is :");
                sb.append(extra);
                break;
        }
        sendError(sb.toString());
        stopOnTimeUpdate();
        // Returning false tells MediaPlayer the error was not handled, so it also calls
        // onCompletion and the ended event follows.
        return false;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // The guard skips starting when playback is already running.
            if (!isPlaying()) {
                sendEvent(ON_CAN_PLAY, new JSONObject());
                mp.start();
                sendEvent(ON_PLAY, new JSONObject());
                startOnTimeUpdate();
                // The seek happens after start(), so playback begins before jumping to startTime;
                // when the seek finishes, onSeekComplete sends the seeked event.
                mp.seekTo(startTime);
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e(TAG, "onPrepared Error : " + e.getMessage());
            stopOnTimeUpdate();
        }

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        sendEvent(ON_SEEKED, new JSONObject());
    }


    /**
     * Stop resets the player so that the new source can be set; play() then finds paused false and
     * loads detail.url.
     */
    public void onSrcChanged() {
        try {
            stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        play();
    }

    @Override
    public void pause() {
        try {
            mediaPlayer.pause();
            // Set only after pause() returns, so a pause that throws leaves paused unchanged.
            paused = true;
            sendEvent(ON_PAUSE, new JSONObject());
            stopOnTimeUpdate();
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    @Override
    public void play() {
        try {
            if (mediaPlayer == null) {
                return;
            }
            // Calling play() while audio is playing pauses it.
            if (isPlaying()) {
                pause();
            } else {
                if (paused) {
                    mediaPlayer.start();
                    paused = false;
                    sendEvent(ON_PLAY, new JSONObject());
                    startOnTimeUpdate();
                } else {
                    // Without a url nothing happens and no event is sent; setDataSource needs the
                    // idle state that stop() and reset() restore.
                    if (detail != null && detail.url != null) {
                        mediaPlayer.setDataSource(detail.url);
                        mediaPlayer.prepareAsync();
                        // Buffer progress restarts for the new source, and the waiting event marks
                        // the start of loading before onPrepared arrives asynchronously.
                        bufferedPercent = 0;
                        sendEvent(ON_WAITING, new JSONObject());
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    /**
     * Stops the current source only when the player is active and the new detail differs by
     * equals. An equal detail keeps the current state, so the following play() toggles it, pausing
     * if playing and resuming if paused.
     */
    @Override
    public void play(AudioDetail detail) {
        //check if reset
        try {
            if ((isPaused() || isPlaying())) {
                if (!this.detail.equals(detail)) {
                    stop();
                }
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e(TAG, "play new audio , stop error : " + e.getMessage());
        }
        // An exception from the stop check is logged, and the new detail is still adopted.
        this.detail = detail;
        play();
    }

    @Override
    public void reset() {
        try {
            stopOnTimeUpdate();
            mediaPlayer.reset();
            bufferedPercent = 0;
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    @Override
    public void seekTo(int second) {
        try {
            // Seconds are converted to milliseconds, so 5 becomes 5000.
            mediaPlayer.seekTo(second * 1000);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    /**
     * Error text is nested as {"data":{"error":...}} under the error event.
     */
    public void sendError(String error) {
        if (apiContext == null) {
            return;
        }
        JSONObject errorJSON = new JSONObject();
        errorJSON.put("error", error);
        JSONObject data = new JSONObject();
        data.put("data", errorJSON);
        apiContext.sendEvent(ON_ERROR, data, null);
    }


    /**
     * The payload is nested under "data", for example {"data":{"currentTime":3,"duration":120}}.
     */
    public void sendEvent(String eventName, JSONObject param) {
        if (apiContext == null) {
            return;
        }
        JSONObject eventParam = new JSONObject();
        eventParam.put("data", param);
        apiContext.sendEvent(eventName, eventParam, null);
    }

    public void setApiContext(ApiContext apiContext) {
        this.apiContext = apiContext;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /**
     * Ticks run on the Timer's own thread, not on the thread that called play.
     */
    public void startOnTimeUpdate() {
        if (onTimeUpdateTimer != null) {
            onTimeUpdateTimer.cancel();
        } else {
            onTimeUpdateTimer = new Timer();
        }
        try {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (mediaPlayer == null) {
                        return;
                    }
                    try {
                        int ct = mediaPlayer.getCurrentPosition();
                        int d = mediaPlayer.getDuration();
                        JSONObject param = new JSONObject();
                        // Integer division turns milliseconds into whole seconds, so 3750 gives 3.
                        param.put("currentTime", ct == 0 ? 0 : ct / 1000);
                        param.put("duration", d == 0 ? 0 : d / 1000);
                        sendEvent(ON_TIME_UPDATE, param);
                    } catch (Exception e) {
                        RVLogger.w(Log.getStackTraceString(e));
                    }
                }
            };
            // The first tick fires immediately, then one every 1000 ms until stopOnTimeUpdate
            // cancels the timer.
            onTimeUpdateTimer.schedule(task, 0, 1000);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e(TAG, "start timer error : " + e.getMessage());
        }

    }


    /**
     * paused is cleared and reset() runs even when stop() throws, so the next play() loads the
     * source afresh.
     */
    @Override
    public void stop() {
        try {
            mediaPlayer.stop();
            sendEvent(ON_STOP, new JSONObject());
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        paused = false;
        reset();
    }


    /**
     * Clears the field after cancelling, so the next startOnTimeUpdate creates a fresh Timer.
     */
    public void stopOnTimeUpdate() {
        if (onTimeUpdateTimer != null) {
            onTimeUpdateTimer.cancel();
            onTimeUpdateTimer = null;
        }
    }
}
