/*
 * Builds a new RecordTemplateParser on each get, pulling the context and catalog from their
 * providers at that moment. Separate parses therefore never share parser state. create is a static
 * shorthand for the constructor.
 */
package com.taobao.taopai.business.module.topic;

import android.content.Context;

import com.taobao.taopai.dlc.DownloadableContentCatalog;

import dagger.internal.Factory;

import javax.inject.Provider;

final public class RecordTemplateParser_Factory implements Factory<RecordTemplateParser> {
    private final Provider<Context> contextProvider;
    private final Provider<DownloadableContentCatalog> catalogProvider;

    public RecordTemplateParser_Factory(
            final Provider<Context> contextProvider,
            final Provider<DownloadableContentCatalog> catalogProvider) {
        this.contextProvider = contextProvider;
        this.catalogProvider = catalogProvider;
    }

    @Override
    public RecordTemplateParser get() {
        // The providers are read on every call, not once in the constructor.
        return new RecordTemplateParser(contextProvider.get(), catalogProvider.get());
    }

    public static RecordTemplateParser_Factory create(
            final Provider<Context> contextProvider,
            final Provider<DownloadableContentCatalog> catalogProvider) {
        return new RecordTemplateParser_Factory(contextProvider, catalogProvider);
    }
}
