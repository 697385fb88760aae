/*
 * Static helpers that locate tracks in a document tree. The two findTrack overloads search
 * depth-first below the starting node and return the first instance of the requested class. The
 * masked overload skips any child whose getShardMask shares no bit with recordMask, and with it
 * that child's whole subtree. The group finders locate a marker track, then return its parent. The
 * text finder returns all children of the parent of the first TextTrack.
 */
package com.taobao.tixel.nle;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeIterators;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.nle.impl.DefaultAnimationTrack;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class ProjectCompat {

    /**
     * Walks up the ancestors while they are TrackGroups, returning true at the first muted one. A
     * null or non-group parent ends the walk.
     */
    public static boolean isMuted(VideoTrack track) {
        Node node = track;
        if (track.isMute()) {
            return true;
        }
        while (true) {
            node = node.getParentNode();
            if (!(node instanceof TrackGroup)) {
                break;
            }
            TrackGroup trackGroup = (TrackGroup) node;
            if (trackGroup.isMute()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches without a mask.
     */
    public static VideoTrack findVideoTrack(Document doc) {
        return findTrack(doc.getDocumentElement(), VideoTrack.class);
    }

    /**
     * Collects in preorder; returns an empty array when none exist.
     */
    static public ImageTrack[] getImageTracks(Project project) {
        TrackGroup rootTrackGroup = project.getDocument().getRootTrackGroup();

        ArrayList<ImageTrack> mediaSegments = new ArrayList<>();
        Iterator<Node> iterator = NodeIterators.preorderIterator(rootTrackGroup);
        while (iterator.hasNext()) {
            Node item = iterator.next();
            if (item instanceof ImageTrack) {
                ImageTrack track = (ImageTrack) item;
                mediaSegments.add(track);
            }
        }

        return mediaSegments.toArray(new ImageTrack[0]);
    }

    @Nullable
    static public AudioTrack findAudioTrack(Project project, int recordMask) {
        AudioTrack track = findTrack(project.getDocument().getRootTrackGroup(), AudioTrack.class, recordMask);

        return isEmptyAudio(track) ? null : track;
    }

    static private boolean isEmptyAudio(@Nullable AudioTrack track) {
        if (track == null) {
            return true;
        } else if (TextUtils.isEmpty(track.getPath())) {
            return true;
        } else {
            return false;
        }
    }

    static public Single<VideoTrack> getSnapshotVideoTrack2(Project project) {
        // Throws ClassCastException for a Project that is not a DefaultProject.
        return ((DefaultProject) project).getSnapshotVideoTrack();
    }

    static public TrackGroup findAnimationTrackGroup(Project project) {
        // Returns the parent of the first DefaultAnimationTrack, or null when there is none.
        DefaultAnimationTrack track = findTrack(project.getDocument().getRootTrackGroup(), DefaultAnimationTrack.class);
        if (track == null) {
            return null;
        }
        return (TrackGroup) track.getParentNode();
    }

    @Nullable
    static public FilterTrack findFilterTrack(TixelDocument doc, int recordMask) {
        return findTrack(doc.getRootTrackGroup(), FilterTrack.class, recordMask);
    }

    @Nullable
    static public TextTrack[] findTextTracks(TixelDocument doc) {
        TrackGroup trackGroup = null;
        TextTrack track = findTrack(doc.getRootTrackGroup(), TextTrack.class);
        if (track != null) {
            trackGroup = (TrackGroup) track.getParentNode();
            return collectTracks(trackGroup, new TextTrack[0]);
        }
        return null;
    }

    static public StickerTrack findStickerTrack(Project project, int recordMask) {
        return findTrack(project.getDocument().getRootTrackGroup(), StickerTrack.class, recordMask);
    }

    /**
     * Arrays.copyOf keeps the template's runtime component type and resizes the array to the child
     * count, so array is only a type template.
     */
    private static <T extends Track> T[] collectTracks(TrackGroup trackGroup, T[] array) {
        NodeList trackList = trackGroup.getChildNodes();
        T[] result = Arrays.copyOf(array, trackList.getLength());
        int i = 0;
        for (Node item : trackList) {
            result[i++] = (T) item;
        }
        return result;
    }

    /**
     * Example: with recordMask 0b0101 and a child shard mask of 0b0010, the AND is 0, so the child
     * and its subtree are skipped. A child that passes is matched first, then searched before its
     * next sibling.
     */
    public static <T extends Track> T findTrack(Track track, Class<T> klass, int recordMask) {
        // The raw cast means every child must be a Track, or the assignment from next() throws
        // ClassCastException.
        Iterator<Track> iterator = ((Iterable<Track>) (Iterable) track.getChildNodes()).iterator();
        while(iterator.hasNext()) {
            Track next = iterator.next();
            if ( (recordMask & next.getShardMask() ) == 0) {
                continue;
            }

            if (klass.isInstance(next)) {
                return (T) next;
            } else {
                Track r = findTrack(next, klass, recordMask);
                if (null != r) {
                    return (T) r;
                }
            }
        }
        return null;
    }

    /**
     * Ignores shard masks and never matches the starting node itself.
     */
    public static <T extends Track> T findTrack(Node node, Class<T> klass) {
        Iterator<Node> iterator = node.getChildNodes().iterator();
        while(iterator.hasNext()) {
            Node next = iterator.next();

            if (klass.isInstance(next)) {
                return (T) next;
            } else {
                Track r = findTrack(next, klass);
                if (null != r) {
                    return (T) r;
                }
            }
        }
        return null;
    }

    @Nullable
    static public TrackGroup findEffectTrackGroup(Project project, int recordMask) {
        Node node = findTrack(project.getDocument().getRootTrackGroup(), EffectTrack.class, recordMask);
        if (node != null) {
            return (TrackGroup) node.getParentNode();
        }
        return null;
    }
}
