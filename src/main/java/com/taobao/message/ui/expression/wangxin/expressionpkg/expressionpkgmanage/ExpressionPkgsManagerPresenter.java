/*
 * Drives the expression-package management screen: it loads the account's packages through a use
 * case into one shared list, lets the user delete entries one at a time or reorder them by drag,
 * and saves the new order. mStatus is the state all handlers share: the sort button sets
 * SORT_STATUS, a long press sets SORT_ING_STATUS, a successful save sets DELETE_STATUS and a
 * successful delete sets DELETE_ING_STATUS, and onBindViewHolder reads it to choose which row
 * buttons show. initView must run before onCreate or any handler, because every path calls into
 * mView and mAdapterView. The RecyclerView drag callbacks reorder mExpressionPkgs in place, and
 * saveUserExpressionPkgs later stores that order as rising modify times.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgmanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.DeleteExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetAllExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.UpdateExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionPkgManager;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import message.taobao.com.message_expression.R;

/**
 * Holds no Android views itself; it talks to the screen only through the View and AdapterView
 * interfaces declared below.
 */
public class ExpressionPkgsManagerPresenter {

    /**
     * Screen modes kept in mStatus; only SORT_STATUS and SORT_ING_STATUS allow dragging, and every
     * other value is treated as delete mode when rows are bound.
     */
    public static final int INIT_STATUS = 0;
    public static final int DELETE_STATUS = 1;
    public static final int SORT_STATUS = 2;
    public static final int SORT_ING_STATUS = 3;
    public static final int DELETE_ING_STATUS = 4;

    /**
     * Starts in INIT_STATUS, which binds rows with delete buttons but without any slide-button
     * animation.
     */
    private int mStatus = INIT_STATUS;

    /**
     * Resolved once in initView from the view's context and reused for the sort button text and
     * row backgrounds, so they stay 0 until initView runs.
     */
    private int colorWhite;
    private int halfColorWhite;
    private int colorGray;
    private int colorBlue;
    private int colorOrange;

    private final UseCaseHandler mUseCaseHandler;

    /**
     * The live list behind the adapter; load replaces its contents, onMove swaps entries in it,
     * delete removes from it and save rewrites its modify times.
     */
    private ArrayList<ExpressionPkg> mExpressionPkgs = new ArrayList<>();

    private AdapterView mAdapterView;
    private View mView;
    private Account account;

    /**
     * Must be called before onCreate, because the load and every later handler dereference mView
     * and mAdapterView.
     */
    public void initView(View view, AdapterView adapterView) {
        mView = view;
        mAdapterView = adapterView;

        colorWhite = ContextCompat.getColor(mView.getContext(), R.color.aliwx_white);
        halfColorWhite = ContextCompat.getColor(mView.getContext(), R.color.ex_ddffffff);
        // The gray used for the sort button text comes from a different color resource when
        // Utils.isTB() is true.
        if (Utils.isTB()) {
            colorGray = ContextCompat.getColor(mView.getContext(), R.color.L);
        } else {
            colorGray = ContextCompat.getColor(mView.getContext(), R.color.ex_5f646e);
        }
        colorBlue = ContextCompat.getColor(mView.getContext(), R.color.ex_3089dc);
        colorOrange = ContextCompat.getColor(mView.getContext(), R.color.alimp_O_orange_light);
    }

    /**
     * Sort modes show the drag handle and hide the delete button, and all other modes do the
     * reverse. The animations then run only in the two settled modes: SORT_STATUS right after the
     * sort button is pressed, and DELETE_STATUS right after a save succeeds.
     */
    public void onBindViewHolder(ExpressionPkgsManagerAdapter.ViewHolder holder){
        if(mStatus == SORT_ING_STATUS || mStatus == SORT_STATUS){
            mAdapterView.showSlideBtn(holder);
            mAdapterView.hideDeleteBtn(holder);
        }else{
            mAdapterView.hideSlideBtn(holder);
            mAdapterView.showDeleteBtn(holder);
        }

        //处于排序状态时以动画显示拖动按钮
        if(mStatus == SORT_STATUS){
            mAdapterView.animateShowSlideBtn(holder);
        }
        
        // Once a save succeeds the status is DELETE_STATUS, so the handles that were visible in
        // sort mode are animated out on the next rebind.
        if (mStatus == DELETE_STATUS) {
            mAdapterView.animateHideSlideBtn(holder);
        }
    }

    /**
     * Never null after construction: initUserTrackProvider falls back to a do-nothing
     * implementation, so the ctrlClick calls in the handlers need no null check.
     */
    private UserTrackProvider userTrackProvider;

    /**
     * Package-private, so it is built only from this package; a null useCaseHandler is rejected
     * immediately by checkNotNull.
     */
    ExpressionPkgsManagerPresenter(UseCaseHandler useCaseHandler, Account account) {
        mUseCaseHandler = ActivityUtils.checkNotNull(useCaseHandler, "usecaseHandler cannot be null");
        this.account = account;

        initUserTrackProvider();
    }


    /**
     * Uses the globally configured tracker if there is one; otherwise all four callbacks are
     * empty, so tracking calls become no-ops.
     */
    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if(userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activty, String pageName) {
                }

                @Override
                public void leavePage(Activity activity) {
                }

                @Override
                public void ctrlClick(String name, String artifact) {
                }

                @Override
                public void ctrlClick(String name, String artifact, Map<String, String> params) {
                }
            };
        }
    }

    /**
     * Starts the first load; initView must already have been called, since the load shows the
     * loading layout on mView.
     */
    public void onCreate() {
        loadUserExpressionPkgs();
    }


    /**
     * Shows the loading layout, then runs the get-all use case for this account. On success the
     * shared list is replaced, packages with pid 1 or 2 are dropped, and the adapter is refreshed;
     * an empty result also shows the no-expression layout.
     */
    public void loadUserExpressionPkgs() {

        mView.showLoadingLayout();

        final GetAllExpressionPkgs.RequestValues requestValues = new GetAllExpressionPkgs.RequestValues(account);

        mUseCaseHandler.execute(Injection.providedGetAllExpressionPkgs(mView.getContext().getApplicationContext()), requestValues, 1, new UseCase.UseCaseCallback<GetAllExpressionPkgs.ResponseValue>() {
            @Override
            public void onSuccess(GetAllExpressionPkgs.ResponseValue response) {

                mView.hideLoadingLayout();

                ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs = response.getResponseGetAllExpressionPkgs();
                if (!account.getLid().equals(responseGetAllExpressionPkgs.userId)) {
                    //非本次请求的数据
                    return;
                }

                // The list is cleared only after the user-id check passes, so a response for
                // another account leaves the current rows untouched.
                mExpressionPkgs.clear();
                mExpressionPkgs.addAll((List) responseGetAllExpressionPkgs.getExpressionPkgs());
                ArrayList<ExpressionPkg> tempClearRes = new ArrayList<>();
                for (int i = 0; i < mExpressionPkgs.size(); i++) {
                    ExpressionPkg expressionPkg = mExpressionPkgs.get(i);
                    // Matches are collected first and removed afterwards with removeAll, which
                    // avoids removing from the list while indexing through it.
                    if (expressionPkg.getPid() == 1 || expressionPkg.getPid() == 2) {
                        tempClearRes.add(expressionPkg);
                    }
                }
                mExpressionPkgs.removeAll(tempClearRes);
                // The empty layout is only shown here, never hidden, and notifyDatasetChange still
                // runs so any previously shown rows disappear.
                if (mExpressionPkgs.isEmpty()) {
                    mView.showNoExpressionLayout();
                }
                mAdapterView.notifyDatasetChange();
            }

            // A failed load only removes the spinner; the list and status keep their previous
            // values.
            @Override
            public void onError(GetAllExpressionPkgs.ResponseValue response) {
                mView.hideLoadingLayout();
            }

            @Override
            public void onProgress(GetAllExpressionPkgs.ResponseValue response) {
            }

            @Override
            public void onWaiting(GetAllExpressionPkgs.ResponseValue response) {
            }

            @Override
            public void onCancel(GetAllExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onPaused(GetAllExpressionPkgs.ResponseValue value) {

            }
        });
    }

    /**
     * Writes the current order back through the update use case. The work runs on a pool thread,
     * and the update callback then switches the screen back to delete mode.
     */
    public void saveUserExpressionPkgs() {
        mView.showLoadingLayout();

        // 更新索引
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {

                // Example: modify times [30, 10, 20] in display order are sorted to [10, 20, 30]
                // and reassigned by position, so the first row gets 10, the second 20 and the
                // third 30. The same set of times is kept; only which package holds which time
                // changes, so the times rise with list position.
                List<Long> longList = new ArrayList<>();
                for (int i = 0; i < mExpressionPkgs.size(); i++) {
                    longList.add(mExpressionPkgs.get(i).getModifyTime());
                }
                Collections.sort(longList);
                for (int i = 0; i < longList.size(); i++) {
                    mExpressionPkgs.get(i).setModifyTime(longList.get(i));
                }

                // The request is built from mExpressionPkgs itself, so it carries the objects
                // whose times were just rewritten above.
                final UpdateExpressionPkgs.RequestValues requestValues
                        = new UpdateExpressionPkgs.RequestValues(account, mExpressionPkgs);

                mUseCaseHandler.execute(Injection.providedUpdateExpressionPkgs(mView.getContext().getApplicationContext()), requestValues, 1, new UseCase.UseCaseCallback<UpdateExpressionPkgs.ResponseValue>() {
                    @Override
                    public void onSuccess(UpdateExpressionPkgs.ResponseValue response) {
                        // Leaving sort mode: the status, button label, color and tip are reset,
                        // and the rebind triggered by notifyDatasetChange animates the drag
                        // handles away.
                        mStatus = DELETE_STATUS;
                        mView.sortBtnSetText(mView.getContext().getString(R.string.aliyw_expression_sort));
                        // Every branch except the TB/TM one sets white, so the DaldaFen check
                        // currently has no effect on the color.
                        if(Utils.isTB()||Utils.isTM()){
                            mView.sortBtnSetTextColor(colorGray);
                        }else{
                            if(Utils.isDaldaFen()) {
                                mView.sortBtnSetTextColor(colorWhite);
                            } else {
                                mView.sortBtnSetTextColor(colorWhite);
                            }
                        }
                        mView.firstTipSetText(mView.getContext().getString(R.string.aliyw_expression_has_download_for_expression_and_long_press_can_move));
                        mView.hideLoadingLayout();
                        mAdapterView.notifyDatasetChange();
                    }

                    // On failure the status stays in a sort mode, so a second tap on the sort
                    // button tries the save again; the rewritten modify times are not reverted.
                    @Override
                    public void onError(UpdateExpressionPkgs.ResponseValue response) {
                        Utils.showShort(mView.getContext(), mView.getContext().getString(R.string.aliyw_expression_sort_and_failed));
                        mView.hideLoadingLayout();
                    }

                    @Override
                    public void onProgress(UpdateExpressionPkgs.ResponseValue response) {
                    }

                    @Override
                    public void onWaiting(UpdateExpressionPkgs.ResponseValue response) {
                    }

                    @Override
                    public void onCancel(UpdateExpressionPkgs.ResponseValue value) {

                    }

                    @Override
                    public void onPaused(UpdateExpressionPkgs.ResponseValue value) {

                    }
                });

            }
        });
    }

    /**
     * Deletes the package at deletePosition through the delete use case, sending a one-element
     * list. The shared list is only changed after success, so a failed delete leaves every row in
     * place.
     */
    public void handleDeleteClick(final int deletePosition) {
        userTrackProvider.ctrlClick("Expression_ExpressionShop_Delete", "");
        
        mView.showLoadingLayout();

        // tempRes is a scratch copy, so remove() here picks out the package to send without
        // touching the list the adapter shows.
        tempRes.clear();
        tempRes.addAll(mExpressionPkgs);
        final ExpressionPkg expressionPkg = tempRes.remove(deletePosition);
        List<ExpressionPkg> expressionPkgs = new ArrayList<>();
        expressionPkgs.add(expressionPkg);
        final DeleteExpressionPkgs.RequestValues requestValues = new DeleteExpressionPkgs.RequestValues(account, expressionPkgs);
        mUseCaseHandler.execute(Injection.providedDeleteExpressionPkgs(mView.getContext().getApplicationContext()), requestValues, 1, new UseCase.UseCaseCallback<DeleteExpressionPkgs.ResponseValue>() {
            @Override
            public void onSuccess(DeleteExpressionPkgs.ResponseValue response) {

                // DELETE_ING_STATUS still binds rows in delete mode but skips both animations in
                // onBindViewHolder.
                mStatus = DELETE_ING_STATUS;

                //删除成功
                mExpressionPkgs.remove(deletePosition);
                // The whole dataset is refreshed rather than a single removal, so every row is
                // rebound against the new positions.
                mAdapterView.notifyDatasetChange();

                mView.hideLoadingLayout();
            }

            // Shows a failure toast; the list and status are left as they were.
            @Override
            public void onError(DeleteExpressionPkgs.ResponseValue response) {
                Utils.showShort(mView.getContext(), mView.getContext().getString(R.string.delete_expression_fail));
                mView.hideLoadingLayout();
            }

            @Override
            public void onProgress(DeleteExpressionPkgs.ResponseValue response) {
            }

            @Override
            public void onWaiting(DeleteExpressionPkgs.ResponseValue response) {
            }

            @Override
            public void onCancel(DeleteExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onPaused(DeleteExpressionPkgs.ResponseValue value) {

            }
        });
    }

    /**
     * Returns the live list, not a copy, so any change a caller makes also changes what this
     * presenter saves or deletes.
     */
    public ArrayList<ExpressionPkg> getmExpressionPkgs() {
        return mExpressionPkgs;
    }

    public void onDestroy() {

    }

    /**
     * Scratch buffer reused by handleDeleteClick; it is cleared and refilled on each call.
     */
    ArrayList<ExpressionPkg> tempRes = new ArrayList<>();

    /**
     * Drag is allowed only up and down, and only under a LinearLayoutManager; swipe flags stay 0,
     * so swipe-to-dismiss is always off. With any other layout manager both flags are 0 and the
     * row cannot move.
     */
    public int getgetMovementFlags(ItemTouchHelper.Callback helper, RecyclerView recyclerView,
                                   RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }

        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * Moves the dragged item to the target position through a chain of neighbor swaps, which
     * shifts the rows in between by one. Example: fromPos 1, toPos 3 swaps (1,2) then (2,3), so
     * the item from 1 ends at 3 and the old 2 and 3 move up to 1 and 2.
     */
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder dragViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        int fromPos = dragViewHolder.getAdapterPosition();
        int toPos = targetViewHolder.getAdapterPosition();

        //move item in `fromPos` to `toPos` in adapter.
        if (fromPos < toPos) {
            // 分别把中间所有的item的位置重新交换
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(mExpressionPkgs, i, i + 1);
            }
        } else {
            for (int i = fromPos; i > toPos; i--) {
                Collections.swap(mExpressionPkgs, i, i - 1);
            }
        }
        // Only the adapter is told about the move; nothing is saved until the sort button is
        // pressed again and saveUserExpressionPkgs runs.
        mAdapterView.notifyItemMoved(fromPos, toPos);
        return true;
    }

    /**
     * Highlights the row being dragged with the half-white color and restores plain white when the
     * touch helper returns to idle.
     */
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // A null holder is possible here, for example when the state goes back to idle, so there
        // is no row to recolor.
        if (viewHolder == null) {
            return;
        }
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(halfColorWhite);
        }else{
            viewHolder.itemView.setBackgroundColor(colorWhite);
        }

    }

    /**
     * Runs when a drag ends: it resets the dragged row's background and gives only the last
     * attached child the long divider line.
     */
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setBackgroundColor(colorWhite);

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            // i is a child index among the attached views, not an adapter position, so this marks
            // the bottom visible row rather than the last item in the data.
            if(i == recyclerView.getChildCount() - 1){
                mAdapterView.showLongLine(vh);
            }else{
                mAdapterView.hideLongLine(vh);
            }
        }

    }

    /**
     * 表情包内容长按事件
     */
    public boolean handleDragableContentLongClick(ExpressionPkgsManagerAdapter.ViewHolder holder){
        // Long presses start a drag only in sort modes; returning false in the other modes leaves
        // the event to other handlers.
        if(mStatus != SORT_STATUS && mStatus != SORT_ING_STATUS){
            return false;
        }else{
            // Switching to SORT_ING_STATUS stops the slide-button show animation from running
            // again on later rebinds while the user drags.
            mStatus = SORT_ING_STATUS;
            mView.vibrate(200);  //震动
            mView.startDrag(holder);
            return true;
        }
    }

    /**
     * Row-level operations the adapter must provide; the presenter calls these from bind, load,
     * delete, move and drag-end.
     */
    public interface AdapterView{
        void animateShowSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void showDeleteBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void hideDeleteBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void showSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void hideSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void notifyDatasetChange();

        void notifyItemMoved(int position1, int position2);

        void animateHideSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void showLongLine(RecyclerView.ViewHolder viewHolder);

        void hideLongLine(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Screen-level operations the hosting screen must provide; getContext() is used for resources,
     * strings, toasts and starting activities.
     */
    public interface View{

        void finish();

        void sortBtnSetText(String text);

        void startDrag(ExpressionPkgsManagerAdapter.ViewHolder viewHolder);

        void onBackPressed();

        void vibrate(int leastLength);  //震动

        void showLoadingLayout();

        void hideLoadingLayout();

        void showNoExpressionLayout();

        void sortBtnSetTextColor(int colorRid);

        void firstTipSetText(String text);

        Context getContext();
    }


    public void handleBackBtnClick(){
        mView.finish();
    }
    
    /**
     * Acts as a toggle: in a sort mode the tap saves the order, and in any other mode it enters
     * SORT_STATUS and changes the button to its finish label.
     */
    public void handleSortBtnClick(){
        if(mStatus == SORT_ING_STATUS||mStatus == SORT_STATUS){
            saveUserExpressionPkgs();
        }else{
            userTrackProvider.ctrlClick("Expression_ExpressionShop_Sort", "");
            mStatus = SORT_STATUS;
            mView.sortBtnSetText(mView.getContext().getString(R.string.aliyw_expression_complete));
            // The button color for the finish state depends on the app flavor reported by Utils,
            // with blue as the default.
            if(Utils.isTB()){
                mView.sortBtnSetTextColor(colorOrange);
            }else if(Utils.isTM()){
                mView.sortBtnSetTextColor(mView.getContext().getResources().getColor(R.color.L));
            }else if(Utils.isDaldaFen()){
                mView.sortBtnSetTextColor(colorWhite);
            }else{
                mView.sortBtnSetTextColor(colorBlue);
            }
            
            mView.firstTipSetText(mView.getContext().getString(R.string.aliyw_expression_has_download_for_expression_and_long_press_can_move));
            
            // Rebinding every row makes onBindViewHolder show the drag handles with the show
            // animation, now that the status is SORT_STATUS.
            mAdapterView.notifyDatasetChange();
        }
    }

    /**
     * Closes this screen and opens the expression store, passing the current account under the
     * EXTRA_USER_CONTEXT_KEY extra.
     */
    public void handleGotoDownloadBtnClick(){
        // finish() comes first, but the view's context is still used after it to build and start
        // the store intent.
        mView.finish();

        XExpressionPkgKitImpl expressionPkgKit = new XExpressionPkgKitImpl();
        Intent intent = expressionPkgKit.getExpressionPkgStoreActivityIntent(mView.getContext());
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", account);
        mView.getContext().startActivity(intent);

    }

    /**
     * Both resource ids come from the customizer held by the ExpressionPkgManager singleton, not
     * from this presenter.
     */
    public int getEmptyImageResId() {
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getManageActivityEmptyImageResId();
    }

    public int getDownloadButtonBackgroundColorId() {
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getDownloadButtonBackgroundColorResId();
    }
}
