/*
 * Abstract base for a video template whose slots are parameterized videos that the user fills with
 * their own clips. Subclasses load the template and supply the slot list. This class validates the
 * slots and, before the filter, music or final preview step, joins the clips into one temporary
 * file. It then resets the shared project with that file, with optional per-clip tags laid end to
 * end and with an animation track group. Template path, id and category come from setTemplateInfo,
 * so getDataPath stays null until that call.
 */
package com.taobao.taopai.business.template;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.template.animation.AnimationParameter;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaJobCompat;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class VideoTemplateModel implements Serializable {
    private static final String TAG = "VideoTemplateModel";
    /**
     * Limit that commit checks against getTotalDuration; a sum of exactly 60 seconds still passes
     * because the test is strictly greater.
     */
    public static final float MAX_DURATION_SECONDS = 60f;
    /**
     * Status codes returned by the before* methods and commit, and passed to Client.onLoadFinish
     * as the load status.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NOT_FOUND = 1;
    public static final int ERROR_MISSING_VIDEO = 2;
    public static final int ERROR_MISSING_TAG = 3;
    public static final int ERROR_MAX_DURATION_EXCEEDED = 4;
    /**
     * Set by setTemplateInfo, either from its argument or looked up in getCateMap by category
     * name; copied into each VideoTagInfo as mainCateId.
     */
    public String categoryId;
    protected final Client client;
    protected final Context context;
    /**
     * Built lazily on the first getCateMap call.
     */
    private HashMap<String, String> cateMap;
    private final Project project;

    public VideoTemplateModel(final Context context, final Client client, final Project project) {
        this.context = context;
        this.client = client;
        this.project = project;
    }

    /**
     * A null value marks a template without a category, which makes hasMissingVideoTag report no
     * missing tags.
     */
    private String category = null;

    public abstract void loadData();

    /**
     * Callback that receives the model and one of the ERROR_ status codes when loading ends.
     */
    public static interface Client {
        void onLoadFinish(VideoTemplateModel model, int status);
    }

    public abstract int getParameterizedVideoCount();

    @Nullable
    public abstract ParameterizedVideo getParameterizedVideo(int index);

    public abstract void setParameterizedVideo(int index, String path, int width, int height, long duration, String thumbnailUrl);

    public abstract void setParameterizedVideoTag(int index, String tag);

    /**
     * A slot counts as modified once a path is set; a null slot gives false.
     */
    public boolean isParameterizedVideoModified(int index) {
        ParameterizedVideo video = getParameterizedVideo(index);

        return (null != video ? video.getPath() != null : false);
    }

    /**
     * True as soon as any slot has no path, so every slot must be filled before a preview is
     * prepared.
     */
    private boolean hasMissingUserVideo() {
        final int n = getParameterizedVideoCount();
        for (int i = 0; i < n; ++i) {
            ParameterizedVideo video = getParameterizedVideo(i);
            if (null == video.getPath()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tags are required only for category templates; with a null category this returns false
     * without looking at the slots.
     */
    private boolean hasMissingVideoTag() {
        if (null == getCategory()) {
            return false;
        }
        final int n = getParameterizedVideoCount();
        for (int i = 0; i < n; ++i) {
            ParameterizedVideo video = getParameterizedVideo(i);
            if (null == video.getTag()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasParameterizedVideo() {
        return getParameterizedVideoCount() > 0;
    }

    protected static String toURL(String path) {
        final File file = new File(path);
        final Uri uri = Uri.fromFile(file);
        return uri.toString();
    }

    /**
     * Sets every slot tag to null so that a partial tag set never survives.
     */
    protected final void clearTags() {
        for (int i = 0, n = getParameterizedVideoCount(); i < n; ++i) {
            setParameterizedVideoTag(i, null);
        }
    }

    /**
     * The default has no animations, so the project is reset with a null track group unless a
     * subclass overrides this.
     */
    @Nullable
    protected TrackGroup getAnimationList() {
        return null;
    }

    /**
     * Collects the slot paths in slot order and builds tag timing only for the preview step. It
     * then takes the first slot's width and height for the merged video. The early return on zero
     * slots also keeps getParameterizedVideo(0) from being reached on an empty list.
     */
    protected void preparePreview(String stepName) {
        final int n = getParameterizedVideoCount();
        if (0 == n) {
            return;
        }

        String[] list = new String[n];
        for (int i = 0; i < n; ++i) {
            ParameterizedVideo videoTemplateModel = this.getParameterizedVideo(i);

            list[i] = videoTemplateModel.getPath();
        }

        // setup preview
        ArrayList<VideoTagInfo> tagInfos = null;
        // The filter and music steps pass other names, so they get null tag infos and leave the
        // existing tags untouched.
        if (TextUtils.equals("preview", stepName)) {
            tagInfos = new ArrayList<>(n);

            for (int i = 0; i < n; ++i) {
                ParameterizedVideo video = this.getParameterizedVideo(i);

                // 不允许部分有tag，部分没有tag的combo
                String tag = video.getTag();
                // One empty or null tag clears every tag and drops the tag infos for the whole
                // preview.
                if (TextUtils.isEmpty(tag)) {
                    clearTags();
                    tagInfos = null;
                    break;
                }

                VideoTagInfo tagInfo = new VideoTagInfo();
                tagInfo.tag = tag;
                tagInfo.mainCateId = categoryId;
                // Durations are in seconds and are rounded to milliseconds; clips of 2.5 s and 3 s
                // give tags spanning 0 to 2500 and 2500 to 5500.
                int duration = Math.round(video.getDuration() * 1000);
                if (0 == i) {
                    tagInfo.startTime = 0;
                    tagInfo.endTime = duration;
                } else {
                    // Each tag starts where the previous one ended, so the tags cover the joined
                    // video back to back in slot order.
                    tagInfo.startTime = tagInfos.get(i - 1).endTime;
                    tagInfo.endTime = tagInfo.startTime + duration;
                }
                tagInfos.add(tagInfo);
            }
        }

        ParameterizedVideo videoTemplateModel = this.getParameterizedVideo(0);
        setUpVideoPreview(list, videoTemplateModel.getWidth(), videoTemplateModel.getHeight(), tagInfos, this.getAnimationList());
    }

    /**
     * Joins the segments into a temporary file under the app's working directory and resets the
     * project to that single file. If the join throws, the error is logged and the project is left
     * unchanged.
     */
    protected void setUpVideoPreview(String[] list, int width, int height, ArrayList<VideoTagInfo> tagInfos, TrackGroup trackGroup) {
        String videoPath = TPFileUtils.buildOutputPath(TPFileUtils.getTaopaiDirPath(this.context), "temp_merge");
        try {
            MediaJobCompat.joinSegments(list, videoPath);
        } catch (Throwable throwable) {
            Log.error(TAG, "failed to set up preview", throwable);
            return;
        }

        ProjectCompat.resetProject(this.project, videoPath, width, height, tagInfos, trackGroup);
    }

    /**
     * The checks run in order, first no slots and then any empty slot; only when both pass is the
     * preview rebuilt.
     */
    public final int beforeModifyVideoFilter() {
        if (!hasParameterizedVideo()) {
            return ERROR_NOT_FOUND;
        }
        if (hasMissingUserVideo()) {
            return ERROR_MISSING_VIDEO;
        }
        // keep tags if they exist
        preparePreview("filter");
        return ERROR_NONE;
    }

    public final int beforeModifyBackgroundMusic() {
        if (getParameterizedVideoCount() <= 0) {
            return ERROR_NOT_FOUND;
        }
        if (hasMissingUserVideo()) {
            return ERROR_MISSING_VIDEO;
        }
        // keep tags if they exist
        preparePreview("music");
        return ERROR_NONE;
    }

    /**
     * Needs only that the slot exists; unlike the other before* methods, it does not require a
     * filled path before applying the slot to the project.
     */
    public final int beforeCutSlice(final int videoId) {
        ParameterizedVideo video = getParameterizedVideo(videoId);
        if (null == video) {
            return ERROR_NOT_FOUND;
        }
        ProjectCompat.applyTemplate(this.project, video);
        return ERROR_NONE;
    }

    /**
     * The check order decides which error is reported: no slots, an unfilled slot, a missing tag
     * (category templates only), then a total length over 60 s. Only on success is the preview
     * built with tag infos.
     */
    public final int commit() {
        if (!hasParameterizedVideo()) {
            return ERROR_NOT_FOUND;
        }
        if (hasMissingUserVideo()) {
            return ERROR_MISSING_VIDEO;
        }
        // subsequent steps requires tags
        {
            if (hasMissingVideoTag()) {
                return ERROR_MISSING_TAG;
            }
        }
        if (getTotalDuration() > MAX_DURATION_SECONDS) {
            return ERROR_MAX_DURATION_EXCEEDED;
        }
        preparePreview("preview");
        return ERROR_NONE;
    }

    /**
     * A null filter is ignored rather than clearing the current filter.
     */
    public final void updateVideoFilter(FilterRes1 filterData) {
        if (null != filterData) {
            ProjectCompat.setEditorFilter(this.project, filterData);
        }
    }

    /**
     * Returns the track at animationIndex in the slot's parameter set list, or null for an unknown
     * slot.
     */
    public AnimationTrack getAnimationParameterSet(final int videoIndex, final int animationIndex) {
        ParameterizedVideo video = getParameterizedVideo(videoIndex);
        if (null == video) {
            return null;
        }
        return (AnimationTrack) video.getAnimationParameterSetList().getChildNodes().item(animationIndex);
    }

    /**
     * Writes only when the slot exists, animationIndex is within the slot's animation list, the
     * parameter exists and it is of String type; any other case returns silently. The animation
     * list and the parameter set list share the same animationIndex.
     */
    public void setTextParameter(final int videoIndex, final int animationIndex, final int parameterIndex, String data) {
        ParameterizedVideo video = getParameterizedVideo(videoIndex);
        if (null == video) {
            return;
        }
        AnimationTemplateModel[] animationList = video.getAnimationList();
        if (animationList.length <= animationIndex) {
            return;
        }
        AnimationParameter parameter = animationList[animationIndex].getParameter(parameterIndex);
        if (null == parameter) {
            return;
        }
        if (AnimationParameter.Type.String != parameter.type) {
            return;
        }
        AnimationTrack parameterSet = (AnimationTrack) video.getAnimationParameterSetList().getChildNodes().item(animationIndex);
        parameterSet.setParameter(parameterIndex, data);
    }

    public String getTextParameter(final int videoIndex, final int animationIndex, final int parameterIndex) {
        AnimationTrack parameterSet = getAnimationParameterSet(videoIndex, animationIndex);
        return (String) parameterSet.getParameter(parameterIndex);
    }

    /**
     * True when the animation starts at or after the slot's clip ends, e.g. an in point of 5 on a
     * 4 s clip; this is the same test that drops tracks when animation lists are built.
     */
    public boolean targetEndsBefore(final int videoIndex, final int animationIndex) {
        Track parameterSet = getAnimationParameterSet(videoIndex, animationIndex);
        ParameterizedVideo video = getParameterizedVideo(videoIndex);
        return video.getDuration() <= parameterSet.getInPoint();
    }

    protected final String getDataPath() {
        return this.templatePath;
    }

    public final String getTemplateId() {
        return this.tid;
    }

    /**
     * Returns the category, because no separate name is stored.
     */
    public String getTemplateName() {
        return this.category;
    }

    public final String getCategory() {
        return category;
    }

    private String templatePath;
    private String tid;

    /**
     * An empty or null categoryId falls back to a lookup of category in getCateMap, and an unknown
     * category then leaves categoryId null.
     */
    public final void setTemplateInfo(String templatePath, String tid, String category, String categoryId) {
        this.templatePath = templatePath;
        this.tid = tid;
        this.category = category;
        if (TextUtils.isEmpty(categoryId)) {
            this.categoryId = getCateMap().get(category);
        } else {
            this.categoryId = categoryId;
        }
    }

    private static final AnimationTrack[] EMPTY_ANIMATION_TRACK_ARRAY = new AnimationTrack[0];

    /**
     * Sums the seconds of filled slots only; empty slots add nothing.
     */
    public final float getTotalDuration() {
        final int videoCount = getParameterizedVideoCount();
        float duration = 0.0f;
        for (int i = 0; i < videoCount; ++i) {
            ParameterizedVideo video = getParameterizedVideo(i);
            if (video.getPath() != null) {
                duration += video.getDuration();
            }
        }
        return duration;
    }

    /**
     * True if any slot has a path, the same test as isParameterizedVideoModified applied across
     * all slots.
     */
    public final boolean isModified() {
        final int videoCount = getParameterizedVideoCount();
        for (int i = 0; i < videoCount; ++i) {
            ParameterizedVideo video = getParameterizedVideo(i);
            if (video.getPath() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when either the category or the categoryId is set.
     */
    public boolean isCateGoryTemplate() {
        return category != null || categoryId != null;
    }

    /**
     * Maps category display names to category id strings, used as the categoryId fallback in
     * setTemplateInfo.
     */
    public HashMap<String, String> getCateMap() {
        if (cateMap == null) {
            cateMap = new HashMap<>();

            cateMap.put("女装/女士精品", "16");
            cateMap.put("男装", "30");
            cateMap.put("童装/婴儿装/亲子装", "50008165");
            cateMap.put("女鞋", "50006843");
            cateMap.put("女士内衣/男士内衣/家居服", "1625");
            cateMap.put("彩妆/香水/美妆工具", "50010788");
            cateMap.put("美容护肤/美体/精油", "1801");
            cateMap.put("箱包皮具/热销女包/男包", "50006842");
            cateMap.put("零食/坚果/特产", "50002766");
            cateMap.put("宠物/宠物食品及用品", "29");
            cateMap.put("厨房/烹饪用具", "50016349");
            cateMap.put("饰品/流行首饰/时尚饰品新", "50013864");
            cateMap.put("汽车/用品/配件/改装", "26");
            cateMap.put("厨房电器", "50012082");
            cateMap.put("玩具/童车/益智/积木/模型", "25");
            cateMap.put("家庭/个人清洁工具", "50016348");
            cateMap.put("餐饮具", "122952001");
            cateMap.put("住宅家具", "50008164");
            cateMap.put("3C数码配件", "50008090");
        }
        return cateMap;
    }
}
