/*
 * Root of a template document, holding a version, render config, a frame rate and an array of
 * top-level producers, plus the directory their resources are relative to. getElementByID searches
 * the producer trees by uid, and resolvePath turns a relative resource into an absolute path. The
 * nested setting classes expose recording options read through getRecordAttr.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.taopai.business.bean.record.VideoRatio;

import java.io.File;
import java.util.ArrayList;

@JSONType
public class MLTDocumentElement {
    /**
     * Only documents with this version pass MLTDocumentUnion.resolve.
     */
    public static final int VERSION = 2;
    public File baseDir;
    public int version;
    @NonNull
    public MLTProducer[] mlt = MLTProducer.EMPTY_ARRAY;
    public Config config;
    public float frameRate=25;

    public MLTProducer getElementByID(String uid) {
        // Scans top-level producers from last to first, so when two trees share a uid the later
        // one wins; uid must be non-null because each element calls uid.equals on it.
        for (int i = mlt.length-1; i >=0; i--) {
            MLTProducer element = mlt[i].getElementByID(uid);
            if (null != element) {
                return element;
            }
        }
        return null;
    }

    public RecordAttr getRecordAttr(){
        return null!=config?config.attr:null;
    }

    public String resolvePath(String resource){
        // Example: baseDir /data/t and resource a.png give /data/t/a.png; a null resource yields
        // null rather than the directory.
        return null!=resource?  new File(baseDir,resource).getAbsolutePath():null;
    }

    @JSONType
    public static class Config{
        public int width;
        public int height;
        public int frames;
        public RecordAttr attr;
    }

    @JSONType
    public static class RecordAttr{

        public RateSetting rate;
        public RatioSetting ratio;
        public FilterSetting filter;
        public PasterSetting paster;
        public AudioSetting audio;
        public CameraSetting camera;
        public CountDownSetting countdown;

        /**
         * 倒数设置
         */
        public boolean countDownOpen() {
            // A countdown block with defaultValue 0 counts as off, just like a missing one.
            return countdown!=null&&countdown.defaultValue!=0;
        }

        public int getSpeedLevel() {
            return rate!=null?rate.defaultValue:0;
        }

        public int getLensFacing() {
            // A missing camera block and front true both give 0; only a camera block with front
            // false gives 1.
            return camera==null?0:camera.front?0:1;
        }
    }

    @JSONType
    public static class BaseAttr {
        public boolean featureOff;
    }

    @JSONType
    public static class CountDownSetting extends BaseAttr {
        public boolean enableSwitch;
        public int defaultValue;
    }

    @JSONType
    public static class CameraSetting extends BaseAttr {
        public boolean front;
        public boolean enableSwitch;
    }

    @JSONType
    public static class FilterSetting extends BaseAttr {

    }

    @JSONType
    public static class PasterSetting extends BaseAttr {

    }

    @JSONType
    public static class AudioSetting extends BaseAttr {

    }

    @JSONType
    public static class RatioSetting extends BaseAttr {
        /**
         * The JSON key enableSwitch fills this list, not a boolean as in the camera and countdown
         * settings.
         */
        @JSONField(name = "enableSwitch")
        public ArrayList<Integer> switchScope;
        public int defaultValue;

        public int getDefaultScope() {
            return VideoRatio.toAspectRatio(defaultValue);
        }

        public ArrayList<Integer> getSwitchScope() {
            ArrayList<Integer> scopes = new ArrayList<Integer>();
            // Requires switchScope to be non-null; each call converts every raw value in order
            // through VideoRatio.toAspectRatio into a new list.
            for (int i = 0; i < switchScope.size(); i++) {
                scopes.add(VideoRatio.toAspectRatio(switchScope.get(i)));
            }
            return scopes;
        }
    }

    @JSONType
    public static class RateSetting extends BaseAttr {
        @JSONField(name = "enableSwitch")
        public ArrayList<Integer> switchScope;
        public int defaultValue;
    }
}
