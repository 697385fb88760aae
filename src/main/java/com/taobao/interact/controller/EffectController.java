/*
 * Runs the filter and sticker editing screen. It owns a FilterController and a StickerController,
 * forwards lifecycle calls to both, and switches between their panels. The publish configuration
 * decides which tabs and panels appear. Calls must come in the order onAttach, initFromBundle,
 * attachView, since the engine needs the activity and attachView needs the engine and
 * configuration. The right navigation button renders the filtered image, draws the stickers onto
 * it, saves it in a background task and returns the ImageSnapshot as the activity result.
 */
package com.taobao.interact.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.interact.interfaces.IEffect;
import com.taobao.interact.publish.R;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.service.PublishConfigCompat;
import com.taobao.interact.publish.task.SaveImageByBitmapTask;
import com.taobao.interact.publish.ui.NavigationBar;
import com.taobao.interact.publish.utils.BitmapUtils;
import com.taobao.interact.publish.utils.ProgressDialogUtils;
import com.taobao.interact.publish.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EffectController extends BaseController implements IEffect , NavigationBar.OnNavViewClickListener, View.OnClickListener {

    private Activity activity;
    private PublishConfigCompat publishConfig ;
    private FilterController filterController = new FilterController();
    private StickerController stickerController = new StickerController();

    //滤镜与贴纸切换
    private ViewGroup stickerTabLayout, filterTabLayout;
    private ImageView stickerTriangleView;
    private ImageView filterTriangleView;
    private FrameLayout imageContainer;

    //需要处理的原图
    private Bitmap bitmap;

    /**
     * 保存结果
     */
    private void saveResult() {
        //在截图前先隐藏没有用的图层
        stickerController.setStickerEditable(false);
        filterController.onRenderToBitmap(new FilterController.OnRenderCallback() {
            @Override
            public void onRenderFinished(Bitmap bitmap1) {


                // A null or recycled render result finishes the activity without setting any
                // result.
                if ((null != bitmap1) && !bitmap1.isRecycled()) {
                    Bitmap newBitmap = null;
                    newBitmap = applyStickers(bitmap1);

                    // Bitmap.createBitmap can return the source itself when copying it whole, so
                    // the render output is recycled only when a separate bitmap came back.
                    if (newBitmap != bitmap1) {
                        BitmapUtils.recycle(bitmap1);
                    }

                    //发起一个异步任务，保存到手机
                    SaveImageByBitmapTask task = new SaveImageByBitmapTask(activity) {
                        @Override
                        protected void onPostExecute(ImageSnapshot imageSnapshot) {
                            super.onPostExecute(imageSnapshot);
                            // Sticker ids are attached only after the save finishes, just before
                            // the snapshot is returned.
                            imageSnapshot.setStickerIds(stickerController.getAddedStickerIds());

                            //保存成功,返回
                            ArrayList<ImageSnapshot> list = new ArrayList<ImageSnapshot>();
                            list.add(imageSnapshot);
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra(
                                    "KEY_IMAGESNAPSHOT", list);
                            // setResult must come before finish for the caller to receive the
                            // snapshot list.
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                            // 传值到生成页
                            Utils.forwardResult(activity, intent);
                        }
                    };

                    task.execute(newBitmap);
                } else {
                    activity.finish();
                }
            }
        });

    }

    private void closeActivity() {
        activity.finish();
    }


    /**
     * initEngine calls the engine's initialize with the activity, so onAttach must already have
     * run.
     */
    public void initFromBundle(Bundle bundle) {
        publishConfig = new PublishConfigCompat(ConfigurationManager.getInstance().getConfiguration());
        filterController.initEngine(bundle);
        stickerController.initFromBundle(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        filterController.onAttach(activity);
        stickerController.onAttach(activity);
    }

    @Override
    public void attachView(View view, LayoutInflater inflater) {
        super.attachView(view, inflater);
        filterController.attachView(view, inflater);
        stickerController.attachView(view, inflater);
        //加载xml中的View设置相应事件
        //创建NavigationBar
        NavigationBar navigationBar = (NavigationBar) view.findViewById(R.id.NavigationBar);
        navigationBar.setNextText(R.string.interact_next_step);
        navigationBar.setOnNavViewClickListener(this);

        //滤镜与贴纸切换的功能

        stickerTabLayout = (ViewGroup) view.findViewById(R.id.sticker_tab_layout);
        filterTabLayout = (ViewGroup) view.findViewById(R.id.filter_tab_layout);

        stickerTabLayout.setOnClickListener(this);
        filterTabLayout.setOnClickListener(this);

        // Index 0 of the screen size is used as both sides, making the image container a square as
        // wide as the screen.
        int winWidth = Utils.getScreenSize(activity)[0];
        //获得屏幕宽度，根据此来调整长宽的大小
        imageContainer = (FrameLayout) view.findViewById(R.id.image_container);
        ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
        layoutParams.height = winWidth;
        layoutParams.width = winWidth;
        imageContainer.setLayoutParams(layoutParams);

        stickerTriangleView = (ImageView) view.findViewById(R.id.triangleInStickerImageView);
        filterTriangleView = (ImageView) view.findViewById(R.id.triangleInFilterImageView);

        // Both requested: the segment stub is inflated for tab switching. Sticker only: the
        // sticker panel shows and the filter tab is hidden. Filter only: the reverse, plus the
        // filter triangle marker. Neither: none of these changes are made.
        if (publishConfig.isRequestSticker() && publishConfig.isRequestFilter()) {
            navigationBar.setTitle(activity.getString(R.string.interact_sticker_and_filter));
            //滤镜与贴纸切换显示
            ViewStub viewStub = (ViewStub) findView(R.id.segment_viewStub);
            if (viewStub != null) {
                viewStub.inflate();
            }
        } else if (publishConfig.isRequestSticker()) {
            navigationBar.setTitle(activity.getString(R.string.interact_sticker));
            stickerController.showStickerLayout();
            filterController.hideFilterLayout();
            hideFilterTabLayout();
        } else if (publishConfig.isRequestFilter()) {
            navigationBar.setTitle(activity.getString(R.string.interact_filter));
            filterController.showFilterLayout();
            stickerController.hideStickerLayout();
            hideStickerTabLayout();

            filterTriangleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Only the filter controller receives the source bitmap; the reference kept here is what
        // release recycles.
        this.bitmap = bitmap;
        filterController.setBitmap(bitmap);
    }

    @Override
    public void onNavClick(NavigationBar.NavIndex index) {
        // Left cancels without a result; right starts the render and save.
        if (index == NavigationBar.NavIndex.LEFT) {
            closeActivity();
        } else if (index == NavigationBar.NavIndex.RIGHT) {
            saveResult();
        }
    }

    @Override
    public void release() {
        // Both child controllers are released before the source bitmap is recycled and any
        // progress dialog is dismissed.
        filterController.release();
        stickerController.release();
        //回收bitmap
        BitmapUtils.recycle(bitmap);
        ProgressDialogUtils.dismiss();
        super.release();
    }

    //隐藏贴纸布局
    @Override
    public void hideStickerTabLayout() {
        stickerTabLayout.setVisibility(View.GONE);
    }

    //隐藏滤镜布局
    @Override
    public void hideFilterTabLayout() {
        filterTabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The two tab clicks toggle the panels and the triangle markers in opposite directions.
        if (view.getId() == R.id.sticker_tab_layout) {
            filterController.hideFilterLayout();
            stickerController.showStickerLayout();
            filterTriangleView.setVisibility(View.GONE);
            stickerTriangleView.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.filter_tab_layout) {
            filterController.showFilterLayout();
            stickerController.hideStickerLayout();
            filterTriangleView.setVisibility(View.VISIBLE);
            stickerTriangleView.setVisibility(View.GONE);
        }
    }


    /**
     * 给bitmap加贴纸
     *
     * @param bitmap 原图
     * @return 加上贴纸后的新图
     */
    private Bitmap applyStickers(Bitmap bitmap)
    {
        if (stickerController == null) return bitmap;
        //list为当前bitmap中的所有贴纸
        List<StickerController.StickerEntity> resultList = stickerController.getStickerEntities();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 创建一个和原始图片一样大小位图
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        // With no stickers, the unchanged copy is returned.
        if (!resultList.isEmpty()) {
            // scale and origin come from the engine's last output rect, mapping sticker positions
            // in the displayed view onto the full-size bitmap.
            FilterController.FilterEntity entity = this.filterController.computeEntity(result);
            float scale = entity.scale;
            Canvas canvas = new Canvas(result);
            int size = resultList.size();
            //以原图对其坐标
            for (int i = 0; i < size; ++i) {
                StickerController.StickerEntity stickerEntity = resultList.get(i);
                Bitmap emojiBitmap = stickerEntity.imageBitmap;
                Matrix matrix = stickerEntity.imageMatrix;
                matrix.postScale(scale, scale);
                try {
                    int tmpWidth = emojiBitmap.getWidth();
                    int tmpHeight = emojiBitmap.getHeight();
                    // The sticker's matrix, now also scaled, is baked into a new sticker bitmap;
                    // if createBitmap rejects it, the untransformed sticker is drawn instead.
                    emojiBitmap = Bitmap.createBitmap(emojiBitmap,0 , 0, tmpWidth, tmpHeight, matrix, true);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
                Point leftTopCoordinate = stickerEntity.leftTopCoordinate;
                // Example: a sticker at (300, 200), origin (60, 40) and scale 2 lands at ((300 -
                // 60) * 2, (200 - 40) * 2) = (480, 320) in the bitmap.
                canvas.drawBitmap(emojiBitmap, (int) ((leftTopCoordinate.x - entity.origin.x) * scale), (int) ((leftTopCoordinate.y - entity.origin.y) * scale), null);
            }
        }
        return result;
    }

}
