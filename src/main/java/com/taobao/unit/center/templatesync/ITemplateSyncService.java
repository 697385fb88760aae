package com.taobao.unit.center.templatesync;

/**
 * The sync of the message card templates (TemplateSyncManagerV2 implements it): message views
 * that draw templates listen for a finished sync to redraw.
 */
public interface ITemplateSyncService {

    interface ISyncLisenter {
        void onSync();
    }

    void init();

    void addSyncLisenter(ISyncLisenter lisenter);

    void removeSyncLisenter(ISyncLisenter lisenter);

    /** the synced layout data of a message template; empty when it is not synced */
    String getTemplateData(int templateId);

    boolean containTemplate(int templateId);

    /** the layout id a template is drawn with; null when the template is unknown */
    String getLayoutId(int templateId);

    /** "card" or "bubble", as the template data says */
    String getLayoutStyle(String layout);
}
