/*
 * Plays chat voice clips through a replaceable ChattingPlayer and routes their sound to the
 * loudspeaker or the earpiece. Proximity and accelerometer readings move playback to the earpiece
 * when the phone is brought near while moving, and back to the loudspeaker when it moves away.
 * Each switch restarts the clip on the new route, either at once or after a configured delay. A
 * headset-plug receiver stops playback on unplug and blocks sensor switching while a headset is
 * in. The audio, sensor and power services are set up only by the granted-permission tasks.
 * enterPlayer and exitPlayer bracket every playback, and destory must be called to release the
 * wake lock and the receiver.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.media.audio.AudioPlayer;
import com.taobao.message.uikit.media.audio.ChattingPlayer;
import com.taobao.message.uikit.media.audio.OnAudioPlayListener;
import com.taobao.runtimepermission.PermissionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemMediaPlayer implements AudioPlayer {
    private static final String TAG = "SystemMediaPlayer";
    public static final int EARPHONE_SPEAKER = 0;
    public static final int LOUD_SPEAKER = 1;
    /**
     * Minimum gap in milliseconds between processed accelerometer samples: with 200, a sample
     * arriving 150 ms after the last processed one is dropped.
     */
    private static final int UPTATE_INTERVAL_TIME = 200;
    private Context mContext;
    private AudioManager mAudioManager;
    private SensorManager mSensorManager;
    private Sensor mProximitySensor;
    private Sensor mAccelerometerSensor;
    private PowerManager mPowerManager;
    private WakeLock mWakeLock;
    private String mCurrentPlayUrl;
    private ChattingPlayer mChattingPlayer;
    private HeadsetPlugReceiver mHeadsetPlugReceiver;
    private OnAudioFocusChangeListener mAfChangeListener;
    private AudioSensorListener mAudioSensorListener;
    private OnAudioPlayListener mOnAudioPlayListener;
    /**
     * When true, a route switch replays the clip after mLaterPlayTime ms instead of at once; both
     * values are overwritten from the config in the constructor.
     */
    private boolean mLaterPlayOnChangedFlag = false;
    private int mLaterPlayTime = 1200;
    private LaterPlayRunnable mLaterPlayRunnable;
    private StreamRedirectHandler mStreamRedirectHandler;
    /**
     * Set by HeadsetPlugReceiver; while true, checkToChange ignores proximity readings so a
     * plugged headset is never rerouted.
     */
    private boolean isHeadSetOn = false;
    /**
     * Read only in enterPlayer, so a change takes effect on the next play; true selects the
     * earpiece and the wake lock instead of sensor-driven switching.
     */
    private boolean isEarphoneOn = false;
    private boolean isGainFocus = false;
    private float mProximityRange = 0;
    private boolean isMoved;
    /**
     * Last processed accelerometer sample; starting at zero, the first sample's deltas are its
     * whole readings, so gravity alone (about 9.8 on one axis) marks the phone as moved.
     */
    private long lastUpdateTime;
    float lastX = 0;
    float lastY = 0;
    float lastZ = 0;
    
    public SystemMediaPlayer(Context context){
        mContext = context;
        // Either a missing provider or a provider returning null ends in the default player, so
        // mChattingPlayer is never null after construction.
        if(ConfigManager.getInstance().getAudioMediaProvider()!=null){
            mChattingPlayer = ConfigManager.getInstance().getAudioMediaProvider().getChattingPlayer();
        }
        if(mChattingPlayer==null){
            mChattingPlayer = new ChattingPlayerDefault();
        }
        
        // Until the granted task runs, mAudioManager and mSensorManager stay null; playImpl then
        // uses the player's default stream and no sensor switching happens.
        PermissionUtil.PermissionRequestTask rt = PermissionUtil.buildPermissionTask(Env.getApplication(), new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS});
        rt.setRationale("当您收听语音消息时可能需要系统授权听筒使用权限");
        rt.setTaskOnPermissionGranted(new Runnable(){
            @Override
            public void run(){
                mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        });
        rt.setTaskOnPermissionDenied(new Runnable(){
            @Override
            public void run(){
                mAudioManager = null;
            }
        });
        rt.execute();
        
        // The wake lock is built only when this permission is granted; on denial mPowerManager is
        // null and releaseProximityWakeLock does nothing.
        PermissionUtil.PermissionRequestTask rt1 = PermissionUtil.buildPermissionTask(Env.getApplication(), new String[]{Manifest.permission.WAKE_LOCK});
        rt1.setRationale("当您收听语音消息时可能需要系统授权电源锁使用权限");
        rt1.setTaskOnPermissionGranted(new Runnable(){
            @Override
            public void run(){
                mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                mWakeLock = getProximityWakeLock(mPowerManager);
            }
        });
        rt1.setTaskOnPermissionDenied(new Runnable(){
            @Override
            public void run(){
                mPowerManager = null;
            }
        });
        rt1.execute();
        
        // The config also supplies mStreamRedirectHandler, which usingEarphoneSpeaker and
        // usingLoudSpeaker call to do the actual rerouting.
        AudioConfigBuilder.Config config = new AudioConfigBuilder().build();
        mLaterPlayOnChangedFlag = config.laterPlayOnChangedFlag;
        mLaterPlayTime = config.laterPlayTime;
        mStreamRedirectHandler = config.streamRedirectHandler;
        
        registerHeadsetPlugReceiver();
    }
    
    /**
     * The wake lock counts each acquire by default, so one release may leave it held; the loop
     * releases up to ten times and stops as soon as it is no longer held.
     */
    public void destory(){
        stopPlaying(true);
        for (int trys = 10; trys > 0; trys--) {
            if (mWakeLock == null || !mWakeLock.isHeld()) {
                break;
            }
            releaseProximityWakeLock(mPowerManager, mWakeLock);
        }
        unregisterHeadsetPlugReceiver();
    }
    
    /**
     * A null player is ignored, which keeps the non-null rule that exitPlayer and the listeners
     * rely on.
     */
    public void setChattingPlayer(ChattingPlayer player){
        if(player!=null){
            mChattingPlayer = player;
        }
    }

    @Override
    public void setOnAudioPlayListener(OnAudioPlayListener onAudioPlayListener) {
        this.mOnAudioPlayListener = onAudioPlayListener;
    }

    @Override
    public void play(String audioPath) {
        // Calling play with the URL already loaded acts as a toggle. While it is playing, the call
        // stops it. While a delayed replay is pending, the call cancels that replay and exits the
        // player. A different URL stops the old one first.
        if(mCurrentPlayUrl!=null){
            if(!mCurrentPlayUrl.equals(audioPath)){
                stopPlaying(false);
            }else{
                if(mChattingPlayer!=null && mChattingPlayer.isPlaying()){
                    stopPlaying(false);
                    return;
                }
                if(mLaterPlayRunnable!=null && mLaterPlayRunnable.isCancle==false){
                    mLaterPlayRunnable.isCancle = true;
                    exitPlayer();
                    return;
                }
            }
        }
        // The route, listeners and audio focus are set up before mCurrentPlayUrl changes, so a
        // sensor event during setup replays the previous URL.
        enterPlayer();
        mCurrentPlayUrl = audioPath;
        playImpl(audioPath);
    }
    
    /**
     * Chooses the stream from mSpeaker: LOUD_SPEAKER plays on STREAM_MUSIC and anything else on
     * STREAM_VOICE_CALL; without both managers the one-argument play is used.
     */
    private void playImpl(String audioPath){
        if(mChattingPlayer!=null){
            if(mAudioManager==null || mSensorManager==null){
                mChattingPlayer.play(audioPath);
            }else{
                if(mSpeaker == LOUD_SPEAKER){
                    mChattingPlayer.play(audioPath, AudioManager.STREAM_MUSIC);
                }else{
                    mChattingPlayer.play(audioPath, AudioManager.STREAM_VOICE_CALL);
                }
            }
        }
    }
    
    @Override
    public void stop(){
        stopPlaying(false);
    }

    public void setEarphoneOn(boolean isOn){
        isEarphoneOn = isOn;
    }
    
    /**
     * Records the mode without calling the redirect handler, so enterPlayer compares against this
     * value: setSpeaker(EARPHONE_SPEAKER) with isEarphoneOn true makes it skip
     * usingEarphoneSpeaker.
     */
    public void setSpeaker(int type){
        mSpeaker = type;
    }
    
    /**
     * Returns true when focus is granted or when no audio manager exists; play does not read the
     * result.
     */
    private boolean enterPlayer(){
        boolean result = true;
        if(mAudioManager!=null && mSensorManager!=null){
            if(isEarphoneOn){
                if(mSpeaker!=EARPHONE_SPEAKER){
                    usingEarphoneSpeaker();
                }
            }else{
                if(mSpeaker!=LOUD_SPEAKER){
                    usingLoudSpeaker();
                }
            }
        }
        // exitPlayer clears this listener, so a clip stopped by the user or a sensor switch does
        // not report onComplete.
        mChattingPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                exitPlayer();
                if(mOnAudioPlayListener!=null){
                    mOnAudioPlayListener.onComplete();
                }
            }
        });
        
        // With the earpiece chosen up front the wake lock is taken at once; otherwise the sensors
        // decide and checkToChange takes the lock when the phone comes near.
        if(!isEarphoneOn){
            if(mAudioManager!=null && mSensorManager!=null){
                if(mAudioSensorListener==null){
                    mAudioSensorListener = new AudioSensorListener();
                }
                mSensorManager.registerListener(mAudioSensorListener, mProximitySensor, SensorManager.SENSOR_DELAY_FASTEST);
                mSensorManager.registerListener(mAudioSensorListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
        } else {
            if (mWakeLock != null && (!mWakeLock.isHeld())) {
                mWakeLock.acquire();
            }
        }
        
        if(mAudioManager!=null){
            if(mAfChangeListener==null){
                // Built once and reused; on permanent loss it abandons focus and nulls itself so
                // the next enterPlayer builds a fresh one.
                mAfChangeListener = new OnAudioFocusChangeListener(){
                    public void onAudioFocusChange(int focusChange) {
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            // Stop playback
                            isGainFocus = false;
                            stopPlaying(false);
                        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                            isGainFocus = true;
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            // Stop playback
                            isGainFocus = false;
                            stopPlaying(false);
                            mAudioManager.abandonAudioFocus(mAfChangeListener);
                            mAfChangeListener = null;
                        }
                    }
                };
            }

            // Request audio focus for playback
            result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(mAfChangeListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request transient focus that lets others duck.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK));
        }
        return result;
    }
    
    /**
     * Undoes enterPlayer in any state: the route always returns to the loudspeaker, so each new
     * play starts from LOUD_SPEAKER unless the earpiece is chosen.
     */
    private void exitPlayer(){
        releaseProximityWakeLock(mPowerManager, mWakeLock);
        if(mSpeaker!= LOUD_SPEAKER){
            usingLoudSpeaker();
        }
        if(mSensorManager!=null){
            mSensorManager.unregisterListener(mAudioSensorListener);
        }
        // A posted LaterPlayRunnable stays queued on UIHandler, so cancelling means setting its
        // flag, which it checks when it runs.
        if(mLaterPlayRunnable!=null){
            if(MessageLog.isDebug()){
                MessageLog.d(TAG, "exitPlayer, cancle laterPlayerRunnable");
            }
            mLaterPlayRunnable.isCancle = true;
        }
        
        // Relies on mChattingPlayer being non-null, which the constructor and setChattingPlayer
        // guarantee.
        mChattingPlayer.setOnCompletionListener(null);
        
        if(mAudioManager!=null && mAfChangeListener!=null){
            mAudioManager.abandonAudioFocus(mAfChangeListener);
        }
        
    }
    
    /**
     * Acts only when no wake lock is held, so playback near the ear is left alone; it pauses
     * rather than stops and returns whether it acted.
     */
    private boolean tryStop(){
        boolean result = false;
        if(MessageLog.isDebug()){
            MessageLog.d(TAG, "destroy");
        }
        if ((mWakeLock == null || !mWakeLock.isHeld()) && mChattingPlayer!=null) {
            exitPlayer();
            mChattingPlayer.pause();
            result = true;
        }
        return result;
    }

    /**
     * exitPlayer runs first so the completion listener is cleared before stop, and no onComplete
     * follows from this stop.
     */
    private void stopPlaying(boolean destory){
        exitPlayer();
        if(mChattingPlayer!=null){
            mChattingPlayer.stop();
        }
    }

    
    /**
     * mSpeaker is updated after the redirect so playImpl's next stream choice matches the new
     * route.
     */
    private void usingEarphoneSpeaker(){
        if(MessageLog.isDebug()){
            MessageLog.d(TAG, "听筒模式");
        }
        mStreamRedirectHandler.redirect2EarphoneSpeaker(mAudioManager);
        mSpeaker = EARPHONE_SPEAKER;
    }
    
    private void usingLoudSpeaker(){
        if(MessageLog.isDebug()){
            MessageLog.d(TAG, "扬声器模式");
        }
        mStreamRedirectHandler.redirect2LoudSpeaker(mAudioManager);
        mSpeaker = LOUD_SPEAKER;
    }
    
    private int mSpeaker = LOUD_SPEAKER;
    
    /**
     * Delayed replay after a route switch; each switch cancels the previous instance and posts a
     * new one, so only the latest can replay. It replays mCurrentPlayUrl from the start, and only
     * if it was not cancelled and nothing is playing.
     */
    private class LaterPlayRunnable implements Runnable{

        public boolean isCancle = false;
        @Override
        public void run() {
            if(Env.isDebug() && MessageLog.isDebug()){ //Debug 预览下可看到播放状态变化
                MessageLog.d(TAG,"run LaterPlayRunnable, isCancle:"+String.valueOf(isCancle)+" Playing:"+String.valueOf(mChattingPlayer.isPlaying()));
            }
            if(!isCancle && !mChattingPlayer.isPlaying()){
                playImpl(mCurrentPlayUrl);
            }
        }
        
    }
    
    private class AudioSensorListener implements SensorEventListener {

        /**
         * Accelerometer values are in m/s²; any axis changing by more than 0.8 between processed
         * samples counts as movement, e.g. deltas 0.1, 0.9, 0.2 give moved.
         */
        private void checkMoved(float deltaX, float deltaY, float deltaZ) {
            if (deltaX > 0.8D || deltaY > 0.8D || deltaZ > 0.8D) {
                isMoved = true;
            } else {
                isMoved = false;
            }
        }
        
        /**
         * A reading below the sensor's maximum range means near. Going near switches to the
         * earpiece only after recent movement, while going far switches back to the loudspeaker
         * whatever the movement.
         */
        private void checkToChange(float range) {
            if(isHeadSetOn){
                return;
            }

            if (range < mProximitySensor.getMaximumRange()) { // something is near the sensor
                if (isMoved) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "mWakeLock:"+String.valueOf(mWakeLock));
                    }
                    if (mWakeLock != null && (!mWakeLock.isHeld())) {
                        mWakeLock.acquire();
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "mWakeLock:"+String.valueOf(mWakeLock));
                        }
                    }
                    // Stop, reroute, then restart: the old pending replay is cancelled before a
                    // new one is posted, so two replays cannot overlap.
                    if (mSpeaker != EARPHONE_SPEAKER) {
                        mChattingPlayer.stop();
                        usingEarphoneSpeaker();
                        if (mLaterPlayRunnable != null) {
                            if(MessageLog.isDebug()){
                                MessageLog.d(TAG, "checkToChange using earphone speaker, cancle laterPlayerRunnable");
                            }
                            mLaterPlayRunnable.isCancle = true;
                        }
                        if (mLaterPlayOnChangedFlag) {
                            mLaterPlayRunnable = new LaterPlayRunnable();
                            UIHandler.postDelayed(mLaterPlayRunnable, mLaterPlayTime);
                        } else {
                            playImpl(mCurrentPlayUrl);
                        }
                        // Listeners get the new mode, which is EARPHONE_SPEAKER here and
                        // LOUD_SPEAKER in the far branch.
                        if(mOnAudioPlayListener!=null){
                            mOnAudioPlayListener.onSpeakerChanged(mSpeaker);
                        }
                    }
                }
            } else {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "mWakeLock:"+String.valueOf(mWakeLock));
                }
                // Dropping the proximity lock lets the screen come back on once the phone is away
                // from the ear.
                releaseProximityWakeLock(mPowerManager, mWakeLock);
                
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "mWakeLock:"+String.valueOf(mWakeLock));
                }

                if (mSpeaker != LOUD_SPEAKER ) {
                    mChattingPlayer.stop();
                    usingLoudSpeaker();
                    if (mLaterPlayRunnable != null) {
                        mLaterPlayRunnable.isCancle = true;
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "checkToChange using loud speaker, cancle laterPlayerRunnable");
                        }
                    }
                    if (mLaterPlayOnChangedFlag) {
                        mLaterPlayRunnable = new LaterPlayRunnable();
                        UIHandler.postDelayed(mLaterPlayRunnable, mLaterPlayTime);
                    } else {
                        playImpl(mCurrentPlayUrl);
                    }
                    if(mOnAudioPlayListener!=null){
                        mOnAudioPlayListener.onSpeakerChanged(mSpeaker);
                    }
                }

                
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
  
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // One listener serves both sensors; accelerometer samples only update isMoved, and
            // proximity samples drive the actual switching.
            int sensorType = event.sensor.getType();
            switch(sensorType) {
                case Sensor.TYPE_ACCELEROMETER:
                    long curTime = System.currentTimeMillis();
  
                    // Throttles accelerometer processing to UPTATE_INTERVAL_TIME so deltas compare
                    // samples at least 200 ms apart.
                    if ((curTime - lastUpdateTime) < UPTATE_INTERVAL_TIME) {
                        return;
                    }
  
                    lastUpdateTime = curTime;
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    float deltaX = Math.abs(x - lastX);
                    float deltaY = Math.abs(y - lastY);
                    float deltaZ = Math.abs(z - lastZ);
                    checkMoved(deltaX, deltaY, deltaZ);
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                    break;
                case Sensor.TYPE_PROXIMITY:
                    mProximityRange = event.values[0];
                    checkToChange(mProximityRange);
                    break;
                default:
                    return;
            }
  
        }
    }
    
    /**
     * Handles ACTION_HEADSET_PLUG: state 0 (unplugged) stops playback and reports completion,
     * state 1 (plugged) drops the wake lock and blocks switching; other values and a missing extra
     * are ignored.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    mChattingPlayer.stop();
                    exitPlayer();
                    if(mOnAudioPlayListener!=null){
                        mOnAudioPlayListener.onComplete();
                    }
                    isHeadSetOn = false;
                } else {
                    if (intent.getIntExtra("state", 0) == 1) {
                        releaseProximityWakeLock(mPowerManager, mWakeLock);
                        isHeadSetOn = true;
                    }
                }
            }
        }
    }

    /**
     * Reads the PowerManager field WAIT_FOR_PROXIMITY_NEGATIVE by reflection and passes it to
     * release(int); if any reflective step throws, plain release() is used instead. A null
     * powerManager skips release even if a lock is held.
     */
    private void releaseProximityWakeLock(PowerManager powerManager, WakeLock wakeLock) {
        if (powerManager == null) {
            return;
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                Class<?> powerManagerClazz = powerManager.getClass();
                Field fieldWakeFlags = powerManagerClazz.getField("WAIT_FOR_PROXIMITY_NEGATIVE");
                int wakeFlags = fieldWakeFlags.getInt(powerManager);
                Method dcMethod = wakeLock.getClass().getDeclaredMethod("release", new Class[] {Integer.TYPE});
                dcMethod.invoke(wakeLock, wakeFlags);
            } catch (Exception e) {
                wakeLock.release();
            }
        }
    }

    /**
     * Reads the proximity screen-off level by reflection and checks support: below API 17 by
     * testing that every bit of the level is set in the supported-flags mask, from 17 on through
     * isWakeLockLevelSupported. An unsupported level or any reflection error returns null, and
     * every caller checks for null.
     */
    private WakeLock getProximityWakeLock(PowerManager powerManager) {
        WakeLock wakeLock = null;
        try {
            Class<?> powerManagerClazz = powerManager.getClass();
            Field fieldWakeLockClazz = powerManagerClazz.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
            int field = fieldWakeLockClazz.getInt(powerManager);
            boolean isSupport = false;
            if (Build.VERSION.SDK_INT < 17) {
                Method localMethod = powerManagerClazz.getDeclaredMethod("getSupportedWakeLockFlags",
                        new Class<?>[0]);
                int supportedFlags = ((Integer) localMethod.invoke(powerManager, (Object[]) null)).intValue();
                // Mask test: if the supported flags are 0b110 and the level is 0b010, the AND is
                // 0b010, which equals the level, so it is supported.
                if ((supportedFlags & field) == field) {
                    isSupport = true;
                } else {
                    isSupport = false;
                }
            } else {
                Method localMethod = powerManagerClazz.getDeclaredMethod("isWakeLockLevelSupported", int.class);
                isSupport =  (Boolean) localMethod.invoke(powerManager, field);
            }
            if (isSupport) {
                wakeLock = powerManager.newWakeLock(field, "DaldafenProximityScreenOffWakeLock");
            }
        } catch (Exception e) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "无法获取距离感应锁!");
            }
        }
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "proximityWakeLock:" + wakeLock);
        }
        return wakeLock;
    }
    
    /**
     * Registered on the application context; unregisterHeadsetPlugReceiver uses the same context,
     * as Android requires.
     */
    private void registerHeadsetPlugReceiver() {
        mHeadsetPlugReceiver = new HeadsetPlugReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        mContext.getApplicationContext().registerReceiver(mHeadsetPlugReceiver, filter);
    }
    
    /**
     * Clearing both fields makes a second call a no-op instead of unregistering twice.
     */
    private void unregisterHeadsetPlugReceiver(){
        if(mHeadsetPlugReceiver!=null && mContext!=null){
            mContext.getApplicationContext().unregisterReceiver(mHeadsetPlugReceiver);
            mContext = null;
            mHeadsetPlugReceiver = null;
        }
    }


}
