/*
 * Plays short prompt sounds through a SoundPool created on first load inside a singleton. Each
 * source, whether a content URI, a file path or a raw resource id, is loaded once and its sound id
 * cached under a string key. Playback is then posted to a background thread, where PlaySoundTask
 * retries until the pool returns a stream. playSoundByType3 maps a user's sound setting to raw
 * resources, the default ringtone, a custom file or a plain path. stopAllPlaying stops the streams
 * recorded along the way.
 */
package com.taobao.daldafen.hint.sound;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.daldafen.lite.core.hint.ISoundPlayer;
import com.daldafen.lite.core.hint.R;
import com.daldafen.lite.core.hint.SoundPlaySetting;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.hint.appinfo.AppContext;
import com.taobao.daldafen.hint.setttings.NoticeExtSettingManager;
import com.taobao.daldafen.hint.utils.LogUtil;
import com.taobao.daldafen.hint.utils.SoundPlaySettingUtil;
import com.taobao.daldafen.hint.utils.StringUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于音频池的提示音播放器
 */

public class SoundPlayer implements ISoundPlayer {
    private SoundPool soundPool;
    /**
     * At most five streams sound at once; the pool is created with this value.
     */
    private int maxStreams = 5;
    private int loadPriority = 1; // 加载优先级，当前没使用
    private int srcQuality = 100; // 质量，保留参数，当前没使用
    private int playPriority = 10; // 播放优先级
    private int loopMode = 0; // 播放模式，这里设置不循环
    private float playRate = 1f; // 播放速率
    /**
     * Used both to create the pool and to read the volume ratio, so volume follows the stream the
     * sounds play on.
     */
    private int streamType = AudioManager.STREAM_MUSIC;

    private AudioManager audioManager;
    NoticeExtSettingManager settingManager = new NoticeExtSettingManager();
    /**
     * The key is the URI string, decoded file path or decimal resource id, and the value is the
     * SoundPool sound id. Failed loads are never stored, so they are tried again on the next call.
     */
    private Map<String, Integer> soundIdCache = new ConcurrentHashMap<>();
    /**
     * Streams started by PlaySoundTask, keyed by the sound id followed by the millisecond time;
     * stopAllPlaying reads the values.
     */
    private ConcurrentHashMap<String, Integer> streamIdMap = new ConcurrentHashMap<>();


    private SoundPlayer() {
        audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Current volume over maximum for streamType; for example, 9 of 15 gives 0.6, used for both
     * channels.
     */
    private float getStreamVolumeRatio() {
        //播放级别 0~1.0 直接用系统音量最大值百分比
        return audioManager.getStreamVolume(streamType) * 1f / audioManager.getStreamMaxVolume(streamType);
    }

    private static class SoundPlayerHolder {
        private static final SoundPlayer instance = new SoundPlayer();
    }

    public static SoundPlayer getInstance() {
        return SoundPlayerHolder.instance;
    }

    public void playDefaultRing() {
        // Plays only when the default ringtone resolved to a non-empty file path.
        String ringPath = getDefaultRingPath();
        if (StringUtils.isNotEmpty(ringPath)) {
            playSound(ringPath);
        }
    }

    /**
     * 获取系统默认通知铃声
     * @return 返回系统铃声的path
     */
    @Override
    public String getDefaultRingPath() {
        try {
            // Returns null when there is no default notification ringtone, when it resolves to no
            // file path, or when either step throws.
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(
                    AppContext.getContext(), RingtoneManager.TYPE_NOTIFICATION);
            if (uri == null) {
                LogUtil.logErrorWithTag("SoundPlayer", "play sound uri is empty");
                return null;
            }
            String path = SoundPlaySettingUtil.resolveUriToPath(AppContext.getContext(), uri);
            if(StringUtils.isEmpty(path)) {
                LogUtil.logErrorWithTag("SoundPlayer", "play sound uri get path is empty,uri :"+uri.toString());
                return null;
            }
            return path;
        } catch (Exception e) {
            LogUtil.logErrorWithTag("SoundPlayer", "getDefaultRingPath " + e.getMessage());
        }
        return null;
    }

    /**
     * 播放提示音
     *
     * @param path 播放路径
     */
    @Override
    public void playSound(String path) {
        try {
            // Uri.decode returns a String, so this calls the path overload, which gives -1 unless
            // the file exists. Only positive ids are played.
            int soundId = perLoadResource(Uri.decode(path));
            if (soundId > 0) {
                ThreadManager.getInstance().postRunnable(new PlaySoundTask(soundId),
                        "sound-play", false);
            }
        } catch (Exception e){
            LogUtil.logErrorWithTag("SoundPlayer", e.getMessage());
        }
    }

    /**
     * 播放提示音
     *
     * @param uri 播放信息
     */
    @Override
    public void playSound(Uri uri) {
        try {
            // A null uri gives -1 and a failed load gives 0; both skip playback.
            int soundId = perLoadResource(uri);
            if (soundId > 0) {
                ThreadManager.getInstance().postRunnable(new PlaySoundTask(soundId),
                        "sound-play", false);
            }
        } catch (Exception e) {
            LogUtil.logErrorWithTag("SoundPlayer", e.getMessage());
        }
    }

    /**
     * 播放提示音
     *
     * @param resInt 声音资源id
     */
    @Override
    public void playSound(int resInt) {
        // Resource ids are cached under their decimal text, and load type 0 reads them from app
        // resources.
        int soundId = loadSoundIdByPath(String.valueOf(resInt), 0);
        if (soundId != 0) {
            ThreadManager.getInstance().postRunnable(new PlaySoundTask(soundId),
                    "sound-play", false);
        }
    }

    private class PlaySoundTask implements Runnable {
        private int soundId;

        PlaySoundTask(int soundId) {
            this.soundId = soundId;
        }

        @Override
        public void run() {
            try {
                float volume = getStreamVolumeRatio();
                // times starts at -1, so the first attempt runs without sleeping. The loop runs
                // for times 0 to 60: 61 attempts and 60 sleeps of 500 ms, about 30 s at most.
                int times = -1;
                int streamId = 0;
                do {
                    // 播放失败时每隔500ms重试
                    if (++times > 0) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            LogUtil.logErrorWithTag("SoundPlayer", "play sound encountered InterruptedException:" + e.getMessage());
                        }

                        LogUtil.logWarn("SoundPlayer", "Retry play sound times:" + times);
                    }

                    // play returns 0 when it fails, which can happen while the sample is still
                    // loading; the retry loop waits that out.
                    streamId = soundPool.play(soundId, volume, volume, playPriority, loopMode, playRate);
                    if (streamId > 0) {
                        streamIdMap.put(soundId + "" + System.currentTimeMillis(), streamId);
                    }
                } while (streamId == 0 && times < 60);
            } catch (Exception e) {
                LogUtil.logError("SoundPlayer", e.getMessage(), e);
            }
        }
    }


    /**
     * 预加载uri对应的声音
     *
     * @param uri 播放地址
     */
    @Override
    public int perLoadResource(Uri uri) {
        // Returns -1 for null; otherwise loads through the content resolver.
        if (uri == null) {
            return -1;
        }
        return loadSoundIdByUri(uri, 1);
    }


    /**
     * Both load methods synchronize on this instance, so pool creation and the cache
     * check-then-put happen once per key.
     */
    private synchronized int loadSoundIdByUri(Uri uri, int loadType) {
        String id = uri.toString();
        // 查找缓存 把id用作key，做id和路径之间的映射。
        Integer soundId = soundIdCache.get(id);
        // A missing or zero entry means the sound is not loaded yet.
        if (soundId == null || soundId == 0) {
            if (soundPool == null) {
                soundPool = new SoundPool(maxStreams, streamType, srcQuality);
            }
            long fileSize;

            // Only load type 1 is handled here. Any other type leaves soundId null, which returns
            // 0 below.
            if (loadType == 1) {
                ParcelFileDescriptor fd = null;
                Cursor c = null;
                try {
                    fd = AppContext.getContext().getContentResolver().openFileDescriptor(uri, "r");
                    if(fd!=null){
                        c = AppContext.getContext().getContentResolver().query(uri, null, null, null, null);
                        if (c != null) {
                            c.moveToFirst();
                            // The byte length comes from the SIZE column of the first row, or is 0
                            // when the query gives no cursor.
                            int sizeId = c.getColumnIndex(MediaStore.Audio.Media.SIZE);
                            fileSize = c.getLong(sizeId);
                            c.close();
                        } else {
                            fileSize = 0;
                        }
                        // Loads from offset 0 of the opened descriptor; if the descriptor is null,
                        // soundId stays null.
                        soundId = soundPool.load(fd.getFileDescriptor(), 0, fileSize, loadPriority);
                    }

                } catch (Exception e) {
                    LogUtil.logErrorWithTag("",e.getMessage());
                    if (c != null) {
                        c.close();
                    }
                }
            }

            LogUtil.logVerbose("SoundPlayer", "getSoundIdFromMap:key:" +
                    id + "    soundId:" + soundId);
            // 加载文件失败，视为静音处理
            if (soundId == null || soundId == 0) {
                LogUtil.logErrorWithTag("SoundPlayer", "getSoundIdFromMap load file failed!");
                return 0;
            }
            // 将声音文件id和路径对应起来
            soundIdCache.put(id, soundId);
        }
        return soundId;
    }

    /**
     * 播放用户声音设置
     *
     * @param bizType 播放信息
     * @param uid
     */
    public void playSoundByType3(SoundPlaySetting.BizType bizType,long uid) {
        SoundPlaySetting setting = settingManager.getSetting(bizType,uid);

        LogUtil.logDebug("SoundPlayer","playSoundByType(), PlaySoundType: " + bizType + "   SoundPlaySetting:" + setting);

        if (setting != null) {
            // DINGDONG, DINGDONG_IM, DALDAFEN_RAW_FILE and ORDER_FILE all treat the path as a raw
            // resource name.
            switch (setting.resourceType) {
                case DALDAFEN_RAW_FILE:
                case DINGDONG: // 就是raw 文件夹下放个dingdong
                case DINGDONG_IM:
                    playRawFile(setting.path);
                    break;
                case ORDER_FILE:
                    playRawFile(setting.path);
                    break;
                case SYSTEM_FILE: // 系统默认铃声
                    // Overwrites the path on the setting object. NoticeSettingsManager builds a
                    // new one per call, so no other caller sees the change.
                    setting.path = getDefaultRingPath();
                    playSound(setting.path);
                    break;
                case CUSTOM_FILE:
                    // 自定义声音的任务
                    ThreadManager.getInstance().postRunnable(new CustomFileTask(AppContext.getContext(), this,
                            Uri.parse(setting.path)), "sound-play",false);
                    break;
                // Any other resource type goes to playSound as a file path, which plays only if
                // that file exists.
                default:
                    playSound(setting.path);
            }
        }
        else {
            // No setting: SYSTEM_MSG plays the default ringtone, IM_P2P the bundled dingdong
            // resource, and other types nothing.
            switch (bizType) {
                case SYSTEM_MSG:
                    playDefaultRing();
                    break;
                case IM_P2P:
                    playSound(R.raw.dingdong);
                    break;
            }
        }
    }

    /**
     * 播放res/raw下的声音
     *
     * @param rawDisplayName 播放路径
     */
    @Override
    public void playRawFile(String rawDisplayName) {
        // getIdentifier accepts the package:type/name form when type and package are null. Name
        // dingdong in package pkg becomes pkg:raw/dingdong, and a result of 0 means not found.
        String rawPath = AppContext.getContext().getPackageName() + ":raw/" + rawDisplayName;
        int iMessageSound = AppContext.getContext().getResources().getIdentifier(rawPath,
                null, null);
        if (iMessageSound > 0) {
            playSound(iMessageSound);
        }
        else {
            LogUtil.logErrorWithTag("SoundPlayer","DALDAFEN_RAW_FILE " + " find id by name failed " + rawPath);
        }
    }


    private synchronized int loadSoundIdByPath(String id, int loadType) {


        // 查找缓存 把id用作key，做id和路径之间的映射。
        Integer soundId = soundIdCache.get(id);
        if (soundId == null || soundId == 0) {
            if (soundPool == null) {
                soundPool = new SoundPool(maxStreams, streamType, srcQuality);
            }
            // Type 0 parses id back to a resource int, and type 1 loads from a file path. Any
            // other type returns 0.
            if (loadType == 0) { // 按资源id加载
                soundId = soundPool.load(AppContext.getContext(), Integer.valueOf(id), loadPriority);
            } else if (loadType == 1){
                soundId = soundPool.load(id, loadPriority);
            }
            LogUtil.logVerbose("SoundPlayer", "getSoundIdFromMap:key:" +
                    id + "    soundId:" + soundId);
            // 加载文件失败，视为静音处理
            if (soundId == null || soundId == 0) {
                LogUtil.logErrorWithTag("SoundPlayer", "getSoundIdFromMap load file failed!");
                return 0;
            }
            // 将声音文件id和路径对应起来
            soundIdCache.put(id, soundId);
        }
        return soundId;
    }


    private static class CustomFileTask implements Runnable {

        public CustomFileTask(Context context, SoundPlayer soundPlayer, Uri uri) {
        }

        @Override
        public void run() {
        }
    }

    @Override
    @Deprecated
    public void setIMSoundSettings(SoundPlaySetting setting,long uid) {
    }

    @Override
    public int perLoadResource(String path) {
        String decodedPath = Uri.decode(path);
        File file = new File(decodedPath);
        // A missing file returns -1 before any load, so nothing is cached for it.
        if(!file.exists()) return -1;
        return loadSoundIdByPath(decodedPath, 1);
    }

    @Override
    public String getLastCustomfilePath(SoundPlaySetting.BizType bizType,long uid) {
        return null;
    }

    @Override
    public void stopAllPlaying() {
        // Stops each recorded stream id. If the pool was never created, no stream was started and
        // nothing is stopped.
        for (Integer streamId : this.streamIdMap.values()) {
            if(this.soundPool!=null) {
                this.soundPool.stop(streamId.intValue());
            }
        }
    }
}
