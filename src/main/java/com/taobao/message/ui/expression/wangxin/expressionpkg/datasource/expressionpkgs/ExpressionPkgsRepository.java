/*
 * Serves expression packages through one IExpressionPkgsDataSource that combines a remote source
 * and a local source, kept as a single process-wide instance. Package list loads go only to the
 * remote source. User package lists and all package and expression storage calls go to the local
 * source. Detail lookups try local first and fall back to remote. Download and unzip go to remote,
 * and every status it reports is relayed unchanged to the caller's callback.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是一 通过{@link IExpressionPkgsDataSource} 本地和远程数据源的混合数据访问类。
 */
public class ExpressionPkgsRepository implements IExpressionPkgsDataSource {

  /**
   * Created by getInstance and cleared by destroyInstance.
   */
  private static ExpressionPkgsRepository INSTANCE = null;

  private final IExpressionPkgsDataSource mExpressionPkgsRemoteDataSource;

  private final IExpressionPkgsDataSource mExpressionPkgsLocalDataSource;

  boolean mCacheIsDirty = false;

  /**
   * 通过构造器创建一个单例模式，使用私有的构造器可以防止个人化实例化
   */
  private ExpressionPkgsRepository(@NonNull IExpressionPkgsDataSource remoteDataSource,
                                   @NonNull IExpressionPkgsDataSource localDataSource) {
    mExpressionPkgsRemoteDataSource = ActivityUtils.checkNotNull(remoteDataSource);
    mExpressionPkgsLocalDataSource = ActivityUtils.checkNotNull(localDataSource);
  }

  /**
   * 返回本类的一个单例实例
   */
  public static ExpressionPkgsRepository getInstance(IExpressionPkgsDataSource eeDataSource, IExpressionPkgsDataSource eePkgsLocalDataSource) {

    // The sources only matter on the first call or after destroyInstance. Later calls return the
    // existing instance with its original pair of sources.
    if (INSTANCE == null) {
      INSTANCE = new ExpressionPkgsRepository(eeDataSource, eePkgsLocalDataSource);
    }

    return INSTANCE;
  }

  /**
   * 用来强制DefaultInstance构造函数，这样在下一次访问就会重新创建
   */
  public static void destroyInstance() {

    // The next getInstance call builds a fresh repository from whatever sources it is given.
    INSTANCE = null;
  }

  /**
   * 获取表情包
   * 获取最新的表情包，直接从远端加载
   */
  @Override
  public void getExpressionPkgs(Account account, String userId, @NonNull LoadExpressionPkgsCallback callback) {

    ActivityUtils.checkNotNull(callback);

    // The local source is never consulted for this list.
    getExpressionsFromRemoteDataSource(account, userId, callback);
  }

  /**
   * 加载本地的当前用户拥有的表情包列表。
   *
   * @param callback
   */
  @Override
  public void getUserExpressionPkgs(GetUserExpressionPkgs.RequestValues userActor, @NonNull LoadUserExpressionPkgsCallback callback) {
    ActivityUtils.checkNotNull(callback);

    // Both outcomes from the local source are passed to the caller with the same response object.
    mExpressionPkgsLocalDataSource.getUserExpressionPkgs(userActor, new LoadUserExpressionPkgsCallback() {
      @Override
      public void onUserExpressionPkgsLoaded(ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
        callback.onUserExpressionPkgsLoaded(responseLoadUserExpressionPkgs);
      }

      @Override
      public void onDataNotAvailable(ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
        callback.onDataNotAvailable(responseLoadUserExpressionPkgs);
      }
    });


  }

  /**
   * 获取表情包详情
   *
   * @param expressionPkgId 要获取的表情包的ID
   * @param callback        请求返回的回调函数
   */
  @Override
  public void getExpressionPkgDetail(Account account, @NonNull String expressionPkgId, @NonNull GetExpressionPkgDetailCallback callback) {

    ActivityUtils.checkNotNull(expressionPkgId);
    ActivityUtils.checkNotNull(callback);

    // 这里先查询本地
    mExpressionPkgsLocalDataSource.getExpressionPkgDetail(account, expressionPkgId, new GetExpressionPkgDetailCallback() {
      @Override
      public void onExpressionPkgDetailLoaded(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {
        callback.onExpressionPkgDetailLoaded(responseGetExpressionPkgDetail);
      }

      // The local response object is dropped here. On a double miss the caller receives the remote
      // source's response, not the local one.
      @Override
      public void onDataNotAvailable(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {

        // 本地取不到，就刷新远端的服务
        mExpressionPkgsRemoteDataSource.getExpressionPkgDetail(account, expressionPkgId, new GetExpressionPkgDetailCallback() {
          @Override
          public void onExpressionPkgDetailLoaded(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {
            callback.onExpressionPkgDetailLoaded(responseGetExpressionPkgDetail);
          }

          @Override
          public void onDataNotAvailable(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {
            // The caller gets onDataNotAvailable only after both local and remote have failed.
            callback.onDataNotAvailable(responseGetExpressionPkgDetail);
          }
        });
      }
    });

  }

  /**
   * 相当简单，只要调用远程下载、解压，它内部会回调返回各个状态值
   * progress
   * complete
   * error
   * cancel
   * @param expressionPkg
   * @param callback
   */
  @Override
  public void downloadUnzipExpressionPkg(Account account, @NonNull ExpressionPkg expressionPkg, @NonNull DownloadUnzipExpressionPkgCallback callback) {
    // Each status (waiting, progress, complete, error, cancel, paused) is forwarded one to one.
    // Nothing is written to the local source in this method.
    mExpressionPkgsRemoteDataSource.downloadUnzipExpressionPkg(account, expressionPkg, new DownloadUnzipExpressionPkgCallback() {
      @Override
      public void onWaiting(ExpressionPkg expressionPkg) {
        callback.onWaiting(expressionPkg);
      }

      @Override
      public void onDownloadUnziping(ExpressionPkg expressionPkg, int progress) {
        callback.onDownloadUnziping(expressionPkg, progress);
      }

      @Override
      public void onComplete(ExpressionPkg expressionPkgResult) {


        List<ExpressionPkg> downloadingExpressionPkgs = new ArrayList<>();
        downloadingExpressionPkgs.add(expressionPkgResult);

        // The caller receives the result package exactly as the remote source delivered it.
        callback.onComplete(expressionPkgResult);

      }

      @Override
      public void onError(ExpressionPkg expressionPkg, ExpressionPkgDownloadUnzipError error) {
        callback.onError(expressionPkg, error);
      }

      @Override
      public void onCancel(ExpressionPkg expressionPkg) {
        callback.onCancel(expressionPkg);
      }

      @Override
      public void onPaused(ExpressionPkg expressionPkg) {
        callback.onPaused(expressionPkg);
      }
    });
  }

  /**
   * This method and the storage methods below it hand the caller's callback straight to the local
   * source, with no wrapping and no remote fallback.
   */
  @Override
  public void saveUserExpressionPkgs(Account account, List<ExpressionPkg> downloadingExpressionPkgs, List<String> selectPids, @NonNull SaveUserExpressionPkgsCallback callback) {
    mExpressionPkgsLocalDataSource.saveUserExpressionPkgs(account, downloadingExpressionPkgs, selectPids,
            callback);
  }

  @Override
  public void getAllExpressionPkgs(Account account, @NonNull GetAllExpressionPkgsCallback callback) {
    mExpressionPkgsLocalDataSource.getAllExpressionPkgs(account, callback);
  }

  @Override
  public void getExpressionPkg(Account account, @NonNull long pid, @NonNull GetExpressionPkgCallback callback) {
    mExpressionPkgsLocalDataSource.getExpressionPkg(account, pid, callback);
  }

  @Override
  public void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkgs, @NonNull InsertExpressionPkgCallback callback) {
    mExpressionPkgsLocalDataSource.insertExpressionPkgs(account, pkgs, callback);
  }

  @Override
  public void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkgs, @NonNull UpdateExpressionPkgCallback callback) {
    mExpressionPkgsLocalDataSource.updateExpressionPkgs(account, pkgs, callback);
  }

  @Override
  public void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkgs, @NonNull DeleteExpressionPkgsCallback callback) {
    mExpressionPkgsLocalDataSource.deleteExpressionPkgs(account, pkgs, callback);
  }

  @Override
  public void getExpressions(Account account, @NonNull long pid, long expressionId, int pageCount, @NonNull GetExpressionsCallback callback) {
    mExpressionPkgsLocalDataSource.getExpressions(account, pid, expressionId, pageCount, callback);
  }

  @Override
  public void updateExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull UpdateExpressionsCallback callback) {
    mExpressionPkgsLocalDataSource.updateExpressions(account, expressions, callback);
  }

  @Override
  public void insertExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull InsertExpressionsCallback callback) {
    mExpressionPkgsLocalDataSource.insertExpressions(account, expressions, callback);
  }

  @Override
  public void deleteExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull DeleteExpressionsCallback callback) {
    mExpressionPkgsLocalDataSource.deleteExpressions(account, expressions, callback);
  }

  @Override
  public void existExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull ExistExpressionsCallback callback) {
    mExpressionPkgsLocalDataSource.existExpressions(account, expressions, callback);
  }


  /**
   * 先从远端加载
   *
   * @param userId
   * @param callback
   */
  private void getExpressionsFromRemoteDataSource(Account account, String userId, @NonNull LoadExpressionPkgsCallback callback) {

    // On success the order is refreshCache, then refreshLocalDataSource, then the caller's
    // callback, so the caller is notified last.
    mExpressionPkgsRemoteDataSource.getExpressionPkgs(account, userId, new LoadExpressionPkgsCallback() {
      @Override
      public void onExpressionPkgsLoaded(ResponseLoadExpressionPkgs ee) {
        refreshCache(ee);

        refreshLocalDataSource(ee);

        callback.onExpressionPkgsLoaded(ee);
      }

      @Override
      public void onDataNotAvailable(ResponseLoadExpressionPkgs ee) {
        // On failure neither refresh step runs, and the remote response is passed on as is.
        callback.onDataNotAvailable(ee);
      }
    });
  }

  private void refreshCache(ResponseLoadExpressionPkgs expressionPkgs) {

  }

  private void refreshLocalDataSource(ResponseLoadExpressionPkgs expressionPkgs) {

  }

  @Nullable
  private ResponseLoadExpressionPkgs getExpressionWithId(@NonNull String expressionId) {
    ActivityUtils.checkNotNull(expressionId);

    return null;
  }

}
