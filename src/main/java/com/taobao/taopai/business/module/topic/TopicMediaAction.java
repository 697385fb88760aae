/*
 * Loads a topic's media by id and prepares it according to its material type. loadTopic asks
 * DataService for the topic, and onTopicLoaded then caches music for type "7" or a paster for "5".
 * For "13" it hands the download URL to a fresh RecordTemplateParser, which reports to the same
 * callback. Music and paster results reach the callback through onMusicSucess and
 * onFacePasterSucess, but their failures are only tracked. A failed topic load goes to
 * templateParseFail.
 */
package com.taobao.taopai.business.module.topic;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.topic.TopicModel;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import java.io.File;

import javax.inject.Provider;

public class TopicMediaAction {
    public interface TopicCallback {
        void onFacePasterSucess(PasterItemBean paster);

        void onMusicSucess(MusicInfo music);

        void templateParseReady(RecordTemplateParser.TemplateModel model);

        void templateParseFail(String errorStr);
    }

    private final TopicCallback callback;
    private final Provider<RecordTemplateParser> parserProvider;
    private final DataService dataService;
    private final DownloadableContentCatalog catalog;
    private MusicInfo music;
    private TopicModel topic;
    private String topicId = "";
    /**
     * Reused for each paster load; its fields are overwritten on success.
     */
    private PasterItemBean paster = new PasterItemBean();

    public TopicMediaAction(TopicCallback callback,
                            Provider<RecordTemplateParser> parserProvider,
                            DataService dataService,
                            DownloadableContentCatalog catalog) {
        this.callback = callback;
        this.dataService = dataService;
        this.parserProvider = parserProvider;
        this.catalog = catalog;
    }

    /**
     * Copies the logo and name, plus the duration and URL when extraInfo is present. A null model
     * leaves an empty MusicInfo.
     */
    private void buildMusicInfo(TopicModel model) {
        music = new MusicInfo();
        if (null != model) {
            music.filePath = "0123456";
            music.logo = model.logoUrl;
            music.name = model.name;
            // extraInfo may be absent, as onTopicLoaded also allows.
            if (null != model.extraInfo) {
                music.duration = model.extraInfo.duration;
                music.url = model.extraInfo.downloadUrl;
            }
        }
    }

    private void cacheMusic(String topicId, String musicUrl) {
        catalog.getContentCache()
                .addFileToCache(7, topicId, musicUrl)
                .subscribe(this::onMusicFile, throwable -> MediaModuleTracker.TRACKER.onDownloadFailure(7, topicId, musicUrl, throwable));

    }

    private void onMusicFile(File musicFile) {
        // Replaces the filePath preset in buildMusicInfo with the cached file's path.
        music.filePath = musicFile.getAbsolutePath();
        music.state = 0;
        callback.onMusicSucess(music);
    }

    public void onReady() {

    }

    private void loadPaster(String topicId, String pasterUrl) {
        paster.zipUrl = pasterUrl;
        catalog.cacheItem(topicId, pasterUrl).subscribe((file, throwable) -> {
            if (null != file) {
                paster.tid = topicId;
                paster.status = 1;
                paster.zipPath = file.zipPath;
                paster.url = pasterUrl;
                // topic is set by onTopicLoaded before loadPaster runs, so it holds this same
                // topic.
                paster.coverUrl = topic.logoUrl;
                callback.onFacePasterSucess(paster);
            } else {
                MediaModuleTracker.TRACKER.onDownloadFailure(9, topicId, pasterUrl, throwable);
            }
        });
    }

    private void onTopicLoaded(TopicModel model, Throwable error) {
        if (null != model) {
            topic = model;
            String materialType = model.materialType;
            topicId = model.tid;
            // Null when extraInfo is absent, and passed on as null.
            String materialUrl = null != model.extraInfo ? model.extraInfo.downloadUrl : null;
            // materialType must be non-null, because a switch on a null String throws
            // NullPointerException. Types other than the three listed are ignored.
            switch (materialType) {
                case "7":
                    buildMusicInfo(model);
                    cacheMusic(topicId, materialUrl);
                    break;
                case "5":
                    loadPaster(topicId, materialUrl);
                    break;
                case "13":
                    RecordTemplateParser recordTemplateParser = parserProvider.get();
                    // The topic model is passed as user data to the template fetch.
                    recordTemplateParser.startParse(materialUrl, callback, model);
                    break;
            }
        } else {
            if (null != callback) {
                // Reported through templateParseFail whatever type was requested, and only when a
                // callback was given.
                callback.templateParseFail("资源加载失败");
            }
        }
    }

    public void loadTopic(String topicId) {
        dataService.getTopicMedia(topicId).subscribe(this::onTopicLoaded);
    }
}
