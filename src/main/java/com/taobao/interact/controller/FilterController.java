/*
 * Drives the filter panel and the shared pixel engine singleton. attachView fills a horizontal
 * filter list, binds the PixelView to the engine and preloads each distinct effect name from
 * plugins/effect_plugin.xml. Tapping a filter replaces the current effect. onRenderToBitmap
 * renders asynchronously, flips the result upright and returns it, falling back to the unfiltered
 * bitmap on null output or errors. computeEntity relates the engine's last output rect to a
 * bitmap. onAttach must precede initEngine, which must precede attachView.
 */
package com.taobao.interact.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.pixel.entity.Effect;
import com.alibaba.android.pixel.entity.EffectGroup;
import com.alibaba.android.pixel.entity.EffectGroups;
import com.alibaba.android.pixel.gl.EngineController;
import com.alibaba.android.pixel.gl.NativeBridge;
import com.alibaba.android.pixel.util.TileUtil;
import com.alibaba.android.pixel.widget.IPlugin;
import com.alibaba.android.pixel.widget.PixelView;
import com.taobao.interact.interfaces.IFilter;
import com.taobao.interact.model.FilterModel;
import com.taobao.interact.publish.R;
import com.taobao.interact.publish.adapter.FilterAdapter;
import com.taobao.interact.publish.adapter.OnItemClickListener;
import com.taobao.interact.publish.bean.FilterBean;
import com.taobao.interact.publish.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class FilterController extends BaseController implements IFilter, EngineController.ImageProcessorDelegate, OnItemClickListener {

    private Activity activity;
    private Bitmap bitmap;
    private FilterAdapter adapter;
    private RecyclerView recyclerView;
    private EngineController engineController;
    private PixelView pixelView;
    private FilterModel filterModel = new FilterModel();
    private List<FilterBean> filterBeans;
    private FilterBean selectedBean;
    private Handler handler = new Handler();
    private String selectedName;

    /**
     * A position outside filterBeans throws; an entry with an empty name does nothing.
     */
    public void selectFilter(int position) {
        String name = filterBeans.get(position).getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // selectedName starts null, so the first pick of any named filter passes this check.
        if (name.equals(selectedName)) {
            return;
        }
        engineController.undoEffect();
        // selectedBean is only ever set to the original filter, so picking it leaves no effect
        // applied, while any other name replaces the current effect with its own.
        if (name.equals(selectedBean.getName())) {
            engineController.undoEffect();
        } else {
            engineController.doEffect(name, null);
        }

        selectedName = name;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public NativeBridge.RotationMode getRotation() {
        return NativeBridge.RotationMode.Rotate0;
    }

    @Override
    public void hideFilterLayout() {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinishLoadTexture() {

    }

    @Override
    public void onItemClick(View view, int position) {
        selectFilter(position);
        // The highlight moves even when selectFilter returned early for a repeated or unnamed
        // entry.
        adapter.setHighLight(position);
    }

    @Override
    public void onRenderToBitmap(final OnRenderCallback callback) {

        //engineController还没有pixelView时，需要先把pixelView设置给它
        if (engineController.getPixelView() == null) {
            engineController.setPixelView(pixelView);
        }

        // The source size is both the requested render size and the crop for the flipped result,
        // so the rendered bitmap must be at least this large.
        final int rawWidth = bitmap.getWidth();
        final int rawHeight = bitmap.getHeight();

        engineController.renderAsync(handler, new IPlugin.RenderCallbacks() {
            @Override
            public void renderFinished(Bitmap bitmap1) {
                try {
                    // A null render result falls back to the unfiltered source bitmap.
                    if (null == bitmap1) {
                        callback.onRenderFinished(bitmap);
                    } else {
                        //在PixelView里面的onRender之后的bitmap是上下颠倒的,需要首先处理一下
                        Matrix matrix = new Matrix();
                        // Rotating 180 degrees sends (x, y) to (-x, -y), and scaling by (-1, 1)
                        // then gives (x, -y), so the net effect is a vertical flip.
                        matrix.postRotate(180);
                        matrix.postScale(-1, 1);   //镜像水平翻转
                        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap1, 0, 0, rawWidth, rawHeight, matrix, true);
                        callback.onRenderFinished(rotateBitmap);
                    }

                } catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                    callback.onRenderFinished(bitmap);
                    System. gc();
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onRenderFinished(bitmap);
                }
            }
        }, rawWidth, rawHeight);

    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void showFilterLayout(){
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void initEngine(Bundle bundle) {
        // The engine is a process-wide singleton, so delegate and PixelView set here replace any
        // earlier ones until release clears them.
        engineController = EngineController.getInstance();
        engineController.initialize(activity);
        engineController.setDelegate(this);
    }

    @Override
    public void attachView(View view, LayoutInflater inflater) {
        super.attachView(view, inflater);
        recyclerView = (RecyclerView) view.findViewById(R.id.FilterRecyclerView);
        filterBeans = filterModel.getFilters();
        adapter = new FilterAdapter(activity,filterBeans);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapter.setOnItemClickListener(this);

        selectedBean = filterModel.getOriginalFilter();
        // Position 0 starts highlighted while selectedName stays null.
        adapter.setHighLight(0);

        pixelView = (PixelView) view.findViewById(R.id.PixelView);
        pixelView.setEnginController(engineController);
        engineController.setPixelView(pixelView);

        // Clears any effect left on the shared engine by earlier use.
        engineController.undoEffect();
        EffectGroups effectGroups = TileUtil.loadEffectGroups(activity.getApplicationContext(), "plugins/effect_plugin.xml");
        List<String> filterList = new ArrayList<String>();
        for (EffectGroup effectGroup : effectGroups.getGroups()) {
            for (Effect effect : effectGroup.getEffects()) {
                if (!filterList.contains(effect.getName())) {
                    filterList.add(effect.getName());
                }
            }

        }
        // loadEffects is called only when the config file yielded at least one name.
        if (filterList.size() > 0) {
            engineController.loadEffects(filterList.toArray(new String[filterList.size()]));
        }

    }

    @Override
    public void release() {
        // Detaches this controller's view, delegate and activity from the shared singleton so it
        // holds no reference to them afterwards.
        if (engineController != null) {
            engineController.setPixelView(null);
            engineController.setDelegate(null);
            engineController.initialize(null);
        }
        // The Handler was created on the constructing thread's Looper; this drops every callback
        // and message still queued on it, including any render result not yet delivered.
        handler.removeCallbacksAndMessages(null);
        super.release();
    }

    @Override
    public void onStartLoadTexture() {

    }

    public static class FilterEntity {
        public float scale;
        public Point origin;
    }

    public FilterEntity computeEntity(Bitmap bitmap) {
        // The rect is the engine's last output, so this is meaningful only after the engine has
        // rendered at least once.
        NativeBridge.Rect lastOutputRect = NativeBridge.getLastOutputRect();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Example: a 1080 by 1080 bitmap with rect left 0, top 60, right 540, bottom 660 gives
        // 1080 / 540 = 2 and 1080 / 600 = 1.8. The larger, 2, is kept, and the origin is (0, 60).
        // A zero-width rect gives Infinity rather than an exception, since the division is in
        // float.
        float widthScale = (float) width / (lastOutputRect.right - lastOutputRect.left);
        float heightScale = (float) height / (lastOutputRect.bottom - lastOutputRect.top);

        float scale = Math.max(widthScale, heightScale);
        Logger.debug("scale =" + scale);
        Point origin = new Point(lastOutputRect.left, lastOutputRect.top);

        FilterEntity filterEntity = new FilterEntity();
        filterEntity.scale = scale;
        filterEntity.origin = origin;

        return filterEntity;
    }

    public interface OnRenderCallback {
        void onRenderFinished(Bitmap bitmap);
    }
}
