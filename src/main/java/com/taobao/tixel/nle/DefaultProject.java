/*
 * Wraps a tixel document with project directory settings and builds a snapshot video by joining
 * every video track into one file. getSnapshotVideoTrack walks the document in preorder, turns
 * each VideoTrack into a MediaSegment, and sorts the segments by endTime. If the segments equal
 * the last build, it returns the cached job. Otherwise it starts a join whose output lands in the
 * cache directory, and TrackPathSetter puts that path on a new track. setProjectDir must run
 * before anything touches the cache directory. fillSessionData copies the document and root track
 * into a Bundle or Intent.
 */
package com.taobao.tixel.nle;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.MediaSegment;
import com.taobao.taopai.media.task.MediaTasks;
import com.taobao.taopai.media.task.SequenceBuilder;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeIterators;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.nle.impl.DefaultTrackGroup;
import com.taobao.tixel.dom.nle.impl.DefaultVideoTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class DefaultProject implements Project {
    final static String PROJECT_CACHE_DIR = "cache";
    final static String SNAPSHOT_VIDEO_PREFIX = "snapshot-video-";
    final static String VIDEO_SUFFIX = ".mp4";
    /**
     * Never null: the constructor substitutes an empty DefaultTixelDocument.
     */
    private final DefaultTixelDocument doc;
    /**
     * Held apart from the document's own root track group. Only setRootTrack assigns it.
     */
    private DefaultTrackGroup rootTrack;
    private File dir;
    private File cacheDir;

    private int audioSampleRate;
    private int videoEncodeQuality;

    /**
     * The last sorted segments, track and job form a cache that the next getSnapshotVideoTrack
     * call compares against.
     */
    private transient MediaSegment[] snapshotSegments;
    private transient VideoTrack snapshotVideoTrack;
    private transient Single<VideoTrack> snapshotVideoJob;

    public DefaultProject(DefaultTixelDocument doc) {
        if (null == doc) {
            doc = new DefaultTixelDocument(null);
        }
        this.doc = doc;
    }

    /**
     * Needs setProjectDir first, because cacheDir stays null until then.
     */
    private String getSnapshotVideoPath(int tag) {
        File projectCacheDir = getProjectCacheDir();
        return new File(projectCacheDir, SNAPSHOT_VIDEO_PREFIX + tag + VIDEO_SUFFIX).getAbsolutePath();
    }

    /**
     * Uses the same keys as the Intent overload at the end of this class.
     */
    public void fillSessionData(Bundle out) {
        out.putSerializable("taopai_document", doc);
        out.putSerializable("taopai_root_track", rootTrack);
    }

    @Override
    public TixelDocument getDocument() {
        return this.doc;
    }

    @Override
    public int getHeight() {
        return getDocument().getHeight();
    }

    @Override
    public int getAudioSampleRate() {
        return 44100;
    }

    @Override
    public File getProjectCacheDir() {
        return cacheDir;
    }

    @Override
    public File getProjectDir() {
        return this.dir;
    }

    @Override
    public String getProjectName() {
        // The name is the decimal string of hashCode().
        return "" + hashCode();
    }

    @Override
    public TrackGroup getRootTrack() {
        return this.rootTrack;
    }

    public Single<VideoTrack> getSnapshotVideoTrack() {
        TrackGroup rootTrackGroup = getDocument().getRootTrackGroup();

        ArrayList<MediaSegment> mediaSegments = new ArrayList<>();
        TrackGroup audioParent = null;
        // Preorder traversal, so when several video tracks exist, audioParent ends up as the
        // parent of the last one visited.
        Iterator<Node> iterator = NodeIterators.preorderIterator(rootTrackGroup);
        while (iterator.hasNext()) {
            Node item = iterator.next();
            if (item instanceof VideoTrack) {
                VideoTrack track = (VideoTrack) item;
                mediaSegments.add(toMediaSegment(track));
                Node parentNode = track.getParentNode();
                if (parentNode instanceof TrackGroup) {
                    audioParent = (TrackGroup) parentNode;
                }
            }
        }

        MediaSegment[] segments = mediaSegments.toArray(new MediaSegment[0]);
        // Sorts ascending by endTime. Arrays.sort on objects is stable, so segments with equal
        // endTime keep their traversal order.
        Arrays.sort(segments, (o1, o2) -> o1.endTime > o2.endTime ? 1 :
            o1.endTime < o2.endTime ? -1 : 0);

        // With no TrackGroup parent found, the snapshot gets full volume and stays unmuted.
        float volumeRatio = audioParent != null ? audioParent.getVolume() : 1.0f;
        boolean mute = audioParent != null ? audioParent.isMute() : false;

        // The first call never matches, because snapshotSegments is still null. On a match, only
        // mute and volume are refreshed on the cached track, and no new join runs.
        if (Arrays.equals(snapshotSegments, segments)) {
            snapshotVideoTrack.setMute(mute);
            snapshotVideoTrack.setVolume(volumeRatio);

            return snapshotVideoJob;
        }

        // id based on the segments
        int contentId = Arrays.hashCode(segments);
        // Equal segment lists hash to the same id and therefore to the same file name.
        String targetPath = getSnapshotVideoPath(contentId);

        VideoTrack track = new DefaultVideoTrack();
        track.setMute(mute);
        track.setVolume(volumeRatio);
        // Replaced before the join finishes, so the cache always describes the newest request.
        this.snapshotVideoTrack = track;

        // build video track
        SequenceBuilder builder = MediaTasks.createJoinSequence(targetPath);
        builder.addSegments(segments);

        // set output path
        Single<VideoTrack> volumeAdjustmentJob = builder.build().map(new TrackPathSetter(track)).cache();
        this.snapshotVideoJob = volumeAdjustmentJob;
        this.snapshotSegments = segments;

        return volumeAdjustmentJob.cache();
    }

    /**
     * Values are scaled by 1e6 and truncated to long. For example, startTime 2, inPoint 5 and
     * outPoint 8 give endTime 5000000, duration 8000000 and startTime 3000000.
     */
    private static MediaSegment toMediaSegment(VideoTrack track) {
        float videoStartTime = track.getStartTime();
        float videoInTime = track.getInPoint();
        float videoOutTime = track.getOutPoint();

        float videoEndTime = videoInTime;
        float videoDuration = videoOutTime;
        float videoMediaStartTime = videoInTime - videoStartTime;

        MediaSegment segment = new MediaSegment();
        segment.endTime = (long) (videoEndTime * 1e6f);
        segment.duration = (long) (videoDuration * 1e6f);
        segment.startTime = (long) (videoMediaStartTime * 1e6f);
        segment.name = track.getPath();
        return segment;
    }

    @Override
    public int getVideoEncodeQuality() {
        return this.videoEncodeQuality;
    }

    @Override
    public int getWidth() {
        return getDocument().getWidth();
    }

    @Override
    public boolean hasProjectDir() {
        // mkdirs returns false when the directory already exists, so isDirectory covers that case.
        return null != this.dir && (this.dir.mkdirs() || this.dir.isDirectory());
    }

    @Override
    public void setProjectDir(File dir) {
        this.dir = dir;
        // The cache directory is always the "cache" child of dir, and it becomes null together
        // with dir.
        this.cacheDir = dir != null ? new File(dir, PROJECT_CACHE_DIR) : null;
    }

    @Override
    public void setRootTrack(TrackGroup rootTrack) {
        this.rootTrack = (DefaultTrackGroup) rootTrack;
    }

    @Override
    public boolean setUpWorkspace() {
        // Throws NullPointerException when no project dir was set. The result comes from
        // isDirectory because mkdirs is false for an existing directory.
        this.dir.mkdirs();

        return this.dir.isDirectory();
    }

    @Override
    public void setVideoEncodeQuality(int videoEncodeQuality) {
        this.videoEncodeQuality = videoEncodeQuality;
    }

    public void fillSessionData(Intent intent) {
        intent
            .putExtra("taopai_document", this.doc)
            .putExtra("taopai_root_track", this.rootTrack);
    }
}
