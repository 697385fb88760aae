/*
 * Edits the project's effect group, an ordered list of EffectTrack ranges, each with an effect id
 * and in/out points in seconds. Recording takes two calls: addEffect builds a preview overlay with
 * the chosen effect running from the current position to the end, and endEffect commits that
 * effect up to the position reached, then drops the overlay. Both need player, project and
 * timeline set first, and both call notifyChange so observers redraw. insertEffect splices ranges:
 * earlier ones are kept or cut at the new head, later ones are cut at its tail, and touching
 * ranges with the same effect merge.
 */
package com.taobao.taopai.business.edit;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.Iterator;

public class EffectTrackEditor
    extends BaseObservable
{

    private CompositingPlayer player;

    private Project project;
    private Timeline timeline;

    private TrackGroup effectTrackOverlay;

    /**
     * True only once setPlayer, setProject and setTimeline have each been given a non-null value.
     */
    private boolean isReady() {
        if (null == project || null == player || null == timeline) {
            return false;
        }
        return true;
    }

    /**
     * Returns false without touching the project when not ready. Otherwise the overlay is a new
     * group holding the existing effects plus the chosen one from the current position to the
     * timeline's end. For example, at 2.0 s on a 10 s timeline it covers [2.0, 10.0]. The
     * committed group stays unchanged until endEffect.
     */
    public boolean addEffect(int effect) {
        if (!isReady()) {
            //error
            Log.warn("EffectTrackEditor", "editor not ready");
            return false;
        }

        player.setShardMask(-458753);

        effectTrackOverlay = insertEffect(
            project.getDocument(),
            ProjectCompat.getEffectGroup(project),
            effect,
            timeline.getPositionSeconds(),
            timeline.getDuration());
        effectTrackOverlay.setShardMask(524288);

        // The overlay is stored on the project as well as in the field, and endEffect clears both.
        ProjectCompat.setEffectOverlayGroup(project, effectTrackOverlay);

        player.seekTo(128);

        timeline.setLooping(false);
        timeline.pause();

        notifyChange();
        return true;
    }

    @Bindable
    @Nullable
    public TrackGroup getEffectTrack() {
        // Returns the committed group, not the preview overlay, or null when no project is set.
        return (null != project) ? ProjectCompat.getEffectGroup(project) : null;
    }

    @Bindable
    @Nullable
    public TrackGroup getEffectTrackOverlay() {
        return effectTrackOverlay;
    }

    public float getDuration() {
        return (null != timeline) ? timeline.getDuration() : 0.0f;
    }

    public void clearEffectTrack() {
        ProjectCompat.updateEffectGroup(project);

        player.seekTo(128);

        notifyChange();
    }

    /**
     * Returns the part of other that lies before out. That is other itself if it already ends at
     * or before out, null if it starts at or after out, and otherwise a new node [in, out]. For
     * example, [3, 6] cut at 4 gives [3, 4].
     */
    static EffectTrack clipBefore(
        Document document,
        EffectTrack other,
        float out)
    {
        if (other.getOutPoint() <= out) {
            return other;
        }

        if (other.getInPoint() >= out) {
            return null;
        }

        return createEffectTrack(document, other.getEffect(), other.getInPoint(), out);
    }

    public void endEffect() {
        // Runs before the readiness check, so the mask changes even on the early-return paths.
        player.setShardMask(-196609);

        if (!isReady()) {
            //error
            Log.error("EffectTrackEditor", "effect track not ready");
            TPUTUtil.VideoEdit.onFilterUpdate("EffectEnd/NotReady");
            return;
        }

        // Runs before the overlay check, so it happens even when nothing gets committed.
        timeline.setLooping(true);

        if (null == effectTrackOverlay || !effectTrackOverlay.hasChildNodes()) {
            //error
            Log.error("EffectTrackEditor", "no effect track overlay");
            TPUTUtil.VideoEdit.onFilterUpdate("EffectEnd/NoOverlay");
            return;
        }

        TixelDocument document = project.getDocument();

        // The last child of the overlay is the effect being recorded, and its in point marks where
        // recording started.
        EffectTrack lastEffect = (EffectTrack) effectTrackOverlay.getLastChild();
        float head = lastEffect.getInPoint();
        float tail = timeline.getPositionSeconds();

        // Commits only a forward range. If recording began at 2.0 s and the position is now 5.5 s,
        // [2.0, 5.5] is spliced into the committed group. When tail equals head, nothing is
        // committed and no error is reported.
        if (tail > head) {
            TrackGroup oldTrack = ProjectCompat.getEffectGroup(project);

            float beforeClip = lastEffect.getInPoint();
            TrackGroup updatedTrack = insertEffect(
                document,
                oldTrack,
                lastEffect.getEffect(),
                beforeClip,
                tail);
            ProjectCompat.setEffectGroup(project, updatedTrack);
        } else if (tail < head) {
            // ui bug
            Log.error("EffectTrackEditor", "ui bug");
            TPUTUtil.VideoEdit.onFilterUpdate("EffectEnd/EarlyOut");
        }

        // Both the field and the project's overlay are cleared on every path that gets past the
        // two checks, including the early-out branch.
        effectTrackOverlay = null;
        ProjectCompat.setEffectOverlayGroup(project, null);

        player.seekTo(128);

        timeline.pause();

        notifyChange();
    }

    void setPlayer(CompositingPlayer player) {
        this.player = player;
    }

    void setProject(Project project) {
        this.project = project;

        notifyChange();
    }

    void setTimeline(Timeline timeline) {
        this.timeline = timeline;
    }


    /**
     * Never mutates effectTrack: its children are cloned and a new TrackGroup is returned. Example
     * with A=[0,2] effect 401, B=[3,10] effect 402, inserting 403 over [4,8]. A is copied, B is
     * cut to [3,4], and [4,8] is appended. B is then revisited and its remainder [8,10] is
     * appended, giving [0,2],[3,4],[4,8],[8,10].
     */
    public static TrackGroup insertEffect(
        @NonNull Document document,
        @Nullable TrackGroup effectTrack,
        int effect,
        float head, float tail)
    {
        EffectTrack[] tracks = null;
        if (null != effectTrack) {
            tracks = ProjectCompat.cloneChildren(effectTrack, new EffectTrack[0]);
        }

        int index;

        TrackGroup newTrack = document.createNode(TrackGroup.class);
        if (null != tracks) {
            // Copies every leading track that ends at or before head unchanged; index stops at the
            // first track that ends after head.
            for (index = 0; index < tracks.length; ++index) {
                Track child = tracks[index];
                if (child.getOutPoint() > head) {
                    break;
                }
                newTrack.appendChild(child);
            }

            //
            // add head
            //
            for (; index < tracks.length; ++index) {
                // A track straddling head is shortened to end at head. The loop stops at the first
                // track that starts at or after head.
                EffectTrack current = clipBefore(document, tracks[index], head);
                if (null == current) {
                    break;
                }

                newTrack.appendChild(current);
            }

            //
            // body
            //
            EffectTrack newEffect = createEffectTrack(document, effect, head, tail);
            // appendEffect merges the new range into the previous one when they touch and share an
            // effect, so [3,4] and [4,8] with the same id become [3,8].
            appendEffect(document, newTrack, newEffect);

            //
            // post-tail coalesce
            //
            if (index > 0) {
                --index;
            }

            for (; index < tracks.length; ++index) {
                // skip tracks that end at or before the tail
                Track track = tracks[index];
                // Tracks that end at or before tail lie under the new range and are dropped.
                if (track.getOutPoint() > tail) {
                    break;
                }
            }

            for (; index < tracks.length; ++index) {
                // A track starting at or after tail is kept whole, while one straddling tail keeps
                // only [tail, out]. Each may merge with the range before it.
                EffectTrack current = clipAfter(document, tracks[index], tail);
                if (null == current) {
                    break;
                }

                appendEffect(document, newTrack, current);
            }

            //
            // copy over the rest
            //
            for (; index < tracks.length; ++index) {
                Track track = tracks[index];
                newTrack.appendChild(track);
            }
        } else {
            EffectTrack newEffect = createEffectTrack(document, effect, head, tail);
            newTrack.appendChild(newEffect);
        }

        // validation
        if (!isValid(newTrack)) {
            TPUTUtil.VideoEdit.onFilterUpdate("EffectInsert/Validation");
        }

        return newTrack;
    }


    /**
     * Relies on the last child being an EffectTrack. A merged node takes the place of last rather
     * than being added after it.
     */
    static void appendEffect(Document document, TrackGroup newTrack, EffectTrack current) {
        if (!newTrack.hasChildNodes()) {
            newTrack.appendChild(current);
        } else {
            EffectTrack last = (EffectTrack) newTrack.getLastChild();

            EffectTrack merged = mergeEffectTracks(document, last, current);
            if (null == merged) {
                newTrack.appendChild(current);
            } else {
                newTrack.replaceChild(merged, last);
            }
        }
    }


    /**
     * Mirror of clipBefore. Returns other itself if it starts at or after in, null if it ends at
     * or before in, and otherwise a new node [in, out]. For example, [3, 10] cut at 8 gives [8,
     * 10].
     */
    static EffectTrack clipAfter(
        Document document,
        EffectTrack other,
        float in)
    {
        if (other.getInPoint() >= in) {
            return other;
        }

        if (other.getOutPoint() <= in) {
            return null;
        }

        return createEffectTrack(document, other.getEffect(), in, other.getOutPoint());
    }

    static EffectTrack createEffectTrack(Document document, int effect, float inPoint, float outPoint) {
        EffectTrack track = document.createNode(EffectTrack.class);
        track.setEffect(effect);
        track.setInPoint(inPoint);
        track.setOutPoint(outPoint);

        return track;
    }

    /**
     * Returns null when there is a gap between the ranges or their effects differ. Ranges that
     * touch exactly are merged, and the result spans from the smaller in point to the larger out
     * point.
     */
    static EffectTrack mergeEffectTracks(
        Document document,
        EffectTrack before,
        EffectTrack after)
    {
        if (before.getOutPoint() < after.getInPoint() || before.getEffect() != after.getEffect()) {
            return null;
        }

        float inPoint = Math.min(before.getInPoint(), after.getInPoint());
        float outPoint = Math.max(before.getOutPoint(), after.getOutPoint());

        return createEffectTrack(document, before.getEffect(), inPoint, outPoint);
    }


    /**
     * Valid when every child has positive length and starts no earlier than the previous child
     * ends; an empty group is valid. For example, [0,2],[2,5] passes and [0,3],[2,5] fails.
     */
    static boolean isValid(TrackGroup track) {
        Iterator<Node> it = track.getChildNodes().iterator();

        float tail = Float.NEGATIVE_INFINITY;
        while (it.hasNext()) {
            EffectTrack current = (EffectTrack) it.next();

            if (tail > current.getInPoint()) {
                return false;
            }

            if (current.getOutPoint() <= current.getInPoint()) {
                return false;
            }

            tail = current.getOutPoint();
        }
        return true;
    }
}
