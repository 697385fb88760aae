/*
 * Loads one expression package and pages its expressions into an in-memory list that a screen and
 * its adapter display, then handles selecting, deleting, drag-reordering and importing local
 * images into that package. The constructor starts the package load; its success loads the first
 * page, and a page shorter than PAGE_COUNT ends paging and writes the list-derived count back to
 * the package. A synthetic "manage" entry sits at index 0 outside management mode and is left out
 * of every count. Import runs on a pool thread that copies each image, starts an async
 * exists/upload/insert chain per image, and blocks on a shared counter until every chain has
 * ended. init has to run before the first load answers, because each callback drives the two
 * views.
 */
package com.taobao.message.ui.expression.wangxin.customexpression;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.common.utils.WXUtil;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.config.StorageConfig;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.Injection;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetExpressionPkgWithoutList;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.UpdateExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions.DeleteExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions.ExistExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions.GetExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions.InsertExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions.UpdateExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.Uploader;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.WXFileTools;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import message.taobao.com.message_expression.R;

public class CustomExpressionManagePresenter {
    /**
     * Log tag used when copying an image into the expression folder fails.
     */
    private static final  String TAG = "CustomExpressionManagePresenter";
    /**
     * Page size for each expression query; a page that comes back shorter than this is taken as
     * the last one.
     */
    private static final int PAGE_COUNT = 30;
    private Context mContext;
    /**
     * Stays null until the package load succeeds; the paging, import, delete and count-sync paths
     * read its pid or count and so rely on it being loaded.
     */
    private ExpressionPkg mExpressionPkg;
    /**
     * The list the adapter shows, returned as the same object by getExpressionList, so in-place
     * changes here appear once the adapter is notified.
     */
    private List<Expression> mExpressionList = new ArrayList<>();
    /**
     * The synthetic "manage" entry built on the first page load; it is looked up by identity to
     * drop it from counts and to remove or restore it.
     */
    private Expression mFirstExpression;
    /**
     * Toggled by setSelectState and consumed by sortExpressionListInCache and deleteExpressions,
     * which both clear it through resetSelectedExpressions.
     */
    private List<Expression> mSelectedExpressions = new ArrayList<>();
    /**
     * Host screen callbacks, set by init; used for the count label, progress bar and popup.
     */
    private ActivityView mActivityView;
    /**
     * Adapter callbacks, set by init; told of data, selection and move changes.
     */
    private AdapterView mAdapterView;
    //移动表情位置后是否重新排序
    private boolean mResort = false;
    //是否还有更多自定义表情
    private boolean mHasMoreExpressions = true;

    /**
     * Passed unchanged into every use-case request made here.
     */
    private Account account;

    // 2 团队表情，其余为自定义表情
    private long packageId;

    /**
     * The package load starts right away, so init must follow before its callback fires.
     */
    public CustomExpressionManagePresenter(Context context, Account account, long packageId) {
        mContext = context;
        this.account = account;
        this.packageId = packageId;
        getCustomExpressionPkg();
    }

    /**
     * Wires the views that every load, import and delete callback later reports to.
     */
    public void init(ActivityView activityView, AdapterView adapterView) {
        mActivityView = activityView;
        mAdapterView = adapterView;
    }

    /**
     * Hands out the live list rather than a copy, so the adapter indexes the same positions that
     * setSelectState and onMove use.
     */
    public List<Expression> getExpressionList() {
        return mExpressionList;
    }

    /**
     * Once the package is loaded its stored count wins; before that the count comes from the list,
     * minus one when the manage entry is in it, e.g. six entries including the manage entry give
     * 5.
     */
    public int getExpressionCount() {
        if (mExpressionPkg != null) {
            return mExpressionPkg.getExpressionCount();
        } else if (mExpressionList == null) {
            return 0;
        } else {
            if (mExpressionList.contains(mFirstExpression)) {
                return mExpressionList.size() - 1;
            } else {
                return mExpressionList.size();
            }
        }
    }

    /**
     * The team title is chosen only when the package is loaded and packageId is 2; every other
     * case, including a not-yet-loaded package, gets the custom title.
     */
    public String getPackageName(){
        if(mExpressionPkg != null){
            if(2 == packageId){
                return Env.getApplication().getString(R.string.title_team_expression);
            }else{
                return Env.getApplication().getString(R.string.title_custom_expression);
            }
        }else{
            return Env.getApplication().getString(R.string.title_custom_expression);
        }
    }

    /**
     * 获取自定义表情包
     */
    public void getCustomExpressionPkg() {
        // Asks for the package record alone, without its expressions, keyed by account and
        // packageId.
        final GetExpressionPkgWithoutList.RequestValues requestValues = new GetExpressionPkgWithoutList.RequestValues(account, packageId);
        UseCaseHandler.getInstance().execute(
                Injection.providedGetExpressionPkg(mContext), requestValues, 1, new UseCase.UseCaseCallback<GetExpressionPkgWithoutList.ResponseValue>() {
                    @Override
                    public void onWaiting(GetExpressionPkgWithoutList.ResponseValue value) {

                    }
                    @Override
                    public void onProgress(GetExpressionPkgWithoutList.ResponseValue value) {

                    }
                    @Override
                    public void onSuccess(GetExpressionPkgWithoutList.ResponseValue value) {
                        // The response wraps the package one level deep; the count label is
                        // refreshed now, before any expression has loaded.
                        mExpressionPkg = value.getExpressionPkg().getExpressionPkg();
                        mActivityView.updateExpressionCount();
                        //自定义表情包加载出来后，再加载表情列表
                        loadCustomExpressionList();
                    }

                    @Override
                    public void onPaused(GetExpressionPkgWithoutList.ResponseValue value) {

                    }

                    @Override
                    public void onCancel(GetExpressionPkgWithoutList.ResponseValue value) {

                    }

                    @Override
                    public void onError(GetExpressionPkgWithoutList.ResponseValue value) {

                    }
                });
    }

    /**
     * 加载第一页自定义表情
     */
    public void loadCustomExpressionList() {
        // A reload starts from the first page, so paging is reopened before the request.
        mHasMoreExpressions = true;
        // The last request argument is a modify-time cursor; 0 asks for the first page, and
        // loadMoreCustomExpressions passes the last item's time instead.
        GetExpressions.RequestValues requestValues
                = new GetExpressions.RequestValues(account, mExpressionPkg.getPid(), PAGE_COUNT, 0);
        UseCaseHandler.getInstance().execute(
                Injection.providedGetExpressions(mContext), requestValues, 1, new UseCase.UseCaseCallback<GetExpressions.ResponseValue>() {
                    @Override
                    public void onWaiting(GetExpressions.ResponseValue value) {

                    }
                    @Override
                    public void onProgress(GetExpressions.ResponseValue value) {

                    }
                    @Override
                    public void onSuccess(GetExpressions.ResponseValue value) {
                        List<IXExpression> expressionList = value.getGetExpressions().getList();
                        // Clearing first makes a reload replace earlier pages instead of appending
                        // to them.
                        mExpressionList.clear();
                        // Raw cast because the use case returns IXExpression items while the list
                        // holds Expression.
                        mExpressionList.addAll((List) expressionList);

                        //添加第一个“管理自定义表情”表情
                        final Expression expression = new Expression();
                        expression.setPid(mExpressionPkg.getPid());
                        expression.setName("add");
                        expression.setPreviewPath(String.valueOf(R.drawable.manage_custom_expression));
                        expression.setDynamicPath(String.valueOf(R.drawable.manage_custom_expression));
                        expression.setWidth(0);
                        expression.setHeight(0);
                        expression.setMineType("png");
                        expression.setMd5("");
                        expression.setModifyTime(0l);
                        // Inserted at the head, which onMove keeps fixed and setManagementMode
                        // removes or restores.
                        mExpressionList.add(0, expression);

                        //第一个表情，即“管理自定义表情”
                        if (mExpressionList.size() > 0) {
                            // Remembered by reference so later counts and mode switches can find
                            // this exact object.
                            mFirstExpression = mExpressionList.get(0);
                        }
                        mActivityView.updateExpressionCount();
                        mAdapterView.notifyDataSetChange();
                        // Example: a first page of 12 items is under 30, so paging stops and the
                        // package count is checked against the list; a full page of 30 leaves
                        // paging open.
                        if (expressionList == null || expressionList.size() < PAGE_COUNT) {
                            mHasMoreExpressions = false;
                            //没有更多表情时更新自定义表情包
                            updateCustomExpressionPkg();
                        }
                    }

                    @Override
                    public void onPaused(GetExpressions.ResponseValue value) {

                    }

                    @Override
                    public void onCancel(GetExpressions.ResponseValue value) {

                    }

                    @Override
                    public void onError(GetExpressions.ResponseValue value) {

                    }
                });
    }

    /**
     * 加载更多自定义表情
     */
    public void loadMoreCustomExpressions() {
        // Once a short page has been seen, further scroll requests are ignored.
        if (!mHasMoreExpressions) {
            //没有更多表情，直接返回
           return;
        }
        // The cursor is the modify time of the current last entry, so the list must already hold
        // the first page; if only the manage entry is present its time 0 is used.
        long time = mExpressionList.get(mExpressionList.size() - 1).getModifyTime();
        GetExpressions.RequestValues requestValues = new GetExpressions.RequestValues(account, mExpressionPkg.getPid(), PAGE_COUNT, time);

        UseCaseHandler.getInstance().execute(
                Injection.providedGetExpressions(mContext), requestValues, 1, new UseCase.UseCaseCallback<GetExpressions.ResponseValue>() {
                    @Override
                    public void onWaiting(GetExpressions.ResponseValue value) {

                    }
                    @Override
                    public void onProgress(GetExpressions.ResponseValue value) {

                    }
                    @Override
                    public void onSuccess(GetExpressions.ResponseValue value) {
                        List<IXExpression> expressionList = value.getGetExpressions().getList();
                        // New items are appended after the existing ones in arrival order.
                        mExpressionList.addAll((List) expressionList);
                        mActivityView.updateExpressionCount();
                        mAdapterView.notifyDataSetChange();
                        // Same end-of-paging rule as the first page, judged on this page's size
                        // alone.
                        if (expressionList == null || expressionList.size() < PAGE_COUNT) {
                            mHasMoreExpressions = false;
                            //没有更多表情时更新自定义表情包
                            updateCustomExpressionPkg();
                        }
                    }

                    @Override
                    public void onPaused(GetExpressions.ResponseValue value) {

                    }

                    @Override
                    public void onCancel(GetExpressions.ResponseValue value) {

                    }

                    @Override
                    public void onError(GetExpressions.ResponseValue value) {

                    }
                });
    }


    /**
     * 缓存交换的表情位置后排序
     */
    public void sortExpressionListInCache() {
        //推送到首位表情排序
        if (mSelectedExpressions.size() > 0) {
            // Each selected item is first removed, then each is inserted at the head, so the last
            // one selected ends up first: selecting A then B gives B, A, followed by the rest in
            // their old order.
            for (Expression expression : mSelectedExpressions) {
                mExpressionList.remove(expression);
            }
            for (Expression expression : mSelectedExpressions) {
                mExpressionList.add(0, expression);
            }
            resetSelectedExpressions();
            // Marks the order as changed so saveSortedExpressionsToDB will write it.
            mResort = true;
        }
    }

    /**
     * 保存交换位置后的表情到DB
     */
    public void saveSortedExpressionsToDB() {
        // Nothing was moved or pushed to the front since the last load, so there is no order to
        // store.
        if (!mResort) {
            return;
        }
        // Runs on a pool thread and changes the shared list from there.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // The manage entry is taken out of the shared list itself so it is not written
                // with the stored expressions.
                mExpressionList.remove(mFirstExpression);
                // 获取记录修改时间
                List<Long> times = new ArrayList<>();
                // Collects the existing modify times so that the stored set of times stays the
                // same and only their assignment to items changes.
                for (Expression expression : mExpressionList){
                    times.add(expression.getModifyTime());
                }

                // 修改时间排序
                Collections.sort(times);

                // 排序后更新修改时间
                for (int i = 0; i < times.size(); i++){
                    mExpressionList.get(i).setModifyTime(times.get(i));
                }

                // The whole list, not only moved items, is sent for update.
                UpdateExpressions.RequestValues requestValues = new UpdateExpressions.RequestValues(account, (List) mExpressionList);
                UseCaseHandler.getInstance().execute(Injection.providedUpdateExpressions(mContext),
                        requestValues, 1, new UseCase.UseCaseCallback<UpdateExpressions.ResponseValue>() {
                            @Override
                            public void onWaiting(UpdateExpressions.ResponseValue value) {

                            }
                            @Override
                            public void onProgress(UpdateExpressions.ResponseValue value) {

                            }
                            @Override
                            public void onSuccess(UpdateExpressions.ResponseValue value) {

                            }

                            @Override
                            public void onPaused(UpdateExpressions.ResponseValue value) {

                            }

                            @Override
                            public void onCancel(UpdateExpressions.ResponseValue value) {

                            }

                            @Override
                            public void onError(UpdateExpressions.ResponseValue value) {

                            }
                        });
            }
        });
    }


    /**
     * 保存选择的本地图片为自定义表情
     */
    public void saveLocalPicsAsExpressions(final List<ImageItem> allLocalPics) {
        // Null or empty input does nothing, not even showing the progress bar.
        if (allLocalPics != null && allLocalPics.size() > 0) {
            // The bar stays up until every per-image chain has ended.
            mActivityView.showProgressBar(0);
            ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                @SuppressLint({"StringFormatMatches", "LongLogTag"})
                @Override
                public void execute() {
                    // Holds each image whose copy succeeded; its size is the number of markDone
                    // calls the wait below needs.
                    final List<Expression> expressionList = new ArrayList<>();
                    // Filled only by successful database inserts; its size is the success count
                    // reported at the end.
                    final List<Expression> exsitedExpressionList = new ArrayList<>();
                    // Counts finished per-image chains and doubles as the monitor that markDone
                    // and the wait below share.
                    final AtomicInteger importSuccess = new AtomicInteger();
                    // Start so that n increments land on the current time, e.g. 3 images at time T
                    // give T-2, T-1, T; only copied images take a value.
                    long time = System.currentTimeMillis() - allLocalPics.size() + 1;
                    for (ImageItem imageItem : allLocalPics) {
                        final String imgPath = imageItem.getImagePath();
                        final File imageFile = new File(imgPath);
                        // The stored copy is named by the file's content hash plus its original
                        // name, inside the custom expression folder.
                        String desPath = StorageConfig.getCustomExpressionPath() + File.separator + WXUtil.getFileMd5Hash(imgPath) + "_" + imageFile.getName();
                        BitmapFactory.Options bfo = new BitmapFactory.Options();
                        // Decoding bounds only fills outWidth, outHeight and outMimeType without
                        // loading pixels.
                        bfo.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imgPath, bfo);

                        File destFile = new File(desPath);
                        boolean success = false;
                        // A file already present at the destination has the same content (its name
                        // starts with the content hash), so it is reused rather than copied again.
                        if (!destFile.exists()) {
                            success = WXFileTools.copyFile(imageFile, new File(desPath));
                        } else {
                            success = true;
                        }
                        // A failed copy skips the image entirely, so it is neither waited for nor
                        // counted as a success.
                        if (success) {
                            String md5 = WXUtil.getMD5Value(imageFile.getName());
                            final String imgName = md5 + imgPath.substring(imgPath.lastIndexOf(".") + 1);
                            final Expression expression = new Expression();
                            expression.setPid(mExpressionPkg.getPid());
                            // Name and md5 both take the hash of the copied file.
                            String uniqueId = WXUtil.getFileMd5Hash(desPath);
                            expression.setName(uniqueId);
                            expression.setMd5(uniqueId);
                            expression.setDynamicPath(desPath);
                            expression.setPreviewPath(desPath);
                            expression.setWidth(bfo.outWidth);
                            expression.setHeight(bfo.outHeight);
                            expression.setStatus(2);
                            // Any mime type containing gif maps to gif; png and jpeg map to png
                            // and jpg; other types leave the mime type unset.
                            if(!TextUtils.isEmpty(bfo.outMimeType) && bfo.outMimeType.contains("gif")) {
                                expression.setMineType("gif");
                            } else if(TextUtils.equals("image/png", bfo.outMimeType)) {
                                expression.setMineType("png");
                            } else if(TextUtils.equals("image/jpeg", bfo.outMimeType)) {
                                expression.setMineType("jpg");
                            }
                            // Each copied image takes the next time, so they keep their selection
                            // order.
                            expression.setModifyTime(time ++);
                            expressionList.add(expression);
                            // Starts the async chain and returns at once; the chain reports its
                            // end through markDone.
                            uploadAndSave(expression, importSuccess, exsitedExpressionList);
                        } else {
                            // No expression is created for this image, so the success count will
                            // fall short of the selection.
                            Log.e(TAG, "拷贝文件失败!");
                        }
                    }
                    // The loop rechecks the count after each wakeup, since notifyAll fires once
                    // per finished chain; taking the same monitor as markDone means no increment
                    // is missed between check and wait. An interrupt restores the flag and stops
                    // waiting early.
                    synchronized (importSuccess) {
                        while (importSuccess.get() < expressionList.size()) {
                            try {
                                importSuccess.wait();
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                    }
                    // The progress bar is dismissed on the UI thread once every image's upload
                    // and insert has ended.
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mActivityView.dismissProgressBar();
                        }
                    });
                    // Successes are compared with all selected pictures, so copy failures count as
                    // failures too. Example: 5 pictures with 3 inserted shows the mixed message
                    // with 3 and 2.
                    int successNum = exsitedExpressionList.size();
                    if(successNum == allLocalPics.size()) {
                        toast(String.format(mContext.getString(R.string.aliyw_expression_expression_add_successed), successNum));
                    } else {
                        if(successNum == 0) {
                            toast(String.format(mContext.getString(R.string.aliyw_expression_expression_add_failed), successNum));
                        } else {
                            toast(String.format(mContext.getString(R.string.add_expression_suc_fail_count), successNum, allLocalPics.size() - successNum));
                        }
                    }
                }
            });
        }
    }

    /**
     * Posting to the UI handler lets worker threads and use-case callbacks raise toasts.
     */
    private void toast(final String text) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                TBToast.a(mContext, text, 0L).a();
            }
        });
    }

    /**
     * Runs exists check, then upload, then database insert for one expression. The success, cancel
     * and error ends of each step call markDone once, and that is what releases the waiting import
     * thread.
     */
    private void uploadAndSave(final Expression expression, final AtomicInteger atomicInteger, final List<Expression> exsitedExpressionList) {
        List<IXExpression> checkExpressionList = new ArrayList<>();
        checkExpressionList.add(expression);
        ExistExpressions existExpression = Injection.providedExistExpressions(mContext);
        ExistExpressions.RequestValues requestValues = new ExistExpressions.RequestValues(account, checkExpressionList);
        UseCaseHandler.getInstance().execute(existExpression, requestValues, 3, new UseCase.UseCaseCallback<ExistExpressions.ResponseValue>() {
            @Override
            public void onWaiting(ExistExpressions.ResponseValue value) {

            }

            @Override
            public void onProgress(ExistExpressions.ResponseValue value) {

            }

            @Override
            public void onSuccess(ExistExpressions.ResponseValue value) {
                // Only a response that says the expression does not exist continues to upload; a
                // null response falls to the else branch and is treated as already existing.
                if(value != null && value.getResponseExistExpressions() != null && !value.getResponseExistExpressions().isExist()) {
                    Uploader.getInstance().upload(account, expression.getDynamicPath(), expression.getWidth(), expression.getHeight(), expression.getMineType(), new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            // The first result is read as a message item whose content is the
                            // uploaded image address.
                            MessageItem messageItem = (MessageItem) result[0];
                            final String image = messageItem.getContent();
                            // An empty address ends the chain as a failure without inserting.
                            if(TextUtils.isEmpty(image)) {
                                markDone(atomicInteger);
                                toast(mContext.getString(R.string.upload_fail));
                            } else {
                                // Local paths are swapped for the uploaded address before the
                                // record is stored.
                                expression.setDynamicPath(image);
                                expression.setPreviewPath(image);
                                final List<IXExpression> insertExpression = new ArrayList<>();
                                insertExpression.add(expression);
                                InsertExpressions insertExpressions = Injection.providedInsertExpressions(mContext);
                                InsertExpressions.RequestValues requestValues = new InsertExpressions.RequestValues(account, insertExpression);
                                UseCaseHandler.getInstance().execute(insertExpressions, requestValues, 3, new UseCase.UseCaseCallback<InsertExpressions.ResponseValue>() {
                                    @Override
                                    public void onWaiting(InsertExpressions.ResponseValue value) {

                                    }

                                    @Override
                                    public void onProgress(InsertExpressions.ResponseValue value) {

                                    }

                                    @Override
                                    public void onSuccess(InsertExpressions.ResponseValue value) {
                                        // List and view updates are posted to the UI thread
                                        // because this callback may arrive elsewhere.
                                        UIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The package count grows by one per inserted item,
                                                // in step with the list.
                                                mExpressionPkg.setExpressionCount(mExpressionPkg.getExpressionCount() + insertExpression.size());
                                                mExpressionList.addAll((List) insertExpression);
                                                mActivityView.updateExpressionCount();
                                                mAdapterView.notifyDataSetChange();
                                                // The size checked here includes the manage entry
                                                // when it is present, e.g. 12 stored items plus the
                                                // entry give 13, under 30.
                                                if (mExpressionList.size() < PAGE_COUNT) {
                                                    mHasMoreExpressions = false;
                                                    //没有更多表情时更新自定义表情包
                                                    updateCustomExpressionPkg();
                                                }
                                                // Added before markDone, whose synchronized block
                                                // pairs with the waiting thread's, so that thread
                                                // sees this entry when it counts successes.
                                                exsitedExpressionList.add(expression);
                                                markDone(atomicInteger);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onPaused(InsertExpressions.ResponseValue value) {

                                    }

                                    @Override
                                    public void onCancel(InsertExpressions.ResponseValue value) {
                                        // Cancel ends the chain without a toast.
                                        markDone(atomicInteger);

                                    }

                                    @Override
                                    public void onError(InsertExpressions.ResponseValue value) {
                                        // The chain ends here and the use case's own error text is
                                        // shown.
                                        markDone(atomicInteger);
                                        toast(value.getResponseInsertExpressions().getmErrorDes());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onProgress(int i) {

                        }

                        @Override
                        public void onError(int i, String s) {
                            // An upload failure ends the chain and shows the same already-exist
                            // text as a duplicate.
                            markDone(atomicInteger);

                            toast(mContext.getString(R.string.expression_already_exist));
                        }
                    });

                } else {
                    // Duplicate or empty exists response: the chain ends without uploading.
                    markDone(atomicInteger);
                    toast(mContext.getString(R.string.expression_already_exist));
                }
            }

            @Override
            public void onPaused(ExistExpressions.ResponseValue value) {

            }

            @Override
            public void onCancel(ExistExpressions.ResponseValue value) {
                // Cancel and error of the exists check also end the chain so the import thread is
                // not left waiting.
                markDone(atomicInteger);

            }

            @Override
            public void onError(ExistExpressions.ResponseValue value) {
                markDone(atomicInteger);

            }
        });
    }

    /**
     * Increment and notify happen under the counter's monitor so the waiting loop in
     * saveLocalPicsAsExpressions cannot miss a wakeup.
     */
    private static void markDone(AtomicInteger atomicInteger) {
        synchronized (atomicInteger) {
            atomicInteger.incrementAndGet();
            atomicInteger.notifyAll();
        }
    }

    /**
     * 删除自定义表情
     */
    public void deleteExpressions() {
        // Selected items leave the displayed list at once, before the database delete answers.
        if (mSelectedExpressions.size() > 0) {
            for (Expression expression : mSelectedExpressions) {
                mExpressionList.remove(expression);
            }

            DeleteExpressions.RequestValues requestValues = new DeleteExpressions.RequestValues(account, (List) mSelectedExpressions);
            UseCaseHandler.getInstance()
                    .execute(Injection.providedDeleteExpressions(mContext),
                            requestValues, 1, new UseCase.UseCaseCallback<DeleteExpressions.ResponseValue>() {
                                @Override
                                public void onWaiting(DeleteExpressions.ResponseValue value) {

                                }
                                @Override
                                public void onProgress(DeleteExpressions.ResponseValue value) {

                                }
                                @Override
                                public void onSuccess(DeleteExpressions.ResponseValue value) {
                                    // Uses the selection size before the selection is cleared on
                                    // the next lines; the order matters because
                                    // resetSelectedExpressions empties the list.
                                    mExpressionPkg.setExpressionCount(mExpressionPkg.getExpressionCount() - mSelectedExpressions.size());
                                    mActivityView.updateExpressionCount();
                                    resetSelectedExpressions();

                                    //弹框提示
                                    toast(mContext.getResources().getString(R.string.aliyw_expression_has_deleted));
                                }

                                @Override
                                public void onPaused(DeleteExpressions.ResponseValue value) {

                                }

                                @Override
                                public void onCancel(DeleteExpressions.ResponseValue value) {

                                }

                                @Override
                                public void onError(DeleteExpressions.ResponseValue value) {
                                    // On error the selection is cleared as well, and the items
                                    // already taken out of the list stay out.
                                    resetSelectedExpressions();
                                }
                            });
        }
    }

    /**
     * 更新自定义表情包（仅更新表情数量）
     */
    private void updateCustomExpressionPkg() {
        // Example: 13 entries including the manage entry give a count of 12.
        int count = mExpressionList.size();
        if (mExpressionList.contains(mFirstExpression)) {
            count -= 1;
        }
        // Equal counts mean no write is needed.
        if (mExpressionPkg.getExpressionCount() == count) {
            //数量没有变化时无需更新
            return;
        }
        mExpressionPkg.setExpressionCount(count);
        mActivityView.updateExpressionCount();
        mExpressionPkg.setExpressionCount(count);
        List<ExpressionPkg> list = new ArrayList<>();
        list.add(mExpressionPkg);
        // Stores the package with its new count as a one-item list.
        UpdateExpressionPkgs.RequestValues requestValues = new UpdateExpressionPkgs.RequestValues(account, list);
        UseCaseHandler.getInstance().execute(
                Injection.providedUpdateExpressionPkgs(mContext), requestValues, 1, new UseCase.UseCaseCallback<UpdateExpressionPkgs.ResponseValue>() {
                    @Override
                    public void onWaiting(UpdateExpressionPkgs.ResponseValue value) {

                    }
                    @Override
                    public void onProgress(UpdateExpressionPkgs.ResponseValue value) {

                    }
                    @Override
                    public void onSuccess(UpdateExpressionPkgs.ResponseValue value) {

                    }

                    @Override
                    public void onPaused(UpdateExpressionPkgs.ResponseValue value) {

                    }

                    @Override
                    public void onCancel(UpdateExpressionPkgs.ResponseValue value) {

                    }

                    @Override
                    public void onError(UpdateExpressionPkgs.ResponseValue value) {

                    }
                });
    }

    /**
     * 设置管理模式，旨在过滤收集管理模式下第一个自定义表情（管理自定义表情）
     * @param managementMode 是否管理模式
     */
    public void setManagementMode(boolean managementMode) {
        // Does nothing before the first page has built the manage entry.
        if (mFirstExpression != null) {
            if (managementMode) {
                // Entering management mode drops the entry so it cannot be selected or counted;
                // leaving puts it back at the head.
                mExpressionList.remove(mFirstExpression);
            } else {
                mExpressionList.add(0, mFirstExpression);
            }
            mAdapterView.notifyDataSetChange();
        }
    }

    /**
     * 设置选择或取消选择状态
     * @param position 操作表情位置
     */
    public void setSelectState(int position) {
        // The position indexes the live list, which in management mode no longer starts with the
        // manage entry.
        Expression expression = mExpressionList.get(position);
        if (mSelectedExpressions.contains(expression)) {
            mSelectedExpressions.remove(expression);
        } else {
            mSelectedExpressions.add(expression);
        }
        // The adapter receives the whole selection plus the position that changed.
        mAdapterView.updateSelectedExpressions(mSelectedExpressions, position);
    }

    /**
     * 获取已选择表情
     */
    public List<Expression> getSelectedExpressions() {
        return mSelectedExpressions;
    }

    /**
     * 重置选择表情
     */
    private void resetSelectedExpressions() {
        // -1 tells the adapter that no single position changed.
        mSelectedExpressions.clear();
        mAdapterView.updateSelectedExpressions(mSelectedExpressions, -1);
    }

    /**
     * Dragging is allowed in all four directions only under a grid layout; swiping is always off.
     */
    public int getMovementFlags(ItemTouchHelper.Callback callback, RecyclerView recyclerView) {
        int dragFlags;
        int swipeFlags = 0;

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = 0;
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Adapter positions match list indexes because the adapter shows this same list.
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // "管理自定义表情"不能移动
        if (toPosition == 0) {
            // Clamping the target to 1 keeps index 0 from being taken by a dragged item.
            toPosition = 1;
        }
        //交换列表中两表情位置
        if (fromPosition < toPosition) {
            // Adjacent swaps walk the item to its target: moving 2 to 5 swaps (2,3), (3,4), (4,5),
            // and the items that were at 3 to 5 each shift down one place.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mExpressionList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mExpressionList, i, i - 1);
            }
        }
        // Marks the order as changed so the next saveSortedExpressionsToDB stores it.
        mResort = true;
        mActivityView.dismissPopupWindow();
        // The adapter is told the clamped target, matching where the list actually put the item.
        mAdapterView.notifyItemMoved(fromPosition, toPosition);
        return true;
    }
    public void onDestory() {
    }

    /**
     * Callbacks to the hosting screen; showProgressBar receives 0 from the import path.
     */
    public interface ActivityView {
        void updateExpressionCount();

        void showProgressBar(int text);

        void dismissProgressBar();

        void dismissPopupWindow();
    }

    /**
     * Callbacks to the list adapter that displays getExpressionList.
     */
    public interface AdapterView {
        void notifyDataSetChange();
        void updateSelectedExpressions(List<Expression> selectedExpressions, int position);
        void notifyItemMoved(int fromPosition, int toPosition);
    }
}
