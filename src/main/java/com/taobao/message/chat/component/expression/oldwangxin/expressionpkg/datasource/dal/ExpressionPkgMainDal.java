/*
 * Stores expression groups in the greenDAO database picked by an identifier, and keeps each
 * group's main row, its shop row and its expressions in step through the ExpressionMainDal and
 * ExpressionPkgShopDal helpers. Inserting writes the group rows first. It then reads them back by
 * roam id to get the stored pid, and puts that pid on the group and its expressions before the
 * expressions and shop rows are stored. insertOrUpdateExpressionPkgList splits the input by
 * whether a roam id is already stored, reuses the ids of stored expressions that match by md5, and
 * then runs the update, the roam-status update and the insert in that order. Queries build raw
 * where strings from modify time, pid and status, then attach shop rows with a second query.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import android.util.Log;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.biz.orm.db.BizDatabaseManager;
import com.taobao.message.biz.orm.dao.ExpressionPkgMainEntityDao;
import com.taobao.message.biz.orm.dao.ExpressionPkgShopEntityDao;
import com.taobao.message.db.helper.ExpressionDalHelper;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgMainEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgShopEntity;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ExpressionPkgMainDal {
  private static final String TAG = "ExpressionPkgMainDao";

  /**
   * The group-level methods call these helpers so that expression rows and shop rows are added,
   * deleted and updated along with the group rows.
   */
  private ExpressionMainDal expressionMainDao = new ExpressionMainDal();
  private ExpressionPkgShopDal expressionPkgShopDao = new ExpressionPkgShopDal();

  /**
   * Empties all four expression tables in this database, not only the group table. The four
   * deleteAll calls run one after another and no transaction is opened here.
   */
  public void deleteAllExpressionPkg(String identifier) {
    BizDatabaseManager.getInstance(identifier).getSession().getExpressionShopEntityDao().deleteAll();
    BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgMainEntityDao().deleteAll();
    BizDatabaseManager.getInstance(identifier).getSession().getExpressionMainEntityDao().deleteAll();
    BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgShopEntityDao().deleteAll();
  }

  /**
   * 移除表情分组
   */
  public void deleteExpressionPkgList(String identifier, List<ExpressionPkg> list) {
    if (list.isEmpty()) {
      return;
    }
    AbstractDao pkgMainDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgMainEntityDao();
    QueryBuilder builder = pkgMainDao.queryBuilder();
    // Collects one (pid AND roam id) condition per deletable group, joined by OR, so a single
    // statement deletes them all. For example, pid 5/roam r5 and pid 7/roam r7 give (pid=5 AND
    // roam=r5) OR (pid=7 AND roam=r7).
    WhereCondition wcLast = null;
    for (int i = 0; i < list.size(); i++) {
      ExpressionPkg expressionPkg = list.get(i);
      // 分组 1 和 2 不删除
      if (expressionPkg.getPid() != 1L && expressionPkg.getPid() != 2L) {
        WhereCondition wcLocalPid = ExpressionPkgMainEntityDao.Properties.Pid.eq(expressionPkg.getPid());
        WhereCondition wcServerPid = ExpressionPkgMainEntityDao.Properties.RoamId.eq((Object) expressionPkg.getRoamId());
        WhereCondition wcPid = builder.and(wcLocalPid, wcServerPid);
        wcLast = (wcLast == null) ? wcPid : builder.or(wcLast, wcPid);
        // The group's expressions and shop row are deleted right away, one group at a time; the
        // group rows themselves go only in the single delete at the end.
        expressionMainDao.deleteAllExpressionByPackageId(identifier, expressionPkg);
        expressionPkgShopDao.deleteExpressionPkg(identifier, expressionPkg.shopEntity);
      }
    }
    // Stays null when every entry was group 1 or 2, so no delete statement is built and the
    // builder never gets a null condition.
    if (wcLast == null) {
      return;
    }
    builder.where(wcLast);
    // Runs the delete as SQL without removing the matching entities from greenDAO's identity
    // scope.
    builder.buildDelete().executeDeleteWithoutDetachingEntities();
  }

  /**
   * 添加表情分组，并回写本地pid
   */
  public void insertExpressionPkgList(String identifier, List<ExpressionPkg> list) {
    if (list.isEmpty()) return;
    AbstractDao pkgMainDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgMainEntityDao();
    Map<String, ExpressionPkg> expressionPkgMap = new HashMap<>();
    // Builds an OR of roam-id equalities, with single quotes doubled so each id stays inside its
    // SQL literal. For example, ids a and b'c give (roamcol='a') or (roamcol='b''c').
    StringBuilder roamSb = new StringBuilder();
    List<ExpressionPkgShopEntity> shopList = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      ExpressionPkg expressionPkg = list.get(i);
      roamSb.append("(").append(ExpressionPkgMainEntityDao.Properties.RoamId.columnName).append("='")
          .append(String.valueOf(expressionPkg.getRoamId()).replace("'", "''")).append("')");
      if (i != (list.size() - 1)) {
        roamSb.append(" or ");
      }
      // Keyed by roam id, so if two input groups share a roam id only the later one is found below
      // and gets a pid.
      expressionPkgMap.put(expressionPkg.getRoamId(), expressionPkg);
    }
    try { //保存DB失败不阻断后续流程
      // If the insert fails, the lookup below still runs. Groups whose roam id was already stored
      // still get a pid, and their expressions are still inserted.
      pkgMainDao.insertInTx(list);
    } catch (Throwable e) {
      String stackError = Log.getStackTraceString(e);
      MessageLog.e("expression", stackError);
    }

    // Any exception from the lookup or from the expression and shop inserts is swallowed here, so
    // the caller sees no failure and some groups may be left without a pid.
    try {
      WhereCondition wcRoamId = new WhereCondition.StringCondition(roamSb.toString());
      QueryBuilder<ExpressionPkgMainEntity> findBuilder = pkgMainDao.queryBuilder();
      findBuilder.where(wcRoamId);
      List<ExpressionPkgMainEntity> mainList = findBuilder.list();
      if (mainList != null) {
        for (ExpressionPkgMainEntity mainEntity : mainList) {
          long pid = mainEntity.getPid();
          // The package is looked up with get, not remove, so if several stored rows share a roam
          // id the package is handled once per row: it ends with the last row's pid and its
          // expressions are inserted each time.
          ExpressionPkg pkg = expressionPkgMap.get(mainEntity.getRoamId());
          if (pkg != null) {
            pkg.setPid(pid);
            if (pkg.shopEntity != null) {
              shopList.add(pkg.shopEntity);
            }
            // Each expression gets the group's stored pid before insertion, so it points at the
            // group row just written.
            for (int j = 0; j < pkg.expressionList.size(); j++) {
              Expression expEntity = pkg.expressionList.get(j);
              expEntity.setPid(pid);
            }
            expressionMainDao.insertExpressionList(identifier, pkg.expressionList);
          }
        }
      }
      // Shop rows are inserted in one batch, after all groups have been handled.
      expressionPkgShopDao.insertExpressionPkgList(identifier, shopList);
    } catch (Exception ignore) {
      //查询本地pid失败时忽略
    }
  }

  /**
   * 添加表情分组，如果曾经有需要更新，不存在需要插入
   */
  public void insertOrUpdateExpressionPkgList(String identifier, List<ExpressionPkg> list) {
    if (list.isEmpty()) {
      return;
    }
    // A LinkedHashMap keeps input order, so the groups left in it after the lookup are inserted in
    // the order they were given.
    Map<String, ExpressionPkg> expressionPkgMap = new LinkedHashMap<>();
    List<ExpressionPkg> insertList = new ArrayList<>();
    List<ExpressionPkg> updateList = new ArrayList<>();
    StringBuilder roamSb = new StringBuilder();
    for (int i = 0; i < list.size(); i++) {
      ExpressionPkg expressionPkg = list.get(i);
      roamSb.append("(").append(ExpressionPkgMainEntityDao.Properties.RoamId.columnName).append("='")
          .append(String.valueOf(expressionPkg.getRoamId()).replace("'", "''")).append("')");
      if (i != (list.size() - 1)) {
        roamSb.append(" or ");
      }
      expressionPkgMap.put(expressionPkg.getRoamId(), expressionPkg);
    }

    try {
      AbstractDao pkgMainDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgMainEntityDao();
      WhereCondition wcRoamId = new WhereCondition.StringCondition(roamSb.toString());
      QueryBuilder<ExpressionPkgMainEntity> updateBuilder = pkgMainDao.queryBuilder();
      updateBuilder.where(wcRoamId);
      List<ExpressionPkgMainEntity> mainList = updateBuilder.list();
      if (mainList != null) {
        for (ExpressionPkgMainEntity mainEntity : mainList) {
          long pid = mainEntity.getPid();
          // Removing the match means that whatever is still in the map after this loop is exactly
          // the set of groups with no stored row, and those become the insert list.
          ExpressionPkg pkg = expressionPkgMap.remove(mainEntity.getRoamId());
          if (pkg != null) {
            pkg.setPid(pid);
            // Loads the expressions already stored under this pid and maps md5 to id. Entries that
            // are null or have an empty md5 are skipped, and for a duplicate md5 the last id wins.
            List<Expression> exoressions = expressionMainDao.queryExpressionByPackageId(identifier, pkg.getPid(), false);
            Map<String, Long> expressionMap = new HashMap<>();
            if (exoressions != null) {
              for (Expression expression : exoressions) {
                if (expression != null && !TextUtils.isEmpty(expression.getMd5())) {
                  expressionMap.put(expression.getMd5(), expression.getId());
                }
              }
            }

            for (int i = 0; i < pkg.expressionList.size(); i++) {
              Expression expEntity = pkg.expressionList.get(i);
              expEntity.setPid(pid);
              // An incoming expression whose md5 is already stored takes that row's id, so the
              // later update hits the existing row. Unmatched expressions keep whatever id they
              // had.
              if (expressionMap.containsKey(expEntity.getMd5())) {
                Long id = expressionMap.get(expEntity.getMd5());
                expEntity.setId(id);
              }
            }
            updateList.add(pkg);
          }
        }
      }
      insertList.addAll(expressionPkgMap.values());
      // The order matters: existing groups are merged with isLocal true, then they and their
      // expressions are marked status 2, and only then are new groups inserted, which does its own
      // pid lookup.
      updateExpressionPkgList(identifier, updateList, true);
      updateExpressionPkgListRoamStatus(identifier, updateList, 2);
      insertExpressionPkgList(identifier, insertList);
    } catch (Exception e) {
      MessageLog.e(TAG, e);
      // Unlike insertExpressionPkgList, failures here are logged and rethrown to the caller.
      throw e;
    }
  }

  /**
   * The four whole-table variants use the no-pid-filter value, the modify-time-greater-than mode,
   * a minimum time of 0 and no practical limit. They differ only in whether expressions are loaded
   * and whether status 3 groups are left out.
   */
  public List<ExpressionPkg> queryAllLocalPackages(String identifier) {
    return queryAllPackages(identifier, 2147483647L, true, 0L, Integer.MAX_VALUE, true,
        true);
  }

  public List<ExpressionPkg> queryAllLocalPackagesWithoutList(String identifier) {
    return queryAllPackages(identifier, 2147483647L, true, 0L, Integer.MAX_VALUE, false,
        true);
  }

  public List<ExpressionPkg> queryAllPackages(String identifier) {
    return queryAllPackages(identifier, 2147483647L, true, 0L, Integer.MAX_VALUE, true,
        false);
  }

  public List<ExpressionPkg> queryAllPackagesWithoutList(String identifier) {
    return queryAllPackages(identifier, 2147483647L, true, 0L, Integer.MAX_VALUE, false,
        false);
  }

  /**
   * The by-id variants pass the id as the pid filter and return the first matching group, or null
   * when there is none.
   */
  public ExpressionPkg queryLocalPackageById(String identifier, Long id) {
    List<ExpressionPkg> list = queryAllPackages(identifier, id, true, 0L, Integer.MAX_VALUE, true, true);
    ExpressionPkg pkg = ((list == null) || list.isEmpty()) ? null : list.get(0);
    return pkg;
  }

  public ExpressionPkg queryLocalPackageByIdWithoutList(String identifier, Long id) {
    List<ExpressionPkg> list = queryAllPackages(identifier, id, true, 0L, Integer.MAX_VALUE, false,
        true);
    ExpressionPkg pkg = ((list == null) || list.isEmpty()) ? null : list.get(0);
    return pkg;
  }

  public ExpressionPkg queryPackageById(String identifier, Long id) {
    List<ExpressionPkg> list = queryAllPackages(identifier, id, true, 0L, Integer.MAX_VALUE, true, false);
    ExpressionPkg pkg = ((list == null) || list.isEmpty()) ? null : list.get(0);
    return pkg;
  }

  public ExpressionPkg queryPackageByIdWithoutList(String identifier, Long id) {
    List<ExpressionPkg> list = queryAllPackages(identifier, id, true, 0L, Integer.MAX_VALUE, false,
        false);
    ExpressionPkg pkg = ((list == null) || list.isEmpty()) ? null : list.get(0);
    return pkg;
  }

  public void updateExpressionPkgList(String identifier, List<ExpressionPkg> list, boolean isLocal) {
    if (list.isEmpty()) {
      return;
    }
    AbstractDao pkgMainDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgMainEntityDao();
    List<ExpressionPkgShopEntity> shopList = new ArrayList<>();
    List<ExpressionPkgMainEntity> updateList = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      ExpressionPkg expressionPkg = list.get(i);
      StringBuilder Sb = new StringBuilder();
      // Matches a row by pid OR roam id, so both the row with this pid and any row sharing this
      // roam id are updated. For example, pid 9 and roam r give (pidcol=9 or roamcol='r').
      Sb.append("(").append(ExpressionPkgMainEntityDao.Properties.Pid.columnName).append("=").append(expressionPkg.getPid())
          .append(" or ").append(ExpressionPkgMainEntityDao.Properties.RoamId.columnName).append("='")
          .append(String.valueOf(expressionPkg.getRoamId()).replace("'", "''")).append("')");
      WhereCondition wcGroup = new WhereCondition.StringCondition(Sb.toString());
      QueryBuilder<ExpressionPkgMainEntity> builder = pkgMainDao.queryBuilder();
      builder.where(wcGroup);
      List<ExpressionPkgMainEntity> entityList = builder.build().list();
      for (ExpressionPkgMainEntity entity : entityList) {
        // ExpressionDalHelper merges the package values into each stored entity, and isLocal is
        // passed through to that merge.
        ExpressionPkgMainEntity updEntity = ExpressionDalHelper.updateExpressionPkgMainEntity(entity, expressionPkg, isLocal);
        updateList.add(updEntity);
      }
      if (expressionPkg.shopEntity != null) {
        shopList.add(expressionPkg.shopEntity);
      }
    }
    // All group rows are written in one transaction after the loop; shop rows are then updated
    // separately, matched by shop id.
    pkgMainDao.updateInTx(updateList);
    expressionPkgShopDao.updateExpressionPkgList(identifier, shopList);
  }

  /**
   * 更新表情分组及其表情的漫游状态
   */
  public void updateExpressionPkgListRoamStatus(String identifier, List<ExpressionPkg> list, int status) {
    if (list.isEmpty()) {
      return;
    }
    AbstractDao pkgMainDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgMainEntityDao();
    List<ExpressionPkgMainEntity> updateList = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      QueryBuilder<ExpressionPkgMainEntity> builder = pkgMainDao.queryBuilder();
      ExpressionPkg expressionPkg = list.get(i);
      // Sets the status on the caller's package object itself, before it is merged into the stored
      // entity below.
      expressionPkg.setStatus(status);
      WhereCondition wcLocalId = ExpressionPkgMainEntityDao.Properties.Pid.eq(expressionPkg.getPid());
      WhereCondition wcRoamId = ExpressionPkgMainEntityDao.Properties.RoamId.eq((Object) expressionPkg.getRoamId());
      // greenDAO ANDs the two conditions, so only a row matching both pid and roam id is updated.
      builder.where(wcLocalId, new WhereCondition[]{wcRoamId});
      List<ExpressionPkgMainEntity> entityList = builder.build().list();
      for (ExpressionPkgMainEntity entity : entityList) {
        ExpressionPkgMainEntity updEntity = ExpressionDalHelper.updateExpressionPkgMainEntity(entity, expressionPkg, false);
        updateList.add(updEntity);
      }
      // Expression statuses are updated for each group inside the loop, before the group rows are
      // written in the single transaction below.
      expressionMainDao.updateExpressionListRoamStatus(identifier, expressionPkg.expressionList, status);
    }
    pkgMainDao.updateInTx(updateList);
  }

  /**
   * Time-paged variants: they return up to limit groups whose modify time is after minTimeStamp,
   * with or without status 3 groups.
   */
  public List<ExpressionPkg> queryAllLocalPackages(String identifier, long minTimeStamp, int limit) {
    return queryAllPackages(identifier, 2147483647L, true, minTimeStamp, limit, true, true);
  }

  public List<ExpressionPkg> queryAllPackages(String identifier, long minTimeStamp, int limit) {
    return queryAllPackages(identifier, 2147483647L, true, minTimeStamp, limit, true, false);
  }

  /**
   * userId 为 2147483647 时不按 pid 过滤
   */
  public List<ExpressionPkg> queryAllPackages(String identifier, long userId, boolean isDesc, long minTimeStamp, int limit,
                                              boolean isHasExpressions, boolean isLocal) {

    List<ExpressionPkg> pkgList = new ArrayList<>();
    Map<Long, ExpressionPkg> expressionPkgMap = new LinkedHashMap<>();
    AbstractDao pkgMainDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgMainEntityDao();
    StringBuilder Sb = new StringBuilder();
    // With isDesc true, a row must have a modify time strictly greater than minTimeStamp; with
    // false, less than or equal to it. Either way the results are sorted by ascending modify time.
    if (isDesc) {
      Sb.append(ExpressionPkgMainEntityDao.Properties.ModifyTime.columnName).append(">").append(minTimeStamp);
    } else {
      Sb.append(ExpressionPkgMainEntityDao.Properties.ModifyTime.columnName).append("<=").append(minTimeStamp);
    }
    if (userId != 2147483647L) {
      Sb.append(" and ").append(ExpressionPkgMainEntityDao.Properties.Pid.columnName).append("=").append(userId);
    }
    if (isLocal) { //本地查询时排除 status 为 3 的分组
      Sb.append(" and ").append(ExpressionPkgMainEntityDao.Properties.Status.columnName).append("!=").append(3);
    }

    WhereCondition wc = new WhereCondition.StringCondition(Sb.toString());
    QueryBuilder<ExpressionPkgMainEntity> builder = pkgMainDao.queryBuilder();
    builder.orderAsc(ExpressionPkgMainEntityDao.Properties.ModifyTime);
    // The limit caps the number of groups returned, not the number of expressions loaded for them.
    builder.limit(limit);
    builder.where(wc);
    List<ExpressionPkgMainEntity> mainList = builder.list();
    StringBuilder ExpressionPkgShopStr = new StringBuilder();
    ExpressionPkgShopStr.append(ExpressionPkgShopEntityDao.Properties.Pid.columnName).append(" in (");
    if (mainList != null) {
      for (ExpressionPkgMainEntity mainEntity : mainList) {
        ExpressionPkg pkg = new ExpressionPkg(mainEntity);
        ExpressionPkgShopStr.append(pkg.getPid()).append(",");
        // The map is keyed by pid and keeps the query order; it is also used to attach shop rows
        // to their groups.
        expressionPkgMap.put(pkg.getPid(), pkg);
        if (isHasExpressions) {
          pkg.expressionList.addAll(expressionMainDao.queryExpressionByPackageId(identifier, pkg.getPid(), isLocal));
        }
      }
    }
    // Returning here means the pid IN list below is never closed while empty.
    if (expressionPkgMap.isEmpty()) {
      return pkgList;
    }
    // Drops the trailing comma. For example, pids 3 and 8 give pidcol in (3,8).
    ExpressionPkgShopStr.deleteCharAt(ExpressionPkgShopStr.length() - 1).append(")");
    AbstractDao shopDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgShopEntityDao();
    wc = new WhereCondition.StringCondition(ExpressionPkgShopStr.toString());
    QueryBuilder<ExpressionPkgShopEntity> currentBuilder = shopDao.queryBuilder();
    currentBuilder.where(wc);
    List<ExpressionPkgShopEntity> shopList = currentBuilder.list();
    if (shopList != null) {
      for (ExpressionPkgShopEntity shopEntity : shopList) {
        // Shop rows are matched back to groups by pid; a row with no matching group is ignored,
        // and if several rows share a pid the last one wins.
        ExpressionPkg aimPkg = expressionPkgMap.get(shopEntity.pid);
        if (aimPkg != null) {
          aimPkg.shopEntity = shopEntity;
        }
      }
    }
    pkgList.addAll(expressionPkgMap.values());
    return pkgList;
  }
}
