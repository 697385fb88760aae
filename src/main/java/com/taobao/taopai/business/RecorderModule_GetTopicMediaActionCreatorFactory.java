/*
 * Dagger factory that provides a function turning a TopicCallback into a TopicMediaAction. get()
 * resolves the DataService and DownloadableContentCatalog once. The returned lambda captures those
 * two instances and the parser provider itself. So every action made by one function shares the
 * same service and catalog, while each action gets the provider and can obtain its own
 * RecordTemplateParser instances from it.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.module.topic.RecordTemplateParser;
import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.tixel.api.function.Function;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides the maker of topic actions: each callback gets a TopicMediaAction with its own
 * template parsers.
 */
public final class RecorderModule_GetTopicMediaActionCreatorFactory
        implements Factory<Function<TopicMediaAction.TopicCallback, TopicMediaAction>> {
    /**
     * Passed on as a provider, not a resolved parser, so the action decides when and how often to
     * get a parser.
     */
    private final Provider<RecordTemplateParser> parserProvider;
    private final Provider<DataService> dataServiceProvider;
    private final Provider<DownloadableContentCatalog> catalogProvider;

    public RecorderModule_GetTopicMediaActionCreatorFactory(Provider<RecordTemplateParser> parserProvider,
                                                            Provider<DataService> dataServiceProvider,
                                                            Provider<DownloadableContentCatalog> catalogProvider) {
        this.parserProvider = parserProvider;
        this.dataServiceProvider = dataServiceProvider;
        this.catalogProvider = catalogProvider;
    }

    public static RecorderModule_GetTopicMediaActionCreatorFactory create(Provider<RecordTemplateParser> parserProvider,
                                                                          Provider<DataService> dataServiceProvider,
                                                                          Provider<DownloadableContentCatalog> catalogProvider) {
        return new RecorderModule_GetTopicMediaActionCreatorFactory(parserProvider, dataServiceProvider, catalogProvider);
    }

    @Override
    public Function<TopicMediaAction.TopicCallback, TopicMediaAction> get() {
        // Resolved here, before the lambda is built, so one service and one catalog serve every
        // action this function creates; a new get() call resolves them again for the new function.
        final DataService dataService = dataServiceProvider.get();
        final DownloadableContentCatalog catalog = catalogProvider.get();
        return callback -> new TopicMediaAction(callback, parserProvider, dataService, catalog);
    }
}
