/*
 * Downloads a zipped record template, unpacks and loads it, and reports the result to a
 * TopicCallback. startParse stores the callback and starts the fetch. fetchListener unzips the
 * file and loads the MLT document, and applyTemplate pulls out the clips, the audio track and the
 * face and table filters. Up to three downloads then run, for music, the face-filter paster and
 * the table filter, each tracked by a pending flag. notifyIfReady hands a TemplateModel to the
 * callback only once no flag is set, and because all progress lives in fields, each parse needs
 * its own instance.
 */
package com.taobao.taopai.business.module.topic;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.topic.TopicMediaAction.TopicCallback;
import com.taobao.taopai.business.music.helper.FileFetcher;
import com.taobao.taopai.business.music.helper.UnZipManager;
import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.template.ParameterizedVideo;
import com.taobao.taopai.business.template.TemplateLoader;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.impl.ParameterizedItemFinder;
import com.taobao.taopai.business.template.mlt.impl.VideoClip;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.tixel.api.content.FilterDocument2;
import com.taobao.tixel.api.content.StickerDocuments;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.Track;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

public class RecordTemplateParser {
    /**
     * Shared empty array, so clips is never null after a reset.
     */
    private static final VideoClip[] EMPTY_CLIPS = new VideoClip[0];
    private TopicCallback callback;
    private MLTDocumentElement template;
    private final Context context;
    private final DownloadableContentCatalog catalog;

    /**
     * Replaced by applyTemplate on each load and empty until then.
     */
    private VideoClip[] clips = EMPTY_CLIPS;
    private AudioTrack audioTrack;
    /**
     * Each pending flag is true while its download is running and blocks notifyIfReady.
     */
    private boolean musicPending;
    private boolean pasterPending;
    private boolean filterPending;
    /**
     * Stays non-null until a loaded template has no face filter, which sets it to null.
     */
    private PasterItemBean paster = new PasterItemBean();
    private FilterRes1 filterRes;
    private MLTGLFaceFilterElement faceFilter;
    private MLTGLTableFilterElement tableFilter;

    public RecordTemplateParser(Context context, DownloadableContentCatalog catalog) {
        this.context = context;
        this.catalog = catalog;
        this.filterPending = false;
    }

    /**
     * Result handed to templateParseReady. As an inner class, each instance holds a reference to
     * this parser.
     */
    public class TemplateModel {
        public MLTDocumentElement.RecordAttr recordAttr;
        public AudioTrack audioTrack;
        public PasterItemBean paster;
    }

    private final FileFetcher.FetchListener fetchListener = new FileFetcher.FetchListener() {
        @Override
        public void onFetchSuccess(FileFetcher.FetchEvent event) {
            final File file = event.file;
            if (null != file) {
                // The archive is unpacked into a folder next to the downloaded file, which is
                // created when missing.
                File dir = new File(file.getParentFile(), "template_unzip_dir");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                UnZipManager.getInstance(context).unZip(event, dir, new UnZipManager.UnZipListener() {
                    @Override
                    public void UnZipSuccess(UnZipManager.UnZipEvent event) {
                        String path = "UnZipSuccess:path= " + event.file.getAbsolutePath();

                        TemplateLoader templateLoader = new TemplateLoader(event.file.getAbsolutePath());
                        templateLoader.loadAsync(new Consumer<MLTDocumentElement>() {
                            @Override
                            public void accept(MLTDocumentElement doc) {
                                // A null document from the loader is reported as a load failure
                                // and stops all further processing.
                                if (null == doc) {
                                    notifyFail(context.getString(R.string.taopai_template_load_error));
                                    return;
                                }

                                template = doc;
                                // A non-zero result is passed on as its number in text form, for
                                // example "1" for a document without producers.
                                int result = applyTemplate(template);
                                if (result != 0) {
                                    notifyFail("" + result);
                                }

                                String audioTid = ProjectCompat.getTid((Track) audioTrack);
                                // Both flags are set before any download starts. A music download
                                // that finishes at once therefore cannot report ready while paster
                                // or filter work has yet to begin.
                                pasterPending = faceFilter != null && faceFilter.getName() != null;
                                filterPending = tableFilter != null && tableFilter.getName() != null;
                                // Music is fetched only when the audio track has a tid; otherwise
                                // musicPending keeps its current value.
                                if (!TextUtils.isEmpty(audioTid)) {
                                    musicPending = true;
                                    catalog.downloadMusic(audioTid, ProjectCompat.getAudioTypeId(audioTrack))
                                            .subscribe((file, error) -> {
                                                musicPending = false;
                                                if (file != null) {
                                                    ProjectCompat.setAudioPath(audioTrack, file.getAbsolutePath());
                                                    notifyIfReady();
                                                } else {
                                                    notifyFail(error.getMessage());
                                                }
                                            });
                                }

                                final String pasterId = faceFilter != null ? faceFilter.getName() : null;
                                if(null != pasterId) {
                                    // paster is null after a template without a face filter, so it
                                    // is recreated here.
                                    if (null == paster) {
                                        paster = new PasterItemBean();
                                    }
                                    paster.tid = pasterId;
                                    catalog.loadVideoItem(faceFilter.getName()).subscribe((item, error) -> {
                                        // Runs whether or not loading failed; a failure is
                                        // reported instead of ready.
                                        if (null == item) {
                                            pasterPending = false;
                                            notifyFail(error.getMessage());
                                            return;
                                        }
                                        // Copies the loaded item's archive location into the
                                        // paster that the TemplateModel will carry.
                                        paster.zipUrl = item.zipUrl;
                                        paster.materialType = "9";
                                        paster.zipPath = item.zipPath;
                                        pasterPending = false;
                                        notifyIfReady();
                                    });
                                }else{
                                    // The TemplateModel then carries no paster.
                                    paster = null;
                                }

                                if (tableFilter != null) {
                                    final String filterTid = tableFilter.getName();
                                    // With a table filter that has no name, filterPending is
                                    // already false and nothing is fetched.
                                    if(null != filterTid) {
                                        catalog.downloadVideoArchive(tableFilter.getName())
                                                .map(dstPath -> {
                                                    // The downloaded archive is read as a filter
                                                    // document, and its title becomes the filter name.
                                                    FilterDocument2 doc1 = StickerDocuments.loadFilterDocument(dstPath);
                                                    FilterRes1 filterRes1 = new FilterRes1();
                                                    filterRes1.tid = audioTid;
                                                    filterRes1.status = 1;
                                                    filterRes1.name = StickerDocuments.getFilterTitle(doc1);
                                                    return filterRes1;
                                                })
                                                .subscribe((res1, throwable) -> {
                                                    if(res1 != null) {
                                                        filterPending = false;
                                                        filterRes = res1;
                                                    }else{
                                                        filterPending = false;
                                                        filterRes = null;
                                                    }
                                                    notifyIfReady();
                                                });
                                    }
                                }

                                // Covers templates that need no download: all flags are false, so
                                // ready fires at once.
                                notifyIfReady();
                            }
                        });
                    }

                    @Override
                    public void UnZipFailure(UnZipManager.UnZipEvent event) {
                        // An unzip failure is reported with a fixed message and no document is
                        // loaded.
                        notifyFail("template parse fail");
                    }
                });
            }
        }

        @Override
        public void onDownloadStart() { }

        @Override
        public void onFetchProgress(int progress) { }

        @Override
        public void onFetchFailure(FileFetcher.FetchEvent event) {
            // A download failure reports the same localized load-error message as a null document.
            notifyFail(context.getString(R.string.taopai_template_load_error));
        }
    };

    /**
     * Builds one guide per clip, indexed by position, copying duration, sample path, description,
     * guide image and title. Returns null when there are no clips.
     */
    private ArrayList<TaopaiParams.RecordingGuide> buildRecordingGuides() {
        if (null == clips || 0 == clips.length) {
            return null;
        }

        ArrayList<TaopaiParams.RecordingGuide> recordingGuides = new ArrayList<>();

        for (int i = 0; i < clips.length; ++i) {
            TaopaiParams.RecordingGuide recordingGuide = new TaopaiParams.RecordingGuide();
            ParameterizedVideo clip = clips[i];

            recordingGuide.index = i;
            recordingGuide.duration = clip.getDuration();
            recordingGuide.path = clip.getSamplePath();
            recordingGuide.description = clip.getDescription();
            recordingGuide.guideImage = clip.getGuideImage();
            recordingGuide.title = clip.getTitle();

            recordingGuides.add(recordingGuide);
        }

        return recordingGuides;
    }

    /**
     * Must be called before any result can be delivered, because both notify methods do nothing
     * while callback is null.
     */
    public void startParse(String zipUrl, TopicCallback callback, Object user_data) {
        this.callback = callback;
        // user_data is passed through the fetcher untouched; fetch failures are reported to the
        // callback.
        FileFetcher.getTemplateInstance(context).fetchFileByUrl(zipUrl, fetchListener, true, ".zip", user_data);
    }

    /**
     * Returns 0 on success and 1 when the document is null or has no producers. clips is reset
     * first, so a failed apply leaves no clips from an earlier template.
     */
    private int applyTemplate(MLTDocumentElement model) {
        clips = RecordTemplateParser.EMPTY_CLIPS;
        final int result;
        // The loop body runs once; each break jumps to the single return with result already set.
        do {
            if (null == model) {
                result = 1;
                break;
            }

            MLTProducer[] m4Producers = model.mlt;

            if (0 == m4Producers.length) {
                result = 1;
                break;
            }

            // Clips are looked up under the last producer in the document.
            MLTProducer m4Producer = m4Producers[m4Producers.length - 1];

            AssetProvider assetProvider = new AssetProvider(context.getAssets());

            ParameterizedItemFinder finder = new ParameterizedItemFinder(assetProvider);
            clips = finder.findClips(model, m4Producer);
            audioTrack = finder.getAudioTrack();
            faceFilter = finder.getFaceFilter();
            tableFilter = finder.getTableFilter();

            result = 0;
        } while (false);

        return result;
    }

    private void notifyIfReady() {
        // Stays silent while any download is running or no callback is set, so the last download
        // to finish triggers the report.
        if (null == callback || musicPending || pasterPending || filterPending) {
            return;
        }

        TemplateModel templateModel = new TemplateModel();
        buildRecordingGuides();
        // recordAttr is null when no template was loaded.
        templateModel.recordAttr = null != template ? template.getRecordAttr() : null;
        templateModel.audioTrack = audioTrack;
        templateModel.paster = paster;
        callback.templateParseReady(templateModel);

    }

    /**
     * Does nothing when startParse has not set a callback.
     */
    private void notifyFail(String error) {
        if (null != callback) {
            callback.templateParseFail(error);
        }
    }
}
