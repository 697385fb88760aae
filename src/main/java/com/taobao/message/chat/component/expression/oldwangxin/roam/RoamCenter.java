/*
 * Keeps the account's expression directory and single expression packages in sync between the
 * local database and a roaming server. Each public entry point builds a Runnable that checks the
 * roam switches. With isSync true the Runnable runs on the caller's thread; otherwise it goes to
 * SingleTaskThreadPool, which calls enter() to queue it for the one worker thread that start()
 * creates. The worker puts each task into a one-slot running queue before running it, and the
 * task's callbacks call release() to empty that slot, so a task's asynchronous server replies
 * normally finish before the next task starts. A sync either uploads local data or merges server
 * data with local data through RoamParser, writes the differences through the DALs and reports
 * through SyncCallback, while a map of timestamps per method and account throttles repeated lazy
 * syncs.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionPkgMainDal;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionUtils;
import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;
import com.taobao.message.chat.component.expression.oldwangxin.roam.config.RoamConfigManager;
import com.taobao.message.chat.component.expression.oldwangxin.roam.exception.DefaultRoamFailHandler;
import com.taobao.message.chat.component.expression.oldwangxin.roam.parse.RoamParser;
import com.taobao.message.chat.component.expression.oldwangxin.roam.transfer.ShopExpressionProxy;
import com.taobao.message.chat.component.expression.oldwangxin.roam.transfer.TransformRecorder;
import com.taobao.message.datasdk.ext.wx.config.ConfigUtils;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgMainEntity;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Eager singleton: one instance holds the queues, the worker thread and the throttle map shared by
 * every account.
 */
public class RoamCenter {

    /**
     * Created when the class loads, so getInstance() needs no locking and never returns null.
     */
    private static RoamCenter instance = new RoamCenter();
    private static final String TAG = "cbq@emotion";
    /**
     * Used as the method part of the throttle key for directory syncs, e.g. "lazySyncRoamDir" plus
     * lid "u1" gives "lazySyncRoamDiru1".
     */
    public static final String lazySyncRoamDir = "lazySyncRoamDir";
    /**
     * Prefix for package throttle keys; the package's roamId is appended before the lid, so each
     * package is throttled on its own.
     */
    public static final String lazySyncRoamPackage = "lazySyncRoamPackage_";
    /**
     * Minimum gap in milliseconds between throttled syncs, 30 seconds by default. It is static and
     * every entry point overwrites it with the limit configured for its account, so a check
     * compares against the value written most recently.
     */
    private static long minRoamSkip = 30 * 1000;

    /**
     * Set by the worker thread when its loop begins and cleared when the loop ends after an idle
     * timeout; start() reads it to decide whether a new worker is needed.
     */
    AtomicBoolean isStart;
    RoamServerImp roamServer;
    private Thread thread;
    private RoamParser roamParser;
    //表情包的数据库操作
    private ExpressionPkgMainDal expressionPkgMainDao;
    //表情的数据库操作
    private ExpressionMainDal expressionMainDao;
    /**
     * Unbounded queue of tasks waiting for the worker; enter() adds to it and the worker polls
     * from it.
     */
    private LinkedBlockingQueue<Runnable> waittingQueue;
    /**
     * Capacity 1: it holds the task that is running. The worker cannot fill it again until
     * release() takes the task out, and this keeps tasks one at a time.
     */
    private LinkedBlockingQueue<Runnable> runningQueue;
    /**
     * Timeout in seconds for every queue wait in this class: enqueueing, taking the slot, freeing
     * it and the worker's idle wait.
     */
    private int mostWaitingTime = 60;
    /**
     * Maps generateKey(method, lid) to the System.currentTimeMillis() of the last successful lazy
     * sync.
     */
    private HashMap<String, Long> lastRoamTime;
    /**
     * True here; when false, isRoamFrequently always answers false and writeRoamTime stores
     * nothing.
     */
    private boolean avoidRoamFrequent = true;

    private RoamCenter() {
        lastRoamTime = new HashMap<>();
        roamServer = new RoamServerImp();
        roamParser = new RoamParser();
        waittingQueue = new LinkedBlockingQueue<>();
        runningQueue = new LinkedBlockingQueue<>(1);

        expressionPkgMainDao = new ExpressionPkgMainDal();
        expressionMainDao = new ExpressionMainDal();

        isStart = new AtomicBoolean(false);
    }

    /**
     * Plain concatenation with no separator, e.g. method "lazySyncRoamDir" and lid "u1" give
     * "lazySyncRoamDiru1".
     */
    private String generateKey(String methodName, String lid) {
        return methodName + lid;
    }

    public static RoamCenter getInstance() {
        return instance;
    }

    /**
     * Returns true when writeRoamTime stamped the same method and lid less than minRoamSkip
     * milliseconds ago. Only the lazy syncs call it, and they skip the check when force or
     * needUpdate is set.
     */
    final boolean isRoamFrequently(String methodName, String lid) {
        if (!avoidRoamFrequent) {
            return false;
        }
        String key = generateKey(methodName, lid);
        Long lastRoamTime = this.lastRoamTime.get(key);

        // A key that was never stamped, or a zero stamp, never counts as frequent, so the first
        // request for an account always goes through.
        if (lastRoamTime == null || lastRoamTime == 0) {
            return false;
        }

        // The gap must be strictly greater than the limit to pass. With a limit of 30000 and a
        // stamp at 100000, a call at 120000 is frequent, one at 130000 is still frequent, and one
        // at 130001 passes.
        if (System.currentTimeMillis() - lastRoamTime > minRoamSkip) {
            return false;
        }
        return true;
    }

    /**
     * Logs only the number of expressions in the package, e.g. "12". A null package gives an empty
     * string.
     */
    private String logRoamPackage(ExpressionPkg pkg) {
        if (pkg == null) {
            return "";
        }
        String content = "";
        content += pkg.expressionList.size();
        return content;
    }

    /**
     * Called only after a sync succeeds, so a failed sync leaves the old stamp and can be retried
     * at once.
     */
    final void writeRoamTime(String methodName, String lid) {
        if (!avoidRoamFrequent) {
            return;
        }
        String key = generateKey(methodName, lid);
        lastRoamTime.put(key, System.currentTimeMillis());
    }

    /**
     * Handles the adding of custom expressions to a package. The task checks, in order: the first
     * directory sync has succeeded, the input is present, the package exists in the database,
     * roaming is not disabled by config, and the rules for the roam switch and the main account
     * hold.
     */
    public void addCustomRoam(final Account account, final List<Expression> expressions) {
        if (!ExpressionUtils.isSupportRoam()) {
            return;
        }
        // The account's throttle limit is written before the task is queued, so it is already in
        // place when the task runs.
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            // Each exit path calls this because the worker already put the task into the running
            // slot. A path that returned without it would make the next task wait the full
            // 60-second offer timeout.
            public void tryToRelease() {
                release();
            }

            @Override
            public void run() {
                // Edits are ignored until a directory sync for this account has succeeded;
                // lazySyncRoamDir sets that flag when it succeeds.
                if (!RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    tryToRelease();
                    return;
                }
                if (account == null || expressions == null || expressions.isEmpty()) {
                    tryToRelease();
                    return;
                }
                // Only the first expression's pid is used to find the package, so the list is
                // handled as if all of it belongs to one package.
                Expression first = expressions.get(0);
                ExpressionPkgMainEntity pkg = expressionPkgMainDao.queryPackageById(account.getIdentity(), first.getPid());
                if (pkg == null) {
                    WxLog.e(TAG, "addCustomRoam() 漫游数据库中不存在表情包，需要新增 pid=" + first.getPid());
                    tryToRelease();
                    return;
                }
                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    tryToRelease();
                    return;
                }
                // A closed roam switch stops ordinary packages only. A package whose roamId starts
                // with "team_", such as "team_default", still goes on, while "custom_default"
                // stops here.
                if (!RoamConfigManager.getIsRoamOpen(account.getLid())
                    && !pkg.getRoamId().startsWith("team_")) {
                    MessageLog.e(TAG, "addCustomRoam() 添加自定义表情，漫游开关关闭 size=" + expressions.size()
                            + "，pid=" + pkg.getRoamId());
                    tryToRelease();
                    return;
                }
                // Team packages have the opposite rule: they need the main-account flag. A
                // non-main account that edits "team_default" stops here, while its custom packages
                // go on.
                if (!RoamConfigManager.getIsMainAccount(account.getLid())
                        && pkg.getRoamId().startsWith("team_")) {
                    MessageLog.e(TAG , "addCustomRoam() 添加自定义表情，非主账号不能操作 size=" + expressions.size()
                            + "，pid=" + pkg.getRoamId());
                    tryToRelease();
                    return;
                }
                // On the last step the attempt is logged, the syncCount counter goes up by one and
                // the slot is released.
                MessageLog.e(TAG, "addCustomRoam() 开始添加自定义表情，size=" + expressions.size() + "，pid=" + pkg.getRoamId());
                AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);
                tryToRelease();
            }
        };
        // Queues the task through the pool rather than the caller's thread, so enter() and its
        // timed offer never block the caller.
        SingleTaskThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                enter(runnable);
            }
        });
    }

    /**
     * Adds a shop package to roaming. After the switch checks pass, it schedules a separate
     * syncRoamPackage that uploads the package's local data.
     */
    public void addShopToRoam(final Account account, final ExpressionPkg shopRoamPackage) {
        if (!ExpressionUtils.isSupportRoam()) {
            return;
        }
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            public void tryToRelease() {
                release();
            }

            @Override
            public void run() {
                if (!RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    tryToRelease();
                    return;
                }
                // Unlike the custom path, this path never reads the database and has no team or
                // main-account rule; only the roam switch and the config disable flag apply.
                if (shopRoamPackage == null) {
                    tryToRelease();
                    return;
                }
                if (!RoamConfigManager.getIsRoamOpen(account.getLid())) {
                    tryToRelease();
                    return;
                }
                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    tryToRelease();
                    return;
                }

                MessageLog.e(TAG, "addShopToRoam() 开始添加商城表情 pid=" + shopRoamPackage.getRoamId());
                AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);
                // The slot is freed first because syncRoamPackage with isSync false only queues a
                // new task, and that task needs the slot this one holds. The empty info sends it
                // down the upload path, and its null callback becomes EmptySyncCallback.
                tryToRelease();
                syncRoamPackage(account, false, false, shopRoamPackage, "", null);

            }
        };
        SingleTaskThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                enter(runnable);
            }
        });
    }

    /**
     * Same checks as addCustomRoam, including the rules for "team_" packages and the main account,
     * applied to removing custom expressions.
     */
    public void deleteCustomRoam(final Account account, List<Expression> expressions) {
        if (!ExpressionUtils.isSupportRoam()) {
            return;
        }

        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            public void tryToRelease() {
                release();
            }

            @Override
            public void run() {
                if (!RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    tryToRelease();
                    return;
                }
                if (account == null || expressions == null || expressions.isEmpty()) {
                    tryToRelease();
                    return;
                }
                // As in addCustomRoam, only the first expression's pid picks the package.
                Expression Expression = expressions.get(0);
                ExpressionPkgMainEntity pkg = expressionPkgMainDao.queryPackageById(account.getIdentity(), Expression.getPid());
                if (pkg == null) {
                    MessageLog.e(TAG, "deleteCustomRoam() 删除自定义表情，不存在表情包 size=" + expressions.size());
                    tryToRelease();
                    return;
                }
                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    tryToRelease();
                    return;
                }
                if (!RoamConfigManager.getIsRoamOpen(account.getLid())
                    && !pkg.getRoamId().startsWith("team_")) {
                    MessageLog.e(TAG, "deleteCustomRoam() 删除自定义表情，漫游开关关闭 size=" + expressions.size()
                            + "，pid=" + pkg.getRoamId());
                    tryToRelease();
                    return;
                }
                if (!RoamConfigManager.getIsMainAccount(account.getLid())
                    && pkg.getRoamId().startsWith("team_")) {
                    MessageLog.e(TAG , "deleteCustomRoam() 删除自定义表情，非主账号不能操作 size=" + expressions.size()
                            + "，pid=" + pkg.getRoamId());
                    tryToRelease();
                    return;
                }
                MessageLog.e(TAG, "deleteCustomRoam() 开始删除自定义表情，size=" + expressions.size() + "，pid=" + pkg.getRoamId());
                AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);
                tryToRelease();
            }
        };
        SingleTaskThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                enter(runnable);
            }
        });
    }

    /**
     * Same switch checks as addShopToRoam, for removing a shop package from roaming.
     */
    public void deleteShopToRoam(final Account account, final ExpressionPkg shopRoamPackage) {
        if (!ExpressionUtils.isSupportRoam()) {
            return;
        }

        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            public void tryToRelease() {
                release();
            }

            @Override
            public void run() {
                if (!RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    tryToRelease();
                    return;
                }
                if (shopRoamPackage == null) {
                    tryToRelease();
                    return;
                }
                if (!RoamConfigManager.getIsRoamOpen(account.getLid())) {
                    tryToRelease();
                    return;
                }
                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    tryToRelease();
                    return;
                }

                // Only two log lines run once the checks pass; this method does no server or
                // database step for the removal.
                MessageLog.e(TAG, "deleteShopToRoam() 开始删除商城表情 pid=" + shopRoamPackage.getRoamId());
                MessageLog.e(TAG, "deleteShopToRoam() 删除商城表情成功 pid=" + shopRoamPackage.getRoamId());
                tryToRelease();
            }
        };
        SingleTaskThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                enter(runnable);
            }
        });
    }

    /**
     * Makes sure the worker exists and then queues the task. waittingQueue has no bound, so the
     * timed offer returns at once; if the thread is interrupted instead, the task is not queued
     * and only a stack trace is printed.
     */
    public void enter(Runnable runnable) {
        start();
        try {
            waittingQueue.offer(runnable, mostWaitingTime, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public RoamServerImp getRoamServer() {
        return roamServer;
    }

    /**
     * Asks the server whether the directory changed and picks the next step from the status code
     * it returns. Both force and needUpdate skip the throttle. needUpdate also goes to getRoamDir,
     * and on code 110 it makes the local directory get uploaded. With isSync true the whole chain
     * runs on the caller's thread and takes no slot.
     */
    public void lazySyncRoamDir(final Account account, final boolean force, final boolean isSync, final boolean needUpdate, final SyncCallback syncCallback) {
        if (!ExpressionUtils.isSupportRoam()) {
            return;
        }
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            private void tryToRelease() {
                // A task that isSync runs inline never went through the queue, so it has no slot
                // to free.
                if (isSync) {
                    return;
                }
                release();
            }

            @Override
            public void run() {
                // A null callback is replaced by a no-op one, so every branch can report without a
                // null check.
                SyncCallback callback = syncCallback;
                if (callback == null) {
                    callback = new EmptySyncCallback();
                }
                // Roaming disabled by config and the roam switch being off both report 1008 with
                // ROAM_CLOSE; the caller cannot tell the two apart.
                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    callback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }
                if (!RoamConfigManager.getIsRoamOpen(account.getLid())) {
                    callback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }
                // The throttle stamp is written only after a successful sync below, so a failed
                // request can be sent again at once even without force.
                if (!needUpdate && !force && isRoamFrequently(lazySyncRoamDir, account.getLid())) {
                    MessageLog.e(TAG, "lazySyncRoamDir() 漫游目录 频繁请求");
                    callback.onError(1009, IRoamServer.MESSAGE.REQ_FREQUENT);
                    tryToRelease();
                } else {
                    MessageLog.e(TAG, "lazySyncRoamDir() 开始懒漫游目录");
                    final SyncCallback innerSyncCallback = callback;
                    roamServer.getRoamDir(account, needUpdate, new IRoamServer.RoamServerCallback() {

                        @Override
                        public void onError(int code, String info) {
                            MessageLog.e(TAG, "lazySyncRoamDir() 懒漫游目录 向服务端读目录失败 code = [" + code + "], message = [" + info + "]");
                            AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                            innerSyncCallback.onError(code, info);
                            DefaultRoamFailHandler.getInstance().handleFail(code, info);
                            tryToRelease();
                        }

                        @Override
                        public void onSuccess(String info, Object... results) {
                            // The reply must hold exactly one element, the status code. Any other
                            // shape goes to this callback's own onError, which raises the alarm,
                            // informs the caller, passes the failure to DefaultRoamFailHandler and
                            // frees the slot.
                            if (results == null || results.length != 1) {
                                onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                                return;
                            }

                            int code = (int) results[0];
                            // Code 0 means info holds a newer server directory. syncRoamDir merges
                            // it because info is not empty, and force true skips its first-sync
                            // check. Because isSync is true it runs inline, so its own
                            // tryToRelease does nothing and the slot is freed once, here.
                            if (code == 0) {
                                MessageLog.e(TAG, "lazySyncRoamDir() 服务端数据更新");
                                syncRoamDir(account, true, true, info, new SyncCallback() {

                                    @Override
                                    public void onError(int code, String info) {
                                        MessageLog.e(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游目录失败 code = [" + code + "], message = [" + info + "]");
                                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                        innerSyncCallback.onError(code, info);
                                        DefaultRoamFailHandler.getInstance().handleFail(code, info);
                                        tryToRelease();
                                    }

                                    @Override
                                    public void onSuccess(Object... obj) {
                                        MessageLog.e(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游目录成功");
                                        // A successful merge marks the account's first sync as
                                        // done, which lets package syncs and the custom and shop
                                        // edits go ahead.
                                        RoamConfigManager.setIsRoamSyncSuccess(account.getLid(), true);
                                        innerSyncCallback.onSuccess(obj);
                                        writeRoamTime(lazySyncRoamDir, account.getLid());
                                        tryToRelease();
                                    }
                                });
                            } else if (code == 110) {
                                // Code 110 means the server has nothing new. With needUpdate the
                                // local directory is pushed through syncRoamDir's upload path
                                // (empty info), passing the caller's force. With force false that
                                // inner sync reports 1007 until a directory sync has succeeded
                                // once.
                                if (needUpdate) {
                                    syncRoamDir(account, force, true, "", new SyncCallback() {

                                        @Override
                                        public void onError(int code, String info) {
                                            MessageLog.e(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游目录失败 code = [" + code + "], message = [" + info + "]");
                                            AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                            innerSyncCallback.onError(code, info);
                                            DefaultRoamFailHandler.getInstance().handleFail(code, info);
                                            tryToRelease();
                                        }

                                        @Override
                                        public void onSuccess(Object... obj) {
                                            MessageLog.e(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游目录成功");
                                            RoamConfigManager.setIsRoamSyncSuccess(account.getLid(), true);
                                            innerSyncCallback.onSuccess(obj);
                                            writeRoamTime(lazySyncRoamDir, account.getLid());
                                            tryToRelease();
                                        }
                                    });
                                    return;
                                }
                                // Without needUpdate the local directory is taken as current: the
                                // account is marked synced and the throttle is stamped.
                                MessageLog.e(TAG, "lazySyncRoamDir() 已经获取过数据 懒漫游目录成功");
                                RoamConfigManager.setIsRoamSyncSuccess(account.getLid(), true);
                                writeRoamTime(lazySyncRoamDir, account.getLid());
                                tryToRelease();
                                return;
                            } else if (code == 102 || code == 112) {
                                MessageLog.e(TAG, "lazySyncRoamDir() 服务端数据不存在 code=" + code);
                                // Local data is recorded first, then the directory is pushed with
                                // an empty info, which takes the setProperty upload path. An error
                                // from syncLocal is reported to the caller and the slot is
                                // released.
                                TransformRecorder.getInstance().syncLocal(account, new SyncCallback() {
                                    @Override
                                    public void onError(int code, String info) {
                                        innerSyncCallback.onError(code, info);
                                        tryToRelease();
                                    }

                                    @Override
                                    public void onSuccess(Object... obj) {
                                        syncRoamDir(account, true, true, "", new SyncCallback() {

                                            @Override
                                            public void onError(int code, String info) {
                                                MessageLog.e(TAG, "lazySyncRoamDir() 服务端数据不存在 懒漫游目录失败 code = [" + code + "], message = [" + info + "]");
                                                AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                                innerSyncCallback.onError(code, info);
                                                DefaultRoamFailHandler.getInstance().handleFail(code, info);
                                                tryToRelease();
                                            }

                                            @Override
                                            public void onSuccess(Object... obj) {
                                                // syncRoamDir hands over its directory as the first
                                                // result element. A missing or null element is
                                                // turned into error 1010, so callers can rely on
                                                // obj[0] when they succeed.
                                                if (obj == null || obj.length == 0 || obj[0] == null) {
                                                    innerSyncCallback.onError(1010, "inner fail");
                                                    tryToRelease();
                                                    return;
                                                }
                                                MessageLog.e(TAG, "lazySyncRoamDir() 服务端数据不存在 懒漫游目录成功");
                                                RoamConfigManager.setIsRoamSyncSuccess(account.getLid(), true);
                                                innerSyncCallback.onSuccess(obj);
                                                writeRoamTime(lazySyncRoamDir, account.getLid());
                                                tryToRelease();
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Any other status code is handled as a bad reply and sent through
                                // onError with 1010.
                                onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                            }
                        }

                    });
                }
            }
        };

        // The inline path runs on the caller's thread while it keeps the caller's own locks. The
        // queued path returns at once and reports only through the callback.
        if (isSync) {
            runnable.run();
        } else {
            SingleTaskThreadPool.getInstance().execute(new Runnable() {
                public void run() {
                    enter(runnable);
                }
            });
        }
    }

    /**
     * Package version of lazySyncRoamDir: it checks the server for a newer copy of one package and
     * then runs syncRoamPackage inline for the chosen case. The method is synchronized on this
     * instance like syncRoamDir, so with isSync true the whole inline run holds the instance lock.
     */
    public synchronized void lazySyncRoamPackage(final Account account, final boolean force, final boolean isSync, final boolean needUpdate, final IExpressionService.IRoamPackageParam roamPackage, final SyncCallback syncCallback) {
        if (!ExpressionUtils.isSupportRoam()) {
            return;
        }
        // A request with no pid or an empty roamId returns at once, and its callback is never
        // called.
        if (roamPackage.getPid() == null || TextUtils.isEmpty(roamPackage.getRoamId())) {
            return;
        }
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            private void tryToRelease() {
                if (isSync) {
                    return;
                }
                release();
            }

            @Override
            public void run() {
                SyncCallback innerSyncCallback;
                if (syncCallback == null) {
                    innerSyncCallback = new EmptySyncCallback();
                } else {
                    innerSyncCallback = syncCallback;
                }
                // Unless forced, a package sync waits for the first successful directory sync and
                // reports 1007 until then.
                if (!force && !RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    innerSyncCallback.onError(1007, IRoamServer.MESSAGE.FIRST_ROAM_SUCCESS);
                    tryToRelease();
                    return;
                }
                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    innerSyncCallback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }
                // Same switch rule as the custom edits: a closed roam switch stops every package
                // except those whose roamId starts with "team_".
                if (!RoamConfigManager.getIsRoamOpen(account.getLid())
                    && !roamPackage.getRoamId().startsWith("team_")) {
                    innerSyncCallback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }
                // The package is read again from the database by pid. From here on, the stored
                // roamId, not the parameter's, makes the throttle key and the server request.
                final ExpressionPkg roamPackageFromLocal = expressionPkgMainDao.queryPackageById(account.getIdentity(), roamPackage.getPid());
                MessageLog.e(TAG, "lazySyncRoamPackage() 开始懒漫游表情包 packageId=" + roamPackage.getRoamId()
                        + ",local=" + logRoamPackage(roamPackageFromLocal));
                AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);
                // A pid with no local row reports 1010; this is checked before the throttle, so it
                // is never stamped.
                if (roamPackageFromLocal == null) {
                    innerSyncCallback.onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                    tryToRelease();
                    return;
                }
                // Key example: roamId "custom_default" with lid "u1" gives
                // "lazySyncRoamPackage_custom_defaultu1".
                if (!needUpdate && !force && isRoamFrequently(lazySyncRoamPackage + roamPackageFromLocal.getRoamId(), account.getLid())) {
                    MessageLog.e(TAG, "lazySyncRoamPackage() 懒漫游表情包 频繁请求 packageId="
                            + roamPackage.getRoamId() + ",local=" + logRoamPackage(roamPackageFromLocal));
                    innerSyncCallback.onError(1009, IRoamServer.MESSAGE.REQ_FREQUENT);
                    tryToRelease();
                    return;
                }
                roamServer.getPackage(account, roamPackageFromLocal.getRoamId(), needUpdate, new IRoamServer.RoamServerCallback() {

                    @Override
                    public void onSuccess(String info, Object... results) {
                        // As in the directory path, a reply that is not exactly one status code
                        // turns into error 1010 through onError, which also frees the slot.
                        if (results == null || results.length != 1) {
                            onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                            return;
                        }

                        int code = (int) results[0];
                        // Code 0: the server copy in info is merged through syncRoamPackage, run
                        // inline, with the caller's force flag.
                        if (code == 0) {
                            MessageLog.e(TAG, "lazySyncRoamPackage() 服务端数据更新 packageId=" + roamPackage.getRoamId());
                            syncRoamPackage(account, force, true, roamPackageFromLocal, info, new SyncCallback() {

                                @Override
                                public void onError(int code, String info) {
                                    MessageLog.e(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游表情包失败 code = [" + code + "], message = [" + info + "]");
                                    AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                                    innerSyncCallback.onError(code, info);
                                    DefaultRoamFailHandler.getInstance().handleFail(code, info);
                                    tryToRelease();
                                }

                                @Override
                                public void onSuccess(Object... obj) {
                                    MessageLog.e(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游表情包成功 packageId=" + roamPackage.getRoamId());
                                    innerSyncCallback.onSuccess(obj);
                                    writeRoamTime(lazySyncRoamPackage + roamPackageFromLocal.getRoamId(), account.getLid());
                                    tryToRelease();
                                }
                            });
                        } else if (code == 110) {
                            // Code 110 with needUpdate: info is passed on unchanged, so an empty
                            // info uploads the local package and a non-empty one is merged with
                            // it.
                            if (needUpdate) {
                                syncRoamPackage(account, force, true, roamPackageFromLocal, info, new SyncCallback() {

                                    @Override
                                    public void onError(int code, String info) {
                                        MessageLog.e(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游表情包失败 code = [" + code + "], message = [" + info + "]");
                                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                                        innerSyncCallback.onError(code, info);
                                        DefaultRoamFailHandler.getInstance().handleFail(code, info);
                                        tryToRelease();
                                    }

                                    @Override
                                    public void onSuccess(Object... obj) {
                                        MessageLog.e(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游表情包成功 packageId=" + roamPackage.getRoamId());
                                        innerSyncCallback.onSuccess(obj);
                                        writeRoamTime(lazySyncRoamPackage + roamPackageFromLocal.getRoamId(), account.getLid());
                                        tryToRelease();
                                    }
                                });
                                return;
                            }
                            // Code 110 without needUpdate counts as done: only the throttle is
                            // stamped and the slot is freed.
                            MessageLog.e(TAG, "lazySyncRoamPackage() 已经获取过数据 懒漫游表情包成功 packageId=" + roamPackage.getRoamId());
                            writeRoamTime(lazySyncRoamPackage + roamPackageFromLocal.getRoamId(), account.getLid());
                            tryToRelease();
                            return;
                        } else if (code == 102 || code == 112) {
                            MessageLog.e(TAG, "lazySyncRoamPackage() 服务端数据不存在 packageId=" + roamPackage.getRoamId() + ",code=" + code);
                            // Codes 102 and 112: the empty info makes syncRoamPackage upload the
                            // local package as the server's copy.
                            syncRoamPackage(account, force, true, roamPackageFromLocal, "", new SyncCallback() {

                                @Override
                                public void onError(int code, String info) {
                                    MessageLog.e(TAG, "lazySyncRoamDir() 服务端数据不存在 懒漫游表情包失败 code = [" + code + "], message = [" + info + "]");
                                    AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                                    innerSyncCallback.onError(code, info);
                                    DefaultRoamFailHandler.getInstance().handleFail(code, info);
                                    tryToRelease();
                                }

                                @Override
                                public void onSuccess(Object... obj) {
                                    MessageLog.e(TAG, "lazySyncRoamDir() 服务端数据不存在 懒漫游表情包成功 packageId=" + roamPackage.getRoamId());
                                    innerSyncCallback.onSuccess(obj);
                                    writeRoamTime(lazySyncRoamPackage + roamPackageFromLocal.getRoamId(), account.getLid());
                                    tryToRelease();
                                }
                            });
                        } else {
                            onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        // Unlike the directory path, a failed package request is not passed to
                        // DefaultRoamFailHandler.
                        MessageLog.e(TAG, "lazySyncRoamPackage() 漫游表情包失败 packageId=" + roamPackage.getRoamId() + ",code=" + code + ",messgae=" + info);
                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                        innerSyncCallback.onError(code, info);
                        tryToRelease();
                    }
                });
            }
        };

        // Same dispatch as lazySyncRoamDir: inline with no slot, or queued through the pool and
        // enter().
        if (isSync) {
            runnable.run();
        } else {
            SingleTaskThreadPool.getInstance().execute(new Runnable() {
                public void run() {
                    enter(runnable);
                }
            });
        }
    }

    /**
     * Empties the running slot by taking out the task the worker put there, so the worker's next
     * offer can go ahead. If the slot is already empty, the poll waits up to 60 seconds before it
     * returns. start() is called first so that a worker exists to run any queued tasks.
     */
    public void release() {
        start();
        try {
            runningQueue.poll(mostWaitingTime, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the worker unless isStart is already set. The worker takes tasks one at a time from
     * waittingQueue and ends after 60 seconds without one, and clearing isStart then lets the next
     * enter() or release() start a new worker.
     */
    public void start() {
        if (isStart.get()) {
            return;
        }
        thread = new CMThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set inside the new thread, once its loop is about to begin, and
                // cleared after the loop ends.
                isStart.set(true);
                while (true) {
                    try {
                        // The lock on runningQueue is held while a task's synchronous part runs.
                        // release() does not take this lock, so callbacks on other threads can
                        // still free the slot.
                        synchronized (runningQueue) {
                            Runnable runnable = waittingQueue.poll(mostWaitingTime, TimeUnit.SECONDS);
                            // Sixty seconds with no task ends the loop, and with it the thread.
                            if (runnable == null) {
                                break;
                            }
                            // The one-slot queue stays full until the previous task calls
                            // release(). This offer waits up to 60 seconds and then gives up; its
                            // false result is ignored, so the task runs anyway. E.g. task A sends
                            // a server request and returns, and task B waits here until A's
                            // callback calls release().
                            runningQueue.offer(runnable, mostWaitingTime, TimeUnit.SECONDS);
                            runnable.run();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
                isStart.set(false);
            }
        }, "RoamCenter", "RoamCenter");
        thread.start();
    }

    /**
     * Writes a RoamParser diff for one package: deletions first, then inserts, then updates, each
     * under the account identity, and finally the package's full expression list with new modify
     * times.
     */
    private void flushRoamPackageToDataBase(ExpressionPkg roamPackage, HashMap<String, List<Expression>> deferentMap, Account account) {
        List<Expression> list = deferentMap.get("DELETE");
        expressionMainDao.deleteExpressionList(account.getIdentity(), list);

        list = deferentMap.get("ADD");
        expressionMainDao.insertExpressionList(account.getIdentity(), list);

        list = deferentMap.get("UPDATE");
        expressionMainDao.updateExpressionList(account.getIdentity(), list);

        if (roamPackage != null) {
            // Modify times become consecutive milliseconds that end at the current time, in list
            // order. E.g. 3 expressions at time 5000 get 4998, 4999 and 5000, so sorting by modify
            // time gives back the merged order.
            long currentTime = System.currentTimeMillis() - roamPackage.expressionList.size() + 1;
            for (int i = 0; i < roamPackage.expressionList.size(); i++) {
                roamPackage.expressionList.get(i).setModifyTime(i + currentTime);
            }
            expressionMainDao.updateExpressionList(account.getIdentity(), roamPackage.expressionList);
        }
    }

    /**
     * Writes a directory diff to the database and returns false if any shop package insert
     * reported an error. Deleted packages lose their server timestamp and their row, and shop
     * packages (shopId not -1) also lose their folder on disk. Added packages with shopId -1 are
     * inserted directly and all others go through ShopExpressionProxy. Then every package of
     * roamPackageList gets a consecutive modify time in list order and the whole list is updated.
     */
    @WorkerThread
    private boolean flushRoamDirToDataBase(RoamPackageList roamPackageList, HashMap<String, List<ExpressionPkg>> deferentMap, final Account account) {
        final AtomicBoolean success = new AtomicBoolean(true);
        WxLog.e(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,res=" + roamPackageList);
        List<ExpressionPkg> list = deferentMap.get("DELETE");
        WxLog.e(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,deletes=" + list);
        if (list != null) {
            for (final ExpressionPkg item : list) {
                if (item == null) {
                    continue;
                }
                // The stored server timestamp of a deleted package is reset as well as its row, so
                // a package with the same roamId later starts again from a fresh timestamp.
                roamServer.resetTimeStamp(item.getRoamId(), account.getLid());
                List<ExpressionPkg> pkgList = new ArrayList<>();
                pkgList.add(item);
                expressionPkgMainDao.deleteExpressionPkgList(account.getIdentity(), pkgList);
                // shopId -1 marks a package with no shop folder, so there is nothing to delete on
                // disk.
                if (item.getShopId() == -1) {
                    continue;
                }
                ExpressionUtils.delDir(ExpressionUtils.getExpressionPkgDir(item.getShopId(), account.getLid()));
            }
        }

        list = deferentMap.get("ADD");
        WxLog.e(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,adds=" + list);
        if (list != null) {
            for (final ExpressionPkg item : list) {
                if (item == null) {
                    continue;
                }
                if (item.getShopId() == -1) {
                    List<ExpressionPkg> pkgList = new ArrayList<>();
                    pkgList.add(item);
                    expressionPkgMainDao.insertExpressionPkgList(account.getIdentity(), pkgList);
                } else {
                    // Shop packages are added through the proxy, not by a plain row insert; only
                    // its error callback affects the result.
                    ShopExpressionProxy.getInstance().insert(account, item, new SyncCallback() {
                        @Override
                        public void onError(int code, String info) {
                            // A failed insert makes the result false and removes the package from
                            // the merged list that the final ordering update writes.
                            success.set(false);
                            roamPackageList.list.remove(item);
                            WxLog.e(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,新增失败 code=" + code + ",info=" + info);
                        }

                        @Override
                        public void onSuccess(Object... obj) {

                        }
                    });
                }
            }
        }

        // Updated packages are written here, and the full merged list is written again below with
        // new modify times.
        list = deferentMap.get("UPDATE");

        if (list != null) {
            expressionPkgMainDao.updateExpressionPkgList(account.getIdentity(), list, false);
        }

        // Same ordering scheme as for expressions: 4 packages at time 1000 get 997, 998, 999 and
        // 1000, which keeps the merged directory order.
        long currentTime = System.currentTimeMillis() - roamPackageList.list.size() + 1;
        for (int i = 0; i < roamPackageList.list.size(); i++) {
            roamPackageList.list.get(i).setModifyTime(i + currentTime);
        }
        expressionPkgMainDao.updateExpressionPkgList(account.getIdentity(), roamPackageList.list, false);

        WxLog.e(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,roamPackageList.list=" + roamPackageList.list.size());
        return success.get();
    }

    /**
     * Uploads the full content of each package the diff marks as ADD, where the diff compares the
     * server directory with the merged one, and marks the successful ones in the database. An
     * empty ADD list, or an upload error, still ends in callback.onSuccess(""), so the directory
     * sync is not failed because of it.
     */
    @WorkerThread
    private void flushRoamDirToServer(final HashMap<String, List<ExpressionPkg>> deferentMap, final Account account, final IRoamServer.RoamServerCallback callback) {
        final List<ExpressionPkg> addList = deferentMap.get("ADD");
        if (addList.size() == 0) {
            callback.onSuccess("");
            return;
        }
        WxLog.e(TAG, "flushRoamDirToServer adds=" + addList.size());

        final List<String> keys = new ArrayList<>();
        final List<String> values = new ArrayList<>();
        final List<ExpressionPkg> expressionPkgs = new ArrayList<>();

        for (final ExpressionPkg item : addList) {
            if (item == null) {
                continue;
            }
            // The content comes from the local database by pid. keys, values and expressionPkgs
            // grow together and a null item is skipped in all three, so an index in successIndex
            // points into expressionPkgs.
            final ExpressionPkg itemPkg = expressionPkgMainDao.queryLocalPackageById(account.getIdentity(), item.getPid());
            expressionPkgs.add(itemPkg);
            keys.add(item.getRoamId());
            values.add(roamParser.packRoamPackage(itemPkg));
        }
        roamServer.setPackageList(account, keys, values, new IRoamServer.RoamServerCallback() {
            @Override
            public void onError(int code, String info) {
                MessageLog.e(TAG, "flushRoamDirToServer adds failcode = [" + code + "], message = [" + info + "]");
                callback.onSuccess("");
            }

            @Override
            public void onSuccess(String info, Object... objs) {
                // The result holds three lists: added keys, failed keys and the indexes of the
                // uploads that succeeded. E.g. with keys [a, b, c] and successIndex [0, 2],
                // packages a and c have their timestamps reset and roam status 2 stored.
                List<String> addResult = (List<String>) objs[0];
                List<String> fails = (List<String>) objs[1];
                List<Integer> successIndex = (List<Integer>) objs[2];
                WxLog.e(TAG, "flushRoamDirToServer adds success=" + addResult.size() + ",fail=" + fails.size());
                List<ExpressionPkg> results = new ArrayList<>();
                for (int i = 0; i < successIndex.size(); i++) {
                    ExpressionPkg result = expressionPkgs.get(successIndex.get(i));
                    results.add(result);
                    roamServer.resetTimeStamp(result.getRoamId(), account.getLid());
                }
                expressionPkgMainDao.updateExpressionPkgListRoamStatus(account.getIdentity(), results, 2);

                callback.onSuccess("");
            }
        });
    }

    /**
     * Puts the merged directory into its fixed order: "custom_default" first and "team_default"
     * second, each with a built-in drawable id as its logo. A wrong position is only logged and
     * then corrected, and a list of fewer than two packages is left unchanged.
     */
    private void checkMergeDirResult(RoamPackageList merge) {
        if (merge.list == null || merge.list.size() < 2) {
            MessageLog.e(TAG, "checkMergeDirResult() 漫游目录 合并后大小不正确");
            return;
        }

        if (!"custom_default".equals(merge.list.get(0).getRoamId())) {
            MessageLog.e(TAG, "checkMergeDirResult() 漫游目录 合并后cutom_default不在首位");
        }

        if (!"team_default".equals(merge.list.get(1).getRoamId())) {
            MessageLog.e(TAG, "checkMergeDirResult() 漫游目录 合并后team_default不在次位");
        }

        // custom_default is put at index 0 and team_default appended, so the order does not depend
        // on where they were found. E.g. [shop_a, team_default, custom_default] becomes
        // [custom_default, team_default, shop_a].
        List<ExpressionPkg> pkgList = new ArrayList<>();
        for (ExpressionPkg pkg : merge.list) {
            if ("custom_default".equals(pkg.getRoamId())) {
                // The logo field holds the resource id as a decimal string, not a URL.
                pkg.setLogoUrl(String.valueOf(R.drawable.custom_expression_logo));
                pkgList.add(0, pkg);
            } else if ("team_default".equals(pkg.getRoamId())) {
                pkg.setLogoUrl(String.valueOf(R.drawable.team_expression_logo));
                pkgList.add(pkg);
            }
        }

        // Both packages are taken out of the list and put back at the front in pkgList order;
        // packages with other roamIds keep their relative order.
        merge.list.removeAll(pkgList);
        merge.list.addAll(0, pkgList);
    }

    /**
     * Syncs the whole directory. After the switch checks and a check that the local packages are
     * valid, an empty info uploads the local directory (setProperty), and a server directory in
     * info is merged with the local one (propertyUpdate). Either way the database ends up with the
     * merged directory, and on success the caller gets a RoamPackageList.
     */
    public synchronized void syncRoamDir(final Account account, final boolean force, final boolean isSync, final String info, final SyncCallback syncCallback) {
        if (!ExpressionUtils.isSupportRoam()) {
            return;
        }
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            // Returns true when the two directories differ in any ADD, DELETE or UPDATE list, or
            // when the diff itself is null; only then is the merged directory written back to the
            // server.
            private boolean checkShouldUpdateServer(final RoamPackageList local, final RoamPackageList merge) {
                HashMap<String, List<ExpressionPkg>> deferentMap = roamParser.different(local, merge);
                if (deferentMap == null) {
                    return true;
                }

                List<ExpressionPkg> list = deferentMap.get("ADD");
                if (list != null && !list.isEmpty()) {
                    return true;
                }

                list = deferentMap.get("DELETE");
                if (list != null && !list.isEmpty()) {
                    return true;
                }

                list = deferentMap.get("UPDATE");
                if (list != null && !list.isEmpty()) {
                    return true;
                }

                return false;
            }

            @Override
            public void run() {
                SyncCallback callback = syncCallback;
                if (callback == null) {
                    callback = new EmptySyncCallback();
                }
                // force skips only the first-sync check; the config disable flag and the roam
                // switch always apply.
                if (!force && !RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    callback.onError(1007, IRoamServer.MESSAGE.FIRST_ROAM_SUCCESS);
                    tryToRelease();
                    return;
                }
                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    callback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }
                if (!RoamConfigManager.getIsRoamOpen(account.getLid())) {
                    callback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }

                final RoamPackageList localDir = new RoamPackageList();

                // Only the package rows are loaded, without their expression lists; the directory
                // deals with packages, not their content.
                localDir.list.addAll(expressionPkgMainDao.queryAllPackagesWithoutList(account.getIdentity()));

                // Any null package, empty roamId, or "shop_" package with shopId -1 stops the
                // whole sync with 1004 before the server is contacted.
                for (int i = 0; i < localDir.list.size(); i++) {
                    final ExpressionPkg pkg = localDir.list.get(i);
                    if (pkg == null) {
                        callback.onError(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                        tryToRelease();
                        return;
                    } else {
                        if (TextUtils.isEmpty(pkg.getRoamId())) {
                            callback.onError(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                            tryToRelease();
                            return;
                        }
                        if (pkg.getRoamId().startsWith("shop_")) {
                            if (pkg.getShopId() == -1) {
                                callback.onError(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                                tryToRelease();
                                return;
                            }
                        }
                    }
                }

                MessageLog.e(TAG, "syncRoamDir() 开始漫游目录 local=size:" + localDir.list.size() + ",content:" + localDir);
                AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);
                // An empty info means there is no server copy to merge, so the local directory is
                // uploaded as it is.
                if (TextUtils.isEmpty(info)) {
                    setProperty(callback, localDir);
                } else {
                    propertyUpdate(localDir, info, callback);
                }

            }

            // Unpacks the server directory, merges it with the local one and puts the result in
            // order. If the merge changed anything relative to the server, the merged directory is
            // written back; otherwise only the database is brought up to date.
            private void propertyUpdate(final RoamPackageList localDir, final String info,
                    final SyncCallback innerSyncCallback) {
                MessageLog.e(TAG, "syncRoamDir() 漫游目录 服务端数据更新");
                final RoamPackageList server = roamParser.unpackDir(info);
                MessageLog.e(TAG, "syncRoamDir() 漫游目录 获取服务端更新成功 server=size:" + server.list.size() + ",content:" + server);
                // The merge result is put in order before it is compared or stored, so the server
                // and the database both get custom_default and team_default at the front.
                final RoamPackageList merge = roamParser.mergeRoamDir(server, localDir);
                checkMergeDirResult(merge);
                MessageLog.e(TAG, "syncRoamDir() 漫游目录 merge res=size:" + merge.list.size() + ",content:" + merge);
                if (checkShouldUpdateServer(merge, server)) {
                    roamServer.setRoamDir(account, roamParser.packDir(merge), new IRoamServer.RoamServerCallback() {
                        @Override
                        public void onError(int code, String info) {
                            MessageLog.e(TAG, "syncRoamDir() 漫游目录 向服务端写目录失败 code = [" + code + "], message = [" + info + "]");
                            AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                            innerSyncCallback.onError(code, info);
                            DefaultRoamFailHandler.getInstance().handleFail(code, info);
                            tryToRelease();
                        }

                        @Override
                        public void onSuccess(String info, Object... objs) {
                            MessageLog.e(TAG, "syncRoamDir() 漫游目录 修改服务端目录成功");
                            // Two diffs are taken: local against merge drives the database writes,
                            // and server against merge finds the packages whose content still has
                            // to be uploaded.
                            HashMap<String, List<ExpressionPkg>> deferentMap = roamParser.different(localDir, merge);
                            HashMap<String, List<ExpressionPkg>> deferentMap2 = roamParser.different(server, merge);
                            // The database flush runs before the package uploads. Its result is
                            // kept and decides, once the uploads finish, whether the sync counts
                            // as a success.
                            final boolean dbFlushed = flushRoamDirToDataBase(merge, deferentMap, account);
                            flushRoamDirToServer(deferentMap2, account, new IRoamServer.RoamServerCallback() {
                                @Override
                                public void onError(int code, String info) {
                                    MessageLog.e(TAG, "syncRoamDir() 漫游目录 未知错误");
                                    AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                    tryToRelease();
                                }

                                @Override
                                public void onSuccess(String content, Object... objs) {
                                    // On success the caller gets the directory read back from the
                                    // database, which leaves out shop packages whose insert
                                    // failed.
                                    if (dbFlushed) {
                                        MessageLog.e(TAG, "syncRoamDir() 漫游目录 成功3");
                                        AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncDir");
                                        RoamPackageList result = new RoamPackageList();
                                        result.list.addAll(expressionPkgMainDao.queryAllPackagesWithoutList(account.getIdentity()));
                                        innerSyncCallback.onSuccess(result);
                                    } else {
                                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                        MessageLog.e(TAG, "syncRoamDir() 漫游目录 本地写入失败");
                                        innerSyncCallback.onError(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                                        // When the local write fails, the timestamp stored under
                                        // "face_index" for the account is reset as well as the
                                        // 1004 error being reported.
                                        roamServer.resetTimeStamp("face_index", account.getLid());
                                    }
                                    tryToRelease();
                                }
                            });
                        }
                    });
                } else {
                    // The merged directory matches the server, so no upload is needed and only the
                    // database is updated.
                    updateLocal(merge, localDir, innerSyncCallback);
                }
            }

            // Uploads the local directory as it is. On code 107 the info returned with the error
            // is merged through propertyUpdate instead. Any other error is reported and frees the
            // slot.
            private void setProperty(final SyncCallback innerSyncCallback,
                    final RoamPackageList localDir) {
                roamServer.setRoamDir(account, roamParser.packDir(localDir), new IRoamServer.RoamServerCallback() {
                    @Override
                    public void onError(int code, String info) {
                        // 107: the server directory is newer, merge it first
                        if (code == 107) {
                            propertyUpdate(localDir, info, innerSyncCallback);
                            return;
                        }
                        MessageLog.e(TAG, "syncRoamDir() 漫游目录 向服务端写目录失败 code=" + code + ",message=" + info);
                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                        innerSyncCallback.onError(code, info);
                        DefaultRoamFailHandler.getInstance().handleFail(code, info);
                        tryToRelease();
                    }

                    @Override
                    public void onSuccess(String info, Object... objs) {
                        // Packing and unpacking the local directory yields the copy the server now
                        // holds, so the merge and diff below run against exactly what was
                        // uploaded.
                        String serverInfo = roamParser.packDir(localDir);
                        RoamPackageList server = roamParser.unpackDir(serverInfo);
                        RoamPackageList merge = roamParser.mergeRoamDir(server, localDir);
                        checkMergeDirResult(merge);
                        HashMap<String, List<ExpressionPkg>> deferentMap = roamParser.different(localDir, merge);
                        if (flushRoamDirToDataBase(merge, deferentMap, account)) {
                            MessageLog.e(TAG, "syncRoamDir() 漫游目录 成功");
                            AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncDir");
                            // This path reports the local directory it uploaded, while the merge
                            // paths report a fresh read from the database.
                            innerSyncCallback.onSuccess(localDir);
                        } else {
                            AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                            MessageLog.e(TAG, "syncRoamDir() 漫游目录 本地写入失败");
                            innerSyncCallback.onError(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                            roamServer.resetTimeStamp("face_index", account.getLid());
                        }
                        tryToRelease();
                    }
                });
            }

            // Used when the merged directory already matches the server: it writes the
            // local-to-merge diff, then reports the directory read back from the database, or
            // reports 1004 and resets the "face_index" timestamp.
            private void updateLocal(RoamPackageList merge,
                    RoamPackageList localDir, final SyncCallback innerSyncCallback) {
                MessageLog.e(TAG, "updateLocal() 漫游目录 开始");
                HashMap<String, List<ExpressionPkg>> deferentMap = roamParser.different(localDir, merge);
                if (flushRoamDirToDataBase(merge, deferentMap, account)) {
                    MessageLog.e(TAG, "updateLocal() 漫游目录 成功3");
                    AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncDir");

                    RoamPackageList result = new RoamPackageList();
                    result.list.addAll(expressionPkgMainDao.queryAllPackagesWithoutList(account.getIdentity()));
                    innerSyncCallback.onSuccess(result);
                } else {
                    AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                    MessageLog.e(TAG, "updateLocal() 漫游目录 本地写入失败");
                    innerSyncCallback.onError(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                    roamServer.resetTimeStamp("face_index", account.getLid());
                }
                tryToRelease();
            }

            // Frees the slot only for queued runs; an inline run never held one.
            private void tryToRelease() {
                if (isSync) {
                    return;
                }
                release();
            }
        };

        if (isSync) {
            runnable.run();
        } else {
            SingleTaskThreadPool.getInstance().execute(new Runnable() {
                public void run() {
                    enter(runnable);
                }
            });
        }
    }

    /**
     * Syncs one package. The flow matches syncRoamDir: switch checks, a fresh read of the package
     * by pid, then an upload when info is empty or a merge with the server copy in info. Unlike
     * syncRoamDir this method is not synchronized.
     */
    public void syncRoamPackage(final Account account, final boolean force, final boolean isSync, final ExpressionPkg pkg,
            final String info, final SyncCallback syncCallback) {
        if (!ExpressionUtils.isSupportRoam()) {
            return;
        }
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            // Same test as in the directory sync, at expression level: any change in the ADD,
            // DELETE or UPDATE lists, or a null diff, means the server needs the merged package.
            private boolean checkShouldUpdateServer(final ExpressionPkg local, final ExpressionPkg merge) {
                HashMap<String, List<Expression>> deferentMap = roamParser.different(local, merge);
                if (deferentMap == null) {
                    return true;
                }

                List<Expression> list = deferentMap.get("ADD");
                if (list != null && !list.isEmpty()) {
                    return true;
                }

                list = deferentMap.get("DELETE");
                if (list != null && !list.isEmpty()) {
                    return true;
                }

                list = deferentMap.get("UPDATE");
                if (list != null && !list.isEmpty()) {
                    return true;
                }

                return false;
            }

            @Override
            public void run() {
                SyncCallback innerSyncCallback;
                if (syncCallback == null) {
                    innerSyncCallback = new EmptySyncCallback();
                } else {
                    innerSyncCallback = syncCallback;
                }

                if (!force && !RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    innerSyncCallback.onError(1007, IRoamServer.MESSAGE.FIRST_ROAM_SUCCESS);
                    tryToRelease();
                    return;
                }
                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    innerSyncCallback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }
                // The roam switch rule matches lazySyncRoamPackage: a closed switch stops every
                // package whose roamId does not start with "team_".
                if (!RoamConfigManager.getIsRoamOpen(account.getLid())
                    && !pkg.getRoamId().startsWith("team_")) {
                    innerSyncCallback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }
                // The local package is looked up by the parameter's pid, so the expressions stored
                // in the database are what gets uploaded or merged.
                final ExpressionPkg roamPackageFromLocal = expressionPkgMainDao.queryPackageById(account.getIdentity(), pkg.getPid());
                MessageLog.e(TAG, "syncRoamPackage() 开始漫游表情包 packageId=" + pkg.getRoamId()
                        + ",local=" + logRoamPackage(roamPackageFromLocal));
                AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);
                if (roamPackageFromLocal == null) {
                    innerSyncCallback.onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                    tryToRelease();
                    return;
                }
                // Empty info: there is no server copy, so the local package is uploaded; otherwise
                // info is merged with it.
                if (TextUtils.isEmpty(info)) {
                    setProperty(innerSyncCallback, roamPackageFromLocal);
                } else {
                    propertyUpdate(roamPackageFromLocal, info, innerSyncCallback);
                }
            }

            // Unpacks the server package, merges it with the local one and uploads the result when
            // it differs from the server copy. "shop_" packages then only report success, while
            // "custom_" and "team_" packages also write the merge into the database.
            private void propertyUpdate(final ExpressionPkg roamPackageFromLocal, final String info,
                    final SyncCallback innerSyncCallback) {
                MessageLog.e(TAG, "syncRoamPackage() 漫游表情包，服务端数据更新 packageId=" + pkg.getRoamId());
                ExpressionPkg serverRoamPackage = roamParser.unpackRoamPackage(info);
                // The server copy takes the local pid so the merge, and the diffs that follow,
                // match the local rows.
                serverRoamPackage.setPid(roamPackageFromLocal.getPid());
                MessageLog.e(TAG, "syncRoamPackage() 漫游表情包 获取服务端更新成功 packageId=" + pkg.getRoamId() + "，server=" + logRoamPackage(serverRoamPackage));
                ExpressionPkg resRoamPackage = roamParser.mergeRoamPackage(serverRoamPackage, roamPackageFromLocal);
                // Every merged expression gets the package pid, including ones that came only from
                // the server, so inserts land under the right package.
                for (int i = 0; i < resRoamPackage.expressionList.size(); i++) {
                    resRoamPackage.expressionList.get(i).setPid(resRoamPackage.getPid());
                }
                MessageLog.e(TAG, "syncRoamPackage() 漫游表情包 merge packageId=" + pkg.getRoamId() + "，res=" + logRoamPackage(resRoamPackage));
                if (checkShouldUpdateServer(resRoamPackage, serverRoamPackage)) {
                    roamServer.setPackage(account, pkg.getRoamId(), roamParser.packRoamPackage(resRoamPackage), new IRoamServer.RoamServerCallback() {
                        @Override
                        public void onError(int code, String info) {
                            MessageLog.e(TAG, "syncRoamPackage() 漫游表情包失败 packageId=" + pkg.getRoamId());
                            AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                            innerSyncCallback.onError(code, info);
                            tryToRelease();
                        }

                        @Override
                        public void onSuccess(String info, Object... objs) {
                            MessageLog.e(TAG, "syncRoamPackage() 漫游表情包 往服务端写数据成功 packageId=" + pkg.getRoamId());
                            // Shop package content is not written to the database here; after the
                            // upload the caller just gets the server info.
                            if (roamPackageFromLocal.getRoamId().startsWith("shop_")) {
                                MessageLog.e(TAG, "syncRoamPackage() 漫游表情包成功 packageId=" + pkg.getRoamId());
                                AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
                                innerSyncCallback.onSuccess(info);
                                tryToRelease();
                            } else if (roamPackageFromLocal.getRoamId().startsWith("custom_")
                                    || roamPackageFromLocal.getRoamId().startsWith("team_")) {
                                MessageLog.e(TAG, "syncRoamPackage() 漫游表情包 同步服务端表情到本地 packageId=" + pkg.getRoamId());
                                // The diff runs from the local package to the merged one, so
                                // expressions missing from the merge are deleted locally and new
                                // ones inserted.
                                HashMap<String, List<Expression>> deferentMap = roamParser.different(roamPackageFromLocal, resRoamPackage);
                                flushRoamPackageToDataBase(resRoamPackage, deferentMap, account);
                                MessageLog.e(TAG, "syncRoamPackage() 漫游表情包成功 packageId=" + pkg.getRoamId());
                                AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
                                innerSyncCallback.onSuccess(info);
                                tryToRelease();
                            }
                        }
                    });
                } else {
                    // The merge matches the server copy, so nothing is uploaded and only the local
                    // data is brought up to date.
                    updateLocal(resRoamPackage, roamPackageFromLocal, innerSyncCallback);
                }
            }

            // Uploads the local package. On code 107 the info returned with the error is merged
            // through propertyUpdate instead; other errors report to the caller without the fail
            // handler.
            private void setProperty(final SyncCallback innerSyncCallback,
                    final ExpressionPkg roamPackageFromLocal) {
                roamServer.setPackage(account, pkg.getRoamId(), roamParser.packRoamPackage(roamPackageFromLocal), new IRoamServer.RoamServerCallback() {
                    @Override
                    public void onError(int code, String info) {
                        // 107: the server package is newer, merge it first
                        if (code == 107) {
                            propertyUpdate(roamPackageFromLocal, info, innerSyncCallback);
                            return;
                        }

                        MessageLog.e(TAG, "syncRoamPackage() 漫游表情包失败 packageId=" + pkg.getRoamId()
                                + ",code=" + code + ",messgae=" + info);
                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                        innerSyncCallback.onError(code, info);
                        tryToRelease();
                    }

                    @Override
                    public void onSuccess(String info, Object... objs) {
                        MessageLog.e(TAG, "syncRoamPackage() 漫游表情包成功 packageId=" + pkg.getRoamId());
                        // For custom and team packages, a pack and unpack round trip merged with
                        // the local copy is written back, which mainly renumbers the expressions'
                        // modify times in list order.
                        if (roamPackageFromLocal.getRoamId().startsWith("custom_")
                                || roamPackageFromLocal.getRoamId().startsWith("team_")) {
                            String content = roamParser.packRoamPackage(roamPackageFromLocal);
                            ExpressionPkg roamPackage2 = roamParser.unpackRoamPackage(content);
                            ExpressionPkg merge = roamParser.mergeRoamPackage(roamPackageFromLocal, roamPackage2);
                            HashMap<String, List<Expression>> deferentMap = roamParser.different(roamPackageFromLocal, merge);
                            flushRoamPackageToDataBase(merge, deferentMap, account);
                        }
                        AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
                        innerSyncCallback.onSuccess(info);
                        tryToRelease();
                    }
                });
            }

            // Local-only finish for a merged package: shop packages just report success, and
            // custom and team packages get the local-to-merge diff written. Both report an empty
            // info string.
            private void updateLocal(final ExpressionPkg roamPackage, final ExpressionPkg roamPackageFromLocal, final SyncCallback innerSyncCallback) {
                MessageLog.e(TAG, "updateLocal() 开始");
                if (roamPackageFromLocal.getRoamId().startsWith("shop_")) {
                    MessageLog.e(TAG, "syncRoamPackage() 漫游表情包成功 packageId=" + pkg.getRoamId());
                    AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
                    innerSyncCallback.onSuccess("");
                    tryToRelease();
                } else if (roamPackageFromLocal.getRoamId().startsWith("custom_")
                        || roamPackageFromLocal.getRoamId().startsWith("team_")) {
                    MessageLog.e(TAG, "syncRoamPackage() 漫游表情包 同步服务端表情到本地 packageId=" + pkg.getRoamId());
                    HashMap<String, List<Expression>> deferentMap = roamParser.different(roamPackageFromLocal, roamPackage);
                    flushRoamPackageToDataBase(roamPackage, deferentMap, account);
                    MessageLog.e(TAG, "syncRoamPackage() 漫游表情包成功 packageId=" + pkg.getRoamId());
                    AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
                    innerSyncCallback.onSuccess("");
                    tryToRelease();
                }
            }

            // Same rule as the directory sync: only a queued run owns the slot it frees.
            private void tryToRelease() {
                if (isSync) {
                    return;
                }
                release();
            }
        };

        if (isSync) {
            runnable.run();
        } else {
            SingleTaskThreadPool.getInstance().execute(new Runnable() {
                public void run() {
                    enter(runnable);
                }
            });
        }
    }

    /**
     * No-op callback put in place of a null one, so sync code can call onError and onSuccess
     * without checking.
     */
    public static class EmptySyncCallback implements SyncCallback {

        @Override
        public void onError(int code, String info) {

        }

        @Override
        public void onSuccess(Object... obj) {

        }

    }

    /**
     * Result channel for every sync. onError gets a numeric code with a message. onSuccess gets a
     * RoamPackageList from directory syncs and a server info string from package syncs.
     */
    public interface SyncCallback {
        void onError(int code, String info);

        void onSuccess(Object... obj);
    }
}
