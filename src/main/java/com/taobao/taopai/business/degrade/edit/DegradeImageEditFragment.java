/*
 * Shows images from the fragment arguments (one path or a checked list) in a pager and titles the
 * toolbar with position and count. On confirm it turns the page items into Image results. If any
 * item has a content URI, ImageCopyTask first copies those into cache files. onNext then either
 * uploads every image and attaches CDN URLs (when params.syncUpload is set) or sends the list
 * directly. sendResult writes the list as JSON into an Intent, sets the activity result and passes
 * it to the router. mPageItems, built once in setupViewPager, is read by both the click handler
 * and the copy task.
 */
package com.taobao.taopai.business.degrade.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.view.CompatViewPager;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.business.util.CustomClickListener;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.workspace.DirectoryLayout;
import com.brinoro.export.ITaskResult;

import io.reactivex.Single;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DegradeImageEditFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private TaopaiParams params;
    private Toolbar mToolbar;
    private CompatViewPager mViewPager;
    private DegradeImageEditAdapter mAdapter;
    private List<PageItem> mPageItems = new ArrayList<>();

    private List<String> localImageList;
    private List<String> uploadImageList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Read here so that onNext can check syncUpload when confirm is clicked later.
        params = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");

        return inflater.inflate(R.layout.taopai_degrade_image_edit_fragment,
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }
        setupToolbar(view);
        setupViewPager(view);
    }

    private void setupToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setNavigationIcon(R.drawable.taorecorder_back);
        // Back finishes the host activity without setting any result.
        mToolbar.setNavigationOnClickListener(v -> getActivity().finish());
        view.findViewById(R.id.ensure).setOnClickListener(nextClickListener);
    }

    private void setupViewPager(View view) {
        mViewPager = (CompatViewPager) view.findViewById(R.id.viewpager);

        // A single IMAGE_PATH argument takes precedence over the PREVIEW_CHECKED list.
        final String path = getArguments().getString("IMAGE_PATH");
        if (!TextUtils.isEmpty(path)) {
            final PageItem item = new PageItem();
            final MediaImage image = new MediaImage();
            image.setPath(path);
            item.image = image;
            mPageItems.add(item);
        } else {
            final ArrayList<MediaImage> list = getArguments().getParcelableArrayList(
                    "PREVIEW_CHECKED");
            if (list == null) {
                // With neither argument the pager gets no adapter and the title is never set.
                return;
            }
            for (int n = 0; n < list.size(); n++) {
                PageItem item = new PageItem();
                item.image = list.get(n);
                mPageItems.add(item);
            }
        }
        // Keeps up to two pages on each side of the current one attached.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);
        mAdapter = new DegradeImageEditAdapter(getContext(), mPageItems);
        mViewPager.setAdapter(mAdapter);
        // Sets the title for the first page immediately, before any swipe happens.
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Evaluation runs left to right, so position + 1 is numeric addition before the string
        // joins: position 2 of 5 items gives "3/5".
        mToolbar.setTitle(position + 1 + "/" + mPageItems
                .size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Inner class, because its view is inflated through the fragment's context; it must therefore
     * be created while the fragment is attached.
     */
    public class PageItem {
        public MediaImage image;
        /**
         * Inflated with no parent so the adapter can add and remove the same view freely.
         */
        public View view = LayoutInflater.from(getContext()).inflate(
                R.layout.taopai_degrade_image_edit_item, null);
    }

    /**
     * onFastClick is empty, so only onSingleClick acts.
     */
    private final CustomClickListener nextClickListener = new CustomClickListener() {

        @Override
        protected void onSingleClick() {
            final List<Image> images = new ArrayList<>();
            for (PageItem item : mPageItems) {
                final Image image = new Image();
                // At the first item with a content URI, the partial list is dropped and
                // ImageCopyTask rebuilds every entry itself in the background.
                if (item.image.getContentUri() != null) {
                    // 异步耗时操作
                    new ImageCopyTask(DegradeImageEditFragment.this).execute();
                    return;
                }
                image.setPath(item.image.getPath());
                images.add(image);
            }
            onNext(images);
        }

        @Override
        protected void onFastClick() {

        }
    };

    private void onNext(List<Image> images) {
        // When syncUpload is set, images are uploaded first; otherwise the local paths are
        // returned as they are.
        if (params.syncUpload) {
            syncUpload(images);
        } else {
            sendResult(images);
        }
    }

    private void syncUpload(List<Image> images) {
        final ArrayList<Single<ITaskResult>> singleArr;
        // Both lists are recreated on each call, so a second confirm starts from empty lists.
        localImageList = new ArrayList<>();
        uploadImageList = new ArrayList<>();
        singleArr = new ArrayList<>(8);
        DataService dataService = DataService.newInstance(null);
        for (Image image1 : images) {
            // Null images and null or empty paths get no upload and no entry in localImageList.
            if (image1 == null || image1.getPath() == null || image1.getPath().equals("")) {
                continue;
            }
            String path = image1.getPath();
            localImageList.add(path);
            singleArr.add(dataService.sendImage(path, null)
                    .doOnError(throwable -> PublishModuleTracker.INSTANCE.trackImageUploadFailed(throwable, path))
                    .doOnSuccess(iTaskResult -> PublishModuleTracker.INSTANCE.trackImageUploadSucceed(path)));
        }
        // zip emits only after every upload succeeds; any single failure (or nothing to upload)
        // sends the images without CDN urls.
        Single.zip(singleArr, obj -> {
                    // zip hands over results in source order, so tasks[i] belongs to the i-th
                    // upload.
                    ITaskResult[] tasks = new ITaskResult[obj.length];
                    for (int i = 0; i < obj.length; i++) {
                        tasks[i] = (ITaskResult) obj[i];
                    }
                    return tasks;
                })
                .subscribe(s -> {
                    // URLs are appended in upload order, so the i-th URL pairs with localImageList
                    // entry i.
                    for (ITaskResult iTaskResult : s) {
                        final String fileUrl = iTaskResult.getFileUrl();
                        uploadImageList.add(fileUrl);
                    }
                    loadData(localImageList, images);
                }, throwable -> sendResult(images));
    }

    private void loadData(List<String> localImages, List<Image> imagePaths) {
        // Bounded by the shorter list. For example, three images with three URLs each get a CDN
        // URL and their local path set again.
        for (int i = 0; i < uploadImageList.size() && i < imagePaths.size(); i++) {
            imagePaths.get(i).setCdnURL(uploadImageList.get(i));
            imagePaths.get(i).setPath(localImages.get(i));
        }
        sendResult(imagePaths);
    }

    private void sendResult(List<Image> images) {
        // Without a host activity the result is dropped silently.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The round trip through JSONArray leaves the extra holding JSON array text of the Image
        // fields.
        final JSONArray json = JSON.parseArray(JSON.toJSONString(images));
        Intent intent = new Intent();
        intent.putExtra("IMAGE_PATH", JSON.toJSONString(json));
        activity.setResult(Activity.RESULT_OK, intent);

        // setResult has already applied, so a missing router only skips the dispatch.
        TPControllerManager bizRouter = TPControllerManager.getInstance(activity);
        if (bizRouter != null) {
            bizRouter.dispatchResult(intent);
        }
    }

    /**
     * A weak reference keeps a pending copy from holding the fragment. The cache directory is
     * resolved on the main thread while the context is still available.
     */
    private static class ImageCopyTask extends AsyncTask<Void, Void, List<Image>> {
        private final WeakReference<DegradeImageEditFragment> fragmentRef;
        File cacheDir;

        ImageCopyTask(DegradeImageEditFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            cacheDir = DirectoryLayout.getCacheDirectory(fragment.getContext(), "image");
        }

        @Override
        protected List<Image> doInBackground(Void... voids) {
            final DegradeImageEditFragment fragment = this.fragmentRef.get();
            // Returns null when the fragment is gone. onPostExecute checks again before using the
            // result.
            if (fragment == null || fragment.isDetached()) {
                return null;
            }

            // Creates the cache directory if it is missing.
            cacheDir.mkdirs();

            List<Image> array = new ArrayList<>();
            for (PageItem item : fragment.mPageItems) {
                // Items without a content URI keep their original path.
                if (item.image.getContentUri() == null) {
                    final Image local = new Image();
                    local.setPath(item.image.getPath());
                    array.add(local);
                    continue;
                }
                // The file name comes from the MediaImage hashCode, so copying the same item again
                // reuses the same file name.
                final File mImageCacheFile = new File(cacheDir,
                        "image" + item.image.hashCode() + ".jpg");
                final Image image = new Image();
                image.setPath(mImageCacheFile.getAbsolutePath());
                array.add(image);
                TPFileUtils.copyUriToFile(fragment.getContext(), item.image.getContentUri(),
                        mImageCacheFile);
            }

            return array;

        }

        @Override
        protected void onPostExecute(List<Image> resultList) {
            super.onPostExecute(resultList);
            final DegradeImageEditFragment fragment = this.fragmentRef.get();
            // The fragment may detach while the copy runs, so it is checked again on the main
            // thread.
            if (fragment == null || fragment.isDetached()) {
                return;
            }
            // Copied paths enter the same upload-or-send path as plain local paths.
            fragment.onNext(resultList);
        }
    }
}
