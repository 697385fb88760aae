/*
 * Tracks the video clips recorded in a capture session and mirrors committed and deleted clips
 * into the Project through ProjectCompat. A capture runs as startCapture, then repeated
 * updatePendingDuration, then commitClipToProject, which moves the single pending clip into the
 * committed list. deleteLastClip undoes the newest clip and deletes its file. Cached totals are
 * recomputed after each list change, and the public total and count queries add the pending clip
 * on top. Change listeners receive the index of the affected slot, where clips.size() stands for
 * the pending capture.
 */
package com.taobao.taopai.clip;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.utils.TPVideoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TPClipManager {

    /**
     * Per-clip ceiling in ms: a pending clip is valid only while its duration stays below it, and
     * getLimitSeconds exposes it in seconds.
     */
    public int limitMs;

    private final Project project;

    /**
     * Maximum number of clips, counting the pending one; zero or negative means unlimited.
     */
    private int targetCount;

    /**
     * Committed clips in recording order; removeClips briefly stores null placeholders in it.
     */
    private List<TPVideoBean> clips;

    /**
     * Receive the index of the changed slot, where clips.size() means the pending capture.
     */
    private ArrayList<OnClipChangeListener> clipChangeListeners;

    private List<Listener> listeners;

    /**
     * Only affects the state reported for the last committed clip.
     */
    private boolean selected;

    public interface OnClipChangeListener {
        void onClipChange(TPClipManager clipManager, int selectIndex);
    }

    public interface Listener {
        void onClipCreate(TPClipManager clipManager, TPVideoBean videoBean);

        void onClipDelete(TPClipManager clipManager, TPVideoBean lastVideo);
    }

    /**
     * Sum of the raw, unscaled durations of committed clips; the pending clip is added at query
     * time.
     */
    private long totalDuration;

    /**
     * Sum of the committed clips in seconds, after each clip's speed scaling.
     */
    private float totalSeconds;

    /**
     * The capture in progress, or null when none has started or it was just committed.
     */
    private TPVideoBean pendingBean;

    /**
     * Scales the remaining time in getRemainingTime; setLimit sets it together with durationMs.
     */
    private float speed = 1.0f;

    /**
     * Total recording budget in ms, set by setLimit.
     */
    private int durationMs;

    public TPClipManager(Project project) {
        this.project = project;

        clipChangeListeners = new ArrayList<>();
        listeners = new ArrayList<>();
        clips = new ArrayList<>();
    }

    private long getPendingDuration() {
        return pendingBean == null ? 0 : pendingBean.duration;
    }

    private float getPendingSeconds() {
        return pendingBean == null ? 0 : pendingBean.getDurationSeconds();
    }

    /**
     * Remaining budget in seconds, scaled by speed and clamped at zero; setLimit(15000, 2f) gives
     * a 15.5 s budget, and with 10 s recorded the result is (15.5 - 10) * 2 = 11.
     */
    private float getRemainingTime() {
        return Math.max((getDurationSeconds() - getTotalSeconds()) * speed, 0);
    }

    /**
     * Moves the pending capture into the list as a copy, so the stored clip is a different object
     * from the one listeners got in onClipCreate. Returns null and changes nothing when no clip is
     * pending or its duration is negative.
     */
    private TPVideoBean commitCapture() {
        if (pendingBean == null || pendingBean.duration < 0) {
            return null;
        }
        TPVideoBean clip = new TPVideoBean(pendingBean);
        clips.add(clip);
        // Clearing pending before recalculating keeps getTotalSeconds from counting this clip
        // twice when listeners query it.
        pendingBean = null;
        recalculateTotals();
        notifyClipChange(clips.size() - 1);
        return clip;
    }

    /**
     * Returns the removed index, or -1 when the list is empty so that callers skip the project
     * update.
     */
    private int removeLastClip() {
        if (clips.isEmpty()) {
            return -1;
        }
        int index = clips.size() - 1;
        TPVideoBean clip = clips.get(index);
        clips.remove(index);
        // Remove related video file
        TPFileUtils.deleteFile(clip.videoFile);
        // Totals are refreshed before onClipDelete, so listeners see the shortened session.
        recalculateTotals();
        notifyClipDelete(clip);
        return index;
    }

    /**
     * Example: one clip of 2000 ms at speed 0.5 adds 2000 to totalDuration but 1,000,000
     * microseconds, that is 1.0 s, to totalSeconds.
     */
    private void recalculateTotals() {
        long totalDuration = 0;
        long totalMicros = 0;
        for (TPVideoBean clip : clips) {
            totalDuration += clip.duration;
            totalMicros += clip.getDurationMicros();
        }
        this.totalDuration = totalDuration;
        this.totalSeconds = totalMicros / 1000000.0f;
    }

    /**
     * Indices out of range are skipped, and a repeated index finds null on its second visit, so
     * each clip is removed at most once. Unlike deleteLastClip, this deletes no file and notifies
     * no listener.
     */
    public void removeClips(int[] selectedTimeLines) {
        if (clips == null) {
            return;
        }
        List<TPVideoBean> removed = new ArrayList<>();

        for (int index : selectedTimeLines) {
            if (index < 0 || index >= clips.size()) {
                continue;
            }
            TPVideoBean clip = clips.get(index);
            if (clip != null) {
                // Nulling the slot instead of removing it keeps the later indices pointing at the
                // same clips while the loop runs.
                clips.set(index, null);
                removed.add(clip);
            }
        }
        ProjectCompat.removeVideos(project, removed);
        // After this, clips holds only the kept entries.
        clips.removeAll(Collections.singleton(null));
        recalculateTotals();
    }

    /**
     * Index clips.size() is the pending slot, and only the last committed clip can report
     * SELECTED; any other index, even one out of range, is READY.
     */
    public ClipState getClipState(int index) {
        if (index == clips.size()) {
            return ClipState.CAPTURING;
        }
        if (index == clips.size() - 1) {
            return selected ? ClipState.SELECTED : ClipState.READY;
        }
        return ClipState.READY;
    }

    public void setTargetCount(final int targetClips) {
        this.targetCount = targetClips;
    }

    public void setLimitMs(int limitMs) {
        this.limitMs = limitMs;
    }

    /**
     * Raw ms of the committed clips plus the pending clip, not scaled by speed, truncated to int.
     */
    public int getTotalDuration() {
        return (int) (totalDuration + getPendingDuration());
    }

    public float getDurationSeconds() {
        return durationMs / 1000.0f;
    }

    public float getLimitSeconds() {
        return limitMs / 1000.0f;
    }

    @Deprecated
    public int getLimitMs() {
        return limitMs;
    }

    /**
     * Speed-scaled seconds including the pending capture; isDurationReached compares this against
     * the budget.
     */
    public float getTotalSeconds() {
        return totalSeconds + getPendingSeconds();
    }

    public boolean hasContent() {
        return !isEmpty() || pendingBean != null;
    }

    public boolean isUnlimited() {
        return targetCount <= 0;
    }

    public boolean isEmpty() {
        return clips == null || clips.isEmpty();
    }

    /**
     * True only for a pending clip with 0 <= duration < limitMs, so with limitMs 0 it is never
     * valid.
     */
    public boolean isPendingValid() {
        return pendingBean != null && pendingBean.duration >= 0 && pendingBean.duration < limitMs;
    }

    /**
     * Counts the pending clip as a slot: with targetCount 3, two committed clips plus a pending
     * one are full.
     */
    public boolean isFull() {
        if (isUnlimited()) {
            return false;
        }
        return (pendingBean == null ? 0 : 1) + clips.size() >= targetCount;
    }

    public boolean isDurationReached() {
        return getTotalSeconds() >= getDurationSeconds();
    }

    /**
     * Example: 2.5 s remaining against a 3000 ms limit is below it; the second test only matters
     * when limitMs is zero or negative.
     */
    public boolean isRemainingBelowLimit() {
        final float remainingTime = getRemainingTime();
        return remainingTime < getLimitSeconds() || remainingTime <= 0;
    }

    /**
     * Appends to the project at the new clip's list index, so the list and the project stay
     * aligned; nothing happens when commitCapture declines.
     */
    public void commitClipToProject() {
        TPVideoBean clip = commitCapture();
        if (clip == null) {
            return;
        }
        ProjectCompat.addVideoAt(project, clips.size() - 1, clip.videoFile, clip.getDurationMillis());
    }

    /**
     * Removes the project entry at the same index the list entry had.
     */
    public void deleteLastClip() {
        int index = removeLastClip();
        if (index == -1) {
            return;
        }
        ProjectCompat.removeVideoAt(project, index);
    }

    private void notifyClipChange(int selectIndex) {
        for (OnClipChangeListener listener : clipChangeListeners) {
            listener.onClipChange(this, selectIndex);
        }
    }

    /**
     * Returns the live list, not a copy; getClipsCopy gives a separate list that shares the same
     * clip objects.
     */
    public List<TPVideoBean> getClips() {
        return clips;
    }

    public List<TPVideoBean> getClipsCopy(){
        List<TPVideoBean> videoBeans = new ArrayList<>();
        videoBeans.addAll(clips);
        return videoBeans;
    }

    /**
     * Counts the pending capture as a clip.
     */
    public int getClipCount() {
        return (pendingBean == null ? 0 : 1) + clips.size();
    }

    private void notifyClipDelete(TPVideoBean lastVideo) {
        for (Listener listener : listeners) {
            listener.onClipDelete(this, lastVideo);
        }
    }

    public void addOnClipChangeListener(OnClipChangeListener listener) {
        clipChangeListeners.add(listener);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Stores the inverse of the capture speed, so a clip recorded at speed 2 counts at half its
     * raw duration in the scaled totals. Replaces any existing pending clip without committing it.
     */
    public void startCapture(String outputFile, float speed) {
        pendingBean = new TPVideoBean();
        pendingBean.speed = 1.0f / speed;
        pendingBean.videoFile = outputFile;
        notifyClipCreate(pendingBean);
    }

    /**
     * Ignored before startCapture; notifies with index clips.size(), the pending slot.
     */
    public void updatePendingDuration(long duration) {
        if (pendingBean == null)
            return;
        pendingBean.duration = duration;
        notifyClipChange(clips.size());
    }

    /**
     * Sets the total budget, not the per-clip limitMs field; for example, 15000 gives a durationMs
     * of 15500.
     */
    public void setLimit(int limitMs, float speed) {
        this.durationMs = limitMs + 500;
        this.speed = speed;
    }

    /**
     * Adds an already recorded video file as the last clip, with the duration (ms) read from the file,
     * and puts it into the project.
     */
    public void addClip(String path) {
        TPVideoBean clip = new TPVideoBean();
        clip.videoFile = path;
        clip.duration = TPVideoUtil.getVideoDuration(path) / 1000;
        clips.add(clip);
        // Totals are updated before the listeners run, and the project insert comes last, at the
        // same index as in the list.
        recalculateTotals();
        notifyClipCreate(clip);
        notifyClipChange(clips.size() - 1);
        ProjectCompat.addVideoAt(project, clips.size() - 1, clip.videoFile, clip.getDurationMillis());
    }

    public TPVideoBean getLastClip() {
        return clips.isEmpty() ? null : clips.get(clips.size() - 1);
    }

    /**
     * Index clips.size() returns the pending clip, which may be null; other indices out of range
     * throw from List.get.
     */
    public TPVideoBean getClip(int index) {
        return index == clips.size() ? pendingBean : clips.get(index);
    }

    /**
     * Drops only the committed list and the totals; the pending clip, the files and the project
     * entries stay, and no listener is notified.
     */
    public void clearClips() {
        clips.clear();
        recalculateTotals();
    }

    private void notifyClipCreate(TPVideoBean videoBean) {
        for (Listener listener : listeners) {
            listener.onClipCreate(this, videoBean);
        }
    }

    /**
     * Ignored while no clip is committed; otherwise it notifies with the last index.
     */
    public void setSelected(boolean selected) {
        if (clips.isEmpty())
            return;
        this.selected = selected;
        notifyClipChange(clips.size() - 1);
    }
}
