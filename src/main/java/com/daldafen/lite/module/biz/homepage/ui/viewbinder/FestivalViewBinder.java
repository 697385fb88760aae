/*
 * Applies the homepage festival theme from gate results: the page background color, the header and
 * body festival images, and the light or dark status bar. Each matching gate result is paired with
 * the latest view passed to publishView, and the theme is applied on the main thread. The body
 * image stays a transparent placeholder unless a head picture exists. onHiddenChanged reuses the
 * last known head-picture state to restore the status bar style.
 */
package com.daldafen.lite.module.biz.homepage.ui.viewbinder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldafen.lite.module.biz.homepage.R;
import com.daldafen.lite.module.biz.homepage.domain.FestivalResult;
import com.daldafen.lite.module.biz.homepage.domain.HomepageDomain;
import com.daldafen.lite.module.biz.homepage.domain.HomepageGateResult;
import com.daldafen.lite.module.biz.homepage.domain.datapipe.BaseDataPipe;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.tao.util.SystemBarDecorator;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class FestivalViewBinder extends SimpleViewBinder {
    private final HomepageDomain domain;
    /**
     * combineLatest waits on this subject, so nothing is applied until publishView has been called
     * at least once.
     */
    private final BehaviorSubject<View> viewSubject = BehaviorSubject.create();
    private SystemBarDecorator statusBarDecorator;
    /**
     * Remembers whether the last result had a head picture, so the status bar style can be
     * restored when the page is shown again.
     */
    private boolean hasHeadPic = false;

    public FestivalViewBinder(HomepageDomain domain) {
        this.domain = domain;
    }

    public void publishView(View view) {
        viewSubject.onNext(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The decorator exists only after onViewCreated, so earlier hidden changes are ignored.
        if (statusBarDecorator != null) {
            if (hidden) {
                // A hidden page always gets the light status bar; a visible page gets the dark one
                // only while a head picture is shown.
                statusBarDecorator.setLightStatusBar(true);
            } else {
                statusBarDecorator.setLightStatusBar(!hasHeadPic);
            }
        }
    }

    @Override
    public void onViewCreated(Activity activity, ViewGroup view) {
        super.onViewCreated(activity, view);

        statusBarDecorator = new SystemBarDecorator(activity);

        View homepageBackground = view.findViewById(R.id.homepage_full_background);

        TUrlImageView headerFestivalView = view.findViewById(R.id.homepage_header_festival_image);
        headerFestivalView.setAutoRelease(false);

        TUrlImageView bodyFestivalView = view.findViewById(R.id.homepage_body_festival_image);
        bodyFestivalView.setAutoRelease(false);

        Observable.combineLatest(domain.getGatePipe()
                .observeData()
                .filter((Predicate<BaseDataPipe.DataResult<HomepageGateResult>>) result -> result.matches(null))
                .map((Function<BaseDataPipe.DataResult<HomepageGateResult>, FestivalResult>) result -> result.getData().getFestival()), viewSubject, Pair::create)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ViewBinderTransformer.create())
            .subscribe(pair -> {
                FestivalResult festivalBean = pair.first;

                {
                    if (TextUtils.isEmpty(festivalBean.bgColor)) {
                        // An empty background color falls back to a fixed default color.
                        homepageBackground.setBackgroundColor(Color.parseColor("#F0F2F5"));
                    } else {
                        homepageBackground.setBackgroundColor(Color.parseColor(festivalBean.bgColor));
                    }
                }

                {
                    if (TextUtils.isEmpty(festivalBean.headPic)) {
                        hasHeadPic = false;
                        statusBarDecorator.setLightStatusBar(!hasHeadPic);
                        // Transparent ColorDrawables replace old images; BodyContainerViewBinder
                        // treats a ColorDrawable as no image and stops moving the body view.
                        headerFestivalView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        bodyFestivalView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // The body image's scroll translation is cleared so a later image starts
                        // at its resting spot.
                        bodyFestivalView.setTranslationY(0);
                    } else {
                        hasHeadPic = true;
                        statusBarDecorator.setLightStatusBar(!hasHeadPic);
                        loadImage(headerFestivalView, festivalBean.headPic, true);
                        // The body picture is loaded only when a head picture exists.
                        loadImage(bodyFestivalView, festivalBean.bgPic, false);
                    }
                }
            });
    }

    private void loadImage(TUrlImageView headerFestivalView, String headPic, boolean headOrBody) {
        // The callback registered on the creator puts the event's drawable into the view and then
        // fits it; the flag chooses header or body fitting.
        PhenixCreator creator = Phenix.n().b(headPic);
        creator.d(succPhenixEvent -> {
            headerFestivalView.setImageDrawable(succPhenixEvent.c());
            fitImage(headerFestivalView, headOrBody);
            return false;
        });
        creator.a();
    }

    private void fitImage(TUrlImageView headerFestivalView, boolean headOrBody) {
        Drawable drawable = headerFestivalView.getDrawable();
        if (drawable == null) {
            return;
        }
        // ImageView uses the image matrix only with the MATRIX scale type, so that type is set
        // first.
        headerFestivalView.setScaleType(ImageView.ScaleType.MATRIX);

        Matrix imageMatrix = headerFestivalView.getImageMatrix();
        // The matrix is reset so repeated fits start from identity and do not compound.
        imageMatrix.reset();

        float drawableWidth = drawable.getIntrinsicWidth();
        // The image is scaled evenly to the view's width, e.g. a 1080-wide view and a 540-wide
        // image give a ratio of 2.
        float ratio = headerFestivalView.getWidth() / drawableWidth;
        imageMatrix.postScale(ratio, ratio);

        if (headOrBody) {
            // 页头背景需要贴底
            float drawableHeight = drawable.getIntrinsicHeight();
            // With a view height of 600, an image height of 360 and ratio 2, the shift is 600 -
            // 720 = -120, moving the scaled image up until its bottom meets the view's bottom.
            imageMatrix.postTranslate(0, headerFestivalView.getHeight() - ratio * drawableHeight);
        }

        headerFestivalView.setImageMatrix(imageMatrix);
    }
}
