/*
 * Drives a sticker picker. attachView finds the views, sets up a horizontal list and, when the
 * config asks for it, sends a remote request; onSuccess then groups the returned marks by
 * category, draws one button per category and shows the first category's marks. Picking a mark
 * loads its image, and the bitmap comes back through StickerImageListener and StickerImageRunnable
 * to addStickerView, which stacks a draggable SinglePointTouchView in stickerContainer and records
 * the mark in addedMarks. Picking a category's leading "original" entry clears both. onAttach must
 * run before attachView, since attachView reads the config that onAttach loads.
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
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taobao.interact.entity.WaterMark;
import com.taobao.interact.entity.WaterMarkEntity;
import com.taobao.interact.entity.WatermarkCategoryInfo;
import com.taobao.interact.entity.WatermarkCategoryList;
import com.taobao.interact.interfaces.ISticker;
import com.taobao.interact.mtop.EasyMtop;
import com.taobao.interact.mtop.WaterMarkResponse;
import com.taobao.interact.publish.R;
import com.taobao.interact.publish.adapter.OnItemClickListener;
import com.taobao.interact.publish.adapter.StickerAdapter;
import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.ui.SinglePointTouchView;
import com.taobao.interact.publish.utils.ImageLoaderUtils;
import com.taobao.interact.publish.utils.Logger;
import com.taobao.interact.publish.utils.Utils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class StickerController extends BaseController implements ISticker, IRemoteBaseListener, OnItemClickListener {
    private FrameLayout stickerContainer;

    public void restoreState(Bundle savedState) {

    }

    private LinearLayout categoryContainer;
    private RecyclerView recyclerView;
    private StickerAdapter adapter;
    /**
     * The list the adapter shows right now. onItemClick indexes into it by position, so it must be
     * the list last passed to adapter.replace.
     */
    private List<WaterMark> currentMarks;
    /**
     * Marks whose stickers are on screen, in the order they were added. addStickerView, the delete
     * listener and the clear-all entry keep it in step with stickerContainer.
     */
    private List<WaterMark> addedMarks = new ArrayList<WaterMark>();
    /**
     * Category id to its marks. Each list starts with one "original" entry from
     * createOriginalMark, followed by the server marks in response order.
     */
    private SparseArray<List<WaterMark>> marksByCategory = new SparseArray<List<WaterMark>>();
    private ViewGroup stickerLayout;
    private Activity activity;
    private LayoutInflater inflater;
    private PublishConfig config;
    /**
     * Upper bound on the number of views in stickerContainer, read from the config in onAttach.
     */
    public int maxStickerCount;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        // attachView reads config, so this must run before it.
        config = ConfigurationManager.getInstance().getConfig();
        maxStickerCount = config.getMaxStickerCount();
    }

    private void scanCategoryViews(int selectedIndex) {
        int count = categoryContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            categoryContainer.getChildAt(i);
        }
    }

    @Override
    public void onSuccess(int type, MtopResponse response, BaseOutDo baseOutDo, Object o) {
        // Nothing here checks for null. If the data, either list or the category items are
        // missing, this throws. If the items hold no category, no category is opened.
        WaterMarkEntity data = (WaterMarkEntity) baseOutDo.getData();
        WatermarkCategoryList categories = data.getWaterMarkCategoryList();
        List<WaterMark> waterMarks = data.getWaterMarkList().getItems();
        groupMarksByCategory(waterMarks);
        renderCategories(categories.getItems());
        scanCategoryViews(0);
        if (categories.getItems().isEmpty()) {
            return;
        }
        // Opens the first category, so its marks appear without a click.
        currentMarks = getMarksForCategory(categories.getItems().get(0).getId());
        adapter.replace(currentMarks);
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        // Failures are only logged. The category row and the mark list keep whatever they held
        // before, which is nothing if no response has arrived yet.
        Logger.error("onError = " + mtopResponse);
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        Logger.error("onSystemError = " + mtopResponse);
    }

    @Override
    public void onItemClick(View button, int position) {
        WaterMark mark = currentMarks.get(position);
        // the "original" entry of each category removes all added stickers
        if (mark.getId() == Long.MAX_VALUE) {
            stickerContainer.removeAllViews();
            addedMarks.clear();
        } else {
            // The limit counts views already in the container. With maxStickerCount 3 and 3
            // stickers shown, 3 + 1 > 3, so the toast appears and nothing loads.
            int addedStickerCount = stickerContainer.getChildCount();
            if (addedStickerCount + 1 > maxStickerCount) {
                Toast.makeText(activity, String.format("最多添加%d个贴纸", maxStickerCount), Toast.LENGTH_SHORT).show();
                return;
            }

            // The image loads asynchronously; the sticker is added later through
            // StickerImageListener and the handler.
            ImageLoaderUtils.loadImage(mark.getPicUrl(), new StickerImageListener(this, mark));
        }
    }

    @Override
    public void setStickerEditable(boolean editable){
        // Applies only to SinglePointTouchView children and skips any others. A tap on empty
        // container space calls this with false.
        int count = stickerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = stickerContainer.getChildAt(i);
            if(child instanceof SinglePointTouchView){
                SinglePointTouchView touchView = (SinglePointTouchView) child;
                if(editable!=touchView.getEditable()){
                    touchView.setEditable(editable);
                }
            }
        }
    }

    @Override
    public void showStickerLayout(){
        int visibility = stickerLayout.getVisibility();
        // INVISIBLE is handled like GONE here. hideStickerLayout only ever sets GONE.
        if(visibility==View.GONE || visibility==View.INVISIBLE){
            stickerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideStickerLayout(){
        int visibility = stickerLayout.getVisibility();
        // An INVISIBLE layout is left INVISIBLE.
        if(visibility==View.VISIBLE){
            stickerLayout.setVisibility(View.GONE);
        }
    }

    private void groupMarksByCategory(List<WaterMark> marks) {
        if (marks == null || marks.isEmpty()) {
            return;
        }
        int categoryId;
        List<WaterMark> list;
        for (WaterMark mark : marks) {
            categoryId = mark.getCategoryId();
            list = marksByCategory.get(categoryId);
            // A new list gets the "original" entry first, so it sits at position 0 of every
            // category. For example, marks a, b in category 7 and c in category 9 give 7 →
            // [original, a, b] and 9 → [original, c].
            if (list == null || list.isEmpty()) {
                list = new ArrayList<WaterMark>();
                list.add(createOriginalMark(categoryId));
                list.add(mark);
                marksByCategory.put(categoryId, list);
            } else {
                list.add(mark);
            }
        }
    }

    private List<WaterMark> getMarksForCategory(int categoryId) {
        // Returns null when no mark carries that category id.
        return marksByCategory.get(categoryId);
    }

    @Override
    public void attachView(View view, LayoutInflater inflater) {
        super.attachView(view, inflater);
        this.inflater = inflater;
        // The controller is set as the listener below, so the answer arrives in onSuccess, onError
        // or onSystemError.
        if (config.isRequestSticker()) {
            EasyMtop.Builder builder = EasyMtop.create(activity);
            builder.setApi("mtop.big.watermark.validWaterMarks", "2.0");
            builder.setNeedEcode(true);
            builder.setNeedSession(true);
            builder.setListener(this);
            builder.request(WaterMarkResponse.class);
        }

        categoryContainer = (LinearLayout) view.findViewById(R.id.StickerCategoryContainer);
        recyclerView = (RecyclerView) view.findViewById(R.id.StickerRecyclerView);
        stickerLayout = (ViewGroup) view.findViewById(R.id.sticker_layout);
        this.stickerContainer = (FrameLayout) view.findViewById(R.id.stickerContainer);

        // Clicks on list items come back to onItemClick with the item's position.
        adapter = new StickerAdapter(activity);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener(this);

        // Tapping the container outside any sticker ends editing on all stickers.
        stickerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStickerEditable(false);
            }
        });
    }

    /**
     * Long.MAX_VALUE tags the entry as "original". onItemClick checks for that id and clears all
     * stickers instead of loading an image.
     */
    private WaterMark createOriginalMark(int categoryId) {
        WaterMark mark = new WaterMark();
        mark.setName("原图");
        mark.setId(Long.MAX_VALUE);
        mark.setCategoryId(categoryId);
        return mark;
    }

    /**
     * Snapshot of one on-screen sticker: its image transform, its bitmap and its top-left point,
     * as reported by SinglePointTouchView.
     */
    public static class StickerEntity {
        public Matrix imageMatrix;
        public Bitmap imageBitmap;
        public Point leftTopCoordinate;
    }

    /**
     * Walks stickerContainer in child order, so the list runs from the earliest added sticker to
     * the latest.
     */
    public List<StickerEntity> getStickerEntities() {
        List<StickerEntity> entities = new ArrayList<StickerEntity>();
        int count = stickerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof SinglePointTouchView) {
                SinglePointTouchView imageView = (SinglePointTouchView) child;
                StickerEntity entity = new StickerEntity();
                entity.imageMatrix = imageView.getImageMatrix();
                entity.imageBitmap = imageView.getImageBitmap();
                entity.leftTopCoordinate = imageView.getLeftTopCoordinate();
                entities.add(entity);
            }
        }

        return entities;
    }

    @Override
    public ArrayList<Long> getAddedStickerIds() {
        // Ids follow addedMarks order, so a mark added twice appears twice.
        ArrayList<Long> ids = new ArrayList<>();
        for (WaterMark mark : addedMarks) {
            ids.add(mark.getId());
        }
        return ids;
    }

    private void renderCategories(List<WatermarkCategoryInfo> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Clears the old buttons so a later response replaces the row instead of adding a second
        // one.
        if (categoryContainer.getChildCount() > 0) {
            categoryContainer.removeAllViews();
        }
        for (int i = 0; i < items.size(); i++) {
            final WatermarkCategoryInfo category = items.get(i);
            // Captured for the click handler, which passes it on to selectCategory.
            final int index = i;
            // Inflated without a parent, so the layout params set below are the only ones the view
            // gets.
            View view = inflater.inflate(R.layout.interact_publish_sticker_category_item, null, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.watermarkCategoryImageView);
            String icon = category.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                ImageLoaderUtils.displayImage(icon, imageView);
            }
            ImageView newBadge = (ImageView) view.findViewById(R.id.newImageView);
            if (category.isLatest()) {
                newBadge.setVisibility(View.VISIBLE);
            } else {
                newBadge.setVisibility(View.GONE);
            }

            // Each button is 75 dp wide, converted to pixels for this screen, and fills the row's
            // height.
            int width = Utils.dip2px(activity, 75.0F);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            view.setLayoutParams(layoutParams);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectCategory(category, index);
                }
            });
            categoryContainer.addView(view);
        }
    }

    private void selectCategory(WatermarkCategoryInfo category, int index) {
        // Swaps the list to that category. From then on, onItemClick positions refer to this list.
        currentMarks = getMarksForCategory(category.getId());
        adapter.replace(currentMarks);
        scanCategoryViews(index);
    }

    @Override
    public void release() {
        // Drops the cached category lists and the record of added marks before the base class
        // releases its own state.
        marksByCategory.clear();
        addedMarks.clear();
        super.release();
    }

    /**
     * Created with no looper argument, so posted work runs on the looper of the thread that
     * constructed the controller. StickerImageListener posts through it.
     */
    Handler handler = new Handler();

    void addStickerView(final Bitmap bitmap, final WaterMark mark) {
        // A missing bitmap adds nothing and leaves addedMarks unchanged.
        if (bitmap == null) {
            return;
        }
        addedMarks.add(mark);
        // Places the sticker at half the screen width on both axes. On a screen 1080 pixels wide,
        // that is (540, 540).
        int screenWidth = Utils.getScreenSize(activity)[0];
        int h = screenWidth / 2;
        Point point = new Point(h, h);
        final SinglePointTouchView touchView = new SinglePointTouchView(activity);
        touchView.setImageBitmap(bitmap, point);
        touchView.setEditable(true);

        // Each sticker view fills the whole container, and the region listener below separates
        // touches on its image from touches outside it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        stickerContainer.addView(touchView, params);

        // Touching inside this sticker's image turns editing on for it; touching outside turns it
        // off.
        touchView.setOnRegionDetectListener(new SinglePointTouchView.OnRegionDetectListener() {
            @Override
            public void onDetectInArea() {
                if (!touchView.getEditable()) {
                    touchView.setEditable(true);
                }
            }

            @Override
            public void onDetectOutArea() {
                if (touchView.getEditable()) {
                    touchView.setEditable(false);
                }
            }
        });
        touchView.setOnDeleteListener(new SinglePointTouchView.OnDeleteListener() {
            @Override
            public void onDelete(View v) {
                // Removes the view and its mark together, so addedMarks stays in step with the
                // container. List.remove drops the first equal element.
                stickerContainer.removeView(v);
                addedMarks.remove(mark);
            }
        });
    }

}
