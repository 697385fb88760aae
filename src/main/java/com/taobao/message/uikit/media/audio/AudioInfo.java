/*
 * Data holder for one audio clip: its local file, play time in seconds, encoding type, converted
 * text and waveform values, all as public fields.
 */
package com.taobao.message.uikit.media.audio;

import java.io.File;
import java.util.List;

public class AudioInfo {

    /**
     * 本地音频文件
     */
    public File localFile;


    /**
     * 播放时长,单位是秒
     */
    public int playTime;

    /**
     * 编码类型
     */
    public AudioEncodeType encodeType;

    /**
     * 音频语义文本转换结果
     */
    public String audioText;

    /**
     * 音频波形数据
     */
    public List<Integer> soundWave;
}
