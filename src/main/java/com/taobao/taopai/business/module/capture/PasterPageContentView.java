/*
 * One pager page for one style directory: a list of its items plus progress and error views. While
 * the root view is attached, it listens to the directory and refreshes those views on any property
 * change. The retry view and reload both ask the directory to load its content again.
 */
package com.taobao.taopai.business.module.capture;

import android.databinding.Observable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.dlc.StyleContentDirectory;

public class PasterPageContentView implements View.OnClickListener {
    private final StyleContentDirectory directory;
    public final View rootView;
    private final RecyclerView recyclerView;
    private final PasterItemAdapter adapter;
    private final View errorView;
    private ProgressBar progressBar;

    /**
     * Registered only between attach and detach, so a page off the window holds no callback on the
     * directory.
     */
    private final Observable.OnPropertyChangedCallback contentListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            refreshState();
        }
    };

    public PasterPageContentView(View contentView, TaopaiParams params,
                                 StyleContentDirectory directory,
                                 CatalogNavigation navigation) {
        this.rootView = contentView;
        this.directory = directory;
        // Attach subscribes and refreshes at once, since the directory may have changed while
        // detached.
        this.rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                PasterPageContentView.this.directory.addOnPropertyChangedCallback(contentListener);
                refreshState();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                PasterPageContentView.this.directory.removeOnPropertyChangedCallback(contentListener);
            }
        });

        this.recyclerView = (RecyclerView) contentView.findViewById(R.id.paster_content);
        // With no item animator, rebinds caused by selection changes are not animated.
        this.recyclerView.setItemAnimator(null);

        this.adapter = new PasterItemAdapter(navigation, directory, params);
        this.recyclerView.setAdapter(adapter);

        this.errorView = contentView.findViewById(R.id.paster_error);

        View retryView = contentView.findViewById(R.id.tp_paster_retry);
        retryView.setOnClickListener(this);

        this.progressBar = (ProgressBar) contentView.findViewById(R.id.paster_progressbar);

        this.refreshState();
    }


    /**
     * The error view follows hasError, and the progress bar shows only while there is neither
     * error nor content. Cases: error shows the error view and hides progress; loaded hides both;
     * loading shows progress.
     */
    private void refreshState() {
        boolean hasError = this.directory.hasError();
        this.errorView.setVisibility(hasError ? View.VISIBLE : View.GONE);

        boolean hasContent = hasError || this.directory.hasContent();
        this.progressBar.setVisibility(hasContent ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tp_paster_retry) {
            this.directory.loadContent();
        }
    }

    /**
     * Inflated without attaching; the pager adapter adds rootView to the container itself.
     */
    public static PasterPageContentView create(ViewGroup container, TaopaiParams params,
                                               StyleContentDirectory directory,
                                               CatalogNavigation navigation) {
        View contentView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.taopai_paster_content, container, false);

        return new PasterPageContentView(contentView, params, directory, navigation);
    }

    /**
     * Called by the pager whenever this page is made the primary item.
     */
    public void reload() {
        this.directory.loadContent();
    }
}
