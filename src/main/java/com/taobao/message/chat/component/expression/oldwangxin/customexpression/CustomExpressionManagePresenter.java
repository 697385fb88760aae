/*
 * Manages one custom expression package. It loads the package record and then its expressions,
 * page by page, from local storage through use cases run on UseCaseHandler. The expressions live
 * in one in-memory list, and after the first page loads, index 0 of that list is an "add"
 * placeholder. Selection, deletion, drag moves and moving items to the front all edit that list
 * and then call the activity and adapter views; saveSortedExpressionsToDB later writes the new
 * order back as modify timestamps. Adding local pictures copies, checks, uploads and inserts each
 * one while a worker thread waits on a shared counter. The constructor already starts the
 * asynchronous load, so init must set the views before its callbacks arrive.
 */
package com.taobao.message.chat.component.expression.oldwangxin.customexpression;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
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
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.Uploader;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.WXFileTools;
import com.taobao.message.chat.component.expression.oldwangxin.roam.RoamCenter;
import com.taobao.message.datasdk.ext.wx.config.StorageConfig;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * Description: 自定义表情presenter
 */
public class CustomExpressionManagePresenter {
  private static final String TAG = "CustomExpressionManagePresenter";
  /**
   * Page size for each GetExpressions query. A page that returns fewer rows than this is taken as
   * the end of local data.
   */
  private static final int PAGE_COUNT = 30;//一次从本地数据库获取的表情的数目
  Context mContext;
  /**
   * 自定义表情的UI和适配器实现的接口
   */
  AdapterView mAdapterView;

  /**
   * Must run before the package load started by the constructor completes, because its success
   * callback calls mActivityView right away.
   */
  public void init(ActivityView activityView, AdapterView adapterView) {
    mActivityView = activityView;
    mAdapterView = adapterView;
  }

  /**
   * Screen callbacks. The progress bar is shown with 0 while pictures are being added and
   * dismissed once all of them are done.
   */
  public interface ActivityView {
    void updateExpressionCount();

    void dismissProgressBar();

    void showProgressBar(int max);

    void dismissPopupWindow();
  }

  /**
   * 自定义表情管理界面实现的接口
   */
  ActivityView mActivityView;
  Account account;
  /**
   * 自定义表情包对象
   */
  ExpressionPkg mExpressionPkg;
  /**
   * Holds the expressions in display order and is handed out as-is by getExpressionList, so the
   * adapter and this presenter read and change the same list. After a first-page load, index 0
   * holds the placeholder unless management mode has taken it out.
   */
  List<Expression> mExpressionList = new ArrayList<>();//返回的所有自定义表情
  /**
   * Passed to GetExpressionPkgWithoutList to pick the package, and compared with 2 in
   * getPackageName to pick the title.
   */
  private long packageId;
  /**
   * 选中的表情列表
   */
  private List<Expression> mSelectedExpressions = new ArrayList<>();
  /**
   * Set only in loadCustomExpressionList. Other methods find it with remove and contains, so it
   * stays null until the first page has loaded.
   */
  private Expression mFirstExpression;//"添加"图标的占位图
  /**
   * Set by onMove and sortExpressionListInCache. saveSortedExpressionsToDB writes nothing while
   * this is false.
   */
  private boolean mResort = false;//标识是否对自定义表情已排序
  /**
   * Cleared when a page comes back shorter than PAGE_COUNT. While false, loadMoreCustomExpressions
   * returns at once, and loadCustomExpressionList sets it true again.
   */
  boolean mHasMoreExpressions = true;//标识是否还有更多的本地表情可以从本地加载

  /**
   * Loading starts here, before init has given the views, so the caller must call init straight
   * after construction.
   */
  public CustomExpressionManagePresenter(Context context, Account account, long packageId) {
    this.mContext = context;
    this.account = account;
    this.packageId = packageId;
    getCustomExpressionPkg();
  }

  public interface AdapterView {
    void updateSelectedExpressions(List<Expression> selectedExpressions, int changedItemIndex);

    void notifyItemMoved(int formPostion, int toPostion);

    void notifyDataSetChange();
  }

  /**
   * Posts to the UI handler, so worker threads and use case callbacks can call it.
   */
  final void toast(final String message) {
    UIHandler.post(new Runnable() {
      public void run() {
        TBToast.a(mContext, message, 0L).h();
      }
    });
  }

  /**
   * 更新自定义表情包里的表情数目
   */
  final void updateCustomExpressionPkg() {
    // Leaves out the placeholder. For example, 13 entries with the placeholder give 12.
    int size = mExpressionList.size();
    if (mExpressionList.contains(mFirstExpression)) {
      size--;
    }
    // Writes nothing to the database when the stored count already matches the list.
    if (mExpressionPkg.getExpressionCount().intValue() == size) {
      return;
    }

    mExpressionPkg.setExpressionCount(size);
    mActivityView.updateExpressionCount();

    mExpressionPkg.setExpressionCount(size);
    List<ExpressionPkg> expressionPkgs = new ArrayList<>();
    expressionPkgs.add(mExpressionPkg);

    // Persists the new count. Every callback is empty, so a failed write leaves only the in-memory
    // count changed.
    UpdateExpressionPkgs updateExpressionPkgs = Injection.providedUpdateExpressionPkgs(mContext);
    UpdateExpressionPkgs.RequestValues requestValues =
        new UpdateExpressionPkgs.RequestValues(account, expressionPkgs);
    UseCaseHandler.getInstance().execute(updateExpressionPkgs, requestValues, 1,
        new UseCase.UseCaseCallback<UpdateExpressionPkgs.ResponseValue>() {
          @Override public void onError(UpdateExpressionPkgs.ResponseValue value) {

          }

          @Override public void onCancel(UpdateExpressionPkgs.ResponseValue value) {

          }

          @Override public void onPaused(UpdateExpressionPkgs.ResponseValue value) {

          }

          @Override public void onSuccess(UpdateExpressionPkgs.ResponseValue value) {

          }

          @Override public void onWaiting(UpdateExpressionPkgs.ResponseValue value) {

          }

          @Override public void onProgress(UpdateExpressionPkgs.ResponseValue value) {

          }
        });
  }

  /**
   * An index of -1 tells the adapter that the whole selection changed, not one item.
   */
  private void resetSelectedExpressions() {
    mSelectedExpressions.clear();
    mAdapterView.updateSelectedExpressions(mSelectedExpressions, -1);
  }

  /**
   * 上传包含表情磁盘路径的自定义表情对象列表，再插入到数据库
   *
   * @param expression 表情对象
   * @param count 已处理完成的自定义表情数目
   * @param successList 上传成功的自定义表情列表
   */
  private void uploadAndSave(final Expression expression, final AtomicInteger count,
      final List<Expression> successList) {
    // Runs an existence check, then an upload, then a database insert, each one starting from the
    // previous callback. The cancel, error and success branches each call markDone so that the
    // waiting loop in saveLocalPicsAsExpressions can count this item. The pause, wait and progress
    // callbacks do not call it.
    List<IXExpression> expressions = new ArrayList<>();
    expressions.add(expression);
    ExistExpressions existExpressions = Injection.providedExistExpressions(mContext);
    ExistExpressions.RequestValues existRequestValues =
        new ExistExpressions.RequestValues(account, expressions);
    UseCaseHandler.getInstance().execute(existExpressions, existRequestValues, 3,
        new UseCase.UseCaseCallback<ExistExpressions.ResponseValue>() {
          @Override public void onCancel(ExistExpressions.ResponseValue value) {
            markDone(count);
          }

          @Override public void onError(ExistExpressions.ResponseValue value) {
            markDone(count);
          }

          @Override public void onPaused(ExistExpressions.ResponseValue value) {
          }

          @Override public void onSuccess(ExistExpressions.ResponseValue value) {
            // A missing response is handled like an expression that already exists: the item is
            // counted as done and the same message is shown.
            if (value == null || value.getResponseExistExpressions() == null) {
              markDone(count);
              toast(mContext.getString(R.string.expression_already_exist));
              return;
            }
            if (value.getResponseExistExpressions().isExist()) {
              markDone(count);
              toast(mContext.getString(R.string.expression_already_exist));
              return;
            }
            // Uploads the local copy that dynamicPath still points to at this stage.
            Uploader.getInstance()
                .upload(account, expression.getDynamicPath(), expression.getWidth(),
                    expression.getHeight(), expression.getMineType(), new IWxCallback() {
                      @Override public void onError(int code, String info) {
                        markDone(count);
                        toast(mContext.getString(R.string.expression_already_exist));
                      }

                      @Override public void onProgress(int progress) {
                      }

                      @Override public void onSuccess(Object... result) {
                        // The first result is a MessageItem, and its content holds the remote URL.
                        // An empty URL ends the item as a failed upload.
                        String url = ((MessageItem) result[0]).getContent();
                        if (TextUtils.isEmpty(url)) {
                          markDone(count);
                          toast(mContext.getString(R.string.upload_fail));
                          return;
                        }
                        // Both paths are replaced by the remote URL before the insert, so the
                        // stored row points to the uploaded file instead of the local copy.
                        expression.setDynamicPath(url);
                        expression.setPreviewPath(url);
                        final List list = new ArrayList<>();
                        list.add(expression);
                        InsertExpressions insertExpressions =
                            Injection.providedInsertExpressions(mContext);
                        InsertExpressions.RequestValues requestValues =
                            new InsertExpressions.RequestValues(account, list);
                        UseCaseHandler.getInstance().execute(insertExpressions, requestValues, 3,
                            new UseCase.UseCaseCallback<InsertExpressions.ResponseValue>() {
                              @Override public void onCancel(InsertExpressions.ResponseValue value) {
                                markDone(count);

                              }

                              @Override public void onWaiting(InsertExpressions.ResponseValue value) {

                              }

                              @Override public void onError(InsertExpressions.ResponseValue value) {
                                markDone(count);
                                toast(value.getResponseInsertExpressions().getmErrorDes());
                              }

                              @Override
                              public void onPaused(InsertExpressions.ResponseValue value) {

                              }

                              @Override
                              public void onProgress(InsertExpressions.ResponseValue value) {

                              }

                              @Override
                              public void onSuccess(InsertExpressions.ResponseValue value) {
                                // The item is marked done after it joins the success list, which
                                // the caller reads to build its result message.
                                UIHandler.post(new Runnable() {
                                  // Runs on the UI thread, so the package count, the list and the
                                  // views are all changed there.
                                  @Override public void run() {
                                    mExpressionPkg.setExpressionCount(
                                        mExpressionPkg.getExpressionCount().intValue() + list.size());
                                    mExpressionList.addAll(list);
                                    mActivityView.updateExpressionCount();
                                    mAdapterView.notifyDataSetChange();
                                    // The size checked here includes the placeholder. With fewer
                                    // than PAGE_COUNT entries, local data counts as fully loaded
                                    // and the stored count is brought in line with the list.
                                    if (mExpressionList.size() < PAGE_COUNT) {
                                      mHasMoreExpressions = false;
                                      updateCustomExpressionPkg();
                                    }
                                    successList.add(expression);
                                    markDone(count);
                                  }
                                });
                              }
                            });
                      }
                    });
          }

          @Override public void onWaiting(ExistExpressions.ResponseValue value) {
          }

          @Override public void onProgress(ExistExpressions.ResponseValue value) {
          }
        });
  }

  /**
   * The counter's own monitor is held during notifyAll, which Java requires. This lets the worker
   * that waits on the same object in saveLocalPicsAsExpressions wake and check the count again.
   */
  private static void markDone(AtomicInteger count) {
    synchronized (count) {
      count.incrementAndGet();
      count.notifyAll();
    }
  }

  /**
   * 从数据库删除自定义、团队表情列表
   */
  public void deleteExpressions() {
    // The selected items leave the in-memory list before the delete runs. On error the selection
    // is cleared but the items stay out of the list.
    if (mSelectedExpressions.size() > 0) {
      for (Expression expression : mSelectedExpressions) {
        this.mExpressionList.remove(expression);
      }
      DeleteExpressions deleteExpressions = Injection.providedDeleteExpressions(mContext);
      DeleteExpressions.RequestValues requestValues =
          new DeleteExpressions.RequestValues(account, (List) mSelectedExpressions);
      UseCaseHandler.getInstance().execute(deleteExpressions, requestValues, 1,
          new UseCase.UseCaseCallback<DeleteExpressions.ResponseValue>() {
            @Override public void onCancel(DeleteExpressions.ResponseValue value) {

            }

            @Override public void onError(DeleteExpressions.ResponseValue value) {
              resetSelectedExpressions();
            }

            @Override public void onPaused(DeleteExpressions.ResponseValue value) {

            }

            @Override public void onSuccess(DeleteExpressions.ResponseValue value) {
              // Subtracts the size of the selection at the moment of success, so the selection
              // must not change while the delete is running.
              mExpressionPkg.setExpressionCount(
                  mExpressionPkg.getExpressionCount().intValue() - mSelectedExpressions.size());
              mActivityView.updateExpressionCount();
              // Hands over a copy, because resetSelectedExpressions clears mSelectedExpressions on
              // the next line.
              RoamCenter.getInstance().deleteCustomRoam(account, new ArrayList<>(mSelectedExpressions));
              resetSelectedExpressions();
              toast(
                  mContext.getResources().getString(R.string.aliyw_expression_has_deleted));
            }

            @Override public void onWaiting(DeleteExpressions.ResponseValue value) {

            }

            @Override public void onProgress(DeleteExpressions.ResponseValue value) {

            }
          });
    }
  }

  /**
   * 从数据库获取自定义表情包
   */
  public void getCustomExpressionPkg() {
    // On success it stores the package and chains loadCustomExpressionList. The other callbacks do
    // nothing, so a failed load leaves mExpressionPkg null.
    GetExpressionPkgWithoutList.RequestValues requestValues =
        new GetExpressionPkgWithoutList.RequestValues(account, packageId);
    UseCaseHandler.getInstance()
        .execute(Injection.providedGetExpressionPkg(mContext), requestValues, 1,
            new UseCase.UseCaseCallback<GetExpressionPkgWithoutList.ResponseValue>() {
              @Override
              public void onCancel(GetExpressionPkgWithoutList.ResponseValue value) {
              }

              @Override
              public void onError(GetExpressionPkgWithoutList.ResponseValue value) {
              }

              @Override
              public void onPaused(GetExpressionPkgWithoutList.ResponseValue value) {
              }

              @Override
              public void onProgress(GetExpressionPkgWithoutList.ResponseValue value) {
              }

              @Override
              public void onSuccess(GetExpressionPkgWithoutList.ResponseValue value) {
                // Stored here before the first page loads, because loadCustomExpressionList reads
                // its pid.
                mExpressionPkg = value.getExpressionPkg().getExpressionPkg();
                mActivityView.updateExpressionCount();
                loadCustomExpressionList();
              }

              @Override
              public void onWaiting(GetExpressionPkgWithoutList.ResponseValue value) {
              }
            });
  }

  /**
   * 从本地数据库获取自定义表情数目，如果包对象为null，获取自定义表情列表的size
   *
   * @return 自定义表情数目，中间的"添加"按钮不计算在内（如果存在的话）
   */
  public int getExpressionCount() {
    // Uses the stored package count when the package has loaded, and otherwise counts the list
    // without the placeholder.
    if (mExpressionPkg != null) {
      return mExpressionPkg.getExpressionCount();
    } else if (mExpressionList == null) {
      return 0;
    }

    if (mExpressionList.contains(mFirstExpression)) {
      return mExpressionList.size() - 1;//不计算"添加"图标
    } else {
      return mExpressionList.size();
    }
  }

  /**
   * 获取表情列表
   * @return 表情列表
   */
  public List<Expression> getExpressionList() {
    return mExpressionList;
  }

  /**
   * 定义拖动或滑动某个item时的动作，仅在网格布局下允许拖动，不允许滑动。
   * @param callback ItemTouchHelper回调
   * @param recycler recyclerview.
   * @return 拖动及滑动动作
   */
  public int getMovementFlags(ItemTouchHelper.Callback callback, RecyclerView recycler) {
    // Drag is allowed in all four directions only for a grid layout. Swipe flags are always 0, so
    // items can never be swiped away.
    int dragFlags = 0;
    if (recycler.getLayoutManager() instanceof GridLayoutManager) {
      dragFlags += ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    }
    int swipeFlags = 0;
    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
  }

  public String getPackageName() {
    String packageName = Env.getApplication().getString(R.string.title_custom_expression);
    // 团队表情包使用团队表情的标题
    if (mExpressionPkg != null && 2L == packageId) {
      packageName = Env.getApplication().getString(R.string.title_team_expression);
    }
    return packageName;
  }
  /**
   * 获取选中的表情列表
   * @return 选中的表情列表
   */
  public List<Expression> getSelectedExpressions() {
    return mSelectedExpressions;
  }

  /**
   * 从本地数据库获取第一页自定义表情
   */
  public void loadCustomExpressionList() {
    // Resets the end flag, because the reload below replaces the list. A timestamp of 0 asks for
    // the first page.
    mHasMoreExpressions = true;
    GetExpressions getExpressions = Injection.providedGetExpressions(mContext);
    GetExpressions.RequestValues requestValues =
        new GetExpressions.RequestValues(account, mExpressionPkg.getPid(), PAGE_COUNT, 0L);
    UseCaseHandler.getInstance().execute(getExpressions, requestValues, 1,
        new UseCase.UseCaseCallback<GetExpressions.ResponseValue>() {
          @Override public void onCancel(GetExpressions.ResponseValue value) {

          }

          @Override public void onError(GetExpressions.ResponseValue value) {

          }

          @Override public void onPaused(GetExpressions.ResponseValue value) {

          }

          @Override public void onSuccess(GetExpressions.ResponseValue value) {
            List list = value.getGetExpressions().getList();
            // Replaces the list with the fresh page and puts the placeholder in front. The
            // placeholder's path is the drawable's resource id written as a string, and its size
            // is 0.
            mExpressionList.clear();
            mExpressionList.addAll(list);
            Expression expression = new Expression();
            expression.setPid(mExpressionPkg.getPid());
            expression.setName("add");
            String messMainpuPath =
                String.valueOf(R.drawable.manage_custom_expression);
            expression.setPreviewPath(messMainpuPath);
            expression.setDynamicPath(messMainpuPath);
            expression.setWidth(0);
            expression.setHeight(0);
            expression.setMineType("png");
            expression.setMd5("");
            expression.setModifyTime(0L);
            mExpressionList.add(0, expression);
            if (mExpressionList.size() > 0) {
              mFirstExpression = mExpressionList.get(0);
            }
            mActivityView.updateExpressionCount();
            mAdapterView.notifyDataSetChange();
            // Checks the raw page, without the placeholder. For example, 12 rows, which is fewer
            // than 30, mark the end and sync the stored count to 12.
            if (list == null || list.size() < PAGE_COUNT) {
              mHasMoreExpressions = false;
              updateCustomExpressionPkg();
            }
          }

          @Override public void onWaiting(GetExpressions.ResponseValue value) {

          }

          @Override public void onProgress(GetExpressions.ResponseValue value) {

          }
        });
  }

  /**
   * 从本地数据库加载下一页自定义表情
   */
  public void loadMoreCustomExpressions() {
    // 已加载全部表情
    if (!mHasMoreExpressions) {
      return;
    }

    GetExpressions getExpressions = Injection.providedGetExpressions(mContext);
    // The next page is keyed by the modify time of the list's last entry rather than by an offset,
    // so that entry decides where the query continues.
    long timestamp = mExpressionList.get(mExpressionList.size() - 1).getModifyTime();
    GetExpressions.RequestValues requestValues =
        new GetExpressions.RequestValues(account, mExpressionPkg.getPid(), PAGE_COUNT, timestamp);
    UseCaseHandler.getInstance().execute(getExpressions, requestValues, 1,
        new UseCase.UseCaseCallback<GetExpressions.ResponseValue>() {
          @Override public void onCancel(GetExpressions.ResponseValue value) {

          }

          @Override public void onError(GetExpressions.ResponseValue value) {

          }

          @Override public void onPaused(GetExpressions.ResponseValue value) {

          }

          @Override public void onSuccess(GetExpressions.ResponseValue value) {
            List list = value.getGetExpressions().getList();
            // Rows are appended without checking for duplicates against the entries already
            // loaded.
            mExpressionList.addAll(list);
            mActivityView.updateExpressionCount();
            mAdapterView.notifyDataSetChange();

            if (list == null || list.size() < PAGE_COUNT) {
              mHasMoreExpressions = false;
              updateCustomExpressionPkg();
            }
          }

          @Override public void onWaiting(GetExpressions.ResponseValue value) {

          }

          @Override public void onProgress(GetExpressions.ResponseValue value) {

          }
        });
  }

  /**
   * 退出前触发表情包的漫游同步
   */
  public void onDestory() {
    // Does nothing if the package never loaded, because the roam parameters read its pid and roam
    // id.
    if (mExpressionPkg == null) {
      return;
    }
    //把表情包的pid和漫游id传给漫游服务
    IExpressionService.IRoamPackageParam roamParam = new IExpressionService.IRoamPackageParam() {
      @Override public void onNotifyUpdate() {

      }

      @Override public Long getPid() {
        return mExpressionPkg.getPid();
      }

      @Override public String getRoamId() {
        return mExpressionPkg.getRoamId();
      }
    };
    // Passes the package's pid and roam id to the roam service through the anonymous parameter
    // object above.
    RoamCenter.getInstance().lazySyncRoamPackage(account, false, false, true, roamParam, null);
  }

  /**
   * 处理某个自定义表情拖动到任一自定义表情上时的操作
   * @param recyclerview recyclerview.
   * @param fromViewHolder 开始拖动的view
   * @param toViewHolder 目标view.
   * @return boolean
   */
  public boolean onMove(RecyclerView recyclerview, RecyclerView.ViewHolder fromViewHolder,
      RecyclerView.ViewHolder toViewHolder) {
    int fromPostion = fromViewHolder.getAdapterPosition();
    int toPostion = toViewHolder.getAdapterPosition();
    int temp;

    // Keeps index 0 for the placeholder by clamping the target to 1, and the adapter is notified
    // with that clamped value.
    if (toPostion == 0) {//首位是添加按钮，不能移动到首位
      toPostion = 1;
    }
    //把拖动的表情逐位移动到目标位置
    if (fromPostion < toPostion) {
      for (temp = fromPostion; temp < toPostion; temp++) {
        Collections.swap(mExpressionList, temp, temp + 1);
      }
    } else {
      for (temp = fromPostion; temp > toPostion; temp--) {
        Collections.swap(mExpressionList, temp, temp - 1);
      }
    }
    mResort = true;//把标识设为排序过的
    mActivityView.dismissPopupWindow();
    mAdapterView.notifyItemMoved(fromPostion, toPostion);
    return true;//return true: 同意拖动或滑动的动作
  }

  /**
   * 把选择的本地图片添加为自定义表情
   * @param images image列表
   */
  public void saveLocalPicsAsExpressions(List<ImageItem> images) {
    // Null or empty input returns before the progress bar is shown.
    if (images == null || images.size() <= 0) { return ; }

    // Copying and the wait loop below block the thread, so they run on a pool thread. Only the
    // view calls are posted back.
    mActivityView.showProgressBar(0);
    //把选择的图片转换成表情对象，再把表情对象录入数据库
    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
      @SuppressLint("StringFormatMatches")
      @Override
      public void execute() {
        String picPath;
        File sourceFile;
        String destPath;
        BitmapFactory.Options options;
        File destFile;
        boolean copySuccess;
        Expression expression;
        int picNum = images.size();
        List<Expression> expressions = new ArrayList<>();
        List<Expression> successList = new ArrayList<>();
        final AtomicInteger count = new AtomicInteger();
        // Gives each copied picture a timestamp one higher than the last. With 3 pictures at time
        // 1000, they get 998, 999 and 1000 if all three copy.
        long modifyTime = System.currentTimeMillis() - picNum + 1;
        // Stops before any copy when the network is down, dismissing the progress bar and showing
        // a message.
        if (!NetworkUtil.isNetworkAvailable()) {
          UIHandler.post(new Runnable() {
            @Override public void run() {
              mActivityView.dismissProgressBar();
            }
          });
          toast(mContext.getString(R.string.no_network));
          return;
        }
        for (ImageItem imageItem : images) {

          picPath = imageItem.getImagePath();
          sourceFile = new File(picPath);
          // The target name is the source file's content hash, then "_", then the original name,
          // inside the custom expression folder.
          destPath = StorageConfig.getCustomExpressionPath() + File.separator + WXUtil.getFileMd5Hash(picPath) + "_" + sourceFile.getName();
          options = new BitmapFactory.Options();
          // With bounds-only decoding, only the width, height and MIME type are read and no bitmap
          // is allocated.
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(picPath, options);
          destFile = new File(destPath);
          // The name starts with the content hash, so a file of the same name already in the
          // expression folder holds the same picture and is reused rather than copied again.
          if (destFile.exists()) {
            copySuccess = true;
          } else {
            copySuccess = WXFileTools.copyFile(sourceFile, destFile);
          }
          if (copySuccess) {
            String md5name = WXUtil.getMD5Value(sourceFile.getName()) + picPath.substring(picPath.lastIndexOf(".")+1);
            expression = new Expression();
            expression.setPid(mExpressionPkg.getPid());
            // Both the name and the md5 come from the hash of the copied file.
            String localMd5Hash = WXUtil.getFileMd5Hash(destPath);
            expression.setName(localMd5Hash);
            expression.setMd5(localMd5Hash);
            expression.setDynamicPath(destPath);
            expression.setPreviewPath(destPath);
            expression.setWidth(options.outWidth);
            expression.setHeight(options.outHeight);
            expression.setStatus(2);
            // GIF, PNG and JPEG map to a short type. Any other MIME type leaves the type unset.
            if (!TextUtils.isEmpty(options.outMimeType) && options.outMimeType.contains("gif")) {
              expression.setMineType("gif");
            } else if (TextUtils.equals("image/png", options.outMimeType)) {
              expression.setMineType("png");
            } else if (TextUtils.equals("image/jpeg", options.outMimeType)) {
              expression.setMineType("jpg");
            }

            //每个表情的修改时间依次递增，保持添加的顺序
            expression.setModifyTime(modifyTime);
            modifyTime += 1;
            expressions.add(expression);
            // Each upload starts here and runs on its own. The counter collects one markDone from
            // each of them.
            uploadAndSave(expression, count, successList);
          }
        }
        // Waits until every copied item, not every selected image, has reported done. The loop
        // checks again after each wake-up. An interrupt restores the flag and stops waiting early.
        synchronized (count) {
          while (count.get() < expressions.size()) {
            try {
              count.wait();
            } catch (InterruptedException e) {
              Thread.currentThread().interrupt();
              break;
            }
          }
        }
        UIHandler.post(new Runnable() {
          @Override public void run() {
            mActivityView.dismissProgressBar();
          }
        });

        // Only items that were both uploaded and inserted are handed to roaming.
        RoamCenter.getInstance().addCustomRoam(account, successList);
        int successNum = successList.size();
        // Results are compared with images.size(), so a failed copy counts as a failure. For
        // example, 5 images with 3 successes show 3 added and 2 failed.
        if (successNum == images.size()) {
          toast(String.format(mContext.getString(R.string.aliyw_expression_expression_add_successed),
              successNum));
        } else if (successNum == 0) {
          toast(String.format(mContext.getString(R.string.aliyw_expression_expression_add_failed),
              images.size()));
        } else {
          toast(String.format(mContext.getString(R.string.add_expression_suc_fail_count), successNum
              , (images.size() - successNum)));
        }
      }
    });
  }

  /**
   * 重新排序后把列表顺序对应的时间戳存入数据库，下次重新获取表情列表按照这个时间戳排序。
   */
  public void saveSortedExpressionsToDB() {
    // If nothing was reordered, nothing is written.
    if (!mResort) {
      return;
    }
    //把表情列表的顺序对应的时间戳从小到大排序，统一存入数据库，下次获取就按照这个顺序存储即可。
    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
      @Override public void execute() {
        // Removes the placeholder so that only real expressions get timestamps. The list stays
        // without the placeholder afterwards.
        mExpressionList.remove(mFirstExpression);
        long lasModifyTime;
        List<Long> times = new ArrayList<Long>();
        for (Expression expression : mExpressionList) {
          lasModifyTime = expression.getModifyTime();
          times.add(lasModifyTime);
        }
        // Hands the existing timestamps back out in ascending order by position. For example,
        // C(30), A(10), B(20) become C=10, A=20, B=30, so the set of times is unchanged and only
        // their order follows the list.
        Collections.sort(times);
        for (int i = 0; i < times.size(); i++) {
          mExpressionList.get(i).setModifyTime(times.get(i));
        }

        UpdateExpressions updateExpressions = Injection.providedUpdateExpressions(mContext);
        UpdateExpressions.RequestValues requestValues =
            new UpdateExpressions.RequestValues(account, (List<IXExpression>) (List<?>) mExpressionList);
        UseCaseHandler.getInstance().execute(updateExpressions, requestValues, 1,
            new UseCase.UseCaseCallback<UpdateExpressions.ResponseValue>() {
              @Override public void onCancel(UpdateExpressions.ResponseValue value) {

              }

              @Override public void onError(UpdateExpressions.ResponseValue value) {

              }

              @Override public void onPaused(UpdateExpressions.ResponseValue value) {

              }

              @Override public void onSuccess(UpdateExpressions.ResponseValue value) {

              }

              @Override public void onWaiting(UpdateExpressions.ResponseValue value) {

              }

              @Override public void onProgress(UpdateExpressions.ResponseValue value) {

              }
            });
      }
    });
  }

  /**
   * 选中要删除的表情时存入临时列表
   *
   * @param position 要删除的表情在表情列表里的位置
   */
  public void setSelectState(int position) {
    // Toggles the item at this index in the shared list, which includes the placeholder when it is
    // present, and then reports that index.
    Expression expression = mExpressionList.get(position);
    if (mSelectedExpressions.contains(expression)) {
      mSelectedExpressions.remove(expression);
    } else {
      mSelectedExpressions.add(expression);
    }
    mAdapterView.updateSelectedExpressions(mSelectedExpressions, position);
  }

  /**
   * 管理模式时从表情列表里面去掉“添加”按钮项，否则把它放回首位
   */
  public void setManagementMode(boolean mode) {
    // Does nothing before the first page has created the placeholder.
    if (mFirstExpression == null) {
      return;
    }
    if (mode) {
      mExpressionList.remove(mFirstExpression);
    } else {
      // Puts the placeholder back only if it isn't already first, so switching modes twice never
      // adds it twice.
      if (mExpressionList.size() == 0 || mExpressionList.get(0) != mFirstExpression) {
        mExpressionList.add(0, mFirstExpression);
      }
    }
    mAdapterView.notifyDataSetChange();
  }

  /**
   * 把选中的表情移到表情列表的最前面
   */
  public void sortExpressionListInCache() {
    // Each item is inserted at index 0 in selection order, which reverses that order. Selecting X
    // then Y gives Y, X at the front. Nothing is stored until saveSortedExpressionsToDB runs,
    // which mResort allows.
    if (mSelectedExpressions.size() > 0) {
      for (Expression expression : mSelectedExpressions) {
        mExpressionList.remove(expression);
      }
      for (Expression expression : mSelectedExpressions) {
        mExpressionList.add(0, expression);
      }
      resetSelectedExpressions();
      mResort = true;
    }
  }
}
