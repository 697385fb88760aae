/*
 * Template model backed by an MLT document. loadData reads the template asynchronously, setData
 * takes the last producer and finds the user-replaceable clips, and the client then receives the
 * status. The clip array is the slot list that the base class works on, and the setters write
 * straight into those clip objects. getAnimationList places every clip's animation tracks on one
 * joined timeline for the merged preview.
 */
package com.taobao.taopai.business.template;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.impl.ParameterizedItemFinder;
import com.taobao.taopai.business.template.mlt.impl.VideoClip;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.TrackGroup;

import io.reactivex.functions.Consumer;

public class VideoTemplateModel2 extends VideoTemplateModel {
    @NonNull
    private static final VideoClip[] EMPTY_USER_VIDEO_ARRAY = new VideoClip[0];
    /**
     * Never null; it is reset to empty at the start of each load so that a failed load leaves no
     * slots.
     */
    private VideoClip[] userVideoList = EMPTY_USER_VIDEO_ARRAY;

    public VideoTemplateModel2(Context context, Client client, Project project) {
        super(context, client, project);
    }


    /**
     * Only the last producer in the document serves as the root for finding clips; a null or empty
     * document gives ERROR_NOT_FOUND.
     */
    private int setData(MLTDocumentElement document) {
        userVideoList = EMPTY_USER_VIDEO_ARRAY;
        if (null == document || document.mlt.length == 0) {
            return ERROR_NOT_FOUND;
        }

        MLTProducer[] dataList = document.mlt;
        MLTProducer data = dataList[dataList.length - 1];

        AssetProvider fileLoader = new AssetProvider(context.getAssets());
        ParameterizedItemFinder parameterizedItemFinder = new ParameterizedItemFinder(fileLoader);

        userVideoList = parameterizedItemFinder.findClips(document, data);

        return ERROR_NONE;
    }

    @Override
    protected TrackGroup getAnimationList() {
        Document document = ProjectCompat.createDocument();

        TrackGroup animationParameterSetList = document.createNode(TrackGroup.class);

        // Start time in seconds of the current clip on the joined timeline.
        float timelineOffset = 0;
        for (VideoClip clip : this.userVideoList) {

            for (Node node : clip.getAnimationParameterSetList().getChildNodes()) {
                // adopt to discard owners
                AnimationTrack parameterSet = (AnimationTrack) document.adoptNode(node);
                float in = parameterSet.getInPoint();
                float out = parameterSet.getOutPoint();
                // A track with an in point at or after the clip's end lies wholly outside it, e.g.
                // in 5 on a 4 s clip.
                if (clip.duration <= in) {
                    // skip the current track
                    continue;
                }
                // crop to end
                out = Math.min(clip.duration, out);

                Track newTrack = (AnimationTrack) parameterSet.cloneNode();
                // Shifts the track onto the joined timeline: with a 3 s first clip, a second-clip
                // track with in 1 and out 2 becomes 4 to 5.
                newTrack.setInPoint(in + timelineOffset);
                newTrack.setOutPoint(out + timelineOffset);
                animationParameterSetList.appendChild(newTrack);
            }

            timelineOffset += clip.duration;
        }
        return animationParameterSetList;
    }

    @Override
    public int getParameterizedVideoCount() {
        return userVideoList.length;
    }

    @Override
    public void loadData() {

        Consumer<MLTDocumentElement> consumer = new Consumer<MLTDocumentElement>() {
            @Override
            public void accept(MLTDocumentElement element) {
                // The status from setData, ERROR_NONE or ERROR_NOT_FOUND, goes to the client
                // whichever way the load ended.
                int status = setData(element);
                client.onLoadFinish(VideoTemplateModel2.this, status);
            }
        };

        TemplateLoader loader = new TemplateLoader(getDataPath());
        loader.loadAsync(consumer);
    }

    @Override
    public void setParameterizedVideo(int index, String path, int width, int height, long duration, String thumbnailUrl) {
        final VideoClip clip = this.userVideoList[index];

        clip.path = path;
        clip.width = width;
        clip.height = height;
        // Converts microseconds to seconds, e.g. 2500000 becomes 2.5.
        clip.duration = duration / 1e6f;
        // The thumbnail path is stored as a file URI string.
        clip.thumbnailUrl = toURL(thumbnailUrl);
    }

    @Override
    public void setParameterizedVideoTag(int index, String tag) {
        getParameterizedVideo(index).tag = tag;
    }

    @Override
    public VideoClip getParameterizedVideo(int index) {
        // An index at or past the end gives null, which beforeCutSlice reports as ERROR_NOT_FOUND.
        if (index >= this.userVideoList.length) {
            return null;
        }
        return this.userVideoList[index];
    }
}
