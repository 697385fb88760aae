/*
 * Exposes audio playback to a JavaScript bridge, keeping one Android MediaPlayer per numeric
 * instance id. load stores the request and its invoke context, sets the status to loading and
 * starts asynchronous preparation. The prepared, completion and error listeners then move the
 * status forward, start queued autoplay, replay looping audio and report errors through that
 * stored context. play, pause, stop and setVolume act on players by id. Audio focus is requested
 * before every play and released only when no player is left playing. An AudioFocusListener
 * pauses, ducks, resumes or stops players as the focus changes.
 */
package com.taobao.android.miniaudio.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioBridge extends JSBridge {
    static String TAG = "AudioBridge";
    Context mContext = null;
    /**
     * Source of ids for load calls that give no instanceId; the first generated id is 1.
     */
    private AtomicInteger generateId = new AtomicInteger(1);
    /**
     * Players by instance id. getPlayer adds one on first use, and no shown code removes entries.
     */
    private Map<Integer, MediaPlayer> mediaMap = new HashMap<>();
    /**
     * Context from the latest load for each id; success and failure callbacks for that id all go
     * through it, whatever context the current call brought.
     */
    private Map<Integer, JSInvokeContext> contextMap = new HashMap<>();
    /**
     * Current status per id, using the PlayerConstants STATUS values; _play_ branches on it and
     * abandonAudioFocus scans it.
     */
    private Map<Integer, Integer> statusMap = new HashMap<>();
    /**
     * The first load request seen for each id; onPrepared adds the media duration to it, which
     * tryToGainAudioFocus later reads.
     */
    private Map<Integer, JSONObject> paramsMap = new HashMap<>();
    /**
     * Ids to start as soon as onPrepared fires. These lists hold Integer objects, so
     * remove(Integer) removes by value rather than by index.
     */
    private List<Integer> autoStartPlayWhenReady = new ArrayList<>();
    private List<Integer> loopWhenPlayEnded = new ArrayList<>();
    private List<Integer> pausedWhenLoseAudioFocus = new ArrayList<>();
    private AudioManager mAudioManager = null;
    /**
     * Set once getting the AudioManager or requesting focus throws, and never reset afterwards;
     * _play_ then plays without focus instead of failing.
     */
    boolean mHasErrorInGainAudioFocus = false;
    /**
     * Main-looper handler used to delay the loop replay after completion.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    PreparedListener mPreparedListener = new PreparedListener();
    CompletionListener mCompletionListener = new CompletionListener();
    ErrorListener mErrorListener = new ErrorListener();

    @JSBridgeMethod
    public String canPlayType(Map<String, Object> param, JSInvokeContext context) {
        JSONObject jso = new JSONObject(param);
        String mediaType = jso.optString(PlayerConstants.KEY_MEDIA_TYPE);
        if ("audio/wav".equalsIgnoreCase(mediaType)||"audio/x-wav".equalsIgnoreCase(mediaType)) {
            return PlayerConstants.CAN_PLAY_PROBABLY;
        } else if ("audio/mp3".equalsIgnoreCase(mediaType)) {
            return PlayerConstants.CAN_PLAY_PROBABLY;
        } else if ("audio/aac".equalsIgnoreCase(mediaType)||"audio/mp4".equalsIgnoreCase(mediaType)) {
            return PlayerConstants.CAN_PLAY_PROBABLY;
        } else if ("audio/amr".equalsIgnoreCase(mediaType)) {
            return PlayerConstants.CAN_PLAY_PROBABLY;
        } else if ("application/octet-stream".equalsIgnoreCase(mediaType)) {
            return PlayerConstants.CAN_PLAY_NO;
        }

        return PlayerConstants.CAN_PLAY_MAYBE;
    }

    @JSBridgeMethod
    public void load(Map<String, Object> param, JSInvokeContext context) {
        if (param == null || context == null || !param.containsKey(PlayerConstants.KEY_URL)) {
            return;
        }
        if (mContext == null) {
            mContext = context.getContext();
        }
        JSONObject jso = new JSONObject(param);
        Integer id = -1;
        Map<String,String> errorMap = new HashMap<>();
        Integer instanceId = jso.optInt(PlayerConstants.KEY_INSTANCE_ID, -1);
        // No instanceId in the request means a new id taken from the counter, for example 1 and
        // then 2.
        if (instanceId == -1) {
            instanceId = generateId.getAndIncrement();
        }

        String dataSource = jso.optString(PlayerConstants.KEY_URL, "");
        Uri uri = Uri.parse(dataSource);

        // Opaque URIs such as a mailto form are rejected before any state for the id is stored.
        if(!uri.isHierarchical()) {
            context.failed(errorMap);
            return;
        }

        // save params for use when resume from paused or replay
        if (paramsMap.containsKey(instanceId)) {
            autoStartPlayWhenReady.remove(instanceId);
            loopWhenPlayEnded.remove(instanceId);
        } else {
            paramsMap.put(instanceId, jso);
        }
        contextMap.put(instanceId, context);
        changeStatus(instanceId, PlayerConstants.STATUS_LOADING);
        MediaPlayer mediaPlayer = getPlayer(instanceId);

        // set volume if have
        if (jso.optInt(PlayerConstants.KEY_VOLUME, -1) != -1) {
            Float volume = 0f;
            try {
                // optDouble keeps fractional numbers, so a volume of 0.5 is applied. A volume of 0
                // is ignored by the check below.
                volume = (float) jso.optDouble(PlayerConstants.KEY_VOLUME);
            } catch (NumberFormatException e) {
                volume = 0f;
            }

            if (volume > 0) {
                mediaPlayer.setVolume(volume, volume);
            }
        }

        // remember autoplay and loop option
        if (jso.optBoolean(PlayerConstants.KEY_AUTOPLAY, false)) {
            autoStartPlayWhenReady.add(instanceId);
        }

        if (jso.optBoolean(PlayerConstants.KEY_LOOP, false)) {
            loopWhenPlayEnded.add(instanceId);
        }

        // prepare the player
        try {
            // Called here so that mAudioManager is cached before play needs it.
            AudioManager am = getAudioManager(context.getContext());

            // reset returns a reused player to the idle state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context.getContext(), uri);
            mediaPlayer.setOnCompletionListener(mCompletionListener);
            mediaPlayer.setOnErrorListener(mErrorListener);
            mediaPlayer.setOnPreparedListener(mPreparedListener);
            mediaPlayer.prepareAsync(); // prepare async to not block main thread
            // Success is reported once preparation has been queued, not once it has finished; the
            // status stays loading until onPrepared.
            invokeSuccessCall(instanceId);
        } catch (Exception e) {
            e.printStackTrace();
            changeStatus(instanceId, PlayerConstants.STATUS_ERROR);
            invokeErrorCall(generateCallbackValue(instanceId, PlayerConstants.STATUS_ERROR, PlayerConstants.ERROR_SET_SOURCE_CODE, e.getMessage()));
        }
    }

    @JSBridgeMethod
    public void pause(Map<String, Object> param, JSInvokeContext context) {
        if (param == null || context == null) {
            return;
        }

        // The id key must be present; optInt below would otherwise give 0 and act on player 0.
        if (!param.containsKey(PlayerConstants.KEY_INSTANCE_ID)) {
            context.failed(generateMsg("pause error:", "id should not be null"));
            return;
        }

        if (mContext == null) {
            mContext = context.getContext();
        }
        _pause_(new JSONObject(param).optInt(PlayerConstants.KEY_INSTANCE_ID));
    }

    /**
     * Only a playing player is paused; otherwise nothing happens and no callback is sent.
     */
    private void _pause_(Integer instanceId) {
        MediaPlayer mediaPlayer = getPlayer(instanceId);
        if (!mediaPlayer.isPlaying()) {
            return;
        }

        try {
            mediaPlayer.pause();
            changeStatus(instanceId, PlayerConstants.STATUS_PAUSED);
            invokeSuccessCall(instanceId);
        } catch (Exception e) {
            invokeErrorCall(generateCallbackValue(instanceId, PlayerConstants.STATUS_ERROR, "_pause_:", e.getMessage()));
        }
    }

    @JSBridgeMethod
    public void play(Map<String, Object> param, JSInvokeContext context) {
        if (param == null || context == null) {
            return;
        }
        if (mContext == null) {
            mContext = context.getContext();
        }
        JSONObject jso = new JSONObject(param);
        _play_(jso.optInt(PlayerConstants.KEY_INSTANCE_ID), context);
    }
    /**
     * optInt always supplies a value, so a request without an id reaches this as 0 and fails with
     * the no-player message unless player 0 exists.
     */
    private void _play_(Integer id, JSInvokeContext context) {
        if (id == null) {
            context.failed(generateMsg("play error:", " id should not be null"));
            return;
        }
        MediaPlayer mediaPlayer = mediaMap.get(id);
        if (mediaPlayer == null) {
            context.failed(generateMsg("play error:", String.format(" there is no mediaPlayer with its id is %s", String.valueOf(id))));
            return;
        }

        // try gain audio focus
        int duration = -1;
        try {
            if (paramsMap.get(id) != null) {
                duration = paramsMap.get(id).optInt(PlayerConstants.KEY_DURATION);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        boolean canPlay = tryToGainAudioFocus(duration);

        // Refused focus fails the call, but if focus handling threw earlier, play goes ahead
        // without focus.
        if (!canPlay && !mHasErrorInGainAudioFocus) {
            invokeErrorCall(generateCallbackValue(id, PlayerConstants.STATUS_ERROR, "_play_", "request audio focus failed. maybe there is a high prior audio task is playing"));
        } else {
            try {
                mediaPlayer = getPlayer(id);
                // Each status has its own path: prepared or paused starts at once, stopped rewinds
                // to 0 first, loading is queued for onPrepared, and error does nothing.
                if (PlayerConstants.STATUS_PLAYING != statusMap.get(id) && !mediaPlayer.isPlaying()) {
                    if (PlayerConstants.STATUS_PREPARED == statusMap.get(id) || PlayerConstants.STATUS_PAUSED == statusMap.get(id)) {
                        doPlayInner(id);
                    } else if (PlayerConstants.STATUS_STOPPED == statusMap.get(id)) {
                        // A stopped player is still prepared because stop only pauses, so it can
                        // seek and start again without being prepared again.
                        mediaPlayer.pause();
                        mediaPlayer.seekTo(0);
                        doPlayInner(id);
                    } else if (PlayerConstants.STATUS_LOADING == statusMap.get(id)) {
                        autoStartPlayWhenReady.add(id);
                    }
                }
            } catch (IllegalStateException e) {
                invokeErrorCall(generateCallbackValue(id, PlayerConstants.STATUS_ERROR, "_play_: ", "exception occur. IllegalStateException " + e.getMessage()));

            }
        }
    }

    @JSBridgeMethod
    public void setVolume(Map<String, Object> param, JSInvokeContext context) {
        if (param == null || context == null) {
            return;
        }
        if (!param.containsKey(PlayerConstants.KEY_VOLUME)) {
            return;
        }

        // Fails only when no load has ever been stored; otherwise every player gets the new
        // volume.
        if (paramsMap.size() == 0) {
            context.failed(generateMsg("Volume error: ", "no mediaPlayer exits for changing volume"));
            return;
        }

        if (mContext == null) {
            mContext = context.getContext();
        }
        JSONObject jso = new JSONObject(param);
        Float volume = (float) jso.optDouble(PlayerConstants.KEY_VOLUME);
        _setVolume_(volume);
        context.success(null);
    }

    /**
     * Applies one level to both channels of every known player, including players that are not
     * playing.
     */
    private void _setVolume_(Float volume) {
        for (Map.Entry<Integer, MediaPlayer> entry : mediaMap.entrySet()) {
            MediaPlayer mediaPlayer = entry.getValue();
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @JSBridgeMethod
    public void stop(Map<String, Object> param, JSInvokeContext context) {
        if (param == null || context == null) {
            return;
        }
        if (!param.containsKey(PlayerConstants.KEY_INSTANCE_ID)) {
            context.failed(generateMsg("stop error:", "id should not be null"));
            return;
        }
        if (mContext == null) {
            mContext = context.getContext();
        }

        // Without an id key optInt would give 0, so the presence check above comes first.
        int instanceId = new JSONObject(param).optInt(PlayerConstants.KEY_INSTANCE_ID);
        MediaPlayer mediaPlayer = mediaMap.get(instanceId);
        if (mediaPlayer == null) {
            context.failed(generateMsg("stop error:", String.format(" there is no mediaPlayer with its id is %s", String.valueOf(instanceId))));
        }
        _stop_(instanceId);
        return;
    }

    /**
     * Stop is a pause plus a rewind to 0, which keeps the player prepared so play can restart it.
     */
    private void _stop_(Integer instanceId) {
        MediaPlayer mediaPlayer = getPlayer(instanceId);
        // The loop flag is cleared before the playing check, so a paused or just-finished player
        // also stops looping.
        loopWhenPlayEnded.remove(instanceId);
        if (!mediaPlayer.isPlaying()) {
            return;
        }

        try {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            // The status changes before focus is abandoned, because abandonAudioFocus keeps focus
            // while any status is still playing.
            changeStatus(instanceId, PlayerConstants.STATUS_STOPPED);
            invokeSuccessCall(instanceId);
            abandonAudioFocus();  // try to release audio focus correctly
        } catch (Exception e) {
            invokeErrorCall(generateCallbackValue(instanceId, PlayerConstants.STATUS_ERROR, "_stop_:", e.getMessage()));
        }
    }

    /**
     * Releases focus only when no id has the playing status; for example, stopping one of two
     * playing players keeps focus. Failures are ignored.
     */
    private void abandonAudioFocus() {
        try {
            boolean shouldAbandon = true;
            for (Integer status : statusMap.values()) {
                if (status == PlayerConstants.STATUS_PLAYING) {
                    shouldAbandon = false;
                }
            }
            if (shouldAbandon) {
                getAudioManager(mContext).abandonAudioFocus(mAudioFocusListener);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Starts playback and marks it playing. Callers must already hold focus or have skipped focus,
     * and the player must be prepared or paused.
     */
    private void doPlayInner(Integer id) {
        MediaPlayer mediaPlayer = getPlayer(id);
        try {
            mediaPlayer.start();
            changeStatus(id, PlayerConstants.STATUS_PLAYING);
            invokeSuccessCall(id);
        } catch (Exception e) {
            invokeErrorCall(generateCallbackValue(id, PlayerConstants.STATUS_ERROR, "doPlayInner", e.getMessage()));
            return;
        }
    }

    /**
     * Never returns null; an unknown id gets a new idle player that is kept in mediaMap.
     */
    private MediaPlayer getPlayer(int id) {
        MediaPlayer mediaPlayer = mediaMap.get(id);

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaMap.put(id, mediaPlayer);
        }
        return mediaPlayer;
    }

    /**
     * Sends the instanceId to the context stored by load; ids that have no stored context, or a
     * null id, produce no callback.
     */
    private void invokeSuccessCall(Integer instanceId) {
        if (contextMap.get(instanceId) == null) {
            return;
        }
        HashMap<String, Object> resultMap = new HashMap(1);
        if (instanceId != null) {
            resultMap.put(PlayerConstants.KEY_INSTANCE_ID, instanceId);
        }

        JSInvokeContext context = contextMap.get(instanceId);
        context.success(resultMap);
    }

    /**
     * Maps without an id or status are dropped. The id arrives as a Long because
     * generateCallbackValue boxes a long.
     */
    private void invokeErrorCall(Map<String, Object> resultMap) {
        if (resultMap.get(PlayerConstants.KEY_INSTANCE_ID) == null || resultMap.get(PlayerConstants.KEY_STATUS) == null) {
            return;
        }
        Long instanceId = (Long) resultMap.get(PlayerConstants.KEY_INSTANCE_ID);
        // contextMap is keyed by Integer, so look up with the int value
        JSInvokeContext context = contextMap.get(instanceId.intValue());
        if (context != null) {
            context.failed(resultMap);
        }
    }

    private void changeStatus(int id, int status) {
        statusMap.put(id, status);
    }

    /**
     * Finds a player's id by comparing object identity, and returns -1 if the player is not in
     * mediaMap.
     */
    private int getIdByPlayer(MediaPlayer player) {
        for (Map.Entry<Integer, MediaPlayer> entry : mediaMap.entrySet()) {
            if (entry.getValue() == player) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * Builds the failure payload: the id, a status, and a nested code and message map under
     * KEY_VALUE.
     */
    private Map<String, Object> generateCallbackValue(long instanceId, int status, String code, String message) {
        HashMap<String, Object> map = new HashMap<>(3);
        map.put(PlayerConstants.KEY_INSTANCE_ID, instanceId);
        map.put(PlayerConstants.KEY_STATUS, status);
        map.put(PlayerConstants.KEY_VALUE, generateMsg(code, message));
        return map;
    }

    private Map<String, String> generateMsg(String code, String message) {
        Map<String, String> map = new HashMap<String, String>(2);
        map.put(PlayerConstants.KEY_CODE, code);
        map.put(PlayerConstants.KEY_MESSAGE, message);
        return map;
    }

    /**
     * Runs when prepareAsync finishes: marks the id prepared, starts it if autoplay was queued,
     * and records the duration for focus requests.
     */
    private class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            Integer id = getIdByPlayer(mp);
            changeStatus(id, PlayerConstants.STATUS_PREPARED);
            if (autoStartPlayWhenReady.size() > 0) {
                if (autoStartPlayWhenReady.contains(id) && contextMap.containsKey(id)) {
                    // remove from the list before starting so the player is not started twice
                    autoStartPlayWhenReady.remove(id);
                    _play_(id, contextMap.get(id));
                }
            }

            // getDuration gives milliseconds; later plays use it to choose how long a focus grant
            // to ask for.
            if (paramsMap.get(id) != null) {
                try {
                    paramsMap.get(id).put(PlayerConstants.KEY_DURATION, mp.getDuration());
                } catch (JSONException e) {
                    // do nothing
                }
            }
            invokeSuccessCall(null);
        }
    }

    /**
     * On completion the id is marked stopped. After END_LOOP_DELAY_MS (100 ms) the handler replays
     * it if its loop flag is still set, and _play_ then rewinds and starts it.
     */
    private class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(final MediaPlayer mp) {
            Integer playerId = getIdByPlayer(mp);
            changeStatus(playerId, PlayerConstants.STATUS_STOPPED);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loopWhenPlayEnded.contains(playerId) && contextMap.containsKey(playerId)) {
                        // replay when looping is enabled
                        _play_(playerId, contextMap.get(playerId));
                    }
                }
            }, PlayerConstants.END_LOOP_DELAY_MS);
        }
    }

    /**
     * Marks the id as errored and reports an error with code 2 and the platform what/extra values.
     * Returning true tells MediaPlayer the error was handled, so no completion callback follows.
     */
    private class ErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            int playerId = getIdByPlayer(mp);
            changeStatus(playerId, PlayerConstants.STATUS_ERROR);
            invokeErrorCall(generateCallbackValue(playerId, PlayerConstants.STATUS_ERROR, PlayerConstants.ERROR_LOADING_CODE, "error in loading audio. what:" + what + " extra:" + extra));
            return true;
        }
    }

    /**
     * Caches the system AudioManager on the first successful lookup; a failed lookup sets the
     * sticky error flag and may return null.
     */
    private AudioManager getAudioManager(Context context) {
        try {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
        } catch (Exception e) {
            mHasErrorInGainAudioFocus = true;
        }
        return mAudioManager;
    }

    private AudioFocusListener mAudioFocusListener = new AudioFocusListener();

    /**
     * Picks the focus kind from the duration in ms: above 100000 (for example 180000) gets a full
     * grant, 1 to 2499 (for example 1200) gets a transient grant that lets others duck, and
     * everything else, including 0 and -1, gets a plain transient grant.
     */
    private boolean tryToGainAudioFocus(int duration) {
        int durationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
        if (duration > 100000) {
            durationHint = AudioManager.AUDIOFOCUS_GAIN;
        } else if (duration > 0 && duration < 2500) {
            durationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
        }
        int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        try {
            result = getAudioManager(mContext).requestAudioFocus(mAudioFocusListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    durationHint);
        } catch (Exception e) {
            mHasErrorInGainAudioFocus = true;
            return false;
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Reacts to focus changes for all players at once; ducked records whether the volume was
     * lowered so that a later gain can restore it.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        boolean ducked = false;
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A short loss pauses every playing player and remembers it, so that a later gain
            // resumes only those players.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                synchronized (this) {
                    for (Integer id : mediaMap.keySet()) {
                        MediaPlayer player = getPlayer(id);
                        if (player != null && player.isPlaying()) {
                            _pause_(id);
                            pausedWhenLoseAudioFocus.add(id);
                        }
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                synchronized (this) {
                    for (Integer id : pausedWhenLoseAudioFocus) {
                        // Resuming goes through _play_, which asks for focus again and uses each
                        // id's stored load context.
                        _play_(id, contextMap.get(id));
                    }
                    pausedWhenLoseAudioFocus.clear();
                    if (ducked) {
                        // Restoring sets every player to full volume, whatever level each had
                        // before it was ducked.
                        _setVolume_(1.0f);
                        ducked = false;
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                synchronized (this) {
                    // Ducking lowers every player to 0.3 until focus is gained again.
                    _setVolume_(0.3f);
                    ducked = true;
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                synchronized (this) {
                    // A permanent loss stops every player, which also clears their loop flags, and
                    // then gives up focus.
                    stopAllPlayers();
                    abandonAudioFocus();
                }
            }
        }

        private void stopAllPlayers() {
            for (Integer id : mediaMap.keySet()) {
                _stop_(id);
            }
        }
    }

    /**
     * Keys, answers, statuses and error codes shared by the bridge. Statuses run from 1 (loading)
     * to 6 (error), and error codes are sent as strings.
     */
    static class PlayerConstants {
        static String KEY_MEDIA_TYPE = "mediaType";
        static String CAN_PLAY_PROBABLY = "probably";
        static String CAN_PLAY_MAYBE = "maybe";
        static String CAN_PLAY_NO = "";

        static String KEY_INSTANCE_ID = "instanceId";
        static String KEY_URL = "url";
        static String KEY_AUTOPLAY = "autoplay";
        static String KEY_LOOP = "loop";
        static String KEY_VOLUME = "volume";
        static String KEY_STATUS = "status";
        static String KEY_VALUE = "value";
        static String KEY_DURATION = "duration";
        static long END_LOOP_DELAY_MS = 100;
        static String KEY_CODE = "code";
        static String KEY_MESSAGE = "message";

        static int STATUS_LOADING = 1;
        static int STATUS_PREPARED = 2;
        static int STATUS_PLAYING = 3;
        static int STATUS_PAUSED = 4;
        static int STATUS_STOPPED = 5;
        static int STATUS_ERROR = 6;

        static String ERROR_LOADING_CODE = "2";
        static String ERROR_SET_SOURCE_CODE = "5";
    }

}
