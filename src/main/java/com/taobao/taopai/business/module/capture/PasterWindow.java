/*
 * Wires up the paster panel: tabs bound to a ViewPager of category pages, a retry view, a none
 * button, and overall progress and error views. It subscribes to the shared category directory,
 * and on any property change updateState toggles the progress and error views and shows a failure
 * toast. Retry reloads the categories, and the none button clears the current selection through
 * CatalogNavigation.
 */
package com.taobao.taopai.business.module.capture;

import android.databinding.Observable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.dlc.CategoryDirectory;

public class PasterWindow extends Observable.OnPropertyChangedCallback implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView noneImage;
    private View errorView;
    private View retryView;
    private ProgressBar progressBar;

    private final CatalogNavigation navigation;

    private PasterPagerAdapter pagerAdapter;

    public PasterWindow(View contentView, TaopaiParams params, CatalogNavigation navigation) {
        this.navigation = navigation;
        // The window itself is the directory's change callback, handled in onPropertyChanged.
        this.navigation.getCategories().addOnPropertyChangedCallback(this);

        this.tabLayout = (TabLayout) contentView.findViewById(R.id.tp_tab);
        this.viewPager = (ViewPager) contentView.findViewById(R.id.tp_vp_paster);
        this.noneImage = (ImageView) contentView.findViewById(R.id.tp_paster_none);
        noneImage.setOnClickListener(this);

        this.pagerAdapter = new PasterPagerAdapter(params, navigation);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Tabs are built from the adapter's page titles.
        this.tabLayout.setupWithViewPager(this.viewPager);

        this.errorView = contentView.findViewById(R.id.tp_fl_error_flow);
        this.progressBar = (ProgressBar) contentView.findViewById(R.id.tp_vp_pb);
        this.retryView = contentView.findViewById(R.id.tp_record_retry);
        this.retryView.setOnClickListener(this);

        // Initial pass, since the categories may already be loaded or failed before subscribing.
        this.updateState();
    }

    private void updateState() {
        CategoryDirectory node = this.navigation.getCategories();
        boolean hasError = node.hasError();
        this.errorView.setVisibility(hasError ? View.VISIBLE : View.GONE);

        // Same rule as the pages: progress only while there is neither error nor content.
        boolean hasContent = hasError || node.hasContent();
        this.progressBar.setVisibility(hasContent ? View.GONE : View.VISIBLE);

        // The toast appears on every update while the error lasts, so repeated changes repeat it.
        if (hasError) {
            ToastUtil.showToast(this.errorView.getContext(), R.string.taopai_download_failure);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tp_record_retry) {
            this.navigation.getCategories().loadContent();
        } else if (id == R.id.tp_paster_none) {
            // Drops the selection and any item still waiting for content.
            this.navigation.clear();
        }
    }

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        this.updateState();
    }
}
